/*
 * Shows a paged, pull-to-refresh list of 3D designs for the building id passed in the Intent, and
 * opens a detail screen when an image is tapped. On start, the network state decides whether to
 * show a settings dialog or build the list. The refresh listener then posts page requests through
 * Room3DAsyncTask, whose onPostExecute parses the JSON page and inflates rows. Two images that are
 * not wide share a row, and a wide image gets a full row. The paging fields mCurIndex, hasMoreData
 * and mIsStart are shared by the listener and the task: pulling down restarts at page 1 and clears
 * the rows, while pulling up appends the next page.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.download.AppUtil;
import com.jalvidor.decorationapp.download.DownLoadFileUtil;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls run in AsyncTask subclasses, so every view change happens in an onPostExecute, on
 * the UI thread.
 */
public class RoomDetail3DActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    LinearLayout room_img1_linear;
    LayoutInflater inflater;
    private String id;
    /**
     * Cleared when the server reports currentPage equal to totalPage, and reset to true by
     * pull-down. Pull-up checks it before sending a request.
     */
    private boolean hasMoreData = true;
    /**
     * True means the next page result replaces all rows; false means it is appended. Pull-down
     * sets it and pull-up clears it, and it keeps its value between requests.
     */
    private boolean mIsStart = true;
    //当前页码
    private int mCurIndex = 0;
    /**
     * Assigned by checkNetworkState and by the refresh handlers. isNetworkAvailable and onResume
     * read it without fetching it, so checkNetworkState must run before them.
     */
    private ConnectivityManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail3d);

        // With no usable network only the dialog is shown and the list is not built here; onResume
        // builds it once a network is present.
        if (!checkNetworkState()) {
            setNetwork();
        } else {
            isNetworkAvailable();
        }
        // The id is not used by initView itself; each page request reads this field when it is
        // sent.
        this.id = this.getIntent().getStringExtra("buildingId");
    }

    /**
     * Returns true only when there is an active network and isAvailable reports true; a null
     * active network gives false.
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        //得到网络连接信息
        manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    private void setNetwork() {
        // Warns with a toast and a dialog. The positive button opens the Wi-Fi settings; the
        // negative button only closes the dialog.
        Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_luch);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Above API level 10 the public Wi-Fi settings action is used; on older levels the
                // settings screen is started by an explicit component with a VIEW action.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        // Empty handler: dismissing leaves the list unbuilt until onResume finds a network.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create();
        builder.show();
    }


    /**
     * Builds the list when the mobile or Wi-Fi network is connected or connecting, and adds a
     * data-usage warning for mobile.
     */
    private void isNetworkAvailable() {
        // 设备不支持某种网络类型时返回null(如只有wifi的平板)
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null mobile info gives a null state, which matches neither check below.
        NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
            Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!", Toast.LENGTH_SHORT).show();
            initView("", "");
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            initView("", "");
        }
    }

    /**
     * Filter values sent with each page request: hx as layout, fg as style, mj as area and sd as
     * color. They are fields, so they persist across initView calls.
     */
    String hx = "", fg = "", mj = "", sd = "";

    /**
     * Records one filter value, then wires the pull-to-refresh view. Page loading happens only
     * through the refresh listener, never directly here.
     */
    public void initView(String typeId, String code) {
        room_img1_linear = (LinearLayout) findViewById(R.id.room_img1_linear);

        // typeId "1" to "4" selects which filter code replaces the old one. Any other value, such
        // as the empty string used at startup, changes none, and the untouched filters keep their
        // earlier codes.
        switch (typeId) {
            case "1":
                hx = code;
                break;
            case "2":
                fg = code;
                break;
            case "3":
                mj = code;
                break;
            case "4":
                sd = code;
                break;
        }

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The manager is fetched again on each pull, so the check reflects the
                        // network at that moment.
                        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        //去进行判断网络是否连接
                        if (manager.getActiveNetworkInfo() != null) {
                            // An active network that is not available shows the settings dialog.
                            // The refresh is ended so that the spinner stops.
                            if (!manager.getActiveNetworkInfo().isAvailable()) {
                                setNetwork();
                                mPullRefreshScrollView.onRefreshComplete();
                            } else {
                                // Restarting the paging: page 1 is requested, and mIsStart makes
                                // onPostExecute clear the old rows first.
                                mIsStart = true;
                                mCurIndex = 1;
                                hasMoreData = true;
                                new Room3DAsyncTask().execute(id, "3D", mCurIndex + "", hx, fg, mj, sd);
                            }
                        } else {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        //去进行判断网络是否连接
                        if (manager.getActiveNetworkInfo() != null) {
                            if (!manager.getActiveNetworkInfo().isAvailable()) {
                                setNetwork();
                                mPullRefreshScrollView.onRefreshComplete();
                            } else {
                                // When the last page has already been loaded, no request is sent
                                // and a "no more data" toast is shown.
                                if (!hasMoreData) {
                                    mPullRefreshScrollView.onRefreshComplete();
                                    Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Appends the result. mCurIndex was already advanced by the
                                    // previous response, so this requests the next page.
                                    mIsStart = false;
                                    new Room3DAsyncTask().execute(id, "3D", mCurIndex + "", hx, fg, mj, sd);
                                }

                            }
                        } else {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }
                });

        // mScrollView is assigned here and not read again in this class.
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        inflater = LayoutInflater.from(this);
        // The listener is set before this call, so a refresh it starts reaches the handlers above.
        mPullRefreshScrollView.doPullRefreshing(1000);

    }

    /**
     * Changes the displayed like count (type 1 adds one, 2 removes one) or collection count (3
     * adds one, 4 removes one) of the row whose tag equals the given id. Other type values change
     * nothing.
     */
    public void updateNum(String id, int type) {
        room_img1_linear = (LinearLayout) findViewById(R.id.room_img1_linear);
        //Find the item view by its tag
        View rview = room_img1_linear.findViewWithTag(id);

        TextView wddz_zan_num = (TextView) rview.findViewById(R.id.wddz_zan_num);
        TextView wddz_sc_num = (TextView) rview.findViewById(R.id.wddz_sc_num);
        // Both counts are parsed from the displayed text. A count shown as "1W+" is not a number,
        // so Integer.parseInt throws NumberFormatException.
        int zan_num = Integer.parseInt(wddz_zan_num.getText().toString());
        int sc_num = Integer.parseInt(wddz_sc_num.getText().toString());
        switch (type) {
            case 1://Plus a like
                zan_num = zan_num + 1;
                wddz_zan_num.setText(zan_num + "");
                break;
            case 2://Less a like
                zan_num = zan_num - 1;
                wddz_zan_num.setText(zan_num + "");
                break;
            case 3://Add a collection
                sc_num = sc_num + 1;
                wddz_sc_num.setText(sc_num + "");
                break;
            case 4://Cancel a collection
                sc_num = sc_num - 1;
                wddz_sc_num.setText(sc_num + "");
                break;
        }
    }

    /**
     * Sizes a half-width tile for two images sharing a row. The width is half the screen and the
     * height is fixed at 400 px, so on a 1080 px wide screen the tile is 540 by 400, whatever the
     * image size.
     */
    private void setSmallImgLayoutParams(ImageView img, DesignBeen item) {

        ViewGroup.LayoutParams lp = img.getLayoutParams();

        //设置图片的高度
        //获取屏幕的高、宽
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        double heightY = windowManager.getDefaultDisplay().getHeight();
        Log.i(TAG, "widthX" + widthX + ";heightY" + heightY);
        double width = 0, height = 0;
        if (item.getWidth() != null) {
            width = item.getWidth();
        }
        if (item.getHeight() != null) {
            height = item.getHeight();
        }

        // The int cast applies to widthX before the division, so the result is integer division,
        // for example 1081 / 2 = 540.
        lp.width = (int) widthX / 2;
        lp.height = 400;

        //把LinearLayout.LayoutParams指定给控件对象
        img.setLayoutParams(lp);

        img.setPadding(1, 8, 1, 0);
        //指定缩放类型
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Sizes a full-width tile whose height keeps the image's aspect ratio, so that FIT_XY does not
     * distort it.
     */
    private void setBigImgLayoutParams(ImageView img, DesignBeen item) {

        ViewGroup.LayoutParams lp = img.getLayoutParams();

        //设置图片的高度
        //获取屏幕的高、宽
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        double width = 0, height = 0;
        // A missing dimension falls back to a 2:1 ratio, one side at a time.
        if (item.getWidth() == null) {
            width = 2;
        } else {
            width = item.getWidth();
        }
        if (item.getHeight() == null) {
            height = 1;
        } else {
            height = item.getHeight();
        }

        lp.width = (int) widthX;
        // Height is the screen width times height / width. On a 1080 px screen, a 2000 by 1000
        // image gets 1080 / 2000 * 1000 = 540 px.
        lp.height = (int) (widthX / width * height);

        //把LinearLayout.LayoutParams指定给控件对象
        img.setLayoutParams(lp);

        img.setPadding(1, 8, 1, 0);
        //指定缩放类型
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Builds the centred, black, 16-size message with 50 px top padding that is shown when the
     * first page is empty.
     */
    private TextView getMsgTextView(String msg) {
        TextView msgText = new TextView(getApplicationContext());
        msgText.setText(msg);
        msgText.setGravity(Gravity.CENTER);
        msgText.setTextSize(16);
        msgText.setTextColor(Color.BLACK);
        msgText.setPadding(0, 50, 0, 0);
        return msgText;
    }

    /**
     * Fetches one page of designs with a form POST and renders it. The execute arguments are, in
     * order: building id, type, page number, layout, style, area and color.
     */
    private class Room3DAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String resault = "";
            try {
                // Delays each request by one second before it is sent.
                Thread.sleep(1000);
                String url = "http://api.decoration.example:8082/api/consume/designPage";
                Map<String, String> urlParam = new HashMap<String, String>();
                // Argument positions are mapped to form fields here, so callers must keep the
                // order used in the refresh listener.
                urlParam.put("buildingId", params[0]);
                urlParam.put("type", params[1]);
                urlParam.put("pageno", params[2]);
                urlParam.put("layout", params[3]);
                urlParam.put("style", params[4]);
                urlParam.put("area", params[5]);
                urlParam.put("color", params[6]);
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i(TAG, "错误信息:..." + e.getMessage());
            }

            return resault;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(String result) {
            Log.i("Fragment", "result:" + result);
            // Rows are cleared before parsing, so on a fresh load a failed response still leaves
            // the list empty.
            if (mIsStart) {
                room_img1_linear.removeAllViews();
                mCurIndex = 0;
            }
            Log.i(TAG, "false :..." + result);
            try {
                JSONObject jobj = new JSONObject(result);
                if ("200".equals(jobj.getString("status")) && (!StringUtils.isEmpty(result))) {
                    Log.i(TAG, "解析开始:...");
                    JSONObject jData = new JSONObject(jobj.getString("data"));
                    int currentPage = jData.getInt("currentPage");
                    // Worked example with totalPage 3: page 1 sets mCurIndex to 2, and page 2 sets
                    // it to 3. Page 3 equals totalPage, so hasMoreData becomes false and mCurIndex
                    // stays 3.
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    Log.i(TAG, "totalPage:..." + totalPage);
                    Log.i(TAG, "currentPage:..." + currentPage);
                    if (currentPage == totalPage) {
                        Log.i(TAG, "currentPage:..." + currentPage);
                        hasMoreData = false;
                    } else {
                        mCurIndex++;
                    }
                    String jsonArr = jData.getString("list");
                    Log.i(TAG, "jsonArr:..." + jsonArr);
                    JSONArray arr = new JSONArray(jsonArr);
                    List<DesignBeen> designBeens = (List<DesignBeen>) JSONHelper.parseCollection(arr, List.class, DesignBeen.class);
                    // An empty first page shows a message instead of rows and returns early, after
                    // ending the refresh itself. An empty later page just adds nothing.
                    if (designBeens.size() < 1 && (currentPage == 1)) {
                        mPullRefreshScrollView.onRefreshComplete();
                        room_img1_linear.addView(getMsgTextView("亲,暂时还没有数据哦!"));
                        return;
                    }
                    Log.i(TAG, "解析数量:..." + designBeens.size());
                    // Walks the list, placing either two items or one item per row; i is advanced
                    // an extra step when a pair uses the next item.
                    for (int i = 0; i < designBeens.size(); i++) {
                        DesignBeen item = null;
                        DesignBeen next = null;
                        if ((i + 1) < designBeens.size()) {
                            next = designBeens.get(i + 1);
                            // The next item is classified before the current one so that the
                            // pairing test below can read its type. Missing dimensions count as 1,
                            // which gives a ratio of 1 and type "0".
                            double width1 = next.getWidth() == null ? 1 : next.getWidth();
                            double Height1 = next.getHeight() == null ? 1 : next.getHeight();
                            if (Height1 / width1 < 0.6) {
                                next.setBusinessType("1");//1为长图
                            } else {
                                next.setBusinessType("0");//0为其它
                            }
                        }

                        item = designBeens.get(i);

                        double width = item.getWidth() == null ? 1 : item.getWidth();
                        double Height = item.getHeight() == null ? 1 : item.getHeight();
                        // Height over width below 0.6 marks a wide image. For example 800 by 400
                        // gives 0.5, type "1"; 600 by 600 gives 1.0, type "0".
                        if (Height / width < 0.6) {
                            item.setBusinessType("1");//1为长图
                        } else {
                            item.setBusinessType("0");//0为其它
                        }
                        LinearLayout ll_horizontal = new LinearLayout(getApplicationContext());
                        ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);

                        View convertView = inflater.inflate(R.layout.design_detail, null);
                        ImageView room_img = (ImageView) convertView.findViewById(R.id.wddz_room_img);
                        TextView wddz_zan_num = (TextView) convertView.findViewById(R.id.wddz_zan_num);
                        TextView wddz_sc_num = (TextView) convertView.findViewById(R.id.wddz_sc_num);
                        TextView wddz_room_tv = (TextView) convertView.findViewById(R.id.wddz_room_tv);

                        TextView wddz_zan_num1 = null;
                        TextView wddz_sc_num1 = null;
                        ImageView room_img1 = null;
                        TextView wddz_room_tv1 = null;
                        // The tag is the design id, which updateNum uses to find this row.
                        convertView.setTag(item.getId());

                        // Only two consecutive type "0" items share a row. With types 0,0,1,0:
                        // items 0 and 1 are paired, item 2 gets a full row, and item 3, having no
                        // next item, also gets a full row.
                        if ((next != null) && next.getBusinessType().equals("0") && item.getBusinessType().equals("0")) {
                            setSmallImgLayoutParams(room_img, item);//设置小的图片
                            ll_horizontal.addView(convertView);
                            View convertView1 = inflater.inflate(R.layout.design_detail, null);
                            convertView1.setTag(next.getId());
                            room_img1 = (ImageView) convertView1.findViewById(R.id.wddz_room_img);
                            wddz_zan_num1 = (TextView) convertView1.findViewById(R.id.wddz_zan_num);
                            wddz_sc_num1 = (TextView) convertView1.findViewById(R.id.wddz_sc_num);
                            wddz_room_tv1 = (TextView) convertView1.findViewById(R.id.wddz_room_tv);

                            setSmallImgLayoutParams(room_img1, next);
                            ll_horizontal.addView(convertView1);
                            // Skips the paired item so that it is not rendered again on the next
                            // iteration.
                            i++;
                        } else {//大图
                            setBigImgLayoutParams(room_img, item);//设置大的图片
                            ll_horizontal.addView(convertView);
                        }

                        // cot is shown as the like count and cou as the collection count. Values
                        // above 10000 are shown as "1W+", so 10000 prints as is and 10001 prints
                        // "1W+".
                        if (item.getCot() <= 10000) {
                            wddz_zan_num.setText(String.valueOf(item.getCot()));
                        } else {
                            wddz_zan_num.setText("1W+");
                        }

                        if (item.getCou() <= 10000) {
                            wddz_sc_num.setText(String.valueOf(item.getCou()));
                        } else {
                            wddz_sc_num.setText("1W+");
                        }

                        wddz_room_tv.setText(item.getName());

                        // The image path from the item is appended to the server root. Glide shows
                        // the placeholder drawable while loading and on error.
                        Glide.with(getApplicationContext()).load("http://api.decoration.example:8082/" + item.getSmallDiagram())
                                .placeholder(R.drawable.background_larger).error(R.drawable.background_larger).into(room_img);


                        // room_img1 is set only in the paired branch, so this block fills in the
                        // second tile only for paired rows.
                        if (room_img1 != null) {
                            if (next.getCot() <= 10000) {
                                wddz_zan_num1.setText(String.valueOf(next.getCot()));
                            } else {
                                wddz_zan_num1.setText("1W+");
                            }

                            if (next.getCou() <= 10000) {
                                wddz_sc_num1.setText(String.valueOf(next.getCou()));
                            } else {
                                wddz_sc_num1.setText("1W+");
                            }

                            wddz_room_tv1.setText(next.getName());

                            Glide.with(getApplicationContext()).load("http://api.decoration.example:8082/" + next.getSmallDiagram())
                                    .placeholder(R.drawable.background_small).error(R.drawable.background_small).into(room_img1);

                            // A final copy is needed because next is reassigned on each iteration
                            // and the anonymous listener must capture a fixed item.
                            final DesignBeen finalNext = next;
                            room_img1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap posts the stored member id and this design's id to
                                    // upvoteState. The detail screen opens only after that reply
                                    // arrives.
                                    String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
                                    DianZan3DSelecTask dianZan3dSelecTask = new DianZan3DSelecTask();
                                    dianZan3dSelecTask.execute(memberId, finalNext.getId());
                                }

                                class DianZan3DSelecTask extends AsyncTask<String, Integer, String> {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String url = "http://api.decoration.example:8082/api/consume/upvoteState";
                                        Map<String, String> urlParams = new HashMap<String, String>();
                                        urlParams.put("uid", params[0]);//登陆的用户ID
                                        urlParams.put("id", params[1]);//选择的商品ID
                                        return ConnectionUtil.doPost(url, urlParams, null);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        Log.i(TAG, "result:" + result);
                                        try {
                                            JSONObject jobj = new JSONObject(result);

                                            if ("200".equals(jobj.getString("status")) && (!StringUtils.isEmpty(result))) {
                                                JSONObject jData = new JSONObject(jobj.getString("data"));
                                                // Only the building's folder is checked; if it
                                                // exists, the local tour files are used for this
                                                // design.
                                                String filepath = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator + finalNext.getBuildingId();
                                                boolean existsFile = DownLoadFileUtil.isExistsFolder(filepath);
                                                String d3Url = finalNext.getD3Url();
                                                String d2Url = finalNext.getD2Url();

                                                if (existsFile) {
                                                    // Local path layout: download dir / building id /
                                                    // design id / tour.html for 3D. The 2D path uses the
                                                    // relation id and tour2d.html, and only when a
                                                    // relation id is present; otherwise the remote d2Url
                                                    // is kept.
                                                    d3Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator +
                                                            finalNext.getBuildingId() + File.separator + finalNext.getId() + File.separator + "tour.html";
                                                    if (!StringUtils.isEmpty(finalNext.getRelationId())) {
                                                        d2Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator +
                                                                finalNext.getBuildingId() + File.separator + finalNext.getRelationId() + File.separator + "tour2d.html";
                                                    }
                                                }
                                                Intent intent = new Intent(getApplicationContext(), DetailImage3DActivity.class);
                                                intent.putExtra("shareTitle",finalNext.getShareTitle());
                                                intent.putExtra("shareContent",finalNext.getShareContent());
                                                intent.putExtra("id", finalNext.getId());
                                                Log.i(TAG, "relationId:" + finalNext.getRelationId());
                                                intent.putExtra("d3Url", d3Url);
                                                intent.putExtra("d2Url", d2Url);
                                                intent.putExtra("relationId2D", finalNext.getRelationId());
                                                intent.putExtra("smallDiagram", finalNext.getSmallDiagram());
                                                intent.putExtra("name", finalNext.getName());
                                                intent.putExtra("zanType", "3D");
                                                // The like and collection counts come from the
                                                // upvoteState reply, not from the list item, so the
                                                // detail screen gets the server's current values.
                                                intent.putExtra("cot", jData.getInt("cot"));
                                                intent.putExtra("cou", jData.getInt("cou"));
                                                intent.putExtra("detailType", "Room3D");
                                                intent.putExtra("recode", "2");
                                                startActivity(intent);

                                            } else {
                                                // A non-200 status shows a failure toast. A reply
                                                // that cannot be parsed is only logged.
                                                Toast.makeText(RoomDetail3DActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            Log.i(TAG, "获取信息error：" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }

                        final DesignBeen finalItem = item;
                        // Same flow as the second tile's listener, using the row's first item.
                        room_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
                                DianZan3DSelecTask dianZan3dSelecTask = new DianZan3DSelecTask();
                                dianZan3dSelecTask.execute(memberId, finalItem.getId());
                            }

                            class DianZan3DSelecTask extends AsyncTask<String, Integer, String> {

                                @Override
                                protected String doInBackground(String... params) {
                                    String url = "http://api.decoration.example:8082/api/consume/upvoteState";
                                    Map<String, String> urlParams = new HashMap<String, String>();
                                    urlParams.put("uid", params[0]);//登陆的用户ID
                                    urlParams.put("id", params[1]);//选择的商品ID
                                    return ConnectionUtil.doPost(url, urlParams, null);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    Log.i(TAG, "result:" + result);
                                    try {
                                        JSONObject jobj = new JSONObject(result);

                                        if ("200".equals(jobj.getString("status")) && (!StringUtils.isEmpty(result))) {
                                            Log.i(TAG, "解析开始:...");
                                            JSONObject jData = new JSONObject(jobj.getString("data"));
                                            Log.i(TAG, "cot:" + jData.getInt("cot") + "..cou:" + jData.getInt("cou"));
                                            // The cot and cou logged above are read again below
                                            // from the same reply.
                                            String filepath = DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator + finalItem.getBuildingId();
                                            boolean existsFile = DownLoadFileUtil.isExistsFolder(filepath);
                                            String d3Url = finalItem.getD3Url();
                                            String d2Url = finalItem.getD2Url();
                                            if (existsFile) {
                                                d3Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator +
                                                        finalItem.getBuildingId() + File.separator + finalItem.getId() + File.separator + "tour.html";
                                                if (!StringUtils.isEmpty(finalItem.getRelationId())) {
                                                    d2Url = "file://" + DownLoadFileUtil.getDownloadDir(AppUtil.getContext()) + File.separator +
                                                            finalItem.getBuildingId() + File.separator + finalItem.getRelationId() + File.separator + "tour2d.html";
                                                }
                                            }
                                            Intent intent = new Intent(getApplicationContext(), DetailImage3DActivity.class);
                                            intent.putExtra("id", finalItem.getId());
                                            intent.putExtra("shareTitle",finalItem.getShareTitle());
                                            intent.putExtra("shareContent",finalItem.getShareContent());
                                            intent.putExtra("d3Url", d3Url);
                                            Log.i(TAG, "relationId:" + finalItem.getRelationId());
                                            intent.putExtra("d2Url", d2Url);
                                            intent.putExtra("relationId2D", finalItem.getRelationId());
                                            intent.putExtra("smallDiagram", finalItem.getSmallDiagram());
                                            intent.putExtra("name", finalItem.getName());
                                            intent.putExtra("zanType", "3D");
                                            intent.putExtra("cot", jData.getInt("cot"));
                                            intent.putExtra("cou", jData.getInt("cou"));
                                            intent.putExtra("detailType", "Room3D");
                                            intent.putExtra("recode", "2");
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(RoomDetail3DActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Log.i(TAG, "获取信息error：" + e.getMessage());
                                    }
                                }
                            }
                        });

                        // Each iteration adds exactly one row, holding either one full-width tile
                        // or two half-width tiles.
                        room_img1_linear.addView(ll_horizontal);
                    }
                } else {
                    // A non-200 status ends the refresh and returns before the shared completion
                    // call below.
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                // A parse failure is only logged; control falls through so that the refresh still
                // ends below.
                Log.i(TAG, "获取信息error：" + e.getMessage());
            }
            // Stops the pull-to-refresh spinner for every path that did not return earlier.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * When MainActivity's static state flag is set, the touch calls RoomDetailActivity.showRight
     * and clears the flag. Returning false without calling super means no view in this activity
     * receives that touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "...........33333333");
        if (MainActivity.state) {
            RoomDetailActivity.showRight();
            MainActivity.state = false;
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        if (!checkNetworkState()) {
            setNetwork();
        } else if (mPullRefreshScrollView == null) {
            isNetworkAvailable(); // 打开时无网络，列表尚未初始化
        } else {
            // With the list already built, resuming only repeats the mobile-data warning and does
            // not reload.
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
            if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
                Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!", Toast.LENGTH_SHORT).show();
            }

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
