package com.jalvidor.decorationapp.user;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. By default a finishing screen slides out to the right;
 * setExitWay(false) makes it close without that animation (used when another screen opens).
 */
public class BaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    private boolean mExitWithAnim = true;

    public void setExitWay(boolean exitWithAnim) {
        mExitWithAnim = exitWithAnim;
    }

    @Override
    public void finish() {
        super.finish();
        if (mExitWithAnim) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
