/*
 * Binds a list of room design items to design_detail rows: each row shows a thumbnail loaded from
 * the server, the item name, two counts and a filled or outline like icon chosen by the vote flag.
 * Tapping the thumbnail of a "3D" or "2D" item posts a view record through toRefreshView, clears
 * the saved design-version flag and opens the matching detail screen with the scale type "apart".
 * When the server answers the view record with status "200", the static instance of the matching
 * 3D or 2D gallery screen is told to refresh with "apart". Only the two-argument constructor sets
 * the list, HTTP helper and telephony manager that rows and taps need.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DesignApartBeen;
import com.jalvidor.decorationapp.model.BaseResponse;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.user.DetailImage2DActivity;
import com.jalvidor.decorationapp.user.DetailImage3DActivity;
import com.jalvidor.decorationapp.user.Image2DActivity;
import com.jalvidor.decorationapp.user.Image3DActivity;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   效果图房间类adapter
 */
public class GetPicApartAdapter extends BaseAdapter {
	/**
	 * Shared helper from OkHttpHelper.getInstance(), set only by the two-argument constructor and
	 * used only by toRefreshView.
	 */
	private OkHttpHelper mOkHttpHelper;
	private List<DesignApartBeen> mDataBeans;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Supplies the device id sent with every view record; only the two-argument constructor
	 * assigns it.
	 */
	private TelephonyManager tm;

	/**
	 * Sets only the context and inflater; mDataBeans stays null, so getCount and getView need the
	 * other constructor.
	 */
	public GetPicApartAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	/**
	 * The caller's list is kept by reference, so later changes to it show up after
	 * notifyDataSetChanged.
	 */
	public GetPicApartAdapter(Context context, List<DesignApartBeen> datas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDataBeans = datas;
		mOkHttpHelper = OkHttpHelper.getInstance();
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
		// The position doubles as the id, so an id follows the row slot, not the item, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but for a recycled row it is replaced by the one
		// stored in the view's tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.design_detail, null);
			// 图像
			holder.wddz_room_img = (ImageView) convertView.findViewById(R.id.wddz_room_img);
			// 收藏专门标记
			holder.shouc_tv = (ImageView) convertView.findViewById(R.id.shouc_tv);
			holder.zan_tv = (ImageView) convertView.findViewById(R.id.zan_tv);
			holder.wddz_room_tv = (TextView) convertView.findViewById(R.id.wddz_room_tv);
			holder.type_shouc = (TextView) convertView.findViewById(R.id.type_shouc);
			holder.wddz_zan_num = (TextView) convertView.findViewById(R.id.wddz_zan_num);
			holder.wddz_sc_num = (TextView) convertView.findViewById(R.id.wddz_sc_num);
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups
			// above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's item rather than whatever the row
		// shows later.
		final DesignApartBeen designBeen = mDataBeans.get(position);

		String url = "http://decor.example:8082/" + designBeen.getSmallDiagram();
		ImageUtil.displayImage(url, holder.wddz_room_img);
		// Read at bind time and captured by the listeners, so a tap sends the member id that was
		// current when the row was last bound.
		final String memberId = SharedPreferencesUtil.getMemberId(context);

		// Any vote flag other than 1 shows the outline icon; both branches set an icon so a
		// recycled row never keeps the previous item's state.
		if (designBeen.getVoteFlag() == 1) {
			holder.zan_tv.setImageResource(R.drawable.red_like_solid);
		} else {
			holder.zan_tv.setImageResource(R.drawable.tuku_love);
		}
		holder.wddz_room_tv.setText(designBeen.getName());
		// String.valueOf makes setText take the text overload instead of treating the int as a
		// string resource id.
		holder.wddz_zan_num.setText(String.valueOf(designBeen.getCot()));
		holder.wddz_sc_num.setText(String.valueOf(designBeen.getCou()));
		// Only "3D" and "2D" items get a click listener; any other item clears the one a recycled
		// row had. getType() must not be null, or equals throws.
		if (designBeen.getType().equals("3D")) {
			holder.wddz_room_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view record is sent before the screen opens; its reply comes back later
					// through the callback in toRefreshView.
					toRefreshView(designBeen.getId(),designBeen.getType(),designBeen.getName(),memberId);
					SharedPreferencesUtil.saveHasDesignVersion(context, false);
					Intent intent = new Intent(context, DetailImage3DActivity.class);
					intent.putExtra("url", designBeen.getUrl());
					intent.putExtra("name", designBeen.getName());
					intent.putExtra("id", designBeen.getId());
					intent.putExtra("designid", designBeen.getDesignid());
					intent.putExtra("image", designBeen.getSmallDiagram());
					// This adapter always sends "apart" as scaleType, while GetPicListAdapter
					// sends "all" for the same screens.
					intent.putExtra("scaleType","apart");
					context.startActivity(intent);
				}
			});
		} else if (designBeen.getType().equals("2D")) {
			holder.wddz_room_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toRefreshView(designBeen.getId(),designBeen.getType(),designBeen.getName(),memberId);
					SharedPreferencesUtil.saveHasDesignVersion(context, false);
					Intent intent1 = new Intent(context, DetailImage2DActivity.class);
					intent1.putExtra("url", designBeen.getUrl());
					intent1.putExtra("name", designBeen.getName());
					intent1.putExtra("id", designBeen.getId());
					intent1.putExtra("image", designBeen.getSmallDiagram());
					intent1.putExtra("scaleType","apart");
					intent1.putExtra("designid", designBeen.getDesignid());
					context.startActivity(intent1);
				}
			});
		} else {
			holder.wddz_room_img.setOnClickListener(null);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView wddz_room_img;
		TextView wddz_room_tv;
		ImageView zan_tv;
		ImageView shouc_tv;
		TextView type_shouc;
		TextView wddz_zan_num;
		TextView wddz_sc_num;
	}

	/**
	 * Posts a view record with the item id, its name as BrowserDesc, the member id, the device id
	 * and fixed Channel and BrowseType codes; type is kept only to choose which gallery screen to
	 * refresh.
	 */
	private void toRefreshView(String id,final  String type, final String name,String memberId) {
		String url = "http://decor.example:8082/api/consume/objectView";
		Map<String, Object> params = new HashMap<>();
		params.put("BrowseID", id);
		params.put("Channel", "MMJZ");
		params.put("BrowseType", "LL003");
		// getDeviceId needs the READ_PHONE_STATE permission on Android.
		params.put("deviceId", tm.getDeviceId());
		params.put("BrowserDesc", name);
		params.put("MemberId", memberId);
		mOkHttpHelper.post(url, params, new SpotsCallBack<BaseResponse>(context) {
			@Override
			public void onSuccess(Response response, BaseResponse baseResponse) {
				// Any status other than "200" is ignored; the status must be non-null, or equals
				// throws.
				if (baseResponse.getStatus().equals("200")) {
					if (type.equals("3D")) {
						// Uses a static field of the gallery screen, which must hold a live
						// instance when the reply arrives.
						Image3DActivity.image3DActivity.onRefresh("apart");
					} else if (type.equals("2D")) {
						Image2DActivity.image2DActivity.onRefresh("apart");
					}
				}
			}

			// Failed requests are dropped with no message and no retry.
			@Override
			public void onError(Response response, int code, Exception e) {

			}
		});
	}
}
