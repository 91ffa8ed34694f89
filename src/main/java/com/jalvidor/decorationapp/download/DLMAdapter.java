package com.jalvidor.decorationapp.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.data.DownloadMX;
import com.jalvidor.decorationapp.user.OffineActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DLMAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * This is the caller's list, kept by reference, so the caller's edits show once the adapter is
	 * notified.
	 */
	private List<com.jalvidor.decorationapp.data.DownloadFile> mGroup;
	private Context mContext;

	public DLMAdapter(Context con, List<com.jalvidor.decorationapp.data.DownloadFile> list) {
		mGroup = list;
		mInflater = LayoutInflater.from(con);
		mContext = con;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroup.get(groupPosition).getMxs().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions inside their group, so the same ids repeat across groups.
		return childPosition;
	}

	/**
	 * Caches a child row's views on the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView child_name;
		public View dlm_line;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroup.get(groupPosition).getMxs().size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		final View finalConvertView;
		// New rows are inflated and get a holder. Recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			finalConvertView = mInflater.inflate(R.layout.child_mxlist, null);
			vHolder = new ViewHolder();
			vHolder.child_name = (TextView) finalConvertView
					.findViewById(R.id.child_name);
			vHolder.dlm_line = finalConvertView.findViewById(R.id.dlm_line);
			finalConvertView.setTag(vHolder);
		} else {
			finalConvertView = convertView;
			vHolder = (ViewHolder) finalConvertView.getTag();
		}
		
		Log.e("MainActivity", "listDM:" + mGroup.get(groupPosition).getMxs().size());
		final DownloadMX mx = (DownloadMX) getChild(groupPosition, childPosition);
		// Any type other than exactly "2D" is labelled -3D.
		if (mx.getDLMXtype().equals("2D")) {
			vHolder.child_name.setText(mx.getDLMXname() + "-2D");
		} else {
			vHolder.child_name.setText(mx.getDLMXname() + "-3D");
		}
		// The listener is replaced on every bind, so a recycled row opens the entry it currently
		// shows; mx is captured as final for the click.
		finalConvertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = SharedPreferencesUtil
						.getMemberId(mContext);
				DianZanSelecTask dianZan3dSelecTask = new DianZanSelecTask();
				// params[0] is the member id and params[1] the entry id, matching the keys read in
				// doInBackground.
				dianZan3dSelecTask.execute(uid,mx.getDLMXid());
			}
			class DianZanSelecTask extends AsyncTask<String, Integer, String> {

				@Override
				protected String doInBackground(String... params) {
					String backdata = null;
					String url = "http://server.example:8082/api/consume/upvoteState";
					Map<String, String> param = new HashMap<String, String>();
					param.put("uid", params[0]);
					param.put("id", params[1]);
					// Runs on a worker thread; the raw response text goes to onPostExecute.
					backdata = ConnectionUtil.doPost(url, param, null);
					return backdata;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						JSONObject jobj = new JSONObject(result);
						// The "data" field holds JSON as a string, so it is parsed a second time
						// below.
						if (jobj.getString("status").equals("200")
								&& !StringUtils.isEmpty(result)) {
							JSONObject jData = new JSONObject(jobj
									.getString("data"));
							String filepath=DownLoadFileUtil.getDownloadDir(AppUtil.getContext())+File.separator+mx.getDLMXbuildingID();
							// The check uses the building folder (download dir/buildingID), not
							// the entry's own folder; when it is missing, both local URLs are left
							// blank.
							boolean existsFile=DownLoadFileUtil.isExistsFolder(filepath);
							String tempShareUrl3d = "http://server.example:8082/"
									+ mx.getD3Url();
							String tempShareUrl2d = "http://server.example:8082/"
									+ mx.getD2Url();
							String tour2dLoalUrl = "";
							String tourLoalUrl = "";
							if (existsFile) {
								tourLoalUrl = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator
										+ mx.getDLMXbuildingID() + File.separator + mx.getDLMXid()
										+ File.separator + "tour.html";
								tour2dLoalUrl = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator
										+ mx.getDLMXbuildingID() + File.separator + mx.getDLMXid()
										+ File.separator + "tour2d.html";
							}
							Intent intent = new Intent(mContext,
									OffineActivity.class);
							intent.putExtra("shareTitle",mx.getShareTitle());
							intent.putExtra("shareContent", mx.getShareContent());
							intent.putExtra("id", mx.getDLMXid());
							intent.putExtra("shared3Url", tempShareUrl3d);
							intent.putExtra("shared2Url", tempShareUrl2d);
							intent.putExtra("url", tourLoalUrl);
							intent.putExtra("smallDiagram", mx.getSmallDiagram());
							intent.putExtra("d2Url", tour2dLoalUrl);
							intent.putExtra("type", mx.getDLMXtype());
							intent.putExtra("name", mx.getDLMXname());
							// getInt throws JSONException if cot or cou is absent; control then
							// jumps to the catch, and no activity opens.
							intent.putExtra("cot", jData.getInt("cot"));
							intent.putExtra("cou", jData.getInt("cou"));
							intent.putExtra("recode","2");
							mContext.startActivity(intent);
						} else {
							Toast.makeText(mContext, "获取失败，请查看网络", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						// JSON errors are only logged, and no toast is shown in that case.
						Log.i("MainActivity", "获取信息error：" + e.getMessage());
					}
				}
			}
		});
		return finalConvertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows reuse convertView but look their views up on every bind, with no holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mgroup_mxlist, null);
		}

		final TextView group_name = (TextView) convertView
				.findViewById(R.id.group_name);
		final TextView group_addr = (TextView) convertView
				.findViewById(R.id.group_addr);

		final TextView judge_state = (TextView) convertView
				.findViewById(R.id.judge_state);
		// judgeState "1" shows the update label in light blue; DownLoadAdapter writes "1" when it
		// sees a newer compressDate. Any other value shows the downloaded label in gray.
		if (mGroup.get(groupPosition).getJudgeState().equals("1")) {
			judge_state.setText("有更新");
			judge_state.setTextColor(convertView.getResources().getColor(
					R.color.light_blue));
		} else {
			judge_state.setText("已下载");
			judge_state.setTextColor(convertView.getResources().getColor(
					R.color.gray1));
		}

		group_name.setText(mGroup.get(groupPosition).getFileName());
		group_addr.setText(mGroup.get(groupPosition).getAddress());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
