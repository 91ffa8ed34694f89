/*
 * RecyclerView adapter for DesignBeen cards. Each card shows the design's name and a small image
 * loaded from the server base address plus its small-diagram path. Taps are passed to an
 * OnItemActionListener with the card's adapter position. The click handler is attached only if a
 * listener is present when the card is bound. This means setOnItemActionListener must be called
 * before the items are bound, or the visible cards stay unclickable until they are bound again.
 */
package com.jalvidor.decorationapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.util.ImageUtil;

import java.util.List;

public class RecommendRecycleAdapter extends RecyclerView.Adapter<SimpleCardViewHolder> {

    private List<DesignBeen> mDatas;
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

    public RecommendRecycleAdapter(Context ctx, List<DesignBeen> datas) {
        this.mCtx = ctx;
        this.mInflater = LayoutInflater.from(mCtx);
        this.mDatas = datas;
    }

    @Override
    public SimpleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = mInflater.inflate(R.layout.recommend_grid_item, parent, false);
        final SimpleCardViewHolder simpleViewHolder = new SimpleCardViewHolder(v);
        // Explicitly allows the holder to be recycled for other positions, which is why binding
        // must fully reset the text and image.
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
                    // The position is read from the holder at click time rather than taken from
                    // the bind argument, so it follows the item if it moves without being bound
                    // again.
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
