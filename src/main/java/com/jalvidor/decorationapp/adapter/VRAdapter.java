/*
 * ListView adapter for VR entries. Each row shows the entry's title and a thumbnail loaded from
 * the server base address plus its small-diagram path. A ViewHolder kept in the row's tag saves
 * repeated view lookups when rows are recycled.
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
import com.jalvidor.decorationapp.bean.VrBeen;
import com.jalvidor.decorationapp.util.ImageUtil;

import java.util.List;

public class VRAdapter extends BaseAdapter {

    private Context context;
    private List<VrBeen> vrBeens;
    private LayoutInflater inflater;

    public VRAdapter(Context context, List<VrBeen> vrBeens) {
        this.context = context;
        this.vrBeens = vrBeens;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return vrBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return vrBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is used only when inflating a row; a recycled row replaces it with the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes in vr_item are not
            // applied.
            convertView = inflater.inflate(R.layout.vr_item, null);
            holder.picVr = (ImageView) convertView.findViewById(R.id.pic_vr);
            holder.titleVr = (TextView) convertView.findViewById(R.id.title_vr);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Relative image paths are resolved against the server base address before loading.
        String url = "http://oa.decor.example:8082/" + vrBeens.get(position).getSmallDiagram();
        ImageUtil.displayImage(url,holder.picVr);
        holder.titleVr.setText(vrBeens.get(position).getTitle());

        return convertView;
    }

    class ViewHolder {
        TextView titleVr;
        ImageView picVr;
    }
}
