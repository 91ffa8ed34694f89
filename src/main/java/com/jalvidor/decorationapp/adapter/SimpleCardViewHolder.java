/*
 * Keeps the title and picture views of one recycled card, so binding a new position fills them
 * without searching the view tree again.
 */
package com.jalvidor.decorationapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;

/**
 * Card of the recommend grids (recommend_grid_item): the design's picture and name.
 */
public class SimpleCardViewHolder extends RecyclerView.ViewHolder {
    public TextView itemTv;
    public ImageView itemIv;

    public SimpleCardViewHolder(View itemView) {
        super(itemView);
        // The lookups run once per inflated card; either field is null if the layout lacks that
        // id.
        itemTv = (TextView) itemView.findViewById(R.id.item_tv);
        itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
    }
}
