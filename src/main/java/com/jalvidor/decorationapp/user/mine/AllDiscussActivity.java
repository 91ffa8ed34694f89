/*
 * Shows the paged comment list for one design, named by the designid and type extras, in a
 * pull-to-refresh list, and lets a logged-in member open the comment composer. initView runs from
 * onCreate and again on every onStart. Each run builds a fresh list and adapter, reads the stored
 * member id and starts a pull-down refresh. Pull-down and pull-up both start DiscussAsyncTask,
 * which posts the design, type, page size and page number and then turns the reply into
 * DiscussBean rows on the main thread. mIsStart, mCurIndex and hasMoreData carry paging state
 * between the refresh listener and the task; members with no stored id get a login prompt instead
 * of the composer.
 */
package com.jalvidor.decorationapp.user.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.DiscussAdapter;
import com.jalvidor.decorationapp.bean.DiscussBean;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.user.DiscoverDiscussActivityN;
import com.jalvidor.decorationapp.user.LoginActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 */

public class AllDiscussActivity extends BaseActivity {
    ImageButton ic_back_id;
    FrameLayout frame_discuss;
    TextView tv_dis1;
    /**
     * Set to the latest instance in onCreate and reachable from other classes; nothing in this
     * class clears it.
     */
    public static AllDiscussActivity allDiscussActivity;

    TextView add_discuss, sum_discuss;
    PullToRefreshListView discuss_pull;
    private String title;

    private String designid;
    private String type;
    private List<DiscussBean> discussBeenList;
    private DiscussAdapter discussAdapter;
    private ListView pull_list;

    /**
     * Becomes false once a reply reports currentPage equal to totalPage; after that a pull-up only
     * ends the refresh and shows a toast.
     */
    private boolean hasMoreData = true;
    /**
     * True for pull-down requests, telling onPostExecute to clear the list before adding rows;
     * false for pull-up, so the next page is appended.
     */
    private boolean mIsStart = true;
    /**
     * The page number to request next; onPostExecute sets it to the returned page, plus one unless
     * that page was the last.
     */
    private int mCurIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_discuss);
        allDiscussActivity = this;
        Intent i = getIntent();
        designid = i.getStringExtra("designid");
        type = i.getStringExtra("type");
        title = i.getStringExtra("title");
        ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        add_discuss = (TextView) findViewById(R.id.add_discuss);

        discuss_pull = (PullToRefreshListView) findViewById(R.id.discuss_pull);
        frame_discuss = (FrameLayout) findViewById(R.id.frame_discuss);
        tv_dis1 = (TextView) findViewById(R.id.tv_dis1);


        ic_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    /**
     * Rebuilding on every start re-reads the member id and reloads from page 1, so a login done in
     * LoginActivity or a return from the composer takes effect; on first launch this runs right
     * after the call in onCreate.
     */
    protected void onStart() {
        super.onStart();
        initView();
    }

    private void initView() {
        // The click handlers below use this snapshot of the member id, taken when initView runs,
        // not a fresh read per click.
        final String memberId = SharedPreferencesUtil.getMemberId(this);
        add_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(memberId)) {
                    AskLoginDlg();
                } else {
                    Intent i = new Intent(AllDiscussActivity.this, DiscoverDiscussActivityN.class);
                    i.putExtra("id", designid);
                    i.putExtra("title", title);
                    i.putExtra("type", type);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });
        // The empty-state text opens the same composer as add_discuss, with the same login check.
        tv_dis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(memberId)) {
                    AskLoginDlg();
                } else {
                    Intent i = new Intent(AllDiscussActivity.this, DiscoverDiscussActivityN.class);
                    i.putExtra("id", designid);
                    i.putExtra("title", title);
                    i.putExtra("type", type);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });
        discuss_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down hides the empty-state frame and resets paging, so page 1 is
                // requested and the list is replaced.
                frame_discuss.setVisibility(View.GONE);
                mIsStart = true;
                mCurIndex = 1;
                hasMoreData = true;
                DiscussAsyncTask discussAsyncTask = new DiscussAsyncTask();
                // The arguments follow the order doInBackground reads them: design id, type, page
                // size, page number.
                discussAsyncTask.execute(designid, type, " ", mCurIndex + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After 500 ms the task either ends the refresh when no pages remain or requests
                // page mCurIndex in append mode.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasMoreData) {
                            discuss_pull.onRefreshComplete();
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            mIsStart = false;
                            new DiscussAsyncTask().execute(designid, type, " ", mCurIndex + "");
                        }


                    }
                }, 500);
            }
        });
        pull_list = discuss_pull.getRefreshableView();
        discuss_pull.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(pull_list);
        String ac = "AllDiscussActivity";
        // Each call creates a new list and adapter, so rows from an earlier visit are dropped
        // before the reload.
        discussBeenList = new ArrayList<DiscussBean>();
        discussAdapter = new DiscussAdapter(AllDiscussActivity.this, discussBeenList, ac);
        pull_list.setAdapter(discussAdapter);
        // The first load goes through the same pull-down path, so the paging reset above applies
        // to it too.
        discuss_pull.doPullRefreshing(1000);
    }

    /**
     * 查询评论信息
     */
    private class DiscussAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://api.decoration.example:8082/api/consume/getDiscussList";
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("designid", params[0]);
            urlParams.put("type", params[1]);
            urlParams.put("pagesize", params[2]);
            urlParams.put("pageno", params[3]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(TAG, "评论查询列表" + "....." + "DetailModelAc..." + result);
            // The clear happens before the reply is checked, so a failed pull-down still leaves
            // the list empty.
            if (mIsStart) {
                discussBeenList.clear();
                discussAdapter.notifyDataSetChanged();
            }

            JSONObject obPic;
            try {
                // An empty reply shows the empty-state frame, ends the refresh and returns without
                // parsing.
                if (StringUtils.isEmpty(result)) {
                    frame_discuss.setVisibility(View.VISIBLE);
                    discuss_pull.onRefreshComplete();
                    return;
                }
                obPic = new JSONObject(result);
                // A status other than "200" only shows a toast; the list keeps whatever the clear
                // above left.
                if (!"200".equals(obPic.getString("status"))) {
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.isEmpty(obPic.getString("data"))) {
                        frame_discuss.setVisibility(View.VISIBLE);
                    }
                    JSONObject jData = new JSONObject(obPic.getString("data"));
                    int totalCount = jData.getInt("totalCount");
                    if (totalCount <= 0) {
                        frame_discuss.setVisibility(View.VISIBLE);
                    }
                    // With currentPage 1 and totalPage 3, mCurIndex becomes 2 and hasMoreData
                    // stays true; with currentPage 3 and totalPage 3, mCurIndex stays 3 and
                    // hasMoreData turns false.
                    int currentPage = jData.getInt("currentPage");
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    if (currentPage == totalPage) {
                        hasMoreData = false;
                    } else {
                        mCurIndex += 1;
                    }

                    String jsonArr = jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);

                    // Every key is read with a getter that throws when the key is missing, so one
                    // incomplete item stops the loop with a JSONException; rows added before it
                    // stay in the list.
                    for (int index = 0; index < arr.length(); index++) {
                        JSONObject item = arr.getJSONObject(index);
                        DiscussBean bean = new DiscussBean();
                        bean.setId(item.getString("id"));
                        bean.setDiscussObjId(item.getString("discussObjId"));
                        bean.setPartnerObjId(item.getString("partnerObjId"));
                        bean.setMemberId(item.getString("memberId"));
                        bean.setNickname(item.getString("nickname"));
                        bean.setFavicon(item.getString("avatar"));
                        bean.setType(item.getString("type"));
                        bean.setText(item.getString("text"));
                        bean.setPhone(item.getString("phone"));
                        // yyyy/MM/dd HH:mm:ss
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        // dt is epoch milliseconds, formatted in the device's default time zone.
                        long time = item.getLong("dt");
                        Date date = new Date(time);
                        String dt = sdf.format(date);
                        bean.setDt(dt);
                        bean.setUrls(item.getString("urlList"));
                        discussBeenList.add(bean);
                    }

                    discussAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
            // Ends the refresh after both a parsed reply and a JSON failure; the empty-reply
            // branch calls it itself before returning.
            discuss_pull.onRefreshComplete();

        }
    }

    /***
     * 登录提示
     ***/
    private void AskLoginDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AllDiscussActivity.this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_dialog_layout);
        window.setGravity(Gravity.CENTER);

        TextView com_message_tv = (TextView) window.findViewById(R.id.com_message_tv);
        TextView com_message_cancel = (TextView) window.findViewById(R.id.com_message_cancel);
        TextView com_message_ok = (TextView) window.findViewById(R.id.com_message_ok);
        com_message_tv.setText("亲，您还没有登录！");
        com_message_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        com_message_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AllDiscussActivity.this, LoginActivity.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
    }

    /***
     * 大图显示
     ***/
    public void ImgDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.photo_view_dialog, null);
        dialog.setView(view);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        lp.height = display.getHeight() / 2; //设置高度
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.photo_view_dialog);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);//可以dialog外边点击取消
        ImageView photo_dialog = (ImageView) window.findViewById(R.id.photo_dialog);

        Glide.with(this).load(url).into(photo_dialog);

    }
}
