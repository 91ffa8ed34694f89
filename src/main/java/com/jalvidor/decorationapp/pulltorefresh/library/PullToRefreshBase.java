package com.jalvidor.decorationapp.pulltorefresh.library;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.pulltorefresh.library.internal.LoadingLayout;
import com.jalvidor.decorationapp.pulltorefresh.library.internal.LoadingLayoutProxy;

/**
 * Holds a scrolling view between a header and a footer. Pulling down while the view is at its top
 * (or up while at its bottom) and letting go past the header's height starts a refresh and calls
 * the listener; onRefreshComplete() closes the header and footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public static enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this != PULL_FROM_END;
        }

        boolean permitsPullFromEnd() {
            return this != PULL_FROM_START;
        }
    }

    public static interface OnRefreshListener2<V extends View> {
        /** Pulled down from the top (or started by doPullRefreshing): reload. */
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pulled up from the bottom: load more. */
        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mInitialY;
    /** 1 while the header is being pulled, -1 for the footer, 0 otherwise. */
    private int mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** The inner view, built with the layout's attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.add(mHeader);
        }
        if (includeEnd) {
            proxy.add(mFooter);
        }
        return proxy;
    }

    /** True while the footer is out, i.e. during a pull-up load. */
    public final boolean isFooterShown() {
        return mFooter.isOpen();
    }

    /** Shows the header refreshing and calls onPullDownToRefresh after delayMs. */
    public final void doPullRefreshing(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh(1);
            }
        }, delayMs);
    }

    /** Ends a refresh: the header and footer close. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = 0;
        mHeader.reset();
        mFooter.reset();
    }

    /** Ends a refresh; true when the content was loaded anew, which stamps the last-update time. */
    public final void onRefreshComplete(boolean updated) {
        if (updated) {
            getLoadingLayoutProxy(true, true).setLastUpdatedLabel(getContext().getString(
                    R.string.ptr_last_updated, DateFormat.format("MM-dd HH:mm", System.currentTimeMillis())));
        }
        onRefreshComplete();
    }

    private void startRefresh(int end) {
        mRefreshing = true;
        (end > 0 ? mHeader : mFooter).refreshing();
        if (mOnRefreshListener != null) {
            if (end > 0) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Children written inside the layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == mHeader || child == mFooter || child == mRefreshableView) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    /** Starts a pull once the finger has moved past the slop away from an end the view rests at. */
    private void detectPull(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1)) {
            mPulling = 1;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1)) {
            mPulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mPulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && mPulling == 0) {
            detectPull(ev.getY());
        }
        return mPulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == 0) {
                    detectPull(ev.getY());
                }
                if (mPulling != 0) {
                    // Half the finger's travel, so the pull feels resisted.
                    int height = (int) Math.max(0, mPulling * (ev.getY() - mInitialY) / 2);
                    (mPulling > 0 ? mHeader : mFooter).pull(height);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != 0) {
                    LoadingLayout pulled = mPulling > 0 ? mHeader : mFooter;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && pulled.getLayoutParams().height >= pulled.getFullHeight()) {
                        startRefresh(mPulling);
                    } else {
                        pulled.reset();
                    }
                    mPulling = 0;
                }
                return true;
        }
        return false;
    }
}
