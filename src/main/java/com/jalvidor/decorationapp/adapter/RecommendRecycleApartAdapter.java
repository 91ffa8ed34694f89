/*
 * RecyclerView adapter for DesignApartBeen cards, built on the same card layout and holder as the
 * DesignBeen list. Binding sets the name and loads the small-diagram image from the server base
 * address. A tap is passed to the OnItemActionListener together with the holder's current
 * position. The tap handler is attached during binding only when a listener is already set, so the
 * listener has to be installed before the cards are bound.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DesignApartBeen;
import com.jalvidor.decorationapp.util.ImageUtil;

import java.util.List;

public class RecommendRecycleApartAdapter extends RecyclerView.Adapter<SimpleCardViewHolder> {

    private List<DesignApartBeen> mDatas;
    private LayoutInflater mInflater;
    private Context mCtx;
    private OnItemActionListener mOnItemActionListener;

    public interface OnItemActionListener {

        void onItemClickListener(View v, int position);

        /**
         * This adapter never calls the long-click callback; only onItemClickListener is invoked.
         */
        boolean onItemLongClickListener(View v, int position);

    }

    public RecommendRecycleApartAdapter(Context ctx, List<DesignApartBeen> datas) {
        this.mCtx = ctx;
        this.mInflater = LayoutInflater.from(mCtx);
        this.mDatas = datas;
    }

    @Override
    public SimpleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.recommend_grid_item, parent, false);
        final SimpleCardViewHolder simpleViewHolder = new SimpleCardViewHolder(v);
        // Lets the holder be reused across positions, so each bind overwrites both the text and
        // the image.
        simpleViewHolder.setIsRecyclable(true);
        return simpleViewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleCardViewHolder holder, int position) {
        String url = "http://oa.decor.example:8082/" + mDatas.get(position).getSmallDiagram();
        holder.itemTv.setText(mDatas.get(position).getName());
        ImageUtil.displayImage(url,holder.itemIv);

        //设置事件监听
        if(mOnItemActionListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read when the tap happens, so the index passed on matches
                    // where the card is now, not where it was first bound.
                    mOnItemActionListener.onItemClickListener(v,holder.getPosition());
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemActionListener( OnItemActionListener onItemActionListener){
        this.mOnItemActionListener =  onItemActionListener;
    }

}
