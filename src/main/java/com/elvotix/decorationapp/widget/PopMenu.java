/*
 * Wraps a PopupWindow around a ListView whose PopAdapter reads two parallel lists, matched by
 * position: item texts appended by addItems and icon names set by addImgItems. Each change calls
 * notifyDataSetChanged so the list redraws. The caller's click listener is attached straight to
 * the ListView, so clicks report the row position. The menu is shown under an anchor view and
 * closed by dismiss or by a touch outside.
 */
package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;

import java.util.ArrayList;

/**
 * A drop-down menu of texts, each with an icon given by drawable name. The list of icon names
 * is kept, not copied: the caller changes it and calls notifiImage() to redraw the icons.
 */
public class PopMenu {
    private Context context;
    private ArrayList<String> itemList = new ArrayList<String>();
    private ArrayList<String> imgList = new ArrayList<String>();
    private PopupWindow popupWindow;
    private ListView listView;
    private PopAdapter adapter;

    public PopMenu(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        listView = (ListView) view.findViewById(R.id.popmenu_list);
        adapter = new PopAdapter();
        listView.setAdapter(adapter);
        // Fixed width of 130 dp converted to pixels; at a density of 2 that is 260 px.
        int width = (int) (130 * context.getResources().getDisplayMetrics().density);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside the menu close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable lets the popup take key input while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Appends to the existing items rather than replacing them; repeated calls or repeated texts
     * give repeated rows.
     */
    public void addItems(String[] items) {
        for (String item : items) {
            itemList.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void addImgItems(ArrayList<String> imgs) {
        imgList = imgs;
        adapter.notifyDataSetChanged();
    }

    public void notifiImage() {
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View parent) {
        popupWindow.showAsDropDown(parent);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and both text and icon are set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.popmenu_item_text);
            ImageView img = (ImageView) convertView.findViewById(R.id.popmenu_item_img);
            text.setText(itemList.get(position));
            // Rows past the end of imgList, and names that match no drawable (getIdentifier gives
            // 0 then), get resource id 0, which names no drawable.
            int resId = 0;
            if (position < imgList.size()) {
                resId = context.getResources().getIdentifier(imgList.get(position), "drawable",
                        context.getPackageName());
            }
            img.setImageResource(resId);
            return convertView;
        }
    }
}
