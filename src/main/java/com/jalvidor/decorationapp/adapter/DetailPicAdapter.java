/*
 * Adapter for one scene's pictures. Every row is the ImageView from detail_pic_item, and ImageUtil
 * loads its picture from the bean's url appended to a fixed base address. The list is held as
 * given, so the caller's changes show after notifyDataSetChanged.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.SceneListUrlBean;
import com.jalvidor.decorationapp.util.ImageUtil;

import java.util.List;

/**
 * Pictures of one scene of the model detail.
 */
public class DetailPicAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<SceneListUrlBean> mDatas;

    public DetailPicAdapter(Context context, List<SceneListUrlBean> mDatas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is used as it is; the layout's root must be an ImageView for the cast to
        // hold.
        ImageView img = (ImageView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.detail_pic_item, parent, false));
        // The url is appended as it is, with no separator added between it and the base.
        ImageUtil.displayImage("http://decoration.example:8082/" + mDatas.get(position).getUrl(), img);
        return img;
    }
}
