/*
 * Builds a SlidingMenu screen with RoomDetailFragment in the centre panel and RoomRightFragment in
 * the right panel, and offers a static call to slide the right panel open.
 */
package com.jalvidor.decorationapp.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elvotix.decorationapp.widget.SlidingMenu;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.RoomDetailFragment;
import com.jalvidor.decorationapp.fragment.RoomRightFragment;

public class RoomDetailActivity extends BaseActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Static so showRight needs no instance; it holds the menu from the latest initView call and
	 * is null before one.
	 */
	static SlidingMenu mSlidingMenu1;

	RoomRightFragment roomRightFragment;

	RoomDetailFragment roomDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_detail_layout);
		initView();
	}

	public void initView() {
		mSlidingMenu1 = (SlidingMenu) findViewById(R.id.slidingMenu1);
		mSlidingMenu1.setRightView(getLayoutInflater().inflate(
				R.layout.right_frame, null));
		mSlidingMenu1.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));
		// Both fragments go into one transaction, so a single commit adds them together.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		roomRightFragment = new RoomRightFragment();
		t.replace(R.id.right_frame, roomRightFragment);
		roomDetailFragment = new RoomDetailFragment();
		t.replace(R.id.center_frame, roomDetailFragment);
		t.commit();
	}

	/**
	 * Call only after initView has set the menu.
	 */
	public static void showRight() {
		mSlidingMenu1.showRightView();
	}

}
