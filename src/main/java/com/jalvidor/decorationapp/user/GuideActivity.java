/*
 * Runs a three-page intro in a ViewPager. The start button is visible only on the last page, and
 * it opens the main screen and closes the intro.
 */
package com.jalvidor.decorationapp.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.guidfragment.Anim1Fragment;
import com.jalvidor.decorationapp.fragment.guidfragment.Anim2Fragment;
import com.jalvidor.decorationapp.fragment.guidfragment.Anim3Fragment;
import com.jalvidor.decorationapp.util.ActivitySwitch;

import java.util.ArrayList;

/**
 * 引导页：Anim1Fragment~Anim3Fragment 三页，最后一页的按钮进入主界面
 */
public class GuideActivity extends FragmentActivity {

	private ViewPager guide_pager;
	private Button guide_start;
	/**
	 * The fixed list of pages. Both the adapter and the page listener read its size.
	 */
	private ArrayList<Fragment> mFragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new Anim1Fragment());
		mFragmentList.add(new Anim2Fragment());
		mFragmentList.add(new Anim3Fragment());

		guide_start = (Button) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySwitch.toMain(GuideActivity.this);
				// Closing the intro means Back from the main screen does not return here.
				finish();
			}
		});

		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_pager.setAdapter(new GuidePageAdapter(getSupportFragmentManager()));
		// onPageSelected does not fire for the first page shown, so the start button's first
		// visibility comes from the layout.
		guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示进入按钮
				guide_start.setVisibility(position == mFragmentList.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	class GuidePageAdapter extends FragmentPagerAdapter {
		public GuidePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The adapter returns the fragments built in onCreate instead of creating new ones.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
}
