/*
 * Shows the design pictures of one building as a paged, pull-to-refresh list, reading the building
 * id and title from the launching intent. onCreate and onResume first check connectivity, and that
 * check also stores the ConnectivityManager that later calls use. With no usable network, a dialog
 * offers the system Wi-Fi settings; otherwise initView builds the list. Pulling down reloads page
 * 1 and pulling up fetches the next page, each through an ImageAsyncTask that posts the query and
 * parses the JSON reply into DesignBeen items. Paging state lives in three fields shared by the
 * refresh listener and the task.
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
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.GetPicListAdapter;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.fragment.ImageFragment;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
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

/**
 * 功能：楼盘信息详情列表界面。
 */
public class BuildingListActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    /**
     * Cleared once the server reports its last page; a pull-down sets it back to true, and while
     * it is false a pull-up only ends the refresh.
     */
    private boolean hasMoreData = true;
    /**
     * True when the running request is a pull-down reload, so onPostExecute empties the list
     * before adding the reply; a pull-up sets it false so rows are appended instead.
     */
    private boolean mIsStart = true;
    /**
     * Page number sent with the next request; after a reply it holds the next page, or the last
     * page once no more remain.
     */
    private int mCurIndex = 0;
    /**
     * Scratch item filled for each JSON entry in onPostExecute; every entry gets a new instance
     * before it is added.
     */
    private DesignBeen designBeen;
    /**
     * Backing list shared with the adapter; it is created in initView, so it stays null until the
     * list is built.
     */
    private List<DesignBeen> designBeens;

    /**
     * Set by checkNetworkState and by each refresh callback; isNetworkAvailable and onResume read
     * it, so a network check must run before them.
     */
    private ConnectivityManager manager;

    PullToRefreshListView mPullToRefreshListView;
    ListView getPicList;
    GetPicListAdapter getPicListAdapter;
    ImageButton ic_back_id;
    TextView top_title_id;
    String spaceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);
        ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        top_title_id = (TextView) findViewById(R.id.top_title_id);
        ic_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no usable network only the settings dialog is shown and the list is not built here;
        // onResume builds it after the user comes back with a connection.
        if (!checkNetworkState()) {
            setNetwork();
        } else {
            isNetworkAvailable();
        }

    }

    /**
     * Returns true only when an active network exists and reports itself available; no active
     * network gives false.
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * The positive button opens the wireless settings, and the negative button only lets the
     * dialog close.
     */
    private void setNetwork() {
        Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_luch);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = null;

                // API level 11 and later use the Wi-Fi settings action; older levels start the
                // wireless settings screen by its component name.
                if (Build.VERSION.SDK_INT > 10) {
                    // 3.0以上直接打开wifi设置界面
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Builds the list when the mobile or the Wi-Fi connection is connected or connecting, warning
     * about data use on mobile; if neither is, nothing is built. It relies on manager having been
     * set by an earlier checkNetworkState.
     */
    private void isNetworkAvailable() {
        // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null state never equals CONNECTED or CONNECTING, so such devices fall through to the
        // Wi-Fi check.
        State gprs = mobileInfo != null ? mobileInfo.getState() : null;
        State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
            Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!", Toast.LENGTH_SHORT).show();
            initView("all");
        }

        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            initView("all");
        }
    }

    /**
     * Reads the building id and title from the launching intent, wires the refresh listener and
     * the adapter, then starts the first load. The anonymous listener uses the spaceType argument,
     * which shadows the field, and the memberId read once here.
     */
    public void initView(String spaceType) {
        Intent i = getIntent();
        final String id = i.getStringExtra("buildingId");
        String name = i.getStringExtra("name");
        top_title_id.setText(name);
        this.spaceType = spaceType;
        final String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.getPic_list);
        // Both callbacks check connectivity again: no active network just ends the refresh, while
        // an unavailable one also shows the settings dialog.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager.getActiveNetworkInfo() != null) {
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        // A reload restarts at page 1 and re-enables paging, and mIsStart makes
                        // onPostExecute replace rows rather than append them. Example: after pages
                        // 1 to 3 were shown, this sends pageno 1 and the reply replaces every row.
                        mIsStart = true;
                        mCurIndex = 1;
                        hasMoreData = true;
                        // The arguments are positional (type, space type, member id, page,
                        // building id), matching the order in which doInBackground reads them.
                        new ImageAsyncTask().execute(new String[]{"3D", spaceType, memberId, "" + mCurIndex, id});
                    }
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager.getActiveNetworkInfo() != null) {
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        // Because of the 500 ms delay, hasMoreData and mCurIndex are read when the
                        // runnable runs, not when the pull starts.
                        refreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hasMoreData) {
                                    //没有更多数据，请隐藏底部加载界面
                                    mPullToRefreshListView.onRefreshComplete();
                                    Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                } else {
                                    //作数据加载操作，如联网获取下一页数据
                                    mIsStart = false;
                                    // mCurIndex already points at the next page, set from the
                                    // previous reply.
                                    new ImageAsyncTask().execute(new String[]{"3D", spaceType, memberId, "" + mCurIndex, id});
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
        // BOTH enables pulling down and pulling up, so either callback above can fire.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(getPicList);
        designBeens = new ArrayList<>();
        getPicListAdapter = new GetPicListAdapter(this, designBeens);
        getPicList.setAdapter(getPicListAdapter);
        // Nothing else in this class requests the first page; it is loaded only once a refresh
        // reaches the pull-down callback.
        mPullToRefreshListView.doPullRefreshing(1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // While the drawer flag is set, the touch is spent closing the drawer: it is not passed on
        // to any view and false is returned.
        if (MainActivity.state) {//如果抽屉在开状态
            ImageFragment.showRight();
            MainActivity.state = false;//改变抽屉状态标志
        } else {
            handled = super.dispatchTouchEvent(ev);//如果抽屉在关闭状态，则调用系统默认事件处理
        }
        return handled;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including coming back from the settings screen, so
        // an unavailable network shows the dialog again each time.
        if (!checkNetworkState()) {
            setNetwork();
        } else if (mPullToRefreshListView == null) {
            // Opened offline: the list is built once the network is back.
            isNetworkAvailable();
        } else {
            // The list is already built, so only the mobile-data warning is repeated; no data is
            // reloaded.
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            State gprs = mobileInfo != null ? mobileInfo.getState() : null;
            if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
                Toast.makeText(this, "您当前的网络是2G/3G网络,请注意您的流量哦!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs one page request off the main thread and applies the reply on the main thread; the
     * activity's paging fields decide whether rows are replaced or appended.
     */
    private class ImageAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Any exception is logged and the empty string is returned, which makes new JSONObject
            // in onPostExecute throw, so only the refresh is ended.
            String resault = "";
            try {
                //图片请求接口
                String url = "http://oa.decoration.example:8082/api/consume/getPicList";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("type", params[0]);
                urlParam.put("spaceType", params[1]);
                urlParam.put("memberid", params[2]);
                urlParam.put("pageno", params[3]);
                urlParam.put("buildingId", params[4]);
                resault = ConnectionUtil.doPost(url, urlParam, null);


            } catch (Exception e) {
                Log.i(TAG, "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing happens before parsing, so a failed reload still leaves the list empty.
            if (mIsStart) {
                designBeens.clear();
                getPicListAdapter.notifyDataSetChanged();
            }
            try {
                JSONObject obPic = new JSONObject(result);
                // Only status "200" counts as success; data and list arrive as strings and are
                // parsed again as nested JSON.
                if ("200".equals(obPic.getString("status")) && !StringUtils.isEmpty(result)) {
                    JSONObject jData = new JSONObject(obPic.getString("data"));
                    // Example: currentPage 2 of totalPage 5 sets mCurIndex to 3 for the next
                    // pull-up, while currentPage 5 of 5 clears hasMoreData and leaves mCurIndex at
                    // 5.
                    int currentPage = jData.getInt("currentPage");
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    if (currentPage == totalPage) {
                        hasMoreData = false;
                    } else {
                        mCurIndex++;
                    }
                    String jsonArr = jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jobc = arr.getJSONObject(i);
                        designBeen = new DesignBeen();
                        designBeen.setId(jobc.getString("id"));
                        designBeen.setName(jobc.getString("name"));
                        designBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                        designBeen.setType(jobc.getString("type"));
                        // cot, cou and voteFlag arrive as strings and are converted to integers.
                        designBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                        designBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                        designBeen.setUrl(jobc.getString("url"));
                        designBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                        designBeens.add(designBeen);
                    }

                    getPicListAdapter.notifyDataSetChanged();
                } else {
                    // The failure path ends the refresh itself and returns early, skipping the
                    // call at the end.
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
            } catch (JSONException e) {
                // A JSON error keeps any rows already added and falls through to end the refresh.
                e.printStackTrace();
            }
            mPullToRefreshListView.onRefreshComplete();
        }
    }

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
