/*
 * Serves a list of RegionBean to a spinner. Each row is the platform's single-TextView dropdown
 * item layout showing the bean's getText(), and positions map straight onto the list, which is
 * kept as given, not copied.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.decorationapp.bean.RegionBean;

import java.util.List;

//省市区下拉框的适配器
public class CitySpinnerAdapter extends BaseAdapter {
    private List<RegionBean> regionBeans;
    private LayoutInflater layoutInflater;

    public CitySpinnerAdapter(List<RegionBean> regionBeans, Context context) {
        this.regionBeans = regionBeans;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return regionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return regionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of the platform layout is a TextView, which is what the cast below relies
            // on; reused rows only get new text.
            convertView = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(regionBeans.get(position).getText());
        return convertView;
    }
}
