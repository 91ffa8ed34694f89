/*
 * Shows each LikeStyleBean's text as a tile that can be toggled, with a green background when it
 * is selected and a gray one when it is not. Selection lives in a boolean array that runs parallel
 * to the list and is sized when the adapter is built. A tap goes through getChiceState, which
 * flips the entry and calls notifyDataSetChanged so every row is drawn again. Callers read the
 * chosen tiles back through getIsChice.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.LikeStyleBean;

import java.util.List;

//是我喜欢的风格的Dialog适配器
public class LikeStyleDialogAdapter extends BaseAdapter {
    private List<LikeStyleBean> likeStyleBeans;
    /**
     * One flag per list index. It keeps the size it had at construction, so any list passed to
     * setLikeStyleBeans must not be longer than the array, or getView fails when it indexes the
     * array.
     */
    private boolean[] isChice;
    private static final String TAG = "MainActivity";
    private Context context;
    private LayoutInflater layoutInflater;

    public LikeStyleDialogAdapter(Context context, List<LikeStyleBean> likeStyleBeans, String sltValues) {
        // A new boolean array holds only false, so every tile starts gray.
        isChice = new boolean[likeStyleBeans.size()];
        this.context = context;
        this.likeStyleBeans = likeStyleBeans;
        layoutInflater = layoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return likeStyleBeans.size();
    }

    @Override
    public Object getItem(int position) {

        return likeStyleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int posit = position;
        // This holder is used only for a newly inflated row; a recycled row replaces it with the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView=layoutInflater.inflate(R.layout.list_item,parent,false);
            holder.tv1=(TextView)convertView.findViewById(R.id.tv1);
            convertView.setTag(holder);

        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The background is set from the stored flag, so a recycled view shows the state of its
        // new position and not the state of the row it last showed.
        if (isChice[posit]) {
            holder.tv1.setBackgroundResource(R.drawable.green1_kuang);
        }else {
            holder.tv1.setBackgroundResource(R.drawable.gray1_kuang);
        }
        holder.tv1.setText(likeStyleBeans.get(position).getText());
        holder.tv1.setTag(position);
        // The listener captures posit. For example, tapping the tile at index 2 while its flag is
        // false flips the flag to true, so the tile turns green.
        holder.tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChiceState(posit)) {
                    v.setBackgroundResource(R.drawable.green1_kuang);
                }else {
                    v.setBackgroundResource(R.drawable.gray1_kuang);
                }
            }
        });

        return convertView;
    }
    /**
     * Flips the flag at post, asks the list to redraw, and returns the new value. Each call
     * toggles the flag, so two calls in a row restore the original state.
     */
    public boolean getChiceState(int post){
        isChice[post]=!isChice[post];
        this.notifyDataSetChanged();
        return isChice[post];
    }
    private class ViewHolder {
        TextView tv1;
    }

    public boolean[] getIsChice() {
        return isChice;
    }

    /**
     * The array passed in must have at least as many entries as the list, because getView indexes
     * it by row position.
     */
    public void setIsChice(boolean[] isChice) {
        this.isChice = isChice;
    }

    public List<LikeStyleBean> getLikeStyleBeans() {
        return likeStyleBeans;
    }

    public void setLikeStyleBeans(List<LikeStyleBean> likeStyleBeans) {
        this.likeStyleBeans = likeStyleBeans;
    }
}
