/*
 * Shows job names as a single-choice list. isChice holds one flag per list entry, the constructor
 * sets the flags from the current job's text, and a click on a row sets only that row's flag and
 * redraws all rows. The caller reads the choice from getIsChice(), which returns the live array,
 * and matches it with getList().
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.user.JobDic;

import java.util.List;

//职业选择Dialog的适配器，只能选一个
public class EditProfessionAdapter extends BaseAdapter {
    private List<JobDic> list;
    private boolean[] isChice;
    private LayoutInflater layoutInflater;

    public EditProfessionAdapter(Context context, List<JobDic> list, String sltText) {
        this.list = list;
        // Sized once from the list; the array and the list share the same indexes.
        isChice = new boolean[list.size()];
        // 当前的职业预先选中
        for (int i = 0; i < list.size(); i++) {
            // sltText must not be null, since equals is called on it. Every entry with exactly
            // that text starts chosen, and none does if nothing matches.
            isChice[i] = sltText.equals(list.get(i).getText());
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item, parent, false);
        }
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        tv1.setText(list.get(position).getText());
        // Chosen rows get green1_kuang, the rest gray1_kuang.
        tv1.setBackgroundResource(isChice[position] ? R.drawable.green1_kuang : R.drawable.gray1_kuang);
        // A new listener is set on each call, so a reused row always acts for its current
        // position.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < isChice.length; i++) {
                    // Example: with three rows, a click on row 1 gives false, true, false,
                    // whatever was chosen before.
                    isChice[i] = i == position;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public boolean[] getIsChice() {
        return isChice;
    }

    public List getList() {
        return list;
    }
}
