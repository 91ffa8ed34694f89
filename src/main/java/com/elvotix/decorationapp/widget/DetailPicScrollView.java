package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of a scene's pictures in the design detail (pic_ScrollView).
 */
public class DetailPicScrollView extends HorizontalScrollView {

    public DetailPicScrollView(Context context) {
        super(context);
    }

    public DetailPicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
