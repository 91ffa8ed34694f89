/*
 * Backs a list widget with the member's liked styles, one row per Style showing its style text on
 * a green-framed background. The list given to the constructor is kept by reference, so row count
 * and texts follow whatever that list holds when the widget asks again.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.user.Style;

import java.util.List;

//个人信息里显示我喜欢的风格
public class PersonalLikeAdapter extends BaseAdapter {
    private List<Style> styles;
    private LayoutInflater layoutInflater;

    /**
     * The inflater comes from the given context, so row views take that context's theme.
     */
    public PersonalLikeAdapter(List<Style> styles, Context context) {
        this.styles = styles;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Style as Object, so callers cast it back; an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating with attachToRoot false lets the parent's
        // layout params apply without adding the view to the parent twice.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item, parent, false);
        }
        // Text and background are set on every call, recycled rows included, so nothing from an
        // earlier position stays visible.
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        tv1.setText(styles.get(position).getStyleText());
        tv1.setBackgroundResource(R.drawable.green1_kuang);
        return convertView;
    }
}
