/*
 * Builds a horizontal row of category tabs from a CodeBean list, painting the tab at position
 * checkNo with light blue text and underline and every other tab with black text and a white line.
 * Tapping a tab's text stores its position in checkNo and asks the static DiscoverFragment
 * instance to refresh with that tab's code. The adapter does not call notifyDataSetChanged itself,
 * so the new highlight appears the next time the views are built.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.CodeBean;
import com.jalvidor.decorationapp.fragment.DiscoverFragment;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CodeBean> mDatas;
	/**
	 * Starts at 0, so the first tab is highlighted until one is tapped.
	 */
	private int checkNo;

	public HorizontalScrollViewAdapter(Context context, List<CodeBean> mDatas) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {

		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		// A fresh view is inflated on every call and convertView is ignored, so the holder is
		// never reused.
		View view = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		viewHolder.mText = (TextView) view
				.findViewById(R.id.id_index_gallery_item_text);
		viewHolder.item_line = (ImageView) view.findViewById(R.id.item_line);
		// The tag holds the category code, not the holder, so whoever owns the view can tell which
		// category it stands for.
		view.setTag(mDatas.get(position).getCode());
		viewHolder.item_line.setVisibility(View.VISIBLE);
		viewHolder.mText.setText(mDatas.get(position).getName());
		// Both branches set text and line colors, so each view matches the current checkNo when
		// built.
		if (checkNo == position) {
			viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.light_blue));
			viewHolder.item_line.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
		}
		else {
			viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.black));
			viewHolder.item_line.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		}

		// Only the text handles taps; the line under it does not.
		viewHolder.mText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				checkNo = position;
				// Relies on the fragment's static field holding a live instance when the tab is
				// tapped.
				DiscoverFragment.discoverFragment.onRefresh(mDatas.get(position).getCode());

			}
		});
		return view;
	}

	public class ViewHolder {
		TextView mText;
		ImageView item_line;
	}


}
