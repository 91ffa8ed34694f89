/*
 * Shows one discover article in a WebView loaded from the URL in the launching Intent, with a
 * short comment list below it and a pop-up menu to like, collect, share or open all comments.
 * onCreate reads the extras and the stored member id, builds the share helper, finds the views and
 * configures the WebView. onStart, reaching the bottom of the ScrollView, and onRefreshDis all
 * call discussInit, which rebinds the comment views and starts DiscussAsyncTask to refill
 * discussBeenList. The like and collect flags are flipped in the menu handler, mirrored into
 * popImageList by refreshStatus, and then sent to the server by one of four tasks whose replies
 * are only logged.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvotix.decorationapp.widget.PopMenu;
import com.elvotix.decorationapp.widget.ScrollWebView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.DiscussAdapter;
import com.jalvidor.decorationapp.app.PostShare;
import com.jalvidor.decorationapp.bean.DiscussBean;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.util.ActivitySwitch;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisContentActivity extends BaseActivity {

    /**
     * Set to the most recently created instance in onCreate and handed to PostShare alongside
     * this.
     */
    public static DisContentActivity disContentActivity;
    /**
     * Filled from Intent extras in onCreate; any of them is null when the launching Intent did not
     * carry that key.
     */
    String disId, title, contentUrl, imgUrl, summary;
    private TextView jcfx_content_title;
    private RelativeLayout dis_title;
    private ScrollWebView jcfx_web;
    private ImageButton ic_back_id, dis_share_btn;
    private FrameLayout discess_layout;
    private ScrollView disContent;
    /**
     * These comment-area views are looked up again on every discussInit call rather than once in
     * initView.
     */
    TextView sum_discuss, select_discuss, add_discuss, tv_dis1;
    private ListView img1_linear;
    private DiscussAdapter discussAdapter;
    FrameLayout frame_discuss1;
    /**
     * Backing list for discussAdapter; DiscussAsyncTask.onPostExecute clears and refills it on the
     * main thread, then notifies the adapter.
     */
    private List<DiscussBean> discussBeenList = new ArrayList<>();

    PostShare postShare;
    private PopMenu popMenu;
    /**
     * Local like and collect state, seeded from the extras (false when absent) and flipped by the
     * menu before the matching request is sent.
     */
    boolean isAdd, isUpvote;
    /**
     * Four icon names in the same order as the menu items; refreshStatus rewrites them and then
     * asks popMenu to redraw.
     */
    private ArrayList<String> popImageList = new ArrayList<String>();

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_content_new);
        disContentActivity = this;

        // Kept for the click handlers and CommonDialog, which need a Context inside anonymous
        // listeners.
        context = this;
        Intent i = getIntent();
        // Read once here only for PostShare; the click handlers read the member id again, so a
        // login made after this screen opened is picked up.
        String memberId = SharedPreferencesUtil.getMemberId(context);
        title = i.getStringExtra("title");
        contentUrl = i.getStringExtra("contentUrl");
        summary = i.getStringExtra("summary");
        imgUrl = i.getStringExtra("imgUrl");
        disId = i.getStringExtra("id");
        isAdd = i.getBooleanExtra("isAdd", false);
        isUpvote = i.getBooleanExtra("isUpvote", false);

        // Must exist before the share menu item can be tapped; the literal argument is passed
        // through unchanged.
        postShare = new PostShare(this, disContentActivity, memberId, disId, "FS001");

        // Must run before the listener and WebView setup below, because those fields stay null
        // until initView finds the views.
        initView();

        //返回方法
        ic_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = jcfx_web.getSettings();
        webSettings.setJavaScriptEnabled(true); //允许javascript
        jcfx_web.setWebViewClient(new WebViewClient() { //在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的WebView里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL here and returning true keeps every link inside this
                // WebView instead of handing it to an external browser.
                view.loadUrl(url);//重新加载连接
                return true;
            }
        });
        webSettings.setAllowFileAccess(true);//设置web视图是否允许访问文件数据
        webSettings.setAllowFileAccessFromFileURLs(false);//设置在文件中执行javascript是否可访问来自其他文件源的内容
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // With this mode a cached copy is used even if it is stale, and the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存：

        // Loaded last so JavaScript and the WebViewClient above are already in effect for the
        // first page.
        jcfx_web.loadUrl(contentUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen returns to the foreground, such as back from the comment or
        // all-comments screens, so the list reloads with any new comment; each call builds a new
        // adapter and starts a new fetch.
        discussInit();
    }

    private void initView() {
        //初始化控件
        jcfx_content_title = (TextView) findViewById(R.id.jcfx_content_title);
        dis_title = (RelativeLayout) findViewById(R.id.dis_title1);
        jcfx_web = (ScrollWebView) findViewById(R.id.jcfx_web);
        ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        dis_share_btn = (ImageButton) findViewById(R.id.dis_share_btn);
        discess_layout = (FrameLayout) findViewById(R.id.discuss_layout);
        disContent = (ScrollView) findViewById(R.id.disContent);

        // On each drag step, checks whether the content is scrolled to its end; for example
        // scrollY 1200 plus height 800 against a child height of 2000 counts as the bottom, which
        // shows the comment area and reloads it. Every move event while at the bottom starts
        // another fetch.
        disContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 滚动View高度
                        int scrollY = view.getScrollY();
                        // scrollview的高度
                        int height = view.getHeight();
                        // scrollview内容的测量高度
                        int scrollViewMeasuredHeight = disContent.getChildAt(0).getMeasuredHeight();
                        //滑到底部
                        if (scrollY + height >= scrollViewMeasuredHeight) {
                            discess_layout.setVisibility(View.VISIBLE);
                            discussInit();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed so the ScrollView still scrolls
                // normally.
                return false;
            }
        });

        // Called after the views are found because it sets the click listener on dis_share_btn,
        // and after onCreate read the flags so the first icons match the extras.
        refreshPop();
    }

    /**
     * Public entry that makes the comment area visible and reloads it; if the field was not yet
     * set, it looks the layout up first.
     */
    public void onRefreshDis() {
        if (discess_layout == null) {
            discess_layout = (FrameLayout) findViewById(R.id.discess_layout);
        }
        discess_layout.setVisibility(View.VISIBLE);
        discussInit();
    }

    private void discussInit() {
        sum_discuss = (TextView) findViewById(R.id.sum_discuss);
        select_discuss = (TextView) findViewById(R.id.select_discuss);
        add_discuss = (TextView) findViewById(R.id.add_discuss);
        tv_dis1 = (TextView) findViewById(R.id.tv_dis1);
        frame_discuss1 = (FrameLayout) findViewById(R.id.frame_discuss1);

        // Starts hidden; DiscussAsyncTask decides whether to show it once the result arrives.
        frame_discuss1.setVisibility(View.GONE);
        //进入评论详情
        add_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                String memberId = SharedPreferencesUtil.getMemberId(context);
                if (StringUtils.isEmpty(memberId)) {
                    CommonDialog();
                } else {
                    Intent i = new Intent(context, DiscoverDiscussActivityN.class);
                    i.putExtra("id", disId);
                    i.putExtra("title", title);
                    i.putExtra("type", "discover");
                    i.putExtra("refresh", "disContent");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });
        //进入评论详情
        frame_discuss1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断用户是否登录
                String memberId = SharedPreferencesUtil.getMemberId(context);
                if (StringUtils.isEmpty(memberId)) {
                    CommonDialog();
                } else {
                    Intent i = new Intent(context, DiscoverDiscussActivityN.class);
                    i.putExtra("id", disId);
                    i.putExtra("title", title);
                    i.putExtra("type", "discover");
                    i.putExtra("refresh", "disContent");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });
        //进入所有评论
        select_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DisContentActivity.this, AllDiscussActivity.class);
                i.putExtra("designid", disId);
                i.putExtra("title", title);
                i.putExtra("type", "discover");
                startActivity(i);
            }
        });

        img1_linear = (ListView) findViewById(R.id.img1_linear);
        // A new adapter over the same list is attached on each call, so the ListView always points
        // at the shared discussBeenList.
        discussAdapter = new DiscussAdapter(this, discussBeenList, "DisContentActivity");
        img1_linear.setAdapter(discussAdapter);

        DiscussAsyncTask discussAsyncTask = new DiscussAsyncTask();
        // disId becomes params[0] in doInBackground.
        discussAsyncTask.execute(disId);
    }

    /**
     * Positions follow the labels added in refreshPop: 0 like, 1 collect, 2 share, 3 all comments.
     * Like and collect leave the menu open so the new icon shows; share and comments dismiss it.
     * Without a stored member id, like and collect only show the login prompt and change no state.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            String memberId = SharedPreferencesUtil.getMemberId(context);
            switch (position) {
                case 0://喜欢
                    if (StringUtils.isEmpty(memberId)) {
                        CommonDialog();
                    } else {
                        // The flag flips and the icons update before the request; the task only
                        // logs its reply, so the flag keeps its new value whatever the server
                        // answers.
                        if (!isUpvote) {
                            isUpvote = true;
                            refreshStatus();
                            new DisContentActivity.UpvoteTask().execute(disId, memberId);
                        } else {
                            isUpvote = false;
                            refreshStatus();
                            new DisContentActivity.DelUpvoteTask().execute(disId, memberId);
                        }
                    }
                    break;
                case 1://收藏
                    if (StringUtils.isEmpty(memberId)) {
                        CommonDialog();
                    } else {
                        if (!isAdd) {
                            isAdd = true;
                            refreshStatus();
                            // disId and memberId become params[0] and params[1] of the task, and
                            // the same pattern holds for the other three tasks.
                            new DisContentActivity.AddTask().execute(disId, memberId);
                        } else {
                            isAdd = false;
                            refreshStatus();
                            new DisContentActivity.DelAddTask().execute(disId, memberId);
                        }
                    }
                    break;
                case 2://分享
                    // Shares with the title, summary, page URL and image URL taken from the Intent
                    // extras.
                    postShare.postShare(title, summary, contentUrl, imgUrl);
                    popMenu.dismiss();
                    break;
                case 3://评论
                    Intent intent = new Intent(context, AllDiscussActivity.class);
                    intent.putExtra("designid", disId);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "discover");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                    popMenu.dismiss();
                    break;
            }
        }
    };
    /**
     * Builds a new PopMenu each call and maps each flag to a filled or outline icon, e.g. isUpvote
     * true gives model_like_solid and false gives red_like; share and comment icons never change.
     */
    public void refreshPop() {
        popMenu = new PopMenu(this);
        popMenu.addItems(new String[]{"喜欢", "收藏", "分享", "评论"});

        String likeImg = "red_like";
        if (isUpvote) {
            likeImg = "model_like_solid";
        }
        String collectImg = "red_collect";
        if (isAdd) {
            collectImg = "model_collect_solid";
        }
        popImageList.clear();
        popImageList.add(likeImg);
        popImageList.add(collectImg);
        popImageList.add("red_share");
        popImageList.add("red_judgement");

        popMenu.addImgItems(popImageList);
        popMenu.setOnItemClickListener(popmenuItemClickListener);

        // Each tap on the share button shows the current popMenu anchored below the button.
        dis_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(v);
            }
        });
    }

    /**
     * Rebuilds popImageList with the same mapping as refreshPop but keeps the existing menu, only
     * asking it to redraw when one exists.
     */
    public void refreshStatus() {
        String likeImg = "red_like";
        if (isUpvote) {
            likeImg = "model_like_solid";
        }
        String collectImg = "red_collect";
        if (isAdd) {
            collectImg = "model_collect_solid";
        }
        popImageList.clear();
        popImageList.add(likeImg);
        popImageList.add(collectImg);
        popImageList.add("red_share");
        popImageList.add("red_judgement");
        if (popMenu != null) {
            popMenu.notifiImage();
        }
    }

    /**
     * Fetches the first page of comments for the article; the reply is a string that onPostExecute
     * parses on the main thread.
     */
    private class DiscussAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = "http://oa.decoration.example:8082/api/consume/getDiscussList";
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("designid", params[0]);
            urlParams.put("type", "discover");
            // Requests at most five comments; the total count shown comes from the reply, not from
            // this size.
            urlParams.put("pagesize", "5");
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing before parsing means an empty or failed reply leaves an empty list rather
            // than comments from an earlier fetch.
            discussBeenList.clear();
            discussAdapter.notifyDataSetChanged();
            try {
                Log.e(TAG, "DiscussAsyncTask....." + result);
                // An empty reply shows the no-comments placeholder and stops here.
                if (StringUtils.isEmpty(result)) {

                    frame_discuss1.setVisibility(View.VISIBLE);
                } else {
                    JSONObject obPic = new JSONObject(result);
                    frame_discuss1.setVisibility(View.GONE);
                    String status = obPic.getString("status");
                    // A status other than 200 shows a toast; the placeholder stays hidden because
                    // it was set GONE just above.
                    if (!"200".equals(status)) {
                        Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    } else {
                        // The placeholder is decided twice, first by whether data is empty and
                        // then by totalCount, and the second decision wins; for example totalCount
                        // 0 makes it visible.
                        if (StringUtils.isEmpty(obPic.getString("data"))) {
                            frame_discuss1.setVisibility(View.VISIBLE);
                        } else {
                            frame_discuss1.setVisibility(View.GONE);
                        }
                        JSONObject jData = new JSONObject(obPic.getString("data"));
                        int totalCount = jData.getInt("totalCount");
                        if (totalCount <= 0) {
                            frame_discuss1.setVisibility(View.VISIBLE);
                        } else {
                            frame_discuss1.setVisibility(View.GONE);
                        }
                        String jsonArr = jData.getString("list");
                        JSONArray arr = new JSONArray(jsonArr);
                        // Each list element becomes one DiscussBean; getString throws if a key is
                        // missing, which jumps to the catch and skips the count text and the final
                        // notify, leaving only the beans added so far.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jobc = arr.getJSONObject(i);
                            DiscussBean bean = new DiscussBean();
                            bean.setId(jobc.getString("id"));
                            bean.setDiscussObjId(jobc.getString("discussObjId"));
                            bean.setPartnerObjId(jobc.getString("partnerObjId"));
                            bean.setMemberId(jobc.getString("memberId"));
                            bean.setNickname(jobc.getString("nickname"));
                            bean.setFavicon(jobc.getString("avatar"));
                            bean.setType(jobc.getString("type"));
                            bean.setText(jobc.getString("text"));
                            bean.setPhone(jobc.getString("phone"));
                            // dt is read as milliseconds since the epoch and formatted in the
                            // device's default time zone, e.g. 0 gives 1970/01/01 00:00:00 on a
                            // UTC device.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            long time = jobc.getLong("dt");
                            Date date = new Date(time);
                            String dt = sdf.format(date);
                            bean.setDt(dt);
                            // getString turns a JSON array into its text form, so the bean
                            // receives the URL list as one string.
                            bean.setUrls(jobc.getString("urlList"));
                            discussBeenList.add(bean);
                        }
                        // Shows the server's total in parentheses, e.g. (12), even though at most
                        // five comments are listed.
                        sum_discuss.setText("(" + String.valueOf(totalCount) + ")");
                        discussAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 喜欢
    private class UpvoteTask extends AsyncTask<String, Void, String> {
        /**
         * params[0] is the article id and params[1] the member id; any exception is logged and the
         * empty string is returned instead.
         */
        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                String url = "http://oa.decoration.example:8082/api/consume/objectUpvote";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("entityid", params[0]);
                urlParam.put("MemberId", params[1]);
                // The channel and browse type literals are sent unchanged; the delete tasks send
                // no channel.
                urlParam.put("Channel", "MMJZ");
                urlParam.put("BrowseType", "discuss");
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MainActivity", "result:" + result);

            try {
                // An empty or non-JSON reply throws here and is logged in the catch; the UI is
                // never touched by this task.
                JSONObject obPic = new JSONObject(result);
                String status = obPic.getString("status");
                if (!"200".equals(status) || StringUtils.isEmpty(result)) {
                    Log.e("TAG", "======>获取失败，请查看网络");
                } else {
                    Log.e("TAG", "======>点赞成功");
                }
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
        }
    }

    // 收藏
    private class AddTask extends AsyncTask<String, Void, String> {
        /**
         * Same request shape as UpvoteTask, posted to the collect endpoint.
         */
        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                String url = "http://oa.decoration.example:8082/api/consume/objectAdd";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("entityid", params[0]);
                urlParam.put("MemberId", params[1]);
                urlParam.put("Channel", "MMJZ");
                urlParam.put("BrowseType", "discuss");
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MainActivity", "result:" + result);

            try {
                JSONObject obPic = new JSONObject(result);
                String status = obPic.getString("status");
                if (!"200".equals(status) || StringUtils.isEmpty(result)) {
                    Log.e("TAG", "======>获取失败，请查看网络");
                    // Returning on failure skips the super call below, which only runs after
                    // success or an exception.
                    return;
                } else {
                    Log.e("TAG", "======>收藏成功");
                }
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            super.onPostExecute(result);
        }
    }

    // 取消喜欢
    private class DelUpvoteTask extends AsyncTask<String, Void, String> {
        /**
         * Same as UpvoteTask but without the channel parameter, posted to the remove-like
         * endpoint.
         */
        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                String url = "http://oa.decoration.example:8082/api/consume/objectDelVote";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("entityid", params[0]);
                urlParam.put("MemberId", params[1]);
                urlParam.put("BrowseType", "discuss");
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MainActivity", "result:" + result);
            try {
                JSONObject obPic = new JSONObject(result);
                String status = obPic.getString("status");
                if (!"200".equals(status) || StringUtils.isEmpty(result)) {
                    Log.e("TAG", "======>获取失败，请查看网络");
                } else {
                    Log.e("TAG", "======>取消点赞成功");
                }
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
        }
    }

    // 取消收藏
    private class DelAddTask extends AsyncTask<String, Void, String> {
        /**
         * Same as DelUpvoteTask, posted to the remove-collect endpoint.
         */
        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                String url = "http://oa.decoration.example:8082/api/consume/objectDelAdd";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("entityid", params[0]);
                urlParam.put("MemberId", params[1]);
                urlParam.put("BrowseType", "discuss");
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MainActivity", "result:" + result);
            try {
                JSONObject obPic = new JSONObject(result);
                String status = obPic.getString("status");
                if (!"200".equals(status) || StringUtils.isEmpty(result)) {
                    Log.e("TAG", "======>获取失败，请查看网络");
                } else {
                    Log.e("TAG", "======>取消收藏成功");
                }
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
        }
    }

    //未登录提示框
    private void CommonDialog() {
        // 获取Dialog的创建Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is shown before its window is set up: AlertDialog builds its own content on
        // first show, so the custom layout set on the window afterwards replaces it.
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; the height is left as the window already
        // had it.
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
        //将创建好的布局 *设置*到window上。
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
        // Confirm goes to the login screen and then closes the prompt; cancel only closes it.
        com_message_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitch.toLogin(DisContentActivity.this);
                dialog.dismiss();
            }
        });
    }

    //图片展示
    public void ImgDialog(String url) {
        // 获取Dialog的创建Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Public so other code holding this activity can show an image full width and half the
        // display height, e.g. 960 pixels high on a 1920-pixel display; tapping outside closes it.
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.photo_view_dialog, null);
        dialog.setView(view); //要把自己定义的View加入到Dialog里去。
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        lp.height = (display.getHeight() / 2); //设置高度
        dialog.getWindow().setAttributes(lp);
        // 将创建好的布局 *设置*到window上。
        Window window = dialog.getWindow();
        // The window content is replaced with a fresh copy of the same layout after show, so the
        // ImageView is looked up from the window rather than from the inflated view.
        window.setContentView(R.layout.photo_view_dialog);
        window.setGravity(Gravity.CENTER);//设置window的内容显示的位置，跟随显示位置的改变而改变。
        dialog.setCanceledOnTouchOutside(true);//点击对话框外部区域时关闭
        ImageView photo_dialog = (ImageView) window.findViewById(R.id.photo_dialog);
        // The image is fetched and set asynchronously by Glide, so the dialog can appear before it
        // is loaded.
        Glide.with(this)
                .load(url)
                .into(photo_dialog);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the share library so share callbacks complete after the user
        // returns from the share target.
        super.onActivityResult(requestCode, resultCode, data);

        // 将分享回调结果交给UMShareAPI处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
