/*
 * Shows a pull-to-refresh list of 3D design pictures that are fetched page by page from a server,
 * filtered by five filter codes and a space type of "all" or "apart". onCreate checks connectivity
 * and either offers the settings dialog or builds the list through isNetworkAvailable and
 * initView. initView stores one filter code, installs the pull listener, picks the adapter for the
 * space type and starts the first pull-down. Pull-down restarts at page 1, and pull-up asks for
 * mCurIndex. ImageAsyncTask or ImageApartAsyncTask posts the request, then on the UI thread sets
 * mCurIndex and hasMoreData and fills the list that the adapter shows.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.GetPicApartAdapter;
import com.jalvidor.decorationapp.adapter.GetPicListAdapter;
import com.jalvidor.decorationapp.bean.DesignApartBeen;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.fragment.ImageFragment;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase.Mode;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Image3DActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static Image3DActivity image3DActivity;
    /**
     * Only the adapter that matches the space type passed to the latest initView call is created,
     * so the other one may still be null.
     */
    GetPicListAdapter getPicListAdapter;
    GetPicApartAdapter getPicApartAdapter;
    private List<DesignBeen> designBeens;
    private List<DesignApartBeen> designApartBeens;
    /**
     * Scratch holders that the parsing loops overwrite for each row before adding it to its list.
     */
    private DesignBeen designBeen;
    private DesignApartBeen designApartBeen;
    ListView getPicList;
    PullToRefreshListView mPullToRefreshListView;
    private boolean hasMoreData = true;//标记是否有更多的数据
    private boolean mIsStart = true;//标记是否刷新
    /**
     * Page number sent as pageno. Pull-down sets it to 1, and each response sets it to the next
     * page to ask for, or leaves it on the last page.
     */
    private int mCurIndex = 0;
    /**
     * The five filter codes travel as params[4] to params[8] of each task. For "all" they are sent
     * as houseType, acreage, decorate_budget, style and orderby. The runnables read these fields
     * when they run, so changes made before a refresh apply to it.
     */
    String hx = "";
    String mj = "";
    String ys = "";
    String fg = "";
    String rd = "";
    /**
     * Chooses the task and adapter. The pull listener built in initView uses that call's own
     * spaceType parameter, not this field.
     */
    String spaceType = "";
    private OkHttpHelper mOkHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image3d);
        image3DActivity = this;
        // checkNetworkState also stores manager, which isNetworkAvailable reads, so the check must
        // run first.
        if (!checkNetworkState()) {
            setNetwork();//设置网络
        } else {
            isNetworkAvailable();
        }
        OkHttpHelper.getInstance();

    }

    /**
     * 检查网络是否可用
     */
    private ConnectivityManager manager;

    /**
     * Returns true only when there is an active network and it reports itself available. With no
     * active network the result is false.
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        manager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * 设置网络
     */
    private void setNetwork() {
        // Offers a dialog whose positive button opens the system Wi-Fi or wireless settings. The
        // list is rebuilt later in onResume.
        Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
        Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_luch);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                /**
                 * 判断手机系统的版本 即API大于10 就是3.0或以上版本
                 */
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // The negative button does nothing beyond the dialog's own dismissal.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 判断GPRS和WIFI网络状态
     */
    private void isNetworkAvailable() {
        // 设备不支持某种网络类型时返回null
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State gprs = mobileInfo != null ? mobileInfo.getState() : null;
        State wifi = wifiInfo != null ? wifiInfo.getState() : null;

        // The list is built only if mobile or Wi-Fi is connected or connecting. Otherwise
        // mPullToRefreshListView stays null and onResume tries again.
        if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
            Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!",
                    Toast.LENGTH_SHORT).show();
            initView("", "", "all");
        }
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            initView("", "", "all");
        }
    }

    /**
     * 重置所有筛选条件
     */
    public void resetAllType() {
        // Leaves spaceType unchanged. The cleared codes take effect on the next fetch, because the
        // runnables read these fields at run time.
        hx = "";
        mj = "";
        ys = "";
        fg = "";
        rd = "";
    }

    public void initView(String typeId, String code,
                         final String spaceType) {
        Log.e("InitView", "====>typeId:" + typeId + "====>code:" + code);
        Log.e(TAG, ">>>>>>>typeId:" + typeId + ">>>>>>code:");
        // Stores the code in the one filter field that typeId selects. Any other typeId, such as
        // "" from isNetworkAvailable, leaves all five unchanged. A null typeId throws
        // NullPointerException in this string switch.
        switch (typeId) {
            case "1":
                hx = code;
                break;
            case "2":
                mj = code;
                break;
            case "3":
                ys = code;
                break;
            case "4":
                fg = code;
                break;
            case "5":
                rd = code;
                break;
        }
        this.spaceType = spaceType;
        // Each call replaces the refresh listener, so only the latest spaceType is used for later
        // pulls.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.getPic_list);
        // 设置下拉刷新
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The connectivity manager is fetched again, because the network may have changed
                // since the list was built.
                manager = (ConnectivityManager) getSystemService(
                        CONNECTIVITY_SERVICE);
                // With no active network at all, the spinner is just stopped and no dialog is
                // shown.
                if (manager.getActiveNetworkInfo() != null) {
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        refreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String memberId = SharedPreferencesUtil
                                        .getMemberId(getApplicationContext());
                                Log.e(TAG, ">>>>>>>>下拉memberId：" + memberId);
                                // Restarts paging: page 1, mIsStart set so the response replaces
                                // the list instead of being appended.
                                mIsStart = true;
                                mCurIndex = 1;
                                hasMoreData = true;
                                // A spaceType other than "all" or "apart" starts no task, so the
                                // spinner is left running.
                                if (spaceType.equals("all")) {
                                    Log.e("OKHTTP", "All=====>hx:" + hx + "==>mj:" + mj + "==>ys" + ys + "==>fg:" + fg + "==>rd:" + rd);
                                    new ImageAsyncTask().execute("3D", spaceType, memberId, mCurIndex + "", hx, mj, ys, fg, rd);
                                } else if (spaceType.equals("apart")) {
                                    Log.e("OKHTTP", "Apart=====>hx:" + hx + "==>mj:" + mj + "==>ys" + ys + "==>fg:" + fg + "==>rd:" + rd);
                                    new ImageApartAsyncTask().execute("3D", spaceType, memberId, mCurIndex + "", hx, mj, ys, fg, rd);
                                }
                            }
                        }, 500);
                    }
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            // Pull-up loads the next page that the previous response stored in mCurIndex. For
            // example, after a response with currentPage 2 and totalPage 5 it asks for page 3.
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

                manager = (ConnectivityManager) getSystemService(
                        CONNECTIVITY_SERVICE);

                if (manager.getActiveNetworkInfo() != null) {
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        refreshView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                String memberId = SharedPreferencesUtil
                                        .getMemberId(getApplicationContext());
                                Log.e(TAG, ">>>>>>>>下拉memberId：" + memberId);
                                // hasMoreData is cleared once the last page has arrived, and only
                                // a pull-down sets it again.
                                if (!hasMoreData) {
                                    mPullToRefreshListView.onRefreshComplete();
                                    Toast.makeText(getApplicationContext(),
                                            "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Clearing mIsStart makes onPostExecute append the rows
                                    // instead of replacing the list.
                                    mIsStart = false;
                                    if (spaceType.equals("all")) {
                                        new ImageAsyncTask().execute("3D", spaceType, memberId, mCurIndex + "", hx, mj, ys, fg, rd);
                                    } else if (spaceType.equals("apart")) {
                                        new ImageApartAsyncTask().execute("3D", spaceType, memberId, mCurIndex + "", hx, mj, ys, fg, rd);
                                    }
                                }
                            }
                        }, 500);
                    }
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
        getPicList = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setMode(Mode.BOTH);
        registerForContextMenu(getPicList);
        // Fresh lists on every call. The adapters hold these same list objects, so the tasks fill
        // them and then only call notifyDataSetChanged.
        designBeens = new ArrayList<>();
        designApartBeens = new ArrayList<>();
        if (spaceType.equals("all")) {
            getPicListAdapter = new GetPicListAdapter(Image3DActivity.this, designBeens);
            getPicList.setAdapter(getPicListAdapter);
        } else if (spaceType.equals("apart")) {
            getPicApartAdapter = new GetPicApartAdapter(Image3DActivity.this, designApartBeens);
            getPicList.setAdapter(getPicApartAdapter);
        }
        mPullToRefreshListView.doPullRefreshing(1000);

    }

    /**
     * Requires that initView has already run with the same spaceType, because it uses that type's
     * list and adapter. It empties the shown list at once, before the new page arrives.
     */
    public void onRefresh(String spaceType) {
        if (spaceType.equals("all")) {
            designBeens.clear();
            getPicListAdapter.notifyDataSetChanged();
            mPullToRefreshListView.doPullRefreshing(0);
        } else if (spaceType.equals("apart")) {
            designApartBeens.clear();
            getPicApartAdapter.notifyDataSetChanged();
            mPullToRefreshListView.doPullRefreshing(0);
        }

    }

    /**
     * While MainActivity.state is set, one touch is swallowed: ImageFragment.showRight runs, the
     * flag is cleared and false is returned without dispatching. Later touches pass through
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (MainActivity.state) {
            ImageFragment.showRight();
            MainActivity.state = false;
        } else {
            flag = super.dispatchTouchEvent(ev);
        }

        return flag;
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate. When onCreate already built the list, the null
        // check keeps it from being built again.
        if (!checkNetworkState()) {
            setNetwork();// 设置网络
        } else if (mPullToRefreshListView == null) {
            // Opened offline: the list is built once the network is back.
            isNetworkAvailable();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * params order: type, spaceType, memberid, pageno, then the five filter codes in field order
     * hx, mj, ys, fg, rd.
     */
    private class ImageAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when the request throws, because the exception is only logged.
            String resault = "";
            try {
                String url = "http://server.example:8082/api/consume/getPicList";
                // 请求参数<String,String>("请求参数名",请求参数值)
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("type", params[0]);
                urlParam.put("spaceType", params[1]);
                urlParam.put("memberid", params[2]);
                urlParam.put("pageno", params[3]);
                urlParam.put("houseType", params[4]);
                urlParam.put("acreage", params[5]);
                urlParam.put("decorate_budget", params[6]);
                urlParam.put("style", params[7]);
                urlParam.put("orderby", params[8]);
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i(TAG, "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is emptied before parsing, so after a pull-down even a failed response
            // leaves it empty.
            if (mIsStart) {
                designBeens.clear();
                getPicListAdapter.notifyDataSetChanged();
            }
            try {
                // An empty result makes the JSONObject constructor throw, so it ends in the catch
                // below, and the spinner is still stopped after it.
                JSONObject obPic = new JSONObject(result);
                if (!"200".equals(obPic.getString("status")) || StringUtils.isEmpty(result)) {
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络",
                            Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
                // data is read as text and parsed again, so it may arrive either as a nested
                // object or as a JSON string.
                JSONObject jData = new JSONObject(obPic.getString("data"));
                int currentPage = jData.getInt("currentPage");
                mCurIndex = currentPage;
                int totalPage = jData.getInt("totalPage");
                // Example: currentPage 5 and totalPage 5 clears hasMoreData and keeps mCurIndex at
                // 5. currentPage 2 and totalPage 5 makes mCurIndex 3.
                if (currentPage == totalPage) {
                    hasMoreData = false;
                } else {
                    mCurIndex += 1;
                }
                String jsonArr = jData.getString("list");
                JSONArray arr = new JSONArray(jsonArr);
                // cot, cou and voteFlag are parsed with Integer.valueOf, so they must be numeric.
                // A missing key throws JSONException, which ends the loop, and rows added before
                // it stay in the list.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jobc = arr.getJSONObject(i);
                    designBeen = new DesignBeen();
                    designBeen.setId(jobc.getString("id"));
                    designBeen.setName(jobc.getString("name"));
                    designBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                    designBeen.setType(jobc.getString("type"));
                    designBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                    designBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                    designBeen.setUrl(jobc.getString("url"));
                    designBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                    designBeens.add(designBeen);
                }
                // Runs only after every row parsed. The appended rows appear in one update.
                getPicListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 调用onRefreshComplete表示刷新内容
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Same paging and parsing flow as ImageAsyncTask, but it fills designApartBeens and also reads
     * designid for each row.
     */
    private class ImageApartAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                String url = "http://server.example:8082/api/consume/getPicList";
                // 请求参数<String,String>("请求参数名",请求参数值)
                Map<String, String> urlParam = new HashMap<String, String>();
                // For "apart", params[4] to params[6] go out as sceneType, sceneAreaScope and
                // sceneBudget, so the same filter fields carry different parameter names than in
                // ImageAsyncTask.
                urlParam.put("type", params[0]);
                urlParam.put("spaceType", params[1]);
                urlParam.put("memberid", params[2]);
                urlParam.put("pageno", params[3]);
                urlParam.put("sceneType", params[4]);
                urlParam.put("sceneAreaScope", params[5]);
                urlParam.put("sceneBudget", params[6]);
                urlParam.put("style", params[7]);
                urlParam.put("orderby", params[8]);
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i(TAG, "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            // Replaces rather than appends only for a pull-down, as set by mIsStart.
            if (mIsStart) {
                designApartBeens.clear();// 清空数组
                getPicApartAdapter.notifyDataSetChanged();
            }
            try {
                // 使用Json解析获得的JSON数据
                Log.e(TAG, "3Dresult....." + result);
                JSONObject obPic = new JSONObject(result);
                if (!"200".equals(obPic.getString("status")) || StringUtils.isEmpty(result)) {
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络",
                            Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
                JSONObject jData = new JSONObject(obPic.getString("data"));
                int currentPage = jData.getInt("currentPage");
                // Same page bookkeeping as in ImageAsyncTask. mCurIndex and hasMoreData are shared
                // by both tasks.
                mCurIndex = currentPage;
                int totalPage = jData.getInt("totalPage");
                if (currentPage == totalPage) {
                    hasMoreData = false;
                } else {
                    mCurIndex += 1;
                }
                String jsonArr = jData.getString("list");
                JSONArray arr = new JSONArray(jsonArr);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jobc = arr.getJSONObject(i);
                    designApartBeen = new DesignApartBeen();
                    designApartBeen.setId(jobc.getString("id"));
                    designApartBeen.setName(jobc.getString("name"));
                    designApartBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                    designApartBeen.setType(jobc.getString("type"));
                    designApartBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                    designApartBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                    designApartBeen.setUrl(jobc.getString("url"));
                    designApartBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                    // designid is the one field this row type has beyond DesignBeen's. A row
                    // without it throws JSONException and ends the loop.
                    designApartBeen.setDesignid(jobc.getString("designid"));
                    designApartBeens.add(designApartBeen);
                }
                getPicApartAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 调用onRefreshComplete表示刷新内容
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Builds a centered black message view with size 16 in the default scaled unit and 50 pixels
     * of top padding.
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

}
