/*
 * Builds a sliding-menu screen: the left pane holds a frame for RightFragment, the centre a frame
 * for ImageViewFragment, and the right pane an empty view. init runs from onCreateView and places
 * both fragments in one transaction. showRight opens the left pane through a static menu
 * reference, so it acts on the menu of the instance inflated last.
 */
package com.jalvidor.decorationapp.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotix.decorationapp.widget.SlidingMenu;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.user.BaseFragment;

public class ImageFragment extends BaseFragment {
    private static final String TAG = "MainActivity";

    ImageViewFragment imageViewFragment;
    RightFragment rightFragment;

    /**
     * Static so showRight works without an instance; overwritten by each init.
     */
    static SlidingMenu mSlidingMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_image, container, false);
        init();
        return mMainView;
    }

    private void init() {
        mSlidingMenu = (SlidingMenu) mMainView.findViewById(R.id.slidingMenu);
        mSlidingMenu.setLeftView(getActivity().getLayoutInflater().inflate(R.layout.right_frame, null));// 添加你要添加的frame
        mSlidingMenu.setRightView(new View(mContext));
        mSlidingMenu.setCenterView(getActivity().getLayoutInflater().inflate(R.layout.center_frame, null));

        // right_frame and center_frame exist only after the inflated layouts are set on the menu,
        // so the transaction must come after those calls.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();

        // 添加两个fragment到两个frame中
        rightFragment = new RightFragment();
        t.replace(R.id.right_frame, rightFragment);

        imageViewFragment = new ImageViewFragment();
        t.replace(R.id.center_frame, imageViewFragment);

        t.commit();

    }

    /*** 展示右边菜单 */
    public static void showRight() {
        // Opens the left pane, which is the one holding right_frame and RightFragment.
        mSlidingMenu.showLeftView();
    }

}
