/*
 * Shows a pull-to-refresh list of 2D design pictures, either as whole-house entries or as
 * per-space entries, fetched page by page from a remote service. On create and resume the activity
 * checks connectivity: with no network it offers a settings dialog, otherwise initView builds the
 * list and triggers a first pull-down refresh. Pull-down resets paging to page 1 and replaces the
 * list; pull-up asks for the next page and appends. Both directions start one of two AsyncTasks
 * that post the shared filter fields (hx, fg, mj, sd, rd) and the page number, then parse the JSON
 * reply into beans and update paging state on the main thread.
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
import android.view.Menu;
import android.view.MenuItem;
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

public class Image2DActivity extends BaseActivity {
    private final static String TAG = "MainActivity";
    PullToRefreshListView mPullToRefreshListView;
    ListView getPicList;
    GetPicListAdapter getPicListAdapter;
    GetPicApartAdapter getPicApartAdapter;
    private List<DesignBeen> designBeens;  //整屋列表
    private List<DesignApartBeen> designApartBeens; //分空间列表
    /**
     * Set to the instance in onCreate, so after several creations it holds the latest one.
     */
    public static Image2DActivity image2DActivity = null;
    /**
     * Cleared when a reply reports its current page equal to the total page count; pull-up then
     * only shows a toast. Pull-down sets it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * True for a pull-down load, so onPostExecute clears the list before adding the reply; false
     * for pull-up, so new rows are appended.
     */
    private boolean mIsStart = true;
    /**
     * Page number sent as pageno. Pull-down forces it to 1; each successful reply sets it to the
     * next page to request.
     */
    private int mCurIndex = 0;
    private String id1;
    /**
     * Reused for each row while a reply is parsed; every list entry is a fresh object assigned
     * here.
     */
    private DesignBeen designBeen;
    private DesignApartBeen designApartBeen;
    /**
     * Filled by checkNetworkState and the pull handlers; isNetworkAvailable reads it, so it must
     * run after checkNetworkState.
     */
    private ConnectivityManager manager;
    /**
     * Filter values sent with every request; initView changes one at a time, so earlier choices
     * stay in effect until resetAllType clears them.
     */
    String hx="";
    String fg="";
    String mj="";
    String sd="";
    String rd="";
    /**
     * Last list kind passed to initView, "all" or "apart".
     */
    String spaceType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image2d);
        image2DActivity=this;
        // With a network present, isNetworkAvailable builds the list; otherwise the list stays
        // uninitialised until onResume finds a network.
        if (!checkNetworkState()) {
            setNetwork();
        } else {
            isNetworkAvailable(); //为了分辨是否是3g/2g网络
        }

    }
    private boolean checkNetworkState() {
        // Stays false when there is no active network at all, so a null NetworkInfo counts as
        // offline.
        boolean flag = false;
        //得到网络连接信息
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * Shows a toast and a dialog whose positive button opens the system Wi-Fi settings; the
     * negative button only closes the dialog.
     */
    private void setNetwork() {
        Toast.makeText(this, "wifi is closed!", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R. drawable. ic_luch );
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                //判断手机系统的版本  即API大于10 就是3.0或以上版本
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    // Older systems get an explicit intent for the wireless settings screen
                    // instead of the settings action.
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                Image2DActivity.this.startActivity(intent);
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
    /*
        * 判断是否是3G/2G网络
         */
    private void isNetworkAvailable() {
        // 设备不支持某种网络类型时返回null(如只有wifi的平板)
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
        // Reads the Wi-Fi state directly; unlike the mobile entry it is not checked for null.
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // A connected or connecting mobile network gets a data-usage warning before the
        // whole-house list loads.
        if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
            Toast.makeText(this,"您当前的网络是2G/3G网络,请注意您的流量哦!", Toast.LENGTH_SHORT).show();
            initView("","","all");

        }
        //WiFi状态下加载列表
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            initView("","","all");
        }
    }
    /**
     * Clears the five filters but not spaceType; the next initView or refresh then requests
     * without them.
     */
    public void resetAllType(){
        hx="";
        fg="";
        mj="";
        sd="";
        rd="";
    }
    /**
     * Rebuilds the list for the given spaceType with fresh empty lists and a new adapter, then
     * starts a pull-down refresh that loads page 1. The typeId picks which filter field receives
     * code.
     */
    public void initView(String typeId,String code,final String spaceType) {
        Log.e(TAG,">>>>>>>spaceType:"+spaceType);
        // Maps "1" to hx, "2" to fg, "3" to mj, "4" to sd and "5" to rd; any other id, such as the
        // empty string used on start-up, leaves every filter unchanged.
        switch(typeId){
            case "1":
                hx=code;
                break;
            case "2":
                fg=code;
                break;
            case "3":
                mj=code;
                break;
            case "4":
                sd=code;
                break;
            case "5":
                rd=code;
                break;
            default:
                break;

        }
        this.spaceType=spaceType;
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.getPic_list);
        // The handlers below use the final spaceType parameter, while the filters are read from
        // the fields when each request starts, so later changes to the filters are picked up.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An unavailable network shows the settings dialog; no active network only stops
                // the spinner. Either way onRefreshComplete must be called or the list stays in
                // its refreshing state.
                manager = (ConnectivityManager) Image2DActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager.getActiveNetworkInfo() != null) {
                    // 判断网络是否已连接
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        // 执行对应的操作
                        refreshView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                String memberId= SharedPreferencesUtil.getMemberId(Image2DActivity.this.getApplicationContext());
                                Log.e(TAG,">>>>>>>>下拉memberId："+memberId);
                                // Resetting to page 1 with mIsStart set makes the reply replace
                                // the list; hasMoreData is re-enabled so later pull-ups work
                                // again.
                                mIsStart=true;
                                mCurIndex=1;
                                hasMoreData=true;
                                if(spaceType.equals("all")){
                                    // Parameter order matters: the tasks read indices 0 to 8 as
                                    // type, spaceType, member id, page, then the five filters in
                                    // the order hx, fg, mj, sd, rd.
                                    new ImageAsyncTask().execute("2D",spaceType,memberId,mCurIndex+"",hx,fg,mj,sd,rd);
                                }else if(spaceType.equals("apart")){
                                    new ImageApartAsyncTask().execute("2D",spaceType,memberId,mCurIndex+"",hx,fg,mj,sd,rd);
                                }

                            }
                        }, 500);
                    }
                } else {
                    // No active network: end the refresh without a request or dialog.
                    mPullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                manager = (ConnectivityManager) Image2DActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager.getActiveNetworkInfo() != null) {
                    // 判断网络是否已连接
                    if (!manager.getActiveNetworkInfo().isAvailable()) {
                        setNetwork();
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        // 执行对应的操作
                        refreshView.postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                String memberId= SharedPreferencesUtil.getMemberId(Image2DActivity.this.getApplicationContext());
                                Log.e(TAG,">>>>>>>>下拉memberId："+memberId);
                                // Once the last page has loaded, pull-up just ends the refresh and
                                // tells the user there is no more data.
                                if (!hasMoreData) {
                                    mPullToRefreshListView.onRefreshComplete();
                                    Toast.makeText(Image2DActivity.this.getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Append mode: the reply is added after the rows already shown,
                                // using the page number the previous reply stored.
                                mIsStart = false;
                                if(spaceType.equals("all")){
                                    new ImageAsyncTask().execute("2D",spaceType,memberId,mCurIndex+"",hx,fg,mj,sd,rd);
                                }else if(spaceType.equals("apart")){
                                    new ImageApartAsyncTask().execute("2D",spaceType,memberId,mCurIndex+"",hx,fg,mj,sd,rd);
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
        // BOTH enables pull-down (reload) and pull-up (next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(getPicList);
        designBeens = new ArrayList<DesignBeen>();
        designApartBeens = new ArrayList<DesignApartBeen>();
        // Only the adapter matching spaceType is created; the other stays as it was.
        if(spaceType.equals("all")){
            getPicListAdapter = new GetPicListAdapter(this,       designBeens);
            getPicList.setAdapter(getPicListAdapter);
        }else if(spaceType.equals("apart")){
            getPicApartAdapter = new GetPicApartAdapter(this,       designApartBeens);
            getPicList.setAdapter(getPicApartAdapter);
        }
        // Starts the pull-down handler programmatically after 1000 ms, which issues the first page
        // request.
        mPullToRefreshListView.doPullRefreshing(1000);
    }
    /**
     * Empties the shown list and starts a pull-down at once; the spaceType given must match the
     * adapter initView created, since that adapter is notified.
     */
    public void onRefresh(String spaceType) {
        if(spaceType.equals("all")){
            designBeens.clear();    //清空数据
            getPicListAdapter.notifyDataSetChanged();
            mPullToRefreshListView.doPullRefreshing(0);
        }else if(spaceType.equals("apart")){
            designApartBeens.clear();    //清空数据
            getPicApartAdapter.notifyDataSetChanged();
            mPullToRefreshListView.doPullRefreshing(0);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image2d, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a centred black 16sp message view with 50 pixels of top padding.
     */
    private TextView getMsgTextView(String msg) {
        TextView msgText = new TextView(getApplicationContext());
        msgText.setText(msg);
        msgText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        msgText.setTextSize(16.0f);
        msgText.setTextColor(Color.BLACK);
        msgText.setPadding(0, 50, 0, 0);
        return msgText;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = true;
        // While MainActivity.state is set, a touch only calls ImageFragment.showRight and clears
        // the flag; the event is not passed to the views.
        if (MainActivity.state) {
            ImageFragment.showRight();
            MainActivity.state = false;
            flag = false;
        }else{
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }
    @Override
    public void onResume() {
        Log.i(TAG,"onResume");
        if(!checkNetworkState()) {
            setNetwork();
        } else if (mPullToRefreshListView == null) {
            isNetworkAvailable(); //打开时无网络，列表尚未初始化
        }
        super.onResume();
    }
    //生命周期-销毁
    @Override
    protected void onDestroy() {
        Log.i(TAG,"onDestroy");
        super.onDestroy();
    }
    /**
     * Per-space request: the five filters go out as sceneType, sceneAreaScope, sceneBudget, style
     * and orderby.
     */
    private class ImageApartAsyncTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            // On any exception the empty string is returned, which onPostExecute then fails to
            // parse.
            String resault="";
            try{
                String url = "http://api.decoration.example:8082/api/consume/getPicList";
                Map<String,String> urlParam = new HashMap<String,String>();
                urlParam.put("type",params[0]);
                urlParam.put("spaceType",params[1]);
                urlParam.put("memberid",params[2]);
                urlParam.put("pageno",params[3]);
                urlParam.put("sceneType",params[4]);
                urlParam.put("sceneAreaScope",params[5]);
                urlParam.put("sceneBudget",params[6]);
                urlParam.put("style",params[7]);
                urlParam.put("orderby",params[8]);
                // Runs on a worker thread, so the network call does not block the UI.
                resault= ConnectionUtil.doPost(url, urlParam, null);
            }catch(Exception e){
                Log.i(TAG,"错误信息:..."+e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) { //String是doInBackground方法返回的数据
            // Clearing happens before parsing, so a failed pull-down leaves an empty list.
            if (mIsStart) {
                designApartBeens.clear();
                getPicApartAdapter.notifyDataSetChanged();
            }
            try {
                Log.e(TAG,"2Dresult....."+result);
                // An empty or non-JSON result throws JSONException here; the catch prints it and
                // the refresh still ends below.
                JSONObject obPic = new JSONObject(result);
                // Only status "200" is accepted; any other status shows a toast, ends the refresh
                // and returns without touching paging state.
                if("200".equals(obPic.getString("status"))&&!StringUtils.isEmpty(result)){
                    JSONObject jData=new JSONObject(obPic.getString("data")); //data
                    // Example: currentPage 2 of totalPage 5 stores 3 for the next pull-up;
                    // currentPage 5 of 5 keeps 5 and clears hasMoreData.
                    int currentPage=jData.getInt("currentPage");
                    mCurIndex=currentPage;
                    int totalPage=jData.getInt("totalPage");
                    if (mCurIndex==totalPage) {
                        hasMoreData = false;
                    }else{
                        mCurIndex=mCurIndex+1;
                    }
                    // The list arrives as a JSON string field and is parsed again into an array.
                    String jsonArr=jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);
                    for (int i1 = 0; i1 < arr.length(); i1++) {
                        JSONObject jobc = arr.getJSONObject(i1);
                        designApartBeen=new DesignApartBeen();
                        designApartBeen.setId(jobc.getString("id"));
                        designApartBeen.setName(jobc.getString("name"));
                        designApartBeen.setType(jobc.getString("type"));
                        designApartBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                        // cot, cou and voteFlag are read as strings and converted to integers.
                        designApartBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                        designApartBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                        designApartBeen.setUrl(jobc.getString("url"));
                        designApartBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                        designApartBeen.setDesignid(jobc.getString("designid"));
                        designApartBeens.add(designApartBeen);
                    }
                    // Notifies after the whole page is added, so the list redraws once per reply.
                    getPicApartAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success or a JSON error; the failure branch ends the refresh itself
            // before returning.
            mPullToRefreshListView.onRefreshComplete();
        }
    }
    /**
     * 异步网络请求任务
     */
    private class ImageAsyncTask extends AsyncTask<String,Integer,String>{

        /**
         * Whole-house request: the filters go out as houseType, acreage, decorate_budget, style
         * and orderby, to the same service as the per-space task.
         */
        @Override
        protected String doInBackground(String... params) {
            String resault="";
            try{
                String url = "http://api.decoration.example:8082/api/consume/getPicList";
                Map<String,String> urlParam = new HashMap<String,String>();
                urlParam.put("type",params[0]);
                urlParam.put("spaceType",params[1]);
                urlParam.put("memberid",params[2]);
                urlParam.put("pageno",params[3]);
                urlParam.put("houseType",params[4]);
                urlParam.put("acreage",params[5]);
                urlParam.put("decorate_budget",params[6]);
                urlParam.put("style",params[7]);
                urlParam.put("orderby",params[8]);
                resault= ConnectionUtil.doPost(url, urlParam, null);
            }catch(Exception e){
                Log.i(TAG,"错误信息:..."+e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) { //String是doInBackground方法返回的数据
            // Same reply handling as the per-space task, but rows become DesignBeen without a
            // designid.
            if (mIsStart) {
                designBeens.clear();
                getPicListAdapter.notifyDataSetChanged();
            }
            try {
                JSONObject obPic = new JSONObject(result);
                // Status is checked after parsing, so an empty result fails in the JSONObject
                // constructor first and reaches the catch.
                if("200".equals(obPic.getString("status"))&&!StringUtils.isEmpty(result)){
                    JSONObject jData=new JSONObject(obPic.getString("data")); //data
                    int currentPage=jData.getInt("currentPage");
                    mCurIndex=currentPage;
                    int totalPage=jData.getInt("totalPage");
                    if (mCurIndex==totalPage) {
                        hasMoreData = false;
                    }else{
                        mCurIndex=mCurIndex+1;
                    }
                    String jsonArr=jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);
                    for (int i1 = 0; i1 < arr.length(); i1++) {
                        JSONObject jobc = arr.getJSONObject(i1);
                        designBeen=new DesignBeen();
                        designBeen.setId(jobc.getString("id"));
                        designBeen.setName(jobc.getString("name"));
                        designBeen.setType(jobc.getString("type"));
                        designBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                        designBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                        designBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                        designBeen.setUrl(jobc.getString("url"));
                        designBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                        designBeens.add(designBeen);
                    }
                    // All rows of the page are in the list before the adapter is notified.
                    getPicListAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    mPullToRefreshListView.onRefreshComplete();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stops the pull indicator on the main thread once the reply is handled.
            mPullToRefreshListView.onRefreshComplete();
        }
    }



}
