/*
 * Generic base for ListView adapters that hand row building to HolderBase objects. A subclass
 * supplies a new holder through setHolder. getView either builds a holder that way or takes one
 * from a recycled row's tag. It then returns the holder's mConverView and has the holder bind the
 * whole list at the given position. setRefreshData swaps the backing list.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvidor.decorationapp.holder.ArticleListHolder;
import com.jalvidor.decorationapp.holder.HolderBase;

import java.util.List;

public abstract class ListViewSuperBaseAdapter<CK> extends BaseAdapter {
    /**
     * 是否添加数据
     */
    boolean isAdd = false;

    /**
     * 是否点赞
     */
    boolean isUpvote = false;
    public Context mContext;
    public List<CK> mDatas;

    // 展开
    public LayoutInflater mInflater;

    public ListViewSuperBaseAdapter(Context context, List<CK> articleListBean) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = articleListBean;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView;
        HolderBase ListHolder;

        if (view == null) {
            ListHolder = setHolder();
        } else {
            // The tag of a recycled row is cast to ArticleListHolder, so the holders this adapter
            // produces must be of that type.
            ListHolder = (ArticleListHolder) view.getTag();
        }
        convertView = ListHolder.mConverView;

        // The holder receives the full list plus the index and picks out its own item.
        ListHolder.setDatarRefreshHolderView(mDatas, position);

        return convertView;
    }

    /**
     * 通过泛型，设置Holder
     */
    public abstract HolderBase setHolder();

    /**
     * 刷新数据
     */
    public void setRefreshData(List<CK> data) {
        // Only the reference is replaced. The caller must still call notifyDataSetChanged for the
        // list to redraw.
        mDatas = data;
    }

}
