/*
 * Adapts a list of article entries to list rows, leaving view creation and data binding for each
 * row to ArticleListHolder. The adapter only keeps the list and hands the whole list plus the row
 * position to the holder, whose view becomes the row. A recycled row reuses the holder stored in
 * the view's tag.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.decorationapp.holder.ArticleListHolder;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private TelephonyManager tm;
	private List<ArticleListBean.DataEntity.ListEntity> mArticleListBean;

	boolean isUpvote = false;// 是否是点过赞的
	boolean isAdd = false;// 是否是收藏状态

	public ArticleListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Besides storing the list, this constructor looks up the telephony service; the one-argument
	 * constructor leaves both unset.
	 */
	public ArticleListAdapter(Context context,
			List<ArticleListBean.DataEntity.ListEntity> mDataBeans) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mArticleListBean = mDataBeans;
		tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with only a context shows nothing.
		return mArticleListBean == null ? 0 : mArticleListBean.size();

	}

	@Override
	public Object getItem(int position) {
		return mArticleListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ArticleListHolder ListHolder = null;
		if (view == null) {

			ListHolder = new ArticleListHolder();
		} else {
			ListHolder = (ArticleListHolder) view.getTag();	
		}
		view = ListHolder.mConverView;

		// 设置数据
		ListHolder.setDatarRefreshHolderView(mArticleListBean, position);

		return view;
	}

}
