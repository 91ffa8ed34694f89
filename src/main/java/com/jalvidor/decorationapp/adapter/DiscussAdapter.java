/*
 * Shows comment entries, each with a display name, a date, text that expands on tap, an avatar
 * loaded by Glide and a grid of attached pictures. The display name falls back from nickname to a
 * masked phone number to blank. Attached pictures come from a JSON array string in the entry. Each
 * object's url and highUrl, plus the entry's type, become UrlList items, which go to a
 * MyGridAdapter together with the ac value given to this adapter.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DiscussBean;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussAdapter extends BaseAdapter {

    private Context context;
    /**
     * Scratch holder for the current row's text; it is overwritten on every bind and read only
     * within that bind.
     */
    private String remark;
    /**
     * Passed unchanged to every MyGridAdapter this adapter builds.
     */
    private String ac;
    /**
     * Rebuilt on each bind that has pictures, so it ends up holding the list of the last such row
     * bound.
     */
    private List<DiscussBean.UrlList> urlLists;
    private List<DiscussBean> mDatas;
    private LayoutInflater inflater;

    public DiscussAdapter(Context context, List<DiscussBean> discussBeans,String ac) {
        this.mDatas = discussBeans;
        this.context = context;
        this.ac=ac;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder = new ViewHolder();
        final DiscussBean bean = mDatas.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discuss_detail_layout, parent, false);
            holder.pic_url = (ImageView) convertView.findViewById(R.id.pic_url);
            holder.tv_discuss_name = (TextView) convertView.findViewById(R.id.tv_discuss_name);
            holder.tv_discuss_date = (TextView) convertView.findViewById(R.id.tv_discuss_date);
            holder.tv_discuss_detail = (TextView) convertView.findViewById(R.id.tv_discuss_detail);
            holder.img_grid = (GridView) convertView.findViewById(R.id.img_grid);
            convertView.setTag(holder);
        } else {
            // 从ViewHolder里取出View里面的组件
            holder = (ViewHolder) convertView.getTag();
        }
        // The nickname comes first. With no nickname, a non-empty phone is shown masked; otherwise
        // the name is blanked so a recycled row does not keep the previous name.
        if (StringUtils.isEmpty(bean.getNickname())) {
            if (!TextUtils.isEmpty(bean.getPhone())) {
                holder.tv_discuss_name.setText(getPhoneNum(bean.getPhone()));
            } else {
                holder.tv_discuss_name.setText("");
            }
        } else {
            holder.tv_discuss_name.setText(bean.getNickname());
        }
        holder.tv_discuss_date.setText(bean.getDt());

        final TextView tv = holder.tv_discuss_detail;
        if (StringUtils.isEmpty(bean.getText())) {
            remark = "";
        } else {
            remark = bean.getText();
        }
        tv.setText(remark);
        // A new listener with its own flag starting at true is attached on each bind. The first
        // tap removes the ellipsis and allows several lines, the second restores a single line
        // ending in an ellipsis, and so on.
        tv.setOnClickListener(new View.OnClickListener() {
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    tv.setEllipsize(null); // 展开
                    tv.setSingleLine(flag);
                } else {
                    flag = true;
                    tv.setEllipsize(TextUtils.TruncateAt.END); // 收缩
                    tv.setSingleLine(flag);
                }
            }
        });
        String favicon = bean.getFavicon();

        // The same default picture shows while the avatar loads and if it cannot be loaded.
        Glide.with(context)
                .load(favicon)
                .placeholder(R.drawable.grxx_pic)
                .error(R.drawable.grxx_pic)
                .into(holder.pic_url);

        String urls = bean.getUrls();
        if (StringUtils.isNotEmpty(urls)) {
            holder.img_grid.setVisibility(View.VISIBLE);
            JSONArray jsonArr = null;
            urlLists = new ArrayList<DiscussBean.UrlList>();
            if ((urlLists != null || urlLists.size() > 0)) {
                urlLists.clear();
            }
            // getString throws when an object lacks url or highUrl, and the exception ends the
            // loop. Pictures parsed before the bad object are still shown and later ones are
            // dropped; invalid JSON leaves the list empty.
            try {
                jsonArr = new JSONArray(urls);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jobc = jsonArr.getJSONObject(i);
                    DiscussBean.UrlList urlBean = new DiscussBean.UrlList();
                    urlBean.setUrl(jobc.getString("url"));
                    urlBean.setHighUrl(jobc.getString("highUrl"));
                    urlBean.setType(bean.getType());
                    urlLists.add(urlBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            MyGridAdapter myGridAdapter = new MyGridAdapter(context, urlLists,ac);
            holder.img_grid.setAdapter(myGridAdapter);
        } else {
            // An empty adapter is still set so a recycled grid does not keep the previous row's
            // pictures.
            holder.img_grid.setVisibility(View.GONE);
            List<DiscussBean.UrlList> list = new ArrayList<DiscussBean.UrlList>();
            MyGridAdapter myGridAdapter = new MyGridAdapter(context, list,ac);
            holder.img_grid.setAdapter(myGridAdapter);
        }

        return convertView;

    }

    class ViewHolder {
        TextView tv_discuss_name, tv_discuss_date, tv_discuss_detail;
        ImageView pic_url;
        GridView img_grid;
    }


    // 用*遮住手机号的第4到第7位
    private String getPhoneNum(String phone) {
        StringBuilder sb = new StringBuilder();
        String s = "";
        if (!TextUtils.isEmpty(phone)) {
            // Numbers of six characters or fewer, and empty input, give an empty string. Longer
            // ones keep the first three characters and every character from index 7 on: for
            // example 12345678901 becomes 123****8901, and 1234567 becomes 123****.
            if (phone.length() > 6) {
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);
                    if (i >= 3 && i <= 6) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                s = sb.toString();
            }
        }
        return s;
    }
}
