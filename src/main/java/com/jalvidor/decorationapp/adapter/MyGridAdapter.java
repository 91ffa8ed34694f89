/*
 * Shows the images attached to a discussion in a grid. Each cell loads its thumbnail from a path
 * relative to the server. A tap opens the high-resolution image in a dialog on a screen chosen by
 * the ac string and the item's type. The dialog call goes through a static instance field on that
 * activity, so that screen must already exist.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DiscussBean;
import com.jalvidor.decorationapp.user.DetailModelActivity;
import com.jalvidor.decorationapp.user.DisContentActivity;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.util.ImageUtil;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {

    private Context context;
    private List<DiscussBean.UrlList> mLists;
    private LayoutInflater inflater;
    /**
     * Names the hosting screen. A tap has an effect only when this is "DetailModelActivity",
     * "AllDiscussActivity" or "DisContentActivity".
     */
    private String ac;

    public MyGridAdapter(Context context, List<DiscussBean.UrlList> mLists,String ac) {
        this.context = context;
        this.mLists = mLists;
        this.ac=ac;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discuss_grid_item, parent,false);
            holder.my_grid_img = (ImageView) convertView.findViewById(R.id.my_grid_img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The server returns relative paths, so the server base address is put in front of both
        // the thumbnail path and the high-resolution path.
        final String url = "http://oa.decor.example:8082/" + mLists.get(position).getUrl();
        final String highUrl = "http://oa.decor.example:8082/" + mLists.get(position).getHighUrl();
        final String type = mLists.get(position).getType();
        ImageUtil.displayImage(url,holder.my_grid_img);

        holder.my_grid_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing depends on type and ac. A "design" item opens from DetailModelActivity
                // or AllDiscussActivity. Any other type opens from DisContentActivity or
                // AllDiscussActivity. For example, a "design" item with ac set to
                // "DisContentActivity" does nothing when tapped. type must not be null, because
                // equals is called on it.
                if (type.equals("design")){
                    if (ac.equals("DetailModelActivity")) {
                        if (!TextUtils.isEmpty(highUrl)) {
                            DetailModelActivity.detailModelActivity.ImgDialog(highUrl);
                        }
                    }else if (ac.equals("AllDiscussActivity")){
                        if (!TextUtils.isEmpty(highUrl)) {
                            AllDiscussActivity.allDiscussActivity.ImgDialog(highUrl);
                        }
                    }
                }else {
                    if (ac.equals("DisContentActivity")) {
                        if (!TextUtils.isEmpty(highUrl)) {
                            DisContentActivity.disContentActivity.ImgDialog(highUrl);
                        }
                    } else if (ac.equals("AllDiscussActivity")){
                        if (!TextUtils.isEmpty(highUrl)) {
                            AllDiscussActivity.allDiscussActivity.ImgDialog(highUrl);
                        }
                    }
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView my_grid_img;
    }

}
