/*
 * Shows the member's own designs as a paged list that loads with pull-down and pull-up gestures.
 * onCreate and onStart check the network first. With no active network they show a dialog that
 * links to the settings. Otherwise isNetworkAvailable calls initView when mobile data or Wi-Fi is
 * connected or connecting. initView builds the list and adapter and starts a pull-down refresh.
 * The refresh listeners set mIsStart and mCurIndex and start GetDataTask, which posts memberid and
 * pageno off the UI thread. Its onPostExecute then clears or appends list items, advances
 * mCurIndex and sets hasMoreData. initView can run more than once, since both callbacks and both
 * network types can trigger it, and each run sets up a new empty list and refresh.
 */
package com.jalvidor.decorationapp.user.mine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.GetPicListAdapter;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShouCActivity extends BaseActivity {
	private static final String TAG = "MainActivity";
	PullToRefreshListView mPullToRefreshListView ;
	GetPicListAdapter getPicListAdapter;
	private DesignBeen designBeen ;
	/**
	 * Set false once the server reports the current page equals the total pages; a pull-down
	 * resets it to true, and while false a pull-up only shows a toast.
	 */
	private boolean hasMoreData = true;
	private List<DesignBeen> designBeens;
	ListView getPicList;
	LayoutInflater inflater;
	ImageButton zan_back_id;
	private ConnectivityManager manager;
	/**
	 * True makes the next result replace the list, as on a pull-down; false makes it append, as on
	 * a pull-up.
	 */
	private boolean mIsStart = true;
	/**
	 * Page number sent with the next request. After a response it holds the next page to fetch,
	 * e.g. currentPage 2 of 5 leaves 3, while the last page leaves it at that page.
	 */
	private int mCurIndex = 0;
	FrameLayout sc_fm;
	String uid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		zan_back_id=(ImageButton)findViewById(R.id.zan_back_id);
		zan_back_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyShouCActivity.this.finish();
			}
		});
		if (!checkNetworkState()) {
			setNetwork();
		}else {
			isNetworkAvailable(); 
		}
	}

	/**
	 * 检测网络
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all, so the method returns false.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * 设置网络
	 */
	private void setNetwork() {
		Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
		AlertDialog.Builder builder = new AlertDialog.Builder(MyShouCActivity.this);
		builder.setIcon(R.drawable.ic_luch);
		builder.setTitle("网络提示信息");
		builder.setMessage("网络不可用，如果继续，请先设置网络！");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				// 判断手机系统的版本 即API大于10 就是3.0或以上版本
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 判断移动网络或wifi是否连接，连接则加载数据
	 */
	private void isNetworkAvailable() {
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without that network type returns null info, giving a null state that matches
		// neither check below.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!",
					Toast.LENGTH_SHORT).show();
		    initView();
		}
		// When mobile and Wi-Fi are both connected, this runs initView a second time. If the
		// active network is of neither type, nothing is loaded.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			 initView();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeating the check here means the list loads after the user comes back from the
		// settings screen. While offline, onStart and onResume each call setNetwork.
		if (!checkNetworkState()) {
			setNetwork();
		}else {
			isNetworkAvailable(); 
		}
	};
	private void initView() {
		uid = SharedPreferencesUtil.getMemberId(this);
		sc_fm = (FrameLayout)findViewById(R.id.sc_fm);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.getPic_list);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network at all, neither branch runs and no request is made.
				if (manager.getActiveNetworkInfo() != null) {
					if (!manager.getActiveNetworkInfo().isAvailable()) {
						setNetwork();
					}else {
						refreshView.postDelayed(new Runnable() {
							public void run() {
								mIsStart = true;
								// A pull-down always restarts at page 1 with appending turned off.
								mCurIndex = 1;
								hasMoreData = true;
								new GetDataTask().execute(uid,mCurIndex+"");
							}
						}, 500);
					}
				}
				
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager.getActiveNetworkInfo() != null) {
					if (!manager.getActiveNetworkInfo().isAvailable()) {
						setNetwork();
					}else {
						refreshView.postDelayed(new Runnable() {
							public void run() {
								if (hasMoreData == false) {
									mPullToRefreshListView.onRefreshComplete();
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								} else {
									// Appends the page held in mCurIndex, which the last response
									// already advanced.
									mIsStart = false;
									new GetDataTask().execute(uid,mCurIndex+"");
								}
							}
						}, 500);
					}
				}
				
			}
		});

		getPicList = mPullToRefreshListView.getRefreshableView();
		// BOTH enables the pull-down and pull-up listeners above.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(getPicList);
		designBeens = new ArrayList<DesignBeen>();
		getPicListAdapter = new GetPicListAdapter(this, designBeens);
		getPicList.setAdapter(getPicListAdapter);
		// Starts the first pull-down refresh, which loads page 1 through the listener above.
		mPullToRefreshListView.doPullRefreshing(1000);

	}
	/**
	 * Builds a centered, black, 16-size text view with 50 pixels of top padding for showing a
	 * message.
	 */
	private TextView getMsgTextView(String msg) {
		TextView msgText = new TextView(getApplicationContext());
		msgText.setText(msg);
		msgText.setGravity(Gravity.CENTER);
		msgText.setTextSize(16);
		msgText.setTextColor(Color.BLACK);
		msgText.setPadding(0, 50, 0, 0);
		return msgText;
	}

	@Override
	public void onResume() {
		if (!checkNetworkState()) {
			setNetwork();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//线程获取
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = "http://api.example:8082/api/user/getMyAddDesignPage";
			Map<String, String>urlParam=new HashMap<String, String>();
			urlParam.put("memberid",params[0]);
			urlParam.put("pageno",params[1]);
			String resault = ConnectionUtil.doPost(url, urlParam, null);
			return resault;
		}

		@Override
		protected void onPostExecute(String result) {
		    Log.e(TAG, "result:"+result);
			// 判断是否重头开始 如果是 清空
			if (mIsStart) {
				designBeens.clear();
				getPicListAdapter.notifyDataSetChanged();
			}
			try {
				// An empty result is treated like a non-200 status: a toast is shown and the
				// refresh indicator is stopped.
				JSONObject jobj = StringUtils.isEmpty(result) ? null : new JSONObject(result);
				if (jobj == null || !"200".equals(jobj.getString("status"))) {
					Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
					mPullToRefreshListView.onRefreshComplete();
					return;
				} else {
					JSONObject jData = new JSONObject(jobj.getString("data"));
					int currentPage = jData.getInt("currentPage");//当前页
					mCurIndex = currentPage;                      //页号
					int totalPage = jData.getInt("totalPage");     //分页总页数
					// Example: totalPage 1 with currentPage 1 sets hasMoreData to false and leaves
					// mCurIndex at 1.
					if (currentPage == totalPage) {               //页数=总页数没有更多数据
						hasMoreData = false;
					} else {
						mCurIndex++;
					}
					String jsonArr = jData.getString("list");
					JSONArray arr = new JSONArray(jsonArr);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jobc = arr.getJSONObject(i);
						designBeen = new DesignBeen();
						designBeen.setId(jobc.getString("id"));
						designBeen.setName(jobc.getString("name"));
						designBeen.setSmallDiagram(jobc.getString("smallDiagram"));
						designBeen.setType(jobc.getString("type"));
						// cot, cou and voteFlag arrive as strings and are parsed to integers; a
						// non-numeric value throws NumberFormatException, which the JSONException
						// handler does not catch.
						designBeen.setCot(Integer.valueOf(jobc.getString("cot")));
						designBeen.setCou(Integer.valueOf(jobc.getString("cou")));
						designBeen.setUrl(jobc.getString("url"));
						designBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
						designBeens.add(designBeen);
					}
					// An empty first page shows the sc_fm frame and returns before the adapter is
					// notified.
					if (designBeens.size() < 1 && currentPage == 1) {
						mPullToRefreshListView.onRefreshComplete();
						sc_fm.setVisibility(View.VISIBLE);
						return;
					}
					getPicListAdapter.notifyDataSetChanged();
					
				}

			} catch (JSONException e) {
				// A parse error stops filling the list partway; the items added so far stay in
				// designBeens and the indicator is still stopped below.
				e.printStackTrace();
			}
			mPullToRefreshListView.onRefreshComplete();
		}

	}
}
