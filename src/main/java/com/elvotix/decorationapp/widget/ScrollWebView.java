/*
 * Subclasses WebView only to pass on onScrollChanged. The framework calls it with the new and old
 * scroll positions, the WebView handles it first, and then the one listener set through
 * setOnCustomScroolChangeListener, if any, gets the same four values.
 */
package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that tells its listener each time its content scrolls. */
public class ScrollWebView extends WebView {

    private ScrollInterface mScrollInterface;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
