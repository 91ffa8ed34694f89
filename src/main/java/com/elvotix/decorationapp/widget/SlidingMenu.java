/*
 * Keeps three children in one FrameLayout. The menus sit at index 0 under the centre view and stay
 * invisible until opened. open() records the side in mOpen, makes only that side's menu visible
 * and animates the centre view's translationX by plus or minus the menu width. Closing animates it
 * back to 0 and hides both menus only after the animation ends. onMeasure sets the menu widths on
 * every pass, so they follow the view's size.
 */
package com.elvotix.decorationapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A centre view over a left and a right menu. Opening a side slides the centre view aside by the
 * menu's width (four fifths of this view); the show methods toggle their side.
 */
public class SlidingMenu extends FrameLayout {

    private View mLeftView, mRightView, mCenterView;
    /** 1 when the left menu is open, -1 for the right one, 0 when closed. */
    private int mOpen;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftView(View view) {
        mLeftView = setMenu(mLeftView, view, Gravity.LEFT);
    }

    public void setRightView(View view) {
        mRightView = setMenu(mRightView, view, Gravity.RIGHT);
    }

    public void setCenterView(View view) {
        // A previous centre view is removed first; the new one is appended, so it draws above the
        // menus inserted at index 0.
        if (mCenterView != null) {
            removeView(mCenterView);
        }
        mCenterView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View setMenu(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(INVISIBLE);
        // Under the centre view.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void showLeftView() {
        // Toggles: closes if the left menu is open, otherwise opens it, switching over from the
        // right menu if that one is open.
        open(mOpen == 1 ? 0 : 1);
    }

    public void showRightView() {
        open(mOpen == -1 ? 0 : -1);
    }

    private void open(final int side) {
        mOpen = side;
        // On opening, the other side is hidden at once so it does not show beside the moving
        // centre view; on closing, both menus stay as they are until the slide ends.
        if (side != 0) {
            setShown(mLeftView, side == 1);
            setShown(mRightView, side == -1);
        }
        if (mCenterView != null) {
            // Opening the left menu moves the centre view right by the menu width, e.g. 800 px in
            // a 1000 px wide view, uncovering the left menu; opening the right menu moves it left.
            mCenterView.animate().translationX(side * getMenuWidth()).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // mOpen is read again because another open call may come during the 250 ms
                    // slide; the menus are hidden only if the view is still closed.
                    if (mOpen == 0) {
                        setShown(mLeftView, false);
                        setShown(mRightView, false);
                    }
                }
            });
        }
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    private int getMenuWidth() {
        // Uses the laid-out width, so it is 0 before the first layout.
        return getWidth() * 4 / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the MATCH_PARENT width given in setMenu before the FrameLayout measures; e.g.
        // 1080 px gives 864 px menus.
        int menuWidth = MeasureSpec.getSize(widthMeasureSpec) * 4 / 5;
        if (mLeftView != null) {
            mLeftView.getLayoutParams().width = menuWidth;
        }
        if (mRightView != null) {
            mRightView.getLayoutParams().width = menuWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
