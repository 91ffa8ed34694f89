/*
 * Hosts the app's three-tab main screen and its update checks. A pager holds three prebuilt
 * fragments, and the bottom radio group and the pager keep each other in step through
 * updataBottomStatu, which also clears a tab's red dot. On create it asks the server for per-tab
 * content versions and lights red dots whose state persists in preferences. Unless the user opted
 * out, it also fetches the app version to offer an optional or a forced update. The download runs
 * on a worker thread that reports progress through a main-thread handler, and the finished APK is
 * opened for install only if its package and signatures match this app. BACK must be pressed twice
 * within two seconds to exit.
 */
package com.jalvidor.decorationapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvotix.decorationapp.widget.MyViewPager;
import com.jalvidor.decorationapp.app.AppManager;
import com.jalvidor.decorationapp.bean.ObjVersion;
import com.jalvidor.decorationapp.bean.Version;
import com.jalvidor.decorationapp.fragment.CommercialHouseFragment;
import com.jalvidor.decorationapp.fragment.DiscoverFragment;
import com.jalvidor.decorationapp.fragment.DiscoverFragmentTest;
import com.jalvidor.decorationapp.fragment.ImageFragment;
import com.jalvidor.decorationapp.fragment.MineFragment;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.util.Config;
import com.jalvidor.decorationapp.util.IOUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static String TAG = MainActivity.class.getSimpleName();

    /**
     * Page indices in mFragmentList order. onCheckedChanged parses each radio button's string tag
     * into one of these, so the tags must be "0", "1" and "2" for a tab to switch.
     */
    private static final int BOOK_TAG = 0x00;
    private static final int DISCOVER_TAG = 0x01;
    private static final int MINE_TAG = 0x02;

    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Built once in initView in page order (image, discover test, mine); the pager adapter hands
     * out these same instances rather than creating fragments.
     */
    private ArrayList<Fragment> mFragmentList;
    private ImageFragment mImageFragment;
    private MineFragment mMineFragment;
    private CommercialHouseFragment mCommercialHouseFragment;
    private DiscoverFragment mDiscoverFragment;
    private RadioGroup mRadioGroup;

    /**
     * Read by onCheckedChanged, which calls ImageFragment.showRight() once when it finds this true
     * and then resets it to false.
     */
    public static boolean state = false;

    private MyViewPager mainPager;
    private SpotsDialog dialog;

    /**
     * Red dots over the first two tabs. Their visibility is restored from preferences in onStart,
     * set by getFragVersion, and cleared when their tab is selected.
     */
    private ImageView frag_one_red, frag_two_red;

    private OkHttpHelper okHttpHelper;
    private DiscoverFragmentTest mDiscoverFragmentTest;

    public ProgressDialog pBar;
    List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
    private String mAppName;
    private String mSavePath;
    /**
     * Download percentage, written by the worker thread before each DOWNLOAD message and read by
     * handler to move the progress bar.
     */
    private int progress;
    /**
     * Set by the cancel button. The download loop tests it after each chunk is written and stops
     * without sending DOWNLOAD_FINISH, so nothing is installed.
     */
    private boolean cancelUpdate = false;
    private Dialog mDownloadDialog;
    /**
     * Message codes the download thread sends to handler: a progress tick, and end of stream.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private NumberProgressBar mProgress;
    private Version version;
    /**
     * True once the user has ticked the don't-remind box. It is persisted, and when true onCreate
     * skips the app version check altogether, the forced path included.
     */
    private boolean isCheck;
    /**
     * Filled from the server Version in judgeVersion; newVerName is shown in the optional-update
     * dialog.
     */
    private int newVerCode = 0;
    private int lowest = 0;
    private String newVerName = "";
    private TextView tv_pro;

    private boolean isDesign = false;
    private boolean isDiscover = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        mContext = this;
        okHttpHelper = OkHttpHelper.getInstance();
        // initView must run before both network calls, since their callbacks touch views and
        // dialogs that depend on the layout it wires up.
        initView();
        // Only the app version check depends on the opt-out; the per-tab content version fetch
        // below runs on every create.
        isCheck = SharedPreferencesUtil.getIsChecked(MainActivity.this);
        if (!isCheck) {
            getServerVerCode();
        }
        getFragVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the views exist here. Reading the saved flags keeps a
        // dot from an earlier session or from getFragVersion visible until its tab is selected.
        boolean hasDesignVersion = SharedPreferencesUtil.getHasDesignVersion(mContext);
        if (hasDesignVersion) {
            frag_one_red.setVisibility(View.VISIBLE);
        } else {
            frag_one_red.setVisibility(View.INVISIBLE);
        }
        boolean hasDiscoverVersion = SharedPreferencesUtil.getHasDiscoverVersion(mContext);
        if (hasDiscoverVersion) {
            frag_two_red.setVisibility(View.VISIBLE);
        } else {
            frag_two_red.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts for the server's per-tab content versions and compares each with the last version
     * stored in preferences. A newer design or discover version lights that tab's dot and saves
     * both the version and a has-new flag, so one server version lights the dot only once.
     * Example: stored design 3, server design 4 → dot shown, 4 saved; on the next launch 4 > 4 is
     * false and only the saved flag keeps the dot.
     */
    private void getFragVersion() {
        String url = "http://oa.decoration.example:8082/api/consume/getObjVersions";
        okHttpHelper.post(url, null, new SimpleCallback<String>(getApplicationContext()) {

            @Override
            public void onSuccess(Response response, String result) {
                Log.e(TAG, ">>>>>>>>>>>>>DisVersion:" + result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // A non-200 status shows a network-failure toast and stops. A result that
                    // isn't a JSON object throws JSONException, which the outer catch prints.
                    if (!"200".equals(object.getString("status")) || StringUtils.isEmpty(result)) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<ObjVersion> objVersions = null;
                    // If Gson can't map the data field to a list, objVersions stays null and the
                    // method returns without changing any dot.
                    try {
                        objVersions = new Gson().fromJson(object.getString("data"), new TypeToken<List<ObjVersion>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                    }
                    if (objVersions == null) return;
                    int designVersion = SharedPreferencesUtil.getDesignVersion(mContext);
                    int discoverVersion = SharedPreferencesUtil.getDiscoverVersion(mContext);
                    // Entries whose type is neither design nor discover are ignored. Each type is
                    // compared with the version read before the loop, and for a repeated type the
                    // last entry decides isDesign or isDiscover.
                    for (ObjVersion objVersion : objVersions) {
                        if (objVersion.getType().equals("design")) {
                            if (objVersion.getVersion() > designVersion) {
                                isDesign = true;
                                if (frag_one_red != null) {
                                    frag_one_red.setVisibility(View.VISIBLE);
                                }
                                SharedPreferencesUtil.saveDesignVersion(mContext, objVersion.getVersion());
                                SharedPreferencesUtil.saveHasDesignVersion(mContext, true);

                            } else {
                                isDesign = false;
                            }
                        } else if (objVersion.getType().equals("discover")) {
                            if (objVersion.getVersion() > discoverVersion) {
                                isDiscover = true;
                                if (frag_two_red != null) {
                                    frag_two_red.setVisibility(View.VISIBLE);
                                }
                                SharedPreferencesUtil.saveDiscoverVersion(mContext, objVersion.getVersion());
                                SharedPreferencesUtil.saveHasDiscoverVersion(mContext, true);
                            } else {
                                isDiscover = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "===>isDesign:" + isDesign + "====>isDiscover:" + isDiscover);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.e(TAG, ">>>JSONException:" + e.getMessage());
            }
        });
    }

    /**
     * Builds the three fragments and the pager, wires the bottom bar, and then clicks the first
     * radio button so tab 0 is selected through the same path as a user tap. That click runs
     * before getFragVersion is called, so it clears the design flag before the content version
     * response can set it again.
     */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentList = new ArrayList<Fragment>();
        mDiscoverFragmentTest = new DiscoverFragmentTest(getSupportFragmentManager());
        mImageFragment = new ImageFragment();
        mMineFragment = new MineFragment();
        mFragmentList.add(mImageFragment);
        mFragmentList.add(mDiscoverFragmentTest);
        mFragmentList.add(mMineFragment);

        mainPager = (MyViewPager) findViewById(R.id.content_pager);
        // The adapter serves the fragments already in mFragmentList, so they must be added before
        // the pager asks for pages.
        mainPager.setAdapter(new MainPagerAdapter(mFragmentManager));
        mainPager.setPagingEnabled(false);

        frag_one_red = (ImageView) findViewById(R.id.frag_one_red);
        frag_two_red = (ImageView) findViewById(R.id.frag_two_red);

        mRadioGroup = (RadioGroup) findViewById(R.id.bottom_bar);
        // The listener is attached before the click below, so that click reaches onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) mRadioGroup.getChildAt(0)).performClick();
        getIntent().getIntExtra("fragid", -1);

        mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step when the page changes. updataBottomStatu then sets
                // the same page, which is already current, so the pager and radio listeners don't
                // keep calling each other.
                updataBottomStatu(mRadioGroup, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Highlights the tab at position (blue text, active icon), resets the other two to black text
     * and idle icons, moves the pager and sets the checked states. Selecting tab 0 or 1 also
     * clears that tab's new-content mark; tab 2 has no dot. Any position outside 0–2 does nothing.
     */
    private void updataBottomStatu(RadioGroup group, int position) {
        switch (position) {
            case BOOK_TAG:
                ((RadioButton) group.getChildAt(0)).setTextColor(getResources().getColor(R.color.light_blue));
                ((RadioButton) group.getChildAt(1)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(2)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon2_4), null, null);
                ((RadioButton) group.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon3_1), null, null);
                ((RadioButton) group.getChildAt(2)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.item_assisant_bg), null, null);
                mainPager.setCurrentItem(BOOK_TAG);
                ((RadioButton) group.getChildAt(0)).setChecked(true);
                ((RadioButton) group.getChildAt(1)).setChecked(false);
                ((RadioButton) group.getChildAt(2)).setChecked(false);

                // Visiting the tab counts as seeing the new content, so the flag is also cleared
                // in preferences and onStart won't bring the dot back.
                SharedPreferencesUtil.saveHasDesignVersion(mContext, false);
                frag_one_red.setVisibility(View.INVISIBLE);
                break;
            case DISCOVER_TAG:
                ((RadioButton) group.getChildAt(1)).setTextColor(getResources().getColor(R.color.light_blue));
                ((RadioButton) group.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(2)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon2_1), null, null);
                ((RadioButton) group.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon3_4), null, null);
                ((RadioButton) group.getChildAt(2)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.item_assisant_bg), null, null);
                mainPager.setCurrentItem(DISCOVER_TAG);
                ((RadioButton) group.getChildAt(0)).setChecked(false);
                ((RadioButton) group.getChildAt(1)).setChecked(true);
                ((RadioButton) group.getChildAt(2)).setChecked(false);

                SharedPreferencesUtil.saveHasDiscoverVersion(mContext, false);
                frag_two_red.setVisibility(View.INVISIBLE);
                break;
            case MINE_TAG:
                ((RadioButton) group.getChildAt(2)).setTextColor(getResources().getColor(R.color.light_blue));
                ((RadioButton) group.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(1)).setTextColor(Color.rgb(0, 0, 0));
                ((RadioButton) group.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon2_1), null, null);
                ((RadioButton) group.getChildAt(1)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon3_1), null, null);
                ((RadioButton) group.getChildAt(2)).setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.nav_icon4_4), null, null);
                mainPager.setCurrentItem(MINE_TAG);
                ((RadioButton) group.getChildAt(0)).setChecked(false);
                ((RadioButton) group.getChildAt(1)).setChecked(false);
                ((RadioButton) group.getChildAt(2)).setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's tag holds its page index as a string; parseInt throws
        // NumberFormatException if the tag isn't numeric.
        RadioButton btn = (RadioButton) group.findViewById(checkedId);
        int moduleId = Integer.parseInt((String) btn.getTag());
        if (state) {
            ImageFragment.showRight();
            state = false;
        }
        updataBottomStatu(group, moduleId);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouch.....拦截" + event.getAction());
        return super.onTouchEvent(event);
    }

    /**
     * Time of the previous BACK press in ms. Starting at 0 puts the first press more than 2000 ms
     * after it, so that press only shows the toast.
     */
    private long secondTime = 0;

    /** BACK goes to onKeyDown before the view tree, where a tab's embedded activity would take it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the DOWN event reaches onKeyDown. The UP event is consumed here by returning
            // true, so it goes no further.
            return event.getAction() != KeyEvent.ACTION_DOWN || onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long firstTime = System.currentTimeMillis();
            long spaceTime = firstTime - secondTime;
            secondTime = firstTime;
            // Example: a press at t shows the toast and returns false. A second press at t+1500
            // gives 1500, so the activity finishes and AppManager exits the app. A press at t+2500
            // shows the toast again. Each press replaces secondTime, so the window always restarts
            // from the latest press.
            if (spaceTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                return result;
            }
            this.finish();
            Log.e(TAG, ".....finish()");
            AppManager.getAppManager().AppExit(this);
        }
        // After an exit it still falls through to the default BACK handling; other keys reach only
        // this call.
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * Serves the prebuilt fragments from mFragmentList by position instead of creating new ones.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return (mFragmentList == null ? 0 : mFragmentList.size());
        }

        /**
         * Left empty so the base class neither saves nor removes pages that leave the pager's
         * range. The same fragment instances stay in place for getItem to hand back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Fetches the latest app version record, maps its data field into version and hands over to
     * judgeVersion. A JSONException is only logged, and no dialog appears.
     */
    private void getServerVerCode() {
        String url = "http://oa.decoration.example:8082/api/consume/getVersion?type=android";
        okHttpHelper.post(url, null, new SimpleCallback<String>(getApplicationContext()) {

            @Override
            public void onSuccess(Response response, String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    version = new Gson().fromJson(obj.getString("data"), new TypeToken<Version>() {
                    }.getType());
                    judgeVersion();
                } catch (JSONException e) {
                    Log.e(TAG, ">>>JSONException:" + e.getMessage());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Log.e(TAG, ">>>JSONException:" + e.getMessage());
            }
        });
    }

    /**
     * Installed code below lowest forces a download with no prompt. Otherwise a higher build code,
     * or any difference in version name, offers the optional dialog. Example: installed 5, lowest
     * 6 → forced; installed 7, lowest 6, server 8 → optional; installed 8, server 8 but names
     * "2.1" and "2.0" → still optional.
     */
    private void judgeVersion() {
        if (version != null) {
            int vercode = Config.getVerCode(getApplicationContext());
            String verName = Config.getVerName(getApplicationContext());
            newVerCode = version.getBuildingVersion();
            newVerName = version.getVersion();
            lowest = version.getLowest();
            // The file name both the download thread and update() use, so it must be set before
            // showDownloadDialog starts the thread.
            mAppName="decorationapp-release.apk";
            if (vercode < lowest) {
                doConstraintVersionUpdate();
            } else if (newVerCode > vercode || !newVerName.equals(verName)) {
                doNewVersionUpdate();
            }
        }
    }

    /**
     * Shows the checkdlg layout in a centred dialog as wide as the display. The dialog is shown
     * first and its window content replaced afterwards, since AlertDialog installs its own content
     * when first shown and would cover an earlier layout.
     */
    private void notNewVersionShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // set dialog width
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.checkdlg);
        window.setGravity(Gravity.CENTER);

    }


    /**
     * Offers an optional update with the new version name and the server tip. "Update now" closes
     * this dialog and starts a download that can be cancelled. "Later" closes it, but first saves
     * the don't-remind choice if its box is ticked.
     */
    private void doNewVersionUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // set dialog width
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.updata_dialog);
        window.setGravity(Gravity.CENTER);

        TextView versionCode = (TextView) window.findViewById(R.id.version_code);
        TextView updateTips = (TextView) window.findViewById(R.id.update_tips);
        LinearLayout linear_check = (LinearLayout) window.findViewById(R.id.linear_check);
        final CheckBox check_no = (CheckBox) window.findViewById(R.id.check_no);
        TextView updateNow = (TextView) window.findViewById(R.id.update_now);
        TextView updateAfter = (TextView) window.findViewById(R.id.update_after);

        linear_check.setVisibility(View.VISIBLE);
        versionCode.setText(newVerName);
        updateTips.setText(version.getTip());

        updateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDownloadDialog(true);
            }
        });

        updateAfter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the tick nothing is saved, so the next launch checks and asks again.
                if (check_no.isChecked()) {
                    isCheck = true;
                    SharedPreferencesUtil.saveIsChecked(getApplicationContext(), isCheck);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Forced path: goes straight to the download dialog without asking, and with its cancel button
     * hidden.
     */
    private void doConstraintVersionUpdate() {
        showDownloadDialog(false);
    }

    // Converts half-width characters to their full-width forms
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Space becomes the ideographic space U+3000. Every other char below 127 is shifted by
            // 65248 (0xFEE0) into the full-width block, e.g. 'A' 65 → 65313 (U+FF21) and '1' 49 →
            // 65297 (U+FF11). Chars at or above 127 are left as they are.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }

    private void showDownloadDialog(boolean cancelDis) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDownloadDialog.getWindow().getAttributes();
        // Example: on a 1080×1920 display the dialog is 810 wide and 640 high.
        lp.width = 3 * display.getWidth() / 4; // set dialog width
        lp.height = display.getHeight() / 3;
        mDownloadDialog.getWindow().setAttributes(lp);

        Window window = mDownloadDialog.getWindow();
        window.setContentView(R.layout.softupdate_progress);
        window.setGravity(Gravity.CENTER);

        mProgress = (NumberProgressBar) window.findViewById(R.id.update_progress);
        Button cancel_btn = (Button) window.findViewById(R.id.cancel_btn);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // Only an optional update gets a working cancel button. Touches outside the dialog are
        // turned off above in both modes.
        if (cancelDis) {
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadDialog.dismiss();
                    cancelUpdate = true;
                }
            });
        } else {
            cancel_btn.setVisibility(View.INVISIBLE);
        }

        // Starts after mProgress is assigned above, since the thread's DOWNLOAD messages make
        // handler write to it.
        downloadApk();
    }


    private void downloadApk() {
        new downloadApkThread().start();
    }


    /**
     * Streams version.getUrl() into the download folder of external storage as mAppName, replacing
     * any earlier file. It downloads nothing when external storage isn't mounted. Any exception is
     * printed and ends the download, and DOWNLOAD_FINISH is only sent on reaching end of stream.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(version.getUrl());
                    HttpResponse response;
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The server's content length is the denominator for the progress percentage.
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, mAppName);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Example: 512,000 of 2,048,000 bytes gives 25. The tick is sent before
                        // the end check, so the last read also reports.
                        progress = (int) ((((float) count / length) * 100));
                        handler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream. DOWNLOAD_FINISH then leads handler to
                        // call update(), which opens the installer.
                        if (numread <= 0) {
                            handler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed on every path, also when a read or write throws partway.
                IOUtil.closeQuietly(fos);
                IOUtil.closeQuietly(is);
            }
            // Runs after the finally block on every path: finished, cancelled, failed or storage
            // not mounted.
            mDownloadDialog.dismiss();
        }

    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. It turns the worker's messages into progress-bar updates and, at the end, the install
     * step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    update();
                    break;
                default:
                    break;
            }
        }
    };

    void update() {
        File apkfile = new File(mSavePath, mAppName);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedAsThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Accepts the archive only when it parses, carries at least one signature and has this app's
     * package name, and when its signature array equals the installed app's element by element in
     * the same order. If this package can't be found, the result is false.
     */
    private boolean isSignedAsThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so MobclickAgent and JPush are told of each foreground
        // period.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);

    }
}
