/*
 * Hosts two download pages in a pager: page 0 is a download list fragment and page 1 is a download
 * manager fragment, both created once in initView and held in mFragmentList. A two-button radio
 * bar chooses the page. Checking a button reads that button's tag as a page index and hands it to
 * updataBottomStatu, which restyles both buttons and moves the pager. A page change reported by
 * the pager goes through the same method, so the bar and the pager stay in step whichever one
 * moves first.
 */
package com.jalvidor.decorationapp.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvotix.decorationapp.widget.MyViewPager;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.fragment.DownLoadListFragment;
import com.jalvidor.decorationapp.fragment.DownLoadManagerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	public static  String TAG = "MainActivity";

	private MyViewPager mainPager;
	private RadioGroup mRadioGroup;

	private FragmentManager mFragmentManager;
	private final static int DOWNLOAD_LIST_TAG = 0;
	private final static int DOWNLOAD_MANAGER_TAG = 1;
	private ArrayList<Fragment> mFragmentList;
	private DownLoadManagerFragment downLoadManagerFragment;
	private DownLoadListFragment downLoadListFragment;
	ImageButton ic_back_id;
	List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
			setContentView(R.layout.activity_offline);
			
			
			initView();

		

	}

	/**
	 * Serves pages straight from mFragmentList, so page positions match list order: 0 is the list
	 * fragment and 1 is the manager fragment.
	 */
	class DownLoadPageAdapter extends FragmentStatePagerAdapter {
		public DownLoadPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Reports zero pages while the list is still null, so the adapter can be queried
			// before initView fills it.
			return mFragmentList == null ? 0 : mFragmentList.size();
		}

		/**
		 * The empty body skips the superclass removal, so a fragment is not removed from the
		 * manager when the pager drops its page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		ic_back_id=(ImageButton) findViewById(R.id.ic_back_id);
		ic_back_id.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				OfflineActivity.this.finish();
				
			}
		});

		mFragmentManager = getSupportFragmentManager();

		mFragmentList = new ArrayList<Fragment>();

		downLoadManagerFragment = new DownLoadManagerFragment();
		downLoadListFragment = new DownLoadListFragment();

		// Adding order fixes the page indices that DOWNLOAD_LIST_TAG (0) and DOWNLOAD_MANAGER_TAG
		// (1) refer to.
		mFragmentList.add(downLoadListFragment);
		mFragmentList.add(downLoadManagerFragment);

		mainPager = (MyViewPager) findViewById(R.id.download_content_pager);
		mainPager.setAdapter(new DownLoadPageAdapter(mFragmentManager));
		mainPager.setPagingEnabled(false);

		mRadioGroup = (RadioGroup) findViewById(R.id.download_bar);
		// The listener is set before the first button is clicked, so that click runs
		// onCheckedChanged and styles the bar for page 0 from the start.
		mRadioGroup.setOnCheckedChangeListener(this);
		((RadioButton) mRadioGroup.getChildAt(0)).performClick();

		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the bar in step when the page changes from the pager side.
				updataBottomStatu(mRadioGroup, position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Only positions 0 and 1 are handled; any other value falls to default and changes nothing.
	 * For either page, the chosen button gets white text and the green frame, the other gets light
	 * blue text and the gray frame, and then the pager and the checked states are set.
	 */
	private void updataBottomStatu(RadioGroup group, int position) {
		switch (position) {
		case DOWNLOAD_LIST_TAG:
			((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.light_blue));
			((RadioButton) group.getChildAt(0)).setBackgroundResource(R.drawable.green_titkuang);
			((RadioButton) group.getChildAt(1)).setBackgroundResource(R.drawable.gray_kuang);
			// Moves the pager here so that a click on the bar, which only reaches this method,
			// also changes the page.
			mainPager.setCurrentItem(DOWNLOAD_LIST_TAG);
			((RadioButton) group.getChildAt(0)).setChecked(true);
			((RadioButton) group.getChildAt(1)).setChecked(false);
			break;
		case DOWNLOAD_MANAGER_TAG:
			((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
			((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.light_blue));
			((RadioButton) group.getChildAt(0)).setBackgroundResource(R.drawable.gray_kuang);
			((RadioButton) group.getChildAt(1)).setBackgroundResource(R.drawable.green_titkuang);
			mainPager.setCurrentItem(DOWNLOAD_MANAGER_TAG);
			((RadioButton) group.getChildAt(0)).setChecked(false);
			((RadioButton) group.getChildAt(1)).setChecked(true);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton btn = (RadioButton) group.findViewById(checkedId);
		// Each button's tag must be a numeric string naming its page, e.g. "1" gives page 1. A tag
		// that is not a numeric string makes the parse throw.
		int moduleId = Integer.parseInt((String) btn.getTag());
		updataBottomStatu(group, moduleId);
	}



}
