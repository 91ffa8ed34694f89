/*
 * Builds one row per scene for the scene strip. Each call inflates detail_scroll_item and sets the
 * scene name. When the scene's urls text holds a JSON array, ImageUtil loads the picture named by
 * the first element's url, with the fixed base address in front.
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
import com.jalvidor.decorationapp.bean.DataDesignBean;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Scenes strip of the model detail: each scene shows its first picture and its name.
 */
public class DetailScrowllAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DataDesignBean.SceneListDesignBean> mDatas;

    public DetailScrowllAdapter(Context context, List<DataDesignBean.SceneListDesignBean> mDatas) {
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
        // convertView is not read, so every row is newly inflated; DetailScrollView asks with null
        // anyway.
        View view = mInflater.inflate(R.layout.detail_scroll_item, parent, false);
        ImageView img = (ImageView) view.findViewById(R.id.detail_scroll_img);
        TextView name = (TextView) view.findViewById(R.id.detail_scroll_name);
        DataDesignBean.SceneListDesignBean bean = mDatas.get(position);
        name.setText(bean.getName());
        String urls = bean.getUrls();
        // When StringUtils reports urls empty, no picture is loaded.
        if (!StringUtils.isEmpty(urls)) {
            try {
                // Example: urls [{"url":"a.jpg"},{"url":"b.jpg"}] loads the base address followed
                // by a.jpg.
                JSONArray array = new JSONArray(urls);
                // An empty array loads nothing.
                if (array.length() > 0) {
                    ImageUtil.displayImage("http://decoration.example:8082/" + array.getJSONObject(0).getString("url"), img);
                }
            } catch (JSONException e) {
                // Text that is not a JSON array, or a first element without url, only prints the
                // stack trace; the row keeps its name and gets no picture.
                e.printStackTrace();
            }
        }
        return view;
    }
}
