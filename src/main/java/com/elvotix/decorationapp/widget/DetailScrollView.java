package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jalvidor.decorationapp.user.DetailModelActivity;

/**
 * The horizontal strip of scenes in the design detail. initDatas lays out one view per scene from
 * the adapter; picking a scene marks it selected and shows it through
 * DetailModelActivity.detailRemark. The scene picked before (at first the first one) is shown
 * again after each initDatas.
 */
public class DetailScrollView extends HorizontalScrollView {

    private LinearLayout mContainer;
    private int mCurrentIndex;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initDatas(Adapter adapter, int count) {
        mContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, mContainer);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            mContainer.addView(item);
        }
        if (count > 0) {
            select(mCurrentIndex < count ? mCurrentIndex : 0);
        }
    }

    private void select(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == index);
        }
        if (getContext() instanceof DetailModelActivity) {
            ((DetailModelActivity) getContext()).detailRemark(index);
        }
    }
}
