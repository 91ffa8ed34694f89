/*
 * Lists commercial buildings, showing each one's name, city and a stock picture chosen by
 * position, and opens BuildingListActivity for the tapped building. Row views are reused through a
 * ViewHolder kept in the view's tag. Each bind reattaches a click listener that reads the building
 * at that position from the data list.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.CommercialHouseBean;
import com.jalvidor.decorationapp.user.BuildingListActivity;

import java.util.List;

/**
 * 商铺  adapter
 */

public class CommercialHouseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<CommercialHouseBean> mDataBeans;
    /**
     * Five local pictures that rows take in turn by position, rather than from the building data.
     */
    private int[] imgIds={R.drawable.loupan_pic1,R.drawable.loupan_pic2,R.drawable.loupan_pic3,R.drawable.loupan_pic4,R.drawable.loupan_pic5,};

    public CommercialHouseAdapter(Context context) {
        this.context = context;
        mInflater=LayoutInflater.from(context);
    }

    public CommercialHouseAdapter(Context context,List<CommercialHouseBean> mDataBeans) {
        this.context = context;
        mInflater=LayoutInflater.from(context);
        this.mDataBeans=mDataBeans;
    }


    @Override
    public int getCount() {
        // The count is read straight from the list, so rows exist only when the adapter is built
        // with the two-argument constructor.
        return mDataBeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int arg0, View convertView, ViewGroup arg2) {
            // A fresh holder is made on every call but is replaced by the tagged one when the view
            // is recycled, so only newly inflated views keep it.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.house_listitem, null);
                holder.ic_commercial=(ImageView)convertView.findViewById(R.id.ic_commercial);
                holder.commercial_name = (TextView) convertView.findViewById(R.id.commercial_name);
                holder.commercial_addr = (TextView) convertView.findViewById(R.id.commercial_addr);
                convertView.setClickable(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        // 按位置循环选取楼盘图片
        // Positions 0 to 4 give indexes 0 to 4, and position 5 starts again at 0.
        int idx=arg0%imgIds.length;

            holder.ic_commercial.setImageResource(imgIds[idx]);

            holder.commercial_name.setText((mDataBeans.get(arg0).getCommercial_name()));
            // The address line shows the building's city value.
            holder.commercial_addr.setText(mDataBeans.get(arg0).getCommercial_city());

        // The listener is set again on every bind so its captured position matches the row's
        // current item, not the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,BuildingListActivity.class);
                // The target activity receives the building id under buildingId and its name under
                // name.
                intent.putExtra("buildingId",mDataBeans.get(arg0).getCommercial_id());
                intent.putExtra("name",mDataBeans.get(arg0).getCommercial_name());
                context.startActivity(intent);
            }
        });
        return convertView;
    }



    private class ViewHolder {
        public TextView commercial_name;
        public TextView commercial_addr;
        public ImageView ic_commercial;
    }
}
