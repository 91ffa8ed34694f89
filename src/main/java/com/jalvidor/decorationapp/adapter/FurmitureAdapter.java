/*
 * Lists furniture entries as rows of three text columns for name, style and price. Column widths
 * are worked out once, when a row view is first inflated, from the screen width. They then stay
 * with the recycled view, whose ViewHolder sits in its tag. Missing values show as blank text.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.FurListDesignBean;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.List;

/**
 * 家具适配器
 */

public class FurmitureAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<FurListDesignBean> mDatas;

    public FurmitureAdapter(Context context, List<FurListDesignBean> furListDesignBeans) {
        this.context = context;
        this.mDatas = furListDesignBeans;
        layoutInflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fur_list_detail, parent, false);
            viewHolder.furmiture_name = (TextView) convertView.findViewById(R.id.furmiture_name);
            viewHolder.furmiture_style = (TextView) convertView.findViewById(R.id.furmiture_style);
            viewHolder.furmiture_price = (TextView) convertView.findViewById(R.id.furmiture_price);
            // Each column gets a third of the screen width after a 20-pixel allowance; on a
            // 1080-pixel screen that is (1080 - 20) / 3 = 353 with integer division.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // One LayoutParams object is shared by all three columns, so any later change to it
            // affects every column of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width=(width-20)/3;
            // In a horizontal LinearLayout, equal weights split any leftover width evenly between
            // the columns.
            params.weight = 1.0F;
            params.gravity = Gravity.CENTER;
            viewHolder.furmiture_name.setLayoutParams(params);
            viewHolder.furmiture_style.setLayoutParams(params);
            viewHolder.furmiture_price.setLayoutParams(params);

            convertView.setTag(viewHolder);
        } else {
            // 从ViewHolder里取出View里面的组件
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = mDatas.get(position).getName();
        String style = mDatas.get(position).getStyle();
        String price = mDatas.get(position).getPrice();
        // Empty values are replaced with an empty string so setText always runs and a recycled row
        // never keeps the previous item's text.
        if (StringUtils.isEmpty(name)) {
            name = "";
        }
        if (StringUtils.isEmpty(style)) {
            style = "";
        }
        if (StringUtils.isEmpty(price)) {
            price = "";
        }
        viewHolder.furmiture_name.setText(name);
        viewHolder.furmiture_style.setText(style);
        viewHolder.furmiture_price.setText(price);
        return convertView;

    }

    private class ViewHolder {
        TextView furmiture_name;
        TextView furmiture_style;
        TextView furmiture_price;
    }
}
