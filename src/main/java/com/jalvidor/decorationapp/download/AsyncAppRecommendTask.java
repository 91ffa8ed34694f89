/*
 * Fetches a recommended-app list off the UI thread and reports it through a callback. executeTask
 * stores the URL and callback and then starts the task. doInBackground fills resultMap from
 * DownLoadService.getRecommendApp. onPostExecute runs on the UI thread and reads "status",
 * "result", "hasMoreData" and "mCurIndex" from that map. A thrown exception ends in
 * onFailed("500"), and a status other than "200" is passed to onFailed unchanged.
 */
package com.jalvidor.decorationapp.download;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

public class AsyncAppRecommendTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Written on the background thread and read in onPostExecute; it is only read when the fetch
	 * did not throw.
	 */
	private Map<String, Object> resultMap;
	private String url;
	private AppRecommendCallBack mCallBack;

	public interface AppRecommendCallBack {
		void onSuccess(ArrayList<DownLoadFileBeen> list, int index,
				boolean hasMoreData);

		void onFailed(String error);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isSuccess = true;
		try {
			resultMap = DownLoadService.getRecommendApp(url);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			String status = (String) resultMap.get("status");
			// The status is compared as the string "200", so a numeric value under "status" would
			// fail the cast above.
			if (status.equals("200")) {
				@SuppressWarnings("unchecked")
				ArrayList<DownLoadFileBeen> list = (ArrayList<DownLoadFileBeen>) resultMap
						.get("result");
				boolean hasMoreData = (Boolean) resultMap.get("hasMoreData");
				int mCurIndex = (Integer) resultMap.get("mCurIndex");

				setSuccess(list, mCurIndex, hasMoreData);
			} else {// 返回服务端异常
				setFailure(status);
			}
		} else {// 客户端异常
			// "500" is the client-side failure code, used for any exception raised by the
			// background fetch.
			setFailure("500");
		}
	}

	private void setFailure(String str) {
		if (mCallBack != null) {
			mCallBack.onFailed(str);
		}
	}

	/**
	 * 更新显示列表数据 hasMoreData:是否还有更多数据
	 */
	private void setSuccess(ArrayList<DownLoadFileBeen> list, int curIndex,
			boolean hasMoreData) {
		if (mCallBack != null) {
			mCallBack.onSuccess(list, curIndex, hasMoreData);
		}
	}

	/**
	 * The URL and callback are set before execute so that doInBackground sees them. An AsyncTask
	 * instance runs only once, so each request needs a new task.
	 */
	public void executeTask(String url, AppRecommendCallBack back) {
		mCallBack = back;
		this.url = url;
		this.execute();
	}

}
