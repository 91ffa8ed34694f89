/*
 * Shows the discover page: a horizontal strip of article categories fetched from the server, and
 * below it a pull-to-refresh list of article cards loaded page by page for the selected category.
 * getCbs fills codeBeans and sets type to the first category code, then showCbs builds the strip
 * and requests a refresh. Pull-down, pull-up and category clicks all run GetDataTask, which shares
 * mCurIndex, mIsStart, hasMoreData and type with the refresh listener. Tapping a card records the
 * view and fetches saved/liked flags on worker threads, then opens DisContentActivity on the UI
 * thread. Zip extraction helpers map entry names to files under a target folder.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvotix.decorationapp.widget.MyHorizontalScrollView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.HorizontalScrollViewAdapter;
import com.jalvidor.decorationapp.bean.Attachment;
import com.jalvidor.decorationapp.bean.CodeBean;
import com.jalvidor.decorationapp.bean.DiscoverBean;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvidor.decorationapp.user.DisContentActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 *
 */
@SuppressWarnings("deprecation")
public class DiscoverFragment extends Fragment {
    private TelephonyManager tm;
    /**
     * Static handle to the most recently created instance, assigned in onCreateView and replaced
     * by each newer one.
     */
    public static DiscoverFragment discoverFragment = null;
    View layout;
    private LinearLayout content_linear;

    LayoutInflater inflater;
    private OkHttpHelper mOkHttpHelper;
    private Gson mGson;

    // tab相关
    private MyHorizontalScrollView mHorizontalScrollView;
    TabHost tabHost;
    TabWidget tabWidget;
    LocalActivityManager localActivityManager;

    // HorizontalScrollView配置
    private HorizontalScrollViewAdapter mAdapter;

    // 上拉刷新
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    /**
     * Cleared only when a loaded page equals the last page; pull-down sets it back to true, and
     * pull-up only starts a task while it is true.
     */
    private boolean hasMoreData = true;
    /**
     * True for pull-down (the card list is cleared before new cards are added), false for pull-up
     * (cards are appended).
     */
    private boolean mIsStart = true;
    /**
     * Page number to request next; pull-down resets it to 1 and onPostExecute sets it from the
     * server's currentPage, plus one when more pages remain.
     */
    private int mCurIndex = 0;
    /**
     * Final list shared with the adapter made in showCbs, so getCbs refills it in place rather
     * than replacing it.
     */
    private final List<CodeBean> codeBeans = new ArrayList<CodeBean>();
    private TextView mTextView;
    private boolean isChice;

    private Context context;
    /**
     * Category code sent as the "type" filter; set to the first category after getCbs, or to the
     * tapped tab's tag; null sends no filter.
     */
    String type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the view's context is kept for toasts, requests and views
        // built later.
        layout = inflater.inflate(R.layout.discover_layout, null);
        discoverFragment = this;
        context = layout.getContext();
        this.inflater = inflater;
        tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHorizontalScrollView = (MyHorizontalScrollView) view
                .findViewById(R.id.id_horizontalScrollView);
        content_linear = (LinearLayout) view.findViewById(R.id.content_linear);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // Both directions share one AsyncTask; mIsStart tells onPostExecute whether to replace or
        // append cards.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                mIsStart = true;
                mCurIndex = 1;
                hasMoreData = true;

                // With no categories loaded yet, the category request is retried instead of
                // loading articles, and the pull is completed at once.
                if (codeBeans.isEmpty()) {
                    getCbs();
                    mPullRefreshScrollView.onRefreshComplete();
                } else {
                    new GetDataTask().execute("" + mCurIndex);
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载更多
                if (!hasMoreData) {
                    // 通知上层控件刷新完成
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Requests mCurIndex, which the previous onPostExecute already advanced, e.g.
                    // after page 1 of 3 it is 2.
                    mIsStart = false;

                    new GetDataTask().execute("" + mCurIndex);
                }
            }
        });

        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // The tab's tag holds its category code, which becomes the type filter for the
                // next load.
                onRefresh(view.getTag().toString());
            }
        });
        // 初始化数据
        getCbs();
    }

    /**
     * Posts dicStr=ArticleType; expects a JSON body with status "200" and a data object whose
     * ArticleType field is a list of CodeBean. Any other shape is logged or ignored, and onError
     * does nothing, so codeBeans stays as it was on failure.
     */
    private void getCbs() {
        String url = "http://server.example:8082/api/consume/getPicLibDicList";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dicStr", "ArticleType");
        mOkHttpHelper.post(url, params, new SimpleCallback<String>(context) {

            @Override
            public void onSuccess(Response response, String result) {
                Log.e("TAG", "======>result:" + result);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.getString("status");
                        if ("200".equals(status)) {
                            String data = jo.getString("data");

                            if (!StringUtils.isEmpty(data)) {
                                // data is read as a string and parsed again; getString returns an
                                // object's JSON text, so this works whether data arrives as an
                                // object or as a string.
                                String articleType = new JSONObject(data).getString("ArticleType");
                                if (!StringUtils.isEmpty(articleType)) {
                                    List<CodeBean> cbs = mGson.fromJson(articleType,
                                            new TypeToken<List<CodeBean>>() {
                                            }.getType());
                                    Log.e("TAG", "====>cbs:" + mGson.toJson(cbs));
                                    // This replaces the content of codeBeans, so a second
                                    // call (onViewCreated and onStart's first pull-down) does
                                    // not list every type twice.
                                    codeBeans.clear();
                                    codeBeans.addAll(cbs);
                                    if (cbs != null && cbs.size() > 0) {
                                        // The first category becomes the initial filter, so the
                                        // first article load is for that category rather than
                                        // unfiltered.
                                        type = cbs.get(0).getCode();
                                    }
                                    showCbs();
                                }
                            }

                        }
                    } catch (JSONException e1) {
                        Log.e("MainActivity", "获取信息error：" + e1.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    private void getDefaultCbs() {

    }

    /**
     * Rebuilds the strip from codeBeans and then requests a refresh so articles for the newly set
     * type are loaded.
     */
    private void showCbs() {
        mAdapter = new HorizontalScrollViewAdapter(context, codeBeans);
        mHorizontalScrollView.initDatas(mAdapter, codeBeans.size());
        if (mPullRefreshScrollView != null ) {
            mPullRefreshScrollView.doPullRefreshing(200);
        }
    }
    /**
     * Requests a refresh each time the fragment starts; the null check covers a start before
     * onViewCreated has assigned the view.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mPullRefreshScrollView != null ) {
            mPullRefreshScrollView.doPullRefreshing(200);
        }
    }

    /**
     * An empty or null code clears the filter so the next load is unfiltered.
     */
    public void onRefresh(String type) {
        // 点击刷新
        mHorizontalScrollView.initDatas(mAdapter, codeBeans.size());
        mAdapter.notifyDataSetChanged();
        if (!StringUtils.isEmpty(type)) {
            this.type = type;
        } else {
            this.type = null;
        }

        // Any refresh in progress is completed before a new one is requested for the new type.
        mPullRefreshScrollView.onRefreshComplete();
        mPullRefreshScrollView.doPullRefreshing(200);
    }

    // 解压
    public int upZipFile(File zipFile, String folderPath) throws IOException {
        // Extracts every entry of zipFile into folderPath and returns 0 on success; the first
        // entry that resolves outside folderPath closes the file and throws IOException, leaving
        // entries already written in place.
        ZipFile zfile = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = zList.nextElement();
            if (ze == null) {
                continue;
            }
            // An entry whose name leads out of folderPath (e.g. "../x") is refused.
            String base = new File(folderPath).getCanonicalPath();
            String target = new File(folderPath, ze.getName()).getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                zfile.close();
                throw new IOException("Entry is outside of the target dir: " + ze.getName());
            }
            // Directory names are built by concatenating folderPath and the entry name, so they
            // land inside folderPath only when folderPath ends with a separator. mkdir creates one
            // level; file entries create their own parents through getRealFileName, so directory
            // entries are not needed for extraction.
            if (ze.isDirectory()) {
                String dirstr = folderPath + ze.getName();
                // Reinterprets the name's bytes, read as ISO-8859-1, as GB2312 so names stored in
                // that encoding come out readable.
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                File f = new File(dirstr);
                f.mkdir();
                continue;
            }
            // Streams each file in 1024-byte chunks; read returns -1 at the end of the entry.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, ze.getName())));
            InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
            int readLen = 0;
            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                os.write(buf, 0, readLen);
            }
            is.close();
            os.close();
        }
        zfile.close();
        return 0;
    }

    /**
     * Splits absFileName on "/" and rebuilds it under baseDir, creating the parent folders.
     * Example: baseDir "/sdcard/x" and "a/b/c.txt" give "/sdcard/x/a/b/c.txt" after making
     * "/sdcard/x/a/b".
     */
    @SuppressWarnings("resource")
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        // Each segment is re-decoded from ISO-8859-1 bytes to GB2312; on an unsupported charset
        // the stack trace is printed and the segment is kept as it was.
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);

            }
            // Parents are created here, before the caller opens its FileOutputStream on the
            // returned file.
            if (!ret.exists()) {
                ret.mkdirs();
            }
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);

        } else {
            // A name with no "/" is used as is, without the charset conversion.
            ret = new File(ret, absFileName);
        }
        return ret;
    }

    /**
     * 加载数据
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on a background thread and returns the raw response, or "" when any exception is
         * thrown; it reads the shared type field at run time, so a category switched before the
         * task starts is honoured.
         */
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                /**
                 * 获取发现列表
                 *
                 */
                String url = "http://server.example:8082/api/consume/getDiscoverPage";
                Map<String, String> urlParam = new HashMap<String, String>();
                urlParam.put("pageno", params[0]);
                if (!StringUtils.isEmpty(type)){
                    urlParam.put("type", type);
                }

                // memberId is sent even when none is stored, which lets the server report this
                // member's vote flag for each article.
                String memberId = SharedPreferencesUtil.getMemberId(context);
                urlParam.put("memberId", memberId);
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        /**
         * Runs on the UI thread. An empty or non-JSON result throws from the JSONObject
         * constructor, so it reaches the outer catch instead of the status check; either way the
         * refresh is completed at the end.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("MainActivity", "文章result:" + result);
            // Cleared before parsing, so a failed pull-down leaves an empty list rather than the
            // old cards.
            if (mIsStart) {
                content_linear.removeAllViews();
            }

            try {
                JSONObject jobj = new JSONObject(result);
                String status = jobj.getString("status");

                if (!"200".equals(status) || StringUtils.isEmpty(result)) {
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(context, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    JSONObject jData = new JSONObject(jobj.getString("data"));
                    // Example: currentPage 1 and totalPage 3 give mCurIndex 2 with more data; at
                    // currentPage 3 hasMoreData turns false and mCurIndex stays 3.
                    int currentPage = jData.getInt("currentPage");
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    if (currentPage == totalPage) {
                        hasMoreData = false;
                    } else {
                        mCurIndex += 1;
                    }
                    String jsonArr = jData.getString("list");
                    List<DiscoverBean> discoverBeans = mGson.fromJson(jsonArr,
                            new TypeToken<List<DiscoverBean>>(){}.getType());
                    // The placeholder text is shown only for an empty first page; an empty later
                    // page adds nothing.
                    if (discoverBeans.size() < 1 && currentPage == 1) {
                        // 数据为空，不刷新
                        mPullRefreshScrollView.onRefreshComplete();
                        content_linear.addView(getMsgTextView("暂时还没有信息分享哦"));
                        return;
                    } else {
                        // 下面数据

                        for (DiscoverBean dis : discoverBeans) {
                            // Each article becomes one inflated card; an exception partway through
                            // stops the loop, keeping the cards already added.
                            View convertView = inflater.inflate(R.layout.discover_detail, null);
                            FrameLayout card_jcfx = (FrameLayout) convertView.findViewById(R.id.card_jcfx);
                            LinearLayout img_linear = (LinearLayout) convertView.findViewById(R.id.img_linear);
                            ImageView jcfx_sz = (ImageView) convertView.findViewById(R.id.jcfx_sz);
                            TextView jcfx_ck = (TextView) convertView.findViewById(R.id.jcfx_ck);
                            TextView jcfx_dz = (TextView) convertView.findViewById(R.id.jcfx_dz);
                            TextView jcfx_title = (TextView) convertView.findViewById(R.id.jcfx_title);
                            TextView jcfx_label = (TextView) convertView.findViewById(R.id.jcfx_label);
                            ImageView img = new ImageView(context);

                            // The picture is sized to the screen width with the article's aspect
                            // ratio before its URL is handed to ImageUtil.
                            setBigImgLayoutParams(img, dis.getWidth(), dis.getHeight());
                            ImageUtil.displayImage("http://server.example:8082/" + dis.getSmallDiagram(), img);
                            img_linear.addView(img);
                            final String title = dis.getTitle();
                            final String id = dis.getId();
                            String contentUrl = dis.getUrl();
                            final String memo = dis.getSummary();
                            final String imgUrl = "http://server.example:8082/" + dis.getSmallDiagram();
                            int cou = dis.getCou();
                            int cot = dis.getCot();
                            // A voteFlag of 1 shows the filled like icon; any other value shows
                            // the outline icon.
                            if (dis.getVoteFlag() == 1) {
                                jcfx_sz.setImageResource(R.drawable.red_like_solid);
                            } else {
                                jcfx_sz.setImageResource(R.drawable.tuku_love);
                            }
                            jcfx_dz.setText(String.valueOf(cot));
                            jcfx_ck.setText(String.valueOf(cou));
                            jcfx_title.setText(title);
                            jcfx_label.setText(dis.getLabel());
                            final String finalContentUrl = contentUrl;
                            card_jcfx.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 保存浏览记录
                                    final String memberId = SharedPreferencesUtil.getMemberId(context);
                                    // Browse record for this article; the channel and browse type
                                    // codes are fixed values sent with every tap.
                                    final Map<String, String> urlParam = new HashMap<String, String>();
                                    urlParam.put("BrowseID", id);
                                    urlParam.put("MemberId", memberId);
                                    urlParam.put("Channel", "MMJZ");
                                    urlParam.put("BrowseType", "LL005");
                                    urlParam.put("deviceId", tm.getDeviceId());
                                    urlParam.put("BrowserDesc", title);
                                    // The record is posted on a separate thread and its result is
                                    // not read, so the detail screen opens whether or not it
                                    // succeeds.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            ConnectionUtil.doPost("http://server.example:8082/api/consume/objectView",
                                                    urlParam, null);
                                        }
                                    }).start();

                                    // The flags are queried on their own thread too; the
                                    // detail screen is opened back on the UI thread.
                                    final Activity activity = getActivity();
                                    // Both flags start false and stay false when no member is
                                    // stored or the response cannot be parsed.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            boolean isAdd = false;
                                            boolean isUpvote = false;
                                            if (!StringUtils.isEmpty(memberId)) {
                                                String url = "http://server.example:8082/api/consume/getDiscoverInfo";

                                                Map<String, String> param = new HashMap<String, String>();
                                                param.put("id", id);
                                                param.put("memberId", memberId);

                                                String resault = ConnectionUtil.doPost(url, param, null);
                                                try {
                                                    // Each flag counts as set when the server's value is
                                                    // greater than zero.
                                                    JSONObject jdata = new JSONObject(resault).getJSONObject("data");
                                                    if (jdata.getInt("addFlag") > 0) {
                                                        isAdd = true;
                                                    } else {
                                                        isAdd = false;
                                                    }
                                                    if (jdata.getInt("voteFlag") > 0) {
                                                        isUpvote = true;
                                                    } else {
                                                        isUpvote = false;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            final boolean add = isAdd;
                                            final boolean upvote = isUpvote;
                                            // The activity captured on the UI thread is used here,
                                            // since the fragment may have detached while the
                                            // request ran.
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // A false value is stored before the detail screen
                                                    // opens.
                                                    SharedPreferencesUtil.saveHasDiscoverVersion(context, false);
                                                    Intent i = new Intent(activity, DisContentActivity.class);
                                                    i.putExtra("title", title);
                                                    i.putExtra("summary", memo);
                                                    i.putExtra("imgUrl", imgUrl);
                                                    i.putExtra("id", id);
                                                    i.putExtra("isAdd", add);
                                                    i.putExtra("isUpvote", upvote);
                                                    // The article's relative path is joined to the
                                                    // server base to give the full page address.
                                                    i.putExtra("contentUrl", "http://server.example:8082/" + finalContentUrl);
                                                    activity.startActivity(i);
                                                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                            // 视图
                            content_linear.addView(convertView);
                        }
                    }
                }

            } catch (Exception e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }

            // 通知上层控件刷新完成
            mPullRefreshScrollView.onRefreshComplete();
            // Reached after a successful page load and after any caught exception; the early
            // returns complete the refresh themselves.
            super.onPostExecute(result);
        }
    }

    /**
     * Centered black 16 sp message with 50 px top padding, used for the empty-list notice.
     */
    private TextView getMsgTextView(String msg) {
        TextView msgText = new TextView(context);
        msgText.setText(msg);
        msgText.setGravity(Gravity.CENTER);
        msgText.setTextSize(16);
        msgText.setTextColor(Color.BLACK);
        msgText.setPadding(0, 50, 0, 0);
        return msgText;
    }

    /**
     * Sizes the image to half the display width and a fixed 400 px height, e.g. a 1080 px display
     * gives 540 x 400.
     */
    private void setSmallImgLayoutParams(ImageView img, Attachment item) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        double heightX = windowManager.getDefaultDisplay().getHeight();
        double widthImg = 0;
        double heightImg = 0;
        if (item.getWidth() != null) {
            widthImg = item.getWidth().doubleValue();
        }
        if (item.getHeight() != null) {
            heightImg = item.getHeight().doubleValue();
        }
        int parentWidth, heightI;
        parentWidth = (int) widthX / 2;
        heightI = 400;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parentWidth, heightI);
        img.setLayoutParams(lp);
        img.setPadding(0, 5, 0, 5);//自身的偏移
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Width matches the display and height keeps the image's ratio: a 1080 px display and a 600 x
     * 400 image give 1080 x 720. A null width or height throws NullPointerException on unboxing,
     * which onPostExecute's catch absorbs.
     */
    private void setBigImgLayoutParams(ImageView img, Integer width, Integer height) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        int parentWidth, heightI;
        parentWidth = (int) widthX;
        // 宽度与屏幕一致，高度按图片比例缩放
        heightI = (int) (height * (widthX / width));
        // The cast truncates the scaled height, e.g. 333 * (1080 / 500) = 719.28 becomes 719.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parentWidth, heightI);
        img.setLayoutParams(lp);
        img.setPadding(0, 5, 0, 5);//自身的偏移
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
