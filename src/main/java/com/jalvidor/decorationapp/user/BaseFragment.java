package com.jalvidor.decorationapp.user;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: mContext is set on attach, so it is there in onCreateView;
 * subclasses keep their root view in mMainView.
 */
public class BaseFragment extends Fragment {

    protected View mMainView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
