/*
 * Passes each loading-layout setting on to every layout added to it, so a single call changes the
 * header and the footer together. Layouts are called in the order add() received them. With none
 * added, every setter does nothing.
 */
package com.jalvidor.decorationapp.pulltorefresh.library.internal;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.jalvidor.decorationapp.pulltorefresh.library.ILoadingLayout;

import java.util.ArrayList;
import java.util.List;

/** Hands each setting on to the loading layouts it holds (header, footer or both). */
public class LoadingLayoutProxy implements ILoadingLayout {

    /**
     * The targets of every setter. The proxy only appends here and never removes.
     */
    private final List<ILoadingLayout> mLayouts = new ArrayList<ILoadingLayout>();

    /**
     * Duplicates are kept, so a layout added twice gets each setting twice.
     */
    public void add(ILoadingLayout layout) {
        mLayouts.add(layout);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        for (ILoadingLayout l : mLayouts) l.setTextTypeface(tf);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        for (ILoadingLayout l : mLayouts) l.setPullLabel(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (ILoadingLayout l : mLayouts) l.setRefreshingLabel(refreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        for (ILoadingLayout l : mLayouts) l.setReleaseLabel(releaseLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (ILoadingLayout l : mLayouts) l.setLoadingDrawable(drawable);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (ILoadingLayout l : mLayouts) l.setLastUpdatedLabel(label);
    }
}
