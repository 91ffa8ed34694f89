/*
 * Builds a sideways row from an adapter. initDatas asks the adapter for each view in turn, gives
 * it a click handler that knows its position, and appends it to one horizontal LinearLayout inside
 * the scroll view. Clicks go to whichever OnItemClickListener is set at the moment of the click.
 */
package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A horizontal row of the adapter's item views that scrolls sideways; clicks report the item. */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    private final LinearLayout mContainer;
    private OnItemClickListener mOnItemClickListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Replaces the row with the first count item views of the adapter. */
    public void initDatas(Adapter adapter, int count) {
        // Old item views are removed first, so calling initDatas again rebuilds the row rather
        // than adding to it.
        mContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int pos = i;
            // convertView is always null here, so the adapter makes a new view for every item.
            View item = adapter.getView(i, null, mContainer);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // initDatas; with none set, clicks do nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, pos);
                    }
                }
            });
            mContainer.addView(item);
        }
    }
}
