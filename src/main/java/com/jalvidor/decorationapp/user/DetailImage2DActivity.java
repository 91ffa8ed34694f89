/*
 * Shows one 2D design page full-screen in landscape inside a WebView and overlays right-hand popup
 * panels on it. The id, page address and scale type arrive in the launching Intent. Link taps
 * inside the page either open a "guess you like" grid, paged from the server, or hand the link to
 * another activity. A side panel fetches the design's like, collect, share and 2D/3D switch state,
 * and its buttons send like or collect toggles, shares, open the comments, or show a paged
 * recommendation grid. Both grids share one popup field and one set of paging fields, so only one
 * grid is meant to be open at a time, and an item tap loads that design into the same WebView.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.RecommendRecycleAdapter;
import com.jalvidor.decorationapp.adapter.RecommendRecycleApartAdapter;
import com.jalvidor.decorationapp.app.PostShare;
import com.jalvidor.decorationapp.bean.DesignApartBeen;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.jalvidor.decorationapp.util.UIHelper;
import com.squareup.okhttp.Response;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailImage2DActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    WebView wv_2d;
    ImageButton ic_back_id;
    ImageView dlg_zan;
    /**
     * Address of the page in the WebView. Item taps in either grid replace it, and the share
     * button sends it as the link.
     */
    String url;
    private PopupWindow recommendPopupWindow;
    /**
     * scaleType is "all" or "apart"; it decides whether the comment screen gets id or designid,
     * and which gallery mode refreshGallery matches. style, shareTitle and shareContent stay null
     * until the side panel's reply arrives.
     */
    String name, id, scaleType, designid, imageUrl, type, style, shareTitle, shareContent, memberId;
    /**
     * Side panel. It is set to null only by popuWindowDis, and getPopupWindow rebuilds it only
     * while it is null.
     */
    private PopupWindow popupWindow;
    LinearLayout like, shouc, share, judgement, recommend;
    LinearLayout detail, hot;
    ImageButton dianzan;
    RecyclerView recommend_recycle;
    TextView tv_change, title_two;
    String action;
    private List<DesignApartBeen> designApartBeens;
    private List<DesignBeen> designBeens;
    /**
     * Holds the previous page of the grid while a new page is parsed, so a short last page can be
     * topped up to four items.
     */
    private List<DesignApartBeen> tmpDesignApartBeens = new ArrayList<>();
    private List<DesignBeen> tmpDesignBeens = new ArrayList<>();
    private DesignApartBeen designApartBeen;
    private DesignBeen designBeen;
    RecommendRecycleApartAdapter recycleApartAdapter;
    RecommendRecycleAdapter recycleAdapter;
    /**
     * Next page number to request. It is shared by the recommend and guess grids, and each of them
     * resets it to 1 when built.
     */
    private int mCurIndex = 0;
    private boolean mIsStart = true;
    /**
     * Becomes false once a reply's currentPage equals its totalPage; the next "change" tap then
     * restarts from page 1.
     */
    private boolean hasMoreData;
    View view;
    PostShare postShare;
    DetailImage2DActivity detailImage2DActivity;
    ImageView imgLike, imgShouc;
    ImageView dz_success, sc_success;
    /**
     * Whether the current design is already liked or collected. They are seeded from the
     * side-panel reply and flipped as soon as the user taps, before the server answers.
     */
    private boolean isVote, isAdd;
    private Dialog mDialog;
    private OkHttpHelper mOkHttpHelper;
    RadioGroup change_btn;
    RadioButton change_3D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These policies only write to the log (penaltyLog): disk and network use on the main
        // thread, and leaked SQLite or closable objects. Nothing is thrown.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
        // Landscape is requested before super.onCreate, so the layout below is inflated in that
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉任务栏
        setContentView(R.layout.activity_detail_image2d);
        detailImage2DActivity = this;
        mOkHttpHelper = OkHttpHelper.getInstance();
        Intent intent = getIntent();
        // memberId is empty when no one is logged in. The like and collect handlers read it again
        // on every tap, so a login made later is picked up.
        memberId = SharedPreferencesUtil.getMemberId(this);
        id = intent.getStringExtra("id");
        // Room details, my likes and registration put the page as d2Url (file:// once downloaded).
        String d2Url = intent.getStringExtra("d2Url");
        url = d2Url != null && d2Url.startsWith("file://") ? d2Url : "http://decor.example:8082/" + (d2Url != null ? d2Url : intent.getStringExtra("url")) + "?LSMY=MMJZ";
        Log.e("TAG", ">>>>>>2Durl:" + url);
        name = intent.getStringExtra("name");
        // When the extra is missing the page is treated as a whole design ("all").
        scaleType = intent.hasExtra("scaleType") ? intent.getStringExtra("scaleType") : "all";
        // Share image for the share button. The "image" extra wins over "smallDiagram" whenever it
        // is present.
        imageUrl = "http://decor.example:8082/" + (intent.hasExtra("image") ? intent.getStringExtra("image") : intent.getStringExtra("smallDiagram"));
        type = "2D";
        // designid is cleared for "all" and read from the Intent for "apart". Any other scaleType
        // leaves it null.
        if (scaleType.equals("all")) {
            designid = "";
        } else if (scaleType.equals("apart")) {
            designid = intent.getStringExtra("designid");
        }
        // PostShare is built once, with the memberId and id read at this point. Later item taps
        // change id, but this object is not rebuilt.
        postShare = new PostShare(this
                , detailImage2DActivity, memberId, id, "FS002");
        initView();


    }


    /**
     * Looks up the WebView, starts loading url, installs the link and progress handlers, and wires
     * the back and side-panel buttons. The two success image views are only looked up here.
     */
    private void initView() {
        wv_2d = (WebView) findViewById(R.id.webView_d2);
        wv_2d.loadUrl(url);
        webSet();
        ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        dlg_zan = (ImageView) findViewById(R.id.dlg_zan);
        ic_back_id.setOnClickListener(mOnclick);
        dlg_zan.setOnClickListener(mOnclick);
        dz_success = (ImageView) findViewById(R.id.dz_success);
        sc_success = (ImageView) findViewById(R.id.sc_success);
    }

    private void webSet() {
        wv_2d.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handled only when "guess?" appears after position 0. The text after the last '?'
                // becomes the query for the guess request; for example, "x/guess?a=1&b=2" yields
                // "a=1&b=2".
                if (url.indexOf("guess?") > 0) {
                    int index = url.lastIndexOf("?");
                    char[] ch = url.toCharArray();
                    String lastString = String.copyValueOf(ch, index + 1, ch.length - index - 1);
                    Log.e("abc", "lastString......:" + lastString);
                    getGuessLikePopupWindow(lastString);
                    // getGuessLikePopupWindow either builds a new grid or dismisses a showing one.
                    // Either way recommendPopupWindow is non-null here, and this shows it.
                    recommendPopupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);

                } else {
                    // Any other link goes to the named external app's detail screen when that
                    // package is installed, and otherwise to WebViewActivity with the link as
                    // "url".
                    if (isAppInstalled(getApplicationContext(), "com.taobao.taobao")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                // Returning true means the WebView never loads the tapped link itself, so the
                // design page stays on screen.
                return true;
            }


        });
        wv_2d.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv_2d.getSettings().setJavaScriptEnabled(true);
        wv_2d.getSettings().setAllowFileAccess(false);
        wv_2d.getSettings().setAllowFileAccessFromFileURLs(false);
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        wv_2d.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_2d.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The shared loading dialog closes only when progress reaches 100.
                if (newProgress == 100) {
                    UIHelper.cloesLoadDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Reports true when the package manager knows the package name. A NameNotFoundException means
     * it is not installed, and the method returns false.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Back finishes the activity. The other button opens the side panel, or re-shows the existing
     * one (see getPopupWindow).
     */
    View.OnClickListener mOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_back_id:
                    finish();
                    break;
                case R.id.dlg_zan:
                    getPopupWindow();
                    popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                    break;
            }
        }
    };

    /**
     * Click handler for the side-panel buttons, attached in getShowInfo.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.like_btn:
                    // An empty member id opens the login prompt instead of sending anything.
                    // Otherwise isVote picks undo or do, so each tap toggles the like.
                    memberId = SharedPreferencesUtil.getMemberId(DetailImage2DActivity.this);
                    if (StringUtils.isEmpty(memberId)) {
                        AskLoginDlg();
                    } else {
                        action = "vote";
                        if (isVote) {
                            ObjectDel(action, memberId);
                        } else {
                            ObjectAction(action, memberId);
                        }
                    }
                    break;
                case R.id.shouc_btn:
                    memberId = SharedPreferencesUtil.getMemberId(DetailImage2DActivity.this);
                    if (StringUtils.isEmpty(memberId)) {
                        AskLoginDlg();
                    } else {
                        // Collect follows the same toggle as like, using isAdd and the "add"
                        // action.
                        action = "add";
                        if (isAdd) {
                            ObjectDel(action, memberId);
                        } else {
                            ObjectAction(action, memberId);
                        }
                    }
                    break;
                case R.id.share_btn:
                    // shareTitle and shareContent come from the side-panel reply and are still
                    // null if the user taps before it arrives.
                    Share(shareTitle, shareContent, url, imageUrl);
                    break;
                case R.id.judgement_btn:
                    Intent i = new Intent(DetailImage2DActivity.this, AllDiscussActivity.class);
                    // The comment screen gets the design id for a whole design and designid for an
                    // apart scene. Any other scaleType sends no designid extra.
                    if (scaleType.equals("all")) {
                        i.putExtra("designid", id);
                    } else if (scaleType.equals("apart")) {
                        i.putExtra("designid", designid);
                    }
                    i.putExtra("type", "design");
                    startActivity(i);
                    break;
                case R.id.recommend_btn:
                    // The side panel is closed first, so only the recommendation grid shows.
                    popuWindowDis();
                    getRecommendPopupWindow();
                    recommendPopupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                    break;
            }
        }
    };

    /**
     * Builds the side panel: getShowInfo binds its buttons and starts the state request, and the
     * window is a third of the screen wide, full height and focusable.
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popuwind_2d_right, null, false);
        getShowInfo(popupWindow_view);
        // 创建PopupWindow实例,宽度为屏幕的三分之一
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(popupWindow_view, width / 3, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // A touch that reaches the panel's root view dismisses the panel and clears the field.
        // Returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popuWindowDis();
                return false;
            }
        });

    }

    /**
     * Builds the guess grid popup. The grid and "change" views must be assigned to the fields
     * before initGuessData runs, because it uses them.
     */
    private void guessLike(String lastString) {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popuwind_recommend, null, false);
        ImageButton close_popuwindow = (ImageButton) popupWindow_view.findViewById(R.id.close_popuwindow);
        recommend_recycle = (RecyclerView) popupWindow_view.findViewById(R.id.recommend_recycle);
        tv_change = (TextView) popupWindow_view.findViewById(R.id.tv_change);
        title_two = (TextView) popupWindow_view.findViewById(R.id.title_two);
        title_two.setText("猜你喜欢");
        initGuessData(lastString);
        // 创建PopupWindow实例,宽度为屏幕的三分之二
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // Two thirds of the screen width and full height. Focusable lets the popup take key and
        // touch focus while it shows.
        recommendPopupWindow = new PopupWindow(popupWindow_view, width * 2 / 3, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        recommendPopupWindow.setAnimationStyle(R.style.AnimationFade);
        close_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendPopupWindowDis("Guess");

            }
        });
    }

    /**
     * Builds the recommendation grid popup the same way as guessLike, but fills it from
     * getRecommendData without a title.
     */
    protected void initRecommendPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popuwind_recommend, null, false);
        ImageButton close_popuwindow = (ImageButton) popupWindow_view.findViewById(R.id.close_popuwindow);
        recommend_recycle = (RecyclerView) popupWindow_view.findViewById(R.id.recommend_recycle);
        tv_change = (TextView) popupWindow_view.findViewById(R.id.tv_change);
        getRecommendData();
        // 创建PopupWindow实例,宽度为屏幕的三分之二
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        recommendPopupWindow = new PopupWindow(popupWindow_view, width * 2 / 3, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 设置动画效果
        recommendPopupWindow.setAnimationStyle(R.style.AnimationFade);
        close_popuwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendPopupWindowDis("Recommend");
            }
        });
    }

    /**
     * Starts a fresh list and adapter at page 1 each time, so nothing carries over from an earlier
     * popup. The "change" view either pages forward or, after the last page, calls this method
     * again to restart.
     */
    private void getRecommendData() {
        designBeens = new ArrayList<DesignBeen>();
        recycleAdapter = new RecommendRecycleAdapter(DetailImage2DActivity.this, designBeens);
        recommend_recycle.setAdapter(recycleAdapter);
        hasMoreData = true;
        mIsStart = true;
        mCurIndex = 1;
        RecommendAsyncTask recommendAsyncTask = new RecommendAsyncTask();
        // Arguments follow RecommendAsyncTask's order: type, spaceType "all", style, page size "4"
        // and page number. style is whatever the side-panel reply set.
        recommendAsyncTask.execute(type, "all", style, "4", mCurIndex + "");
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasMoreData) {
                    getRecommendData();
                } else {
                    mIsStart = false;
                    RecommendAsyncTask recommendAsyncTask1 = new RecommendAsyncTask();
                    recommendAsyncTask1.execute(type, "all", style, "4", mCurIndex + "");
                }


            }
        });

        recommend_recycle.setLayoutManager(new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL));
        recycleAdapter.setOnItemActionListener(new RecommendRecycleAdapter.OnItemActionListener() {
            @Override
            public void onItemClickListener(View v, int pos) {
                // Switches the activity to the tapped design: its id, name and url replace the
                // current ones, and scaleType becomes "all". The page is loaded into the same
                // WebView, and then the popup is closed and its list cleared.
                DesignBeen designBeen = designBeens.get(pos);
                url = "http://decor.example:8082/" + designBeen.getUrl() + "?LSMY=MMJZ";
                Log.e("Main", ">>>>>>item点击:" + url);
                id = designBeen.getId();
                name = designBeen.getName();
                scaleType = "all";
                wv_2d.loadUrl(url);
                recommendPopupWindowDis("Recommend");
            }

            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                return false;
            }
        });

    }

    private void getGuessLikePopupWindow(String lastString) {
        // One closed by BACK or an outside touch stays set but no longer shows: it is built anew.
        if (recommendPopupWindow != null && recommendPopupWindow.isShowing()) {
            recommendPopupWindow.dismiss();
            return;
        } else {
            guessLike(lastString);
        }

    }

    /**
     * Resets paging and binds a new adapter to a new list, fetches page 1 with the link's query,
     * and wires the "change" view and item taps the same way getRecommendData does.
     */
    private void initGuessData(String lastString) {
        designApartBeens = new ArrayList<DesignApartBeen>();
        recycleApartAdapter = new RecommendRecycleApartAdapter(DetailImage2DActivity.this, designApartBeens);
        recommend_recycle.setAdapter(recycleApartAdapter);
        hasMoreData = true;
        mIsStart = true;
        mCurIndex = 1;
        getData(lastString);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasMoreData) {
                    initGuessData(lastString);
                } else {
                    mIsStart = false;
                    getData(lastString);
                }
            }
        });

        recommend_recycle.setLayoutManager(new StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL));
        recycleApartAdapter.setOnItemActionListener(new RecommendRecycleApartAdapter.OnItemActionListener() {
            @Override
            public void onItemClickListener(View v, int pos) {
                DesignApartBeen designApartBeen = designApartBeens.get(pos);
                url = "http://decor.example:8082/" + designApartBeen.getUrl() + "?LSMY=MMJZ";
                Log.e("Main", ">>>>>>item点击:" + url);
                id = designApartBeen.getId();
                name = designApartBeen.getName();
                // A guess item is a scene of a design, so scaleType becomes "apart" and designid
                // is stored for the comment screen.
                scaleType = "apart";
                designid = designApartBeen.getDesignid();
                wv_2d.loadUrl(url);
                recommendPopupWindowDis("Guess");

            }

            @Override
            public boolean onItemLongClickListener(View v, int pos) {
                return false;
            }
        });

    }

    private void getData(final String lastString) {
        // lastString is appended as the query string, and the page number and size go as post
        // parameters through OkHttpHelper.
        String guessUrl = "http://decor.example:8082/api/consume/getLikeScene?" + lastString;
        Map<String, Object> param = new HashMap<>();
        param.put("pageno", mCurIndex);
        param.put("pagesize", "4");
        mOkHttpHelper.post(guessUrl, param, new SimpleCallback<String>(getApplicationContext()) {
            // A failed request changes nothing, so the grid keeps whatever it showed.
            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The previous page is kept only when it was full (four or more items). A shorter
                // one leaves the top-up list empty.
                tmpDesignApartBeens.clear();
                if (designApartBeens != null && designApartBeens.size() >= 4) {
                    for (DesignApartBeen des : designApartBeens) {
                        tmpDesignApartBeens.add(des);
                    }

                }
                // The grid is emptied before parsing. If the reply is empty or not JSON, the
                // JSONException is caught after this point and the grid stays empty.
                designApartBeens.clear();
                recycleApartAdapter.notifyDataSetChanged();
                try {
                    JSONObject obPic = new JSONObject(result);
                    if ("200".equals(obPic.getString("status")) && !StringUtils.isEmpty(result)) {
                        JSONObject jData = new JSONObject(obPic.getString("data"));
                        int currentPage = jData.getInt("currentPage");
                        // mCurIndex becomes the next page to ask for. For example, currentPage 2
                        // of totalPage 5 sets it to 3, while 5 of 5 leaves it at 5 and sets
                        // hasMoreData to false.
                        mCurIndex = currentPage;
                        int totalPage = jData.getInt("totalPage");
                        if (currentPage == totalPage) {
                            hasMoreData = false;
                        } else {
                            mCurIndex++;
                        }
                        String jsonArr = jData.getString("list");
                        JSONArray arr = new JSONArray(jsonArr);
                        for (int i1 = 0; i1 < arr.length(); i1++) {
                            JSONObject jobc = arr.getJSONObject(i1);
                            designApartBeen = new DesignApartBeen();
                            designApartBeen.setId(jobc.getString("id"));
                            designApartBeen.setName(jobc.getString("name"));
                            designApartBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                            designApartBeen.setType(jobc.getString("type"));
                            designApartBeen.setUrl(jobc.getString("url"));
                            designApartBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                            designApartBeen.setDesignid(jobc.getString("designid"));
                            designApartBeens.add(designApartBeen);
                        }
                        // A short last page is filled up to four from the previous page. For
                        // example, new items E and F after a full page A to D give E, F, A, B.
                        if (tmpDesignApartBeens != null && designApartBeens.size() < 4) {
                            for (DesignApartBeen des : tmpDesignApartBeens) {
                                if (designApartBeens.size() >= 4) {
                                    break;
                                }
                                designApartBeens.add(des);
                            }

                        }
                        recycleApartAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Only a showing panel is dismissed and nulled. A panel that is not showing is left in the
     * field.
     */
    private void popuWindowDis() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Dismisses the grid popup, clears the field, and empties the list named by tag ("Recommend"
     * or "Guess"), so the next build starts empty. A popup that is not showing is left untouched.
     */
    private void recommendPopupWindowDis(String tag) {

        if (recommendPopupWindow != null && recommendPopupWindow.isShowing()) {
            recommendPopupWindow.dismiss();
            recommendPopupWindow = null;
            if (tag.equals("Recommend")) {
                if (designBeens != null && designBeens.size() > 0) {
                    designBeens.clear();
                }
            } else if (tag.equals("Guess")) {
                if (designApartBeens != null && designApartBeens.size() > 0) {
                    designApartBeens.clear();
                }
            }

        }
    }


    /**
     * Binds the side panel's views, starts initPopDate, and then attaches the shared click
     * listener to all five buttons.
     */
    private void getShowInfo(View popupWindow_view) {
        change_btn = (RadioGroup) popupWindow_view.findViewById(R.id.change_btn);
        change_3D = (RadioButton) popupWindow_view.findViewById(R.id.change_3D);
        imgLike = (ImageView) popupWindow_view.findViewById(R.id.img_like);
        like = (LinearLayout) popupWindow_view.findViewById(R.id.like_btn);
        imgShouc = (ImageView) popupWindow_view.findViewById(R.id.img_shouc);
        shouc = (LinearLayout) popupWindow_view.findViewById(R.id.shouc_btn);
        share = (LinearLayout) popupWindow_view.findViewById(R.id.share_btn);
        judgement = (LinearLayout) popupWindow_view.findViewById(R.id.judgement_btn);
        recommend = (LinearLayout) popupWindow_view.findViewById(R.id.recommend_btn);
        initPopDate();
        share.setOnClickListener(listener);
        judgement.setOnClickListener(listener);
        recommend.setOnClickListener(listener);
        like.setOnClickListener(listener);
        shouc.setOnClickListener(listener);
    }

    /**
     * Posts type, the current id as "designid", and the member id. The reply sets style and the
     * share texts, reveals the 2D/3D switch when relateFlag is 1, and sets the like and collect
     * icons and flags from voteFlag and addFlag.
     */
    private void initPopDate() {
        final String url = "http://decor.example:8082/api/consume/getShowInfo";
        final Map<String, String> params = new HashMap<String, String>();
        final String memberid = SharedPreferencesUtil.getMemberId(this);
        params.put("type", type);
        params.put("designid", id);
        params.put("memberid", memberid);
        // 请求放在后台线程，界面在 onPostExecute 中更新
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... v) {
                // Runs off the main thread. onPostExecute then runs on the main thread, where the
                // panel's views can be changed.
                return ConnectionUtil.doPost(url, params, null);
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e(TAG, "右侧滑栏返回数据..." + result);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);

                        if ("200".equals(jo.getString("status"))) {
                            String jData = jo.getString("data");
                            if (!StringUtils.isEmpty(jData)) {
                                JSONObject obj = new JSONObject(jData);
                                final String url3d = obj.getString("url");
                                final String relationid = obj.getString("relationid");
                                style = obj.getString("style");
                                shareTitle = obj.getString("shareTitle");
                                shareContent = obj.getString("shareContent");
                                // The switch stays hidden unless relateFlag is 1, and only then
                                // does change_3D get a handler.
                                if (obj.getInt("relateFlag") == 1) {
                                    change_btn.setVisibility(View.VISIBLE);
                                    change_3D.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ChangeActivity(url3d, relationid);
                                        }
                                    });

                                }
                                if (obj.getInt("voteFlag") == 1) {
                                    imgLike.setImageResource(R.drawable.model_like_solid);
                                    isVote = true;
                                } else {
                                    imgLike.setImageResource(R.drawable.red_like);
                                    isVote = false;
                                }
                                if (obj.getInt("addFlag") == 1) {
                                    imgShouc.setImageResource(R.drawable.model_collect_solid);
                                    isAdd = true;
                                } else {
                                    imgShouc.setImageResource(R.drawable.red_collect);
                                    isAdd = false;
                                }
                            }
                        } else {
                            Toast.makeText(DetailImage2DActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }.execute();
    }

    /**
     * Opens the related 3D page as a whole design and finishes this activity, so Back does not
     * return to the 2D page.
     */
    private void ChangeActivity(String url3d, String relationid) {
        Intent i = new Intent(DetailImage2DActivity.this, DetailImage3DActivity.class);
        i.putExtra("url", url3d);
        i.putExtra("id", relationid);
        i.putExtra("scaleType", "all");
        startActivity(i);
        finish();

    }

    /**
     * An existing panel is dismissed here and then shown again by the caller, which reuses it
     * without fetching its state again. A new panel, with a new request, is built only after
     * popuWindowDis has set the field to null.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * A showing grid is dismissed, and the caller shows the same instance again. Otherwise a new
     * recommendation grid is built.
     */
    private void getRecommendPopupWindow() {
        if (recommendPopupWindow != null && recommendPopupWindow.isShowing()) {
            recommendPopupWindow.dismiss();
            return;
        } else {
            initRecommendPopuptWindow();
        }
    }

    private void Share(String shareTitle, String shareContent, String url, String image) {
        // 分享
        postShare.postShare(shareTitle, shareContent, url, image);
        // Closes the side panel after the share call. The share button lives in that panel, so
        // popupWindow is set whenever this runs.
        popupWindow.dismiss();

    }

    /**
     * The flag and icon change before the request is sent. A failed reply is only logged, so the
     * icon keeps the new state. The five values match DianZanTask and ShoucTask's positional
     * parameters.
     */
    private void ObjectAction(String action, String memberId) {
        if (action.equals("vote")) {
            isVote = true;
            imgLike.setImageResource(R.drawable.model_like_solid);
            DianZanTask zanTask = new DianZanTask();
            zanTask.execute(memberId, action, id, "MMJZ", "design");
        } else if (action.equals("add")) {
            isAdd = true;
            imgShouc.setImageResource(R.drawable.model_collect_solid);
            ShoucTask shoucTask = new ShoucTask();
            shoucTask.execute(memberId, action, id, "MMJZ", "design");
        }

    }

    /** After a like or its undoing: refreshes the 2D gallery when it exists and shows this mode. */
    private void refreshGallery() {
        // Reads the gallery's static instance and refreshes it only when its spaceType equals this
        // page's scaleType.
        Image2DActivity gallery = Image2DActivity.image2DActivity;
        if (gallery != null && scaleType.equals(gallery.spaceType)) {
            gallery.onRefresh(scaleType);
        }
    }

    /**
     * Undoes a like or collect in the same way: the flag and icon flip first, and then four values
     * are sent (no channel), in the cancel tasks' parameter order.
     */
    private void ObjectDel(String action, String memberId) {
        if (action.equals("vote")) {
            isVote = false;
            imgLike.setImageResource(R.drawable.red_like);
            DianZanCancelTask cancelTask = new DianZanCancelTask();
            cancelTask.execute(memberId, action, id, "design");
        } else if (action.equals("add")) {
            isAdd = false;
            imgShouc.setImageResource(R.drawable.red_collect);
            ShoucCancelTask shoucCancelTask = new ShoucCancelTask();
            shoucCancelTask.execute(memberId, action, id, "design");
        }

    }

    /**
     * The dialog is shown first, and then its window is resized to half the display width and
     * given the custom layout. OK opens the login screen and Cancel only dismisses.
     */
    private void AskLoginDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() / 2; //设置宽度
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        // 设置窗口内容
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
                Intent i = new Intent(DetailImage2DActivity.this, LoginActivity.class);
                startActivity(i);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView's own history. Only when there is none does it
        // close the side panel and fall through to the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_2d.canGoBack()) {
                wv_2d.goBack();
                return true;
            } else {
                popuWindowDis();
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starts InitAsyncTask for the given design id. Its reply cancels mDialog, so
     * showRoundProcessDialog must have created mDialog first.
     */
    private void initDetailData(String id) {
        InitAsyncTask initAsyncTask = new InitAsyncTask();
        initAsyncTask.execute(id);

    }


    /**
     * Sends a like to objectUpvote with MemberId, action, entityid, Channel and BrowseType from
     * params[0..4]. A "200" status refreshes the gallery, and any other status is logged.
     */
    private class DianZanTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decor.example:8082/api/consume/objectUpvote";
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("MemberId", params[0]);
            urlParams.put("action", params[1]);
            urlParams.put("entityid", params[2]);
            urlParams.put("Channel", params[3]);
            urlParams.put("BrowseType", params[4]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if ("200".equals(obj.getString("status"))) {
                    Log.e("Main", ">>>>>>>>>点赞成功");
                    refreshGallery();
                } else {
                    Log.e("Main", ">>>>>>>>>点赞失败:" + obj.getString("msg"));

                }
            } catch (JSONException e) {
                Log.e("Main", ">>>>>>>>>点赞异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a collect to objectAdd with the same five parameters as a like. The result is only
     * logged.
     */
    private class ShoucTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decor.example:8082/api/consume/objectAdd";
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("MemberId", params[0]);
            urlParams.put("action", params[1]);
            urlParams.put("entityid", params[2]);
            urlParams.put("Channel", params[3]);
            urlParams.put("BrowseType", params[4]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if ("200".equals(obj.getString("status"))) {
                    Log.e("Main", ">>>>>>>>>收藏成功");
                } else {
                    Log.e("Main", ">>>>>>>>>收藏失败:" + obj.getString("msg"));

                }
            } catch (JSONException e) {
                Log.e("Main", ">>>>>>>>>收藏异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes a collect through objectDelAdd with four parameters: there is no Channel.
     */
    private class ShoucCancelTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decor.example:8082/api/consume/objectDelAdd";
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("MemberId", params[0]);
            urlParams.put("action", params[1]);
            urlParams.put("entityid", params[2]);
            urlParams.put("BrowseType", params[3]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if ("200".equals(obj.getString("status"))) {
                    Log.e("Main", ">>>>>>>>>收藏取消");
                } else {
                    Log.e("Main", ">>>>>>>>>收藏取消失败:" + obj.getString("msg"));

                }
            } catch (JSONException e) {
                Log.e("Main", ">>>>>>>>>收藏取消异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes a like through objectDelVote. On "200" it refreshes the gallery, like DianZanTask.
     */
    private class DianZanCancelTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decor.example:8082/api/consume/objectDelVote";
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("MemberId", params[0]);
            urlParams.put("action", params[1]);
            urlParams.put("entityid", params[2]);
            urlParams.put("BrowseType", params[3]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                if ("200".equals(obj.getString("status"))) {
                    Log.e("Main", ">>>>>>>>>点赞取消");
                    refreshGallery();
                } else {
                    Log.e("Main", ">>>>>>>>>点赞取消失败:" + obj.getString("msg"));

                }
            } catch (JSONException e) {
                Log.e("Main", ">>>>>>>>>点赞取消异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches one page of designs from getPicList with params[0..4] as type, spaceType, style,
     * pagesize and pageno. onPostExecute applies the same keep, clear, parse and top-up steps as
     * getData, using designBeens.
     */
    private class RecommendAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decor.example:8082/api/consume/getPicList";
            Map<String, String> urlParam = new HashMap<String, String>();
            urlParam.put("type", params[0]);
            urlParam.put("spaceType", params[1]);
            urlParam.put("style", params[2]);
            urlParam.put("pagesize", params[3]);
            urlParam.put("pageno", params[4]);
            String result = ConnectionUtil.doPost(url, urlParam, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            tmpDesignBeens.clear();
            if (designBeens != null && designBeens.size() >= 4) {
                for (DesignBeen des : designBeens) {
                    tmpDesignBeens.add(des);
                }

            }
            designBeens.clear();
            recycleAdapter.notifyDataSetChanged();
            try {
                JSONObject obPic = new JSONObject(result);
                if ("200".equals(obPic.getString("status")) && !StringUtils.isEmpty(result)) {
                    JSONObject jData = new JSONObject(obPic.getString("data"));
                    int currentPage = jData.getInt("currentPage");
                    // The next-page rule is the same as in getData: currentPage + 1, or unchanged
                    // with hasMoreData false on the last page.
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    if (currentPage == totalPage) {
                        hasMoreData = false;
                    } else {
                        mCurIndex++;
                    }
                    String jsonArr = jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);
                    for (int i1 = 0; i1 < arr.length(); i1++) {
                        JSONObject jobc = arr.getJSONObject(i1);
                        designBeen = new DesignBeen();
                        designBeen.setId(jobc.getString("id"));
                        designBeen.setName(jobc.getString("name"));
                        designBeen.setSmallDiagram(jobc.getString("smallDiagram"));
                        designBeen.setType(jobc.getString("type"));
                        // cot, cou and voteFlag arrive as strings and are converted with
                        // Integer.valueOf.
                        designBeen.setCot(Integer.valueOf(jobc.getString("cot")));
                        designBeen.setCou(Integer.valueOf(jobc.getString("cou")));
                        designBeen.setUrl(jobc.getString("url"));
                        designBeen.setVoteFlag(Integer.valueOf(jobc.getString("voteFlag")));
                        designBeens.add(designBeen);
                    }
                    if (tmpDesignBeens != null && designBeens.size() < 4) {
                        for (DesignBeen des : tmpDesignBeens) {
                            if (designBeens.size() >= 4) {
                                break;
                            }
                            designBeens.add(des);
                        }

                    }
                    recycleAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one model's details by designid and opens DetailModelActivity with its fields and
     * the raw sceneList JSON. mDialog is cancelled on an empty reply and on both status outcomes,
     * but not when the JSON is malformed.
     */
    private class InitAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> urlParams = new HashMap<String, String>();
            String url = "http://decor.example:8082/api/consume/getModelDetail";
            urlParams.put("designid", params[0]);
            String result = ConnectionUtil.doPost(url, urlParams, null);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (StringUtils.isEmpty(result)) {
                mDialog.cancel();
                Toast.makeText(DetailImage2DActivity.this, "网络异常。。", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject xqJs = new JSONObject(result);
                    if ("200".equals(xqJs.getString("status"))) {
                        JSONObject dDobj = new JSONObject(xqJs.getString("data"));
                        String jsonArr = dDobj.getString("sceneList");
                        Intent i = new Intent(DetailImage2DActivity.this, DetailModelActivity.class);
                        i.putExtra("id", dDobj.getString("id"));
                        i.putExtra("name", dDobj.getString("name"));
                        i.putExtra("buildingName", dDobj.getString("buildingName"));
                        i.putExtra("realArea", dDobj.getString("realArea"));
                        i.putExtra("layoutDiagram", dDobj.getString("layoutDiagram"));
                        i.putExtra("layout", dDobj.getString("layout"));
                        i.putExtra("style", dDobj.getString("style"));
                        i.putExtra("sceneList", jsonArr);
                        startActivity(i);
                        mDialog.cancel();
                    } else {
                        mDialog.cancel();
                        Toast.makeText(DetailImage2DActivity.this, xqJs.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a dialog with a custom layout and keeps it in mDialog for InitAsyncTask to cancel. Its
     * key listener consumes HOME and SEARCH, while Back still reaches the dialog.
     */
    public void showRoundProcessDialog(Context mContext, int layout) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        };

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        // The layout is set after show(), so it replaces the content the builder created.
        mDialog.setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library, so share flows started from this screen
        // can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
