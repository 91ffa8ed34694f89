/*
 * Shows a room's details as two tabs, 3D and 2D, each running its own embedded activity through a
 * LocalActivityManager. This fragment forwards create, resume and pause to that manager. Both tab
 * activities get the host activity's buildingId extra. A static roomDetailFragment reference lets
 * other code reach callBack1 and callBack2, which pass category choices and number updates down to
 * the tab activities after checking their exact class. Each time the tabs are restyled, the
 * right-hand menu in RoomRightFragment is reset and every group id is sent to the current tab,
 * while a header image toggles the side menu and the shared MainActivity.state flag.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.data.Data;
import com.jalvidor.decorationapp.user.BaseFragment;
import com.jalvidor.decorationapp.user.RoomDetail2DActivity;
import com.jalvidor.decorationapp.user.RoomDetail3DActivity;
import com.jalvidor.decorationapp.user.RoomDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomDetailFragment extends BaseFragment {
    private final static String TAG = "MainActivity";
    /**
     * Set in onCreateView, so it always points at the most recently created instance; outside code
     * calls back through it.
     */
    public static RoomDetailFragment roomDetailFragment = null;
    TabHost tabHost;
    TabWidget tabWidget;
    private String id;
    LocalActivityManager localActivityManager;
    ImageButton ic_back_id;
    private ImageView room_img5;
    List<Map<String, Object>> groups = new ArrayList<>();


    /**
     * 第一次回调为3D ，2D的 回调方法，用来获取分类数据
     */
    public void callBack1(String typeId, String code) {
        // Targets whichever tab is showing; any class other than the 3D and 2D activities is
        // ignored.
        Activity childActivity = localActivityManager.getCurrentActivity();//获取当前Activity，也可以getActivity获取对应id的Activity对象
        if (childActivity.getClass() == RoomDetail3DActivity.class) {
            RoomDetail3DActivity room3DDetailActivity = (RoomDetail3DActivity) childActivity;
            room3DDetailActivity.initView(typeId, code);
        } else if (childActivity.getClass() == RoomDetail2DActivity.class) {
            RoomDetail2DActivity room2DDetailActivity = (RoomDetail2DActivity) childActivity;
            room2DDetailActivity.initView(typeId, code);
        }
    }

    /**
     * 效果切换，更新数字提示方法
     */
    public void callBack2(String id, int number, String activityType) {
        // Tab tags are "3D效果" and "2D效果", so activityType must be "3D" or "2D". For example, "2D"
        // gives "2D效果" and reaches the 2D activity if that tab has been started. Any other value
        // finds no activity, and nothing happens.
        String tabTag = activityType + "效果";
        Activity childActivity = localActivityManager.getActivity(tabTag);
        if (childActivity != null) {
            if (childActivity.getClass() == RoomDetail3DActivity.class) {
                RoomDetail3DActivity room3DDetailActivity = (RoomDetail3DActivity) childActivity;
                room3DDetailActivity.updateNum(id, number);
            } else if (childActivity.getClass() == RoomDetail2DActivity.class) {
                RoomDetail2DActivity room2DDetailActivity = (RoomDetail2DActivity) childActivity;
                room2DDetailActivity.updateNum(id, number);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_room_detail, container, false);
        roomDetailFragment = this;
        room_img5 = (ImageView) mMainView.findViewById(R.id.room_img5);
        ic_back_id = (ImageButton) mMainView.findViewById(R.id.ic_back_id);
        findTabView();
        // Single mode (true) keeps at most one embedded activity resumed; dispatchCreate hands it
        // the saved state before setup and addTab start any tab activity.
        localActivityManager = new LocalActivityManager(getActivity(), true);
        localActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(localActivityManager);  //注意此处
        Resources resource = this.getResources();
        // Read from the host activity's intent; a missing extra gives null, which is passed on
        // unchanged to both tabs.
        id = getActivity().getIntent().getStringExtra("buildingId");
        Log.i("Fragment", "id:" + id);

        Intent intent1 = new Intent();
        intent1.putExtra("buildingId", id);
        intent1.setClass(getActivity(), RoomDetail3DActivity.class);
        tabHost.addTab(tabHost.newTabSpec("3D效果").setIndicator("3D效果",
                resource.getDrawable(R.drawable.ic_launcher)).setContent(intent1));

        Intent intent2 = new Intent();
        intent2.putExtra("buildingId", id);
        intent2.setClass(getActivity(), RoomDetail2DActivity.class);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("2D效果");
        spec2.setIndicator("2D效果", resource.getDrawable(R.drawable.ic_launcher));
        //在建立Intent物件，等同于建立一个Activity
        spec2.setContent(intent2);
        tabHost.addTab(spec2);
        // The 3D tab, added first, opens by default; the change listener is attached only
        // afterwards, so the first styling is called by hand here.
        tabHost.setCurrentTab(0);
        updateTabStyle(tabHost);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabTag) {
                updateTabStyle(tabHost);
            }
        });
        return mMainView;
    }

    /**
     * Runs at creation and on every tab change, so the right menu is reset and refilled each time
     * the user switches between 3D and 2D.
     */
    private void updateTabStyle(TabHost tabHost) {
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            tv.setTextSize(14);

            if (tabHost.getCurrentTab() == i) {//选中
                tv.setTextColor(this.getResources().getColor(R.color.light_blue));
                tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_selected_mmstyle);//选中后的背景
            } else {//不选中
                tv.setTextColor(this.getResources().getColor(R.color.black));
                tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_unselected_pressed_mmstyle);//非选择的背景
            }
        }

        //---------------------更新右侧菜单
        Data.data = new Data();
        groups = Data.data.initGroup();
        for (int i = 0; i < groups.size(); i++) {
            String typeId = groups.get(i).get("id").toString();
            RoomRightFragment.roomRightFragment.resetMenu();
            roomDetailFragment.callBack1(typeId, "");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes whether the host is finishing, so the embedded activities are finished along with
        // it.
        localActivityManager.dispatchPause(getActivity().isFinishing());
    }

    public void findTabView() {
        tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ic_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        room_img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches call showRight, which shows or hides the side menu; they differ
                // only in the value written to MainActivity.state, so each tap flips the flag. The
                // host must be a RoomDetailActivity, or the cast fails.
                if (!MainActivity.state) {
                    Log.i(TAG, "onTouch..." + MainActivity.state);
                    RoomDetailActivity roomActivity = (RoomDetailActivity) getActivity();
                    roomActivity.showRight(); //显示隐藏侧边栏
                    MainActivity.state = true;
                    Log.i(TAG, "onTouch..." + MainActivity.state);
                } else {    //强制隐藏右侧
                    RoomDetailActivity roomActivity = (RoomDetailActivity) getActivity();
                    roomActivity.showRight(); //显示隐藏侧边栏
                    MainActivity.state = false;
                    Log.i(TAG, "onTouch..." + MainActivity.state);
                }

            }
        });
    }

}
