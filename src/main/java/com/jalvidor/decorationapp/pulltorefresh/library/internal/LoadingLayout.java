/*
 * Lays out an optional image beside a column holding the state label and the last-update line, and
 * drives its own height through its layout params. PullToRefreshBase moves it among three states:
 * pull(height) during a drag, refreshing() at the full height and reset() back to 0. The label
 * switches among the pull, release and refreshing texts to match.
 */
package com.jalvidor.decorationapp.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.pulltorefresh.library.ILoadingLayout;

/**
 * The header (start) or footer (end) of a pull-to-refresh view: an optional image, the label for
 * the current state and the last-update line. Its height follows the pull; 0 hides it.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView mImage;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
    /** Height while refreshing; a pull longer than this arms the refresh. */
    private final int mFullHeight;

    public LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        // 50 dp converted to pixels, e.g. 150 px at density 3.0.
        mFullHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        addView(mImage);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mLabel = new TextView(context);
        mSubLabel = new TextView(context);
        mSubLabel.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mSubLabel);
        addView(texts);
        // start picks the header's texts, otherwise the footer's; the refreshing text is shared by
        // both.
        mPullLabel = context.getString(start ? R.string.ptr_pull_label : R.string.ptr_from_end_pull_label);
        mReleaseLabel = context.getString(start ? R.string.ptr_release_label : R.string.ptr_from_end_release_label);
        mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
        mLabel.setText(mPullLabel);
    }

    public int getFullHeight() {
        return mFullHeight;
    }

    /** Follows a pull of the given height; the label tells whether letting go refreshes. */
    public void pull(int height) {
        setHeight(height);
        // Reaching the full height exactly already shows the release text, matching the >= test
        // PullToRefreshBase applies when the finger lifts.
        mLabel.setText(height >= mFullHeight ? mReleaseLabel : mPullLabel);
    }

    public void refreshing() {
        setHeight(mFullHeight);
        mLabel.setText(mRefreshingLabel);
    }

    public void reset() {
        setHeight(0);
        mLabel.setText(mPullLabel);
    }

    public boolean isOpen() {
        // Null params mean the view has not been added to a parent yet, which counts as closed.
        return getLayoutParams() != null && getLayoutParams().height > 0;
    }

    /**
     * Needs layout params, so it only works once the view has been added to its parent;
     * setLayoutParams then asks for a new layout.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mLabel.setTypeface(tf);
        mSubLabel.setTypeface(tf);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        // While open, the label shows the release or refreshing text, so the new pull text appears
        // now only when closed; otherwise the next pull or reset shows it.
        if (!isOpen()) {
            mLabel.setText(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        // Stored only; it appears at the next refreshing().
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        // A null drawable hides the image so it takes no space.
        mImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        // A null or empty label hides the line entirely.
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
