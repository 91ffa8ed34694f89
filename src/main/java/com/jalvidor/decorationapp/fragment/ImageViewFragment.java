/*
 * Hosts two tabs, 3D and 2D, each an activity run inside a TabHost through a LocalActivityManager
 * and switched by a two-button RadioGroup. Choosing a button restyles both buttons, pauses and
 * resumes the hosted activities, shows the tab, has RightFragment load its menu for the current
 * spaceType and re-inits the shown activity. Space-type changes arrive as MsgEvent posts over
 * EventBus, registered in onCreate and unregistered in onDestroy; onEvent resets both activities,
 * stores the type and forwards through callBack. The hosted activities follow the fragment's own
 * pause and resume, and img5 opens the sliding menu through ImageFragment.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.common.MsgEvent;
import com.jalvidor.decorationapp.data.Data;
import com.jalvidor.decorationapp.user.BaseFragment;
import com.jalvidor.decorationapp.user.GuidePicActivity;
import com.jalvidor.decorationapp.user.Image2DActivity;
import com.jalvidor.decorationapp.user.Image3DActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageViewFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
    private static final String TAG = "MainActivity";

    /**
     * Set in onCreateView so other classes can reach this instance statically.
     */
    public static ImageViewFragment imageViewFragment;

    private Intent localIntent1;
    private Intent localIntent2;

    LocalActivityManager localActivityManager;

    List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();

    /**
     * Null until the first MsgEvent; the tab handlers treat an empty value as "all".
     */
    String spaceType;

    private RadioGroup mRadioGroup;

    TabHost tabHost;
    TabWidget tabWidget;

    private ImageView img5;
    private ImageView xszy;

    /**
     * Forwards to whichever hosted activity is current, matched by exact class; any other class is
     * ignored. The space type sent is the one stored in shared preferences, defaulting to "all"
     * when empty.
     */
    public void callBack(String typeId, String code, String spaceType) {
        Activity activity = localActivityManager.getCurrentActivity();
        String spaceType1 = SharedPreferencesUtil.getSpaceType(getActivity());
        if (StringUtils.isEmpty(spaceType1)) {
            spaceType1 = "all";
        }
        if (activity.getClass() == Image3DActivity.class) {
            Image3DActivity image3DActivity = ((Image3DActivity) activity);
            image3DActivity.initView(typeId, code, spaceType1);
        } else if (activity.getClass() == Image2DActivity.class) {
            Image2DActivity image2DActivity = ((Image2DActivity) activity);
            image2DActivity.initView(typeId, code, spaceType1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_image_view, container, false);
        imageViewFragment = this;
        img5 = (ImageView) mMainView.findViewById(R.id.img5);
        xszy=(ImageView)mMainView.findViewById(R.id.xszy);
        xszy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent picIntent=new Intent(getActivity(),GuidePicActivity.class);
                startActivity(picIntent);
            }
        });

        findTabView();

        localActivityManager = new LocalActivityManager(getActivity(), true);
        // dispatchCreate must run before tabHost.setup, which takes this manager to start the tab
        // activities.
        localActivityManager.dispatchCreate(savedInstanceState);

        tabHost.setup(localActivityManager);

        // Intents must exist before addSpec builds the tab specs from them.
        initIntent();
        addSpec();

        mRadioGroup = (RadioGroup) mMainView.findViewById(R.id.tab_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) mRadioGroup.getChildAt(0)).performClick();
        return mMainView;
    }

    private void initIntent() {
        localIntent1 = new Intent(getActivity(), Image3DActivity.class);
        localIntent2 = new Intent(getActivity(), Image2DActivity.class);
    }

    private void addSpec() {
        tabHost.addTab(buildTagSpec("3D", R.string.img_3d, localIntent1));
        tabHost.addTab(buildTagSpec("2D", R.string.img_2d, localIntent2));
    }

    private TabHost.TabSpec buildTagSpec(String tagName, int tagLable, Intent content) {
        return tabHost
                .newTabSpec(tagName)
                .setIndicator(getResources().getString(tagLable))
                .setContent(content);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton btn = (RadioButton) group.findViewById(checkedId);
        // Each button carries its module id as a string tag; updataTABStatu acts only on 0 and 1,
        // and a non-numeric tag would throw NumberFormatException.
        int moduleId = Integer.parseInt((String) btn.getTag());

        updataTABStatu(group, moduleId);
    }

    private void updataTABStatu(RadioGroup group, int moduleId) {

        switch (moduleId) {
            case 0:
                ((RadioButton) mRadioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((RadioButton) group.getChildAt(1)).setTextColor(Color.rgb(0, 0, 0));

                ((RadioButton) group.getChildAt(0)).setBackgroundResource(R.drawable.green_left_kuang);
                ((RadioButton) group.getChildAt(1)).setBackgroundResource(R.drawable.gray_right_kuang);

                // Hosted activities are paused and resumed before the tab switch.
                localActivityManager.dispatchPause(getActivity().isFinishing());
                localActivityManager.dispatchResume();
                tabHost.setCurrentTabByTag("3D");

                Log.e(TAG, "选中>>3D>>>>spaceType:" + spaceType);
                // "all" loads the menu with true and "apart" with false; any other value leaves
                // the menu untouched.
                if (StringUtils.isEmpty(spaceType)) {
                    spaceType = "all";
                }
                if (spaceType.equals("all")) {
                    RightFragment.rightFragment.initData(true);
                } else if (spaceType.equals("apart")) {
                    RightFragment.rightFragment.initData(false);
                }

                // Needs Image3DActivity's static instance to be set; re-inits it with empty type
                // and code and the current spaceType.
                Image3DActivity.image3DActivity.initView("", "", spaceType);
                ((RadioButton) group.getChildAt(0)).setChecked(true);
                ((RadioButton) group.getChildAt(1)).setChecked(false);

                break;
            case 1:
                ((RadioButton) mRadioGroup.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((RadioButton) group.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));


                ((RadioButton) group.getChildAt(1)).setBackgroundResource(R.drawable.green_right_kuang);
                ((RadioButton) group.getChildAt(0)).setBackgroundResource(R.drawable.gray_left_kuang);

                localActivityManager.dispatchPause(getActivity().isFinishing());
                localActivityManager.dispatchResume();
                tabHost.setCurrentTabByTag("2D");

                Log.e(TAG, "选中>>2D>>>>spaceType:" + spaceType);
                // Same defaulting and menu choice as the 3D case.
                if (StringUtils.isEmpty(spaceType)) {
                    spaceType = "all";
                }
                if (spaceType.equals("all")) {
                    RightFragment.rightFragment.initData(true);
                } else if (spaceType.equals("apart")) {
                    RightFragment.rightFragment.initData(false);
                }
                // Needs Image2DActivity's static instance to be set before this tab is chosen.
                Image2DActivity.image2DActivity.initView("", "", spaceType);
                ((RadioButton) group.getChildAt(1)).setChecked(true);
                ((RadioButton) group.getChildAt(0)).setChecked(false);
                break;

        }
    }

    /**
     * Called by EventBus for each posted MsgEvent; the null checks cover a tab activity not yet
     * created.
     */
    public void onEvent(MsgEvent msg) {
        if (Image3DActivity.image3DActivity != null) {
            Image3DActivity.image3DActivity.resetAllType();
        }
        if (Image2DActivity.image2DActivity != null) {
            Image2DActivity.image2DActivity.resetAllType();
        }
        spaceType = msg.getMsg();

        callBack("", "", spaceType);
    }

    /*** 刷新tab栏 */
    private void updateTabStyle(TabHost tabHost) {
        Data.data = new Data();
        groups = Data.data.initGroup();
        for (int j = 0; j < groups.size(); j++) {
            String id = groups.get(j).get("id").toString();
            RightFragment.rightFragment.resetMenu();
            imageViewFragment.callBack(id, "", "all");

        }
    }

    /**
     * Hosted activities resume with the fragment, since the manager does not follow the fragment
     * lifecycle by itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing tells the hosted activities whether the host activity is finishing.
        localActivityManager.dispatchPause(getActivity().isFinishing());
    }

    public void findTabView() {
        tabHost = (TabHost) mMainView.findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) mMainView.findViewById(android.R.id.tabs);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each tap opens the menu pane and flips MainActivity.state.
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.state == false) {
                    ImageFragment.showRight();
                    MainActivity.state = true;
                } else {
                    ImageFragment.showRight();
                    MainActivity.state = false;
                }
            }
        });
    }

}
