/*
 * Binds discover articles to discover_shouc_detail rows showing a thumbnail, title, label, two
 * counts and a like icon picked by the vote flag. Tapping a thumbnail starts two background
 * threads: one posts a view record and ignores the reply, the other asks the server, for a
 * logged-in member, whether the article is added and upvoted. The lookup stores the answer in the
 * adapter-wide isAdd and isUpvote fields and then, on the main looper, opens DisContentActivity
 * with those flags and the article's title, summary, image and content addresses. Requests go
 * through ConnectionUtil.doPost called synchronously on the worker threads.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DiscoverBean;
import com.jalvidor.decorationapp.user.DisContentActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPicListDisAdapter extends BaseAdapter {
	private List<DiscoverBean> mDataBeans;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Only the two-argument constructor sets this; each tap reads the device id from it.
	 */
	private TelephonyManager tm;
	/**
	 * Shared by every row and written from worker threads; never reset per tap, so an empty member
	 * id or a failed parse leaves the values from the last successful lookup.
	 */
	boolean isAdd = false;
	boolean isUpvote = false;

	/**
	 * mDataBeans stays null here, so the list must come through the other constructor before the
	 * adapter is shown.
	 */
	public GetPicListDisAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	public GetPicListDisAdapter(Context context, List<DiscoverBean> datas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDataBeans = datas;
		tm = (TelephonyManager) this.context.getSystemService(this.context.TELEPHONY_SERVICE);
	}

	@Override
	public int getCount() {
		return mDataBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A holder is built only when a new row is inflated; recycled rows reuse the tagged
			// one.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.discover_shouc_detail, null);
			// 图像
			holder.wddz_room_img = (ImageView) convertView.findViewById(R.id.wddz_room_img);
			holder.jcfx_yj = (ImageView) convertView.findViewById(R.id.jcfx_yj);
			holder.jcfx_sz = (ImageView) convertView.findViewById(R.id.jcfx_sz);
			holder.jcfx_title = (TextView) convertView.findViewById(R.id.jcfx_title);
			holder.jcfx_label = (TextView) convertView.findViewById(R.id.jcfx_label);
			holder.jcfx_ck = (TextView) convertView.findViewById(R.id.jcfx_ck);
			holder.jcfx_dz = (TextView) convertView.findViewById(R.id.jcfx_dz);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read at bind time and captured by the listener, so a tap uses the member id from the
		// last bind.
		final String uid = SharedPreferencesUtil.getMemberId(context);
		final DiscoverBean designBeen = mDataBeans.get(position);

		String url = "http://decor.example:8082/" + designBeen.getSmallDiagram();
		ImageUtil.displayImage(url, holder.wddz_room_img);

		holder.jcfx_title.setText(designBeen.getTitle());
		holder.jcfx_label.setText(designBeen.getLabel());
		// getCot goes to jcfx_dz and getCou to jcfx_ck; String.valueOf avoids the setText overload
		// that takes a resource id.
		holder.jcfx_dz.setText(String.valueOf(designBeen.getCot()));
		holder.jcfx_ck.setText(String.valueOf(designBeen.getCou()));
		// Only a vote flag of 1 shows the filled icon; both branches set an icon so recycled rows
		// don't keep an old one.
		if (designBeen.getVoteFlag() == 1) {
			holder.jcfx_sz.setImageResource(R.drawable.red_like_solid);
		} else {
			holder.jcfx_sz.setImageResource(R.drawable.tuku_love);
		}

		// A new listener is set on every bind, replacing the one a recycled row carried.
		holder.wddz_room_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 模型浏览
				final Map<String, String> urlParam = new HashMap<String, String>();
				urlParam.put("BrowseID", designBeen.getId());
				urlParam.put("MemberId", uid);
				urlParam.put("Channel", "MMJZ");
				urlParam.put("BrowseType", "LL005");
				urlParam.put("deviceId", tm.getDeviceId());
				urlParam.put("BrowserDesc", designBeen.getTitle());
				// Runs apart from the lookup thread below, so the two requests may finish in
				// either order.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = "http://decor.example:8082/api/consume/objectView";
						ConnectionUtil.doPost(url, urlParam, null);
					}
				}).start();
				// 判断是否收藏、点赞
				// The lookup runs on its own thread; the intent waits for its result and is started
				// back on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With an empty member id the lookup is skipped and the screen opens with
						// whatever flag values the fields already hold.
						if (!StringUtils.isEmpty(uid)) {
							String url = "http://decor.example:8082/api/consume/getDiscoverInfo";// 网络请求路径
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", designBeen.getId());
							params.put("memberId", uid);
							// A blocking call, which is why it sits on a worker thread.
							String resault = ConnectionUtil.doPost(url, params, null);
							try {
								JSONObject jsonObject = new JSONObject(resault);
								JSONObject jdata = jsonObject.getJSONObject("data");
								// Any positive value counts as true: an addFlag of 2 gives true, 0
								// gives false.
								isAdd = jdata.getInt("addFlag") > 0;
								isUpvote = jdata.getInt("voteFlag") > 0;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The activity is started from the main thread by posting to a Handler on
						// the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context, DisContentActivity.class);
								intent.putExtra("title", designBeen.getTitle());
								intent.putExtra("summary", designBeen.getSummary());
								// Full addresses are built here from the base address and the
								// item's paths, unlike the 2D/3D adapters, which pass raw paths.
								intent.putExtra("imgUrl", "http://decor.example:8082/" + designBeen.getSmallDiagram());
								intent.putExtra("id", designBeen.getId());
								intent.putExtra("isAdd", isAdd);
								intent.putExtra("isUpvote", isUpvote);
								intent.putExtra("contentUrl", "http://decor.example:8082/" + designBeen.getUrl());
								context.startActivity(intent);
							}
						});
					}
				}).start();
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView wddz_room_img;
		TextView jcfx_title;
		ImageView jcfx_sz;
		ImageView jcfx_yj;
		TextView jcfx_label;
		TextView jcfx_ck;
		TextView jcfx_dz;
	}

}
