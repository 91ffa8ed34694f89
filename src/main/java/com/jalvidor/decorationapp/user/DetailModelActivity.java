/*
 * Shows one design model's details: facts passed in the launching Intent, a horizontal strip of
 * scenes parsed from a JSON string, and, for a chosen scene, a remark, an image banner and a
 * furniture list that can be folded. onCreate reads the extras, then init binds views and fills
 * the header, and sceneListInit parses the scenes and installs a scroll listener on the page.
 * Reaching the bottom of the page reveals the comment area and calls discussInit, which wires the
 * comment buttons and starts DiscussAsyncTask to fetch comments into a list shared with the
 * adapter. detailRemark, onRefresh and onRefreshDis are entry points for other classes, which can
 * reach this instance through the static detailModelActivity field.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.elvotix.decorationapp.widget.DetailPicScrollView;
import com.elvotix.decorationapp.widget.DetailScrollView;
import com.elvotix.decorationapp.widget.MyListView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.DetailPicAdapter;
import com.jalvidor.decorationapp.adapter.DetailScrowllAdapter;
import com.jalvidor.decorationapp.adapter.DiscussAdapter;
import com.jalvidor.decorationapp.adapter.FurmitureAdapter;
import com.jalvidor.decorationapp.bean.DataDesignBean;
import com.jalvidor.decorationapp.bean.DiscussBean;
import com.jalvidor.decorationapp.bean.FurListDesignBean;
import com.jalvidor.decorationapp.bean.SceneListUrlBean;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.ImageUtil;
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
 * Fields are filled in stages: view references in init and discussInit, scene beans in
 * sceneListInit, and scene pictures in detailRemark. A method that reads a field expects the stage
 * that sets it to have run first.
 */
public class DetailModelActivity extends BaseActivity {
    ScrollView scroll_all;

    /** Declare Data*/
    String memberId;
    /**
     * Design id from the Intent; it is sent as designid in the comment query and passed on to both
     * comment screens.
     */
    String id;
    String name, realArea, style, layoutDiagram, buildingName;
    String layout_s ;

    ImageView img_layout;//小区信息

    private Context mContext;
    private ConvenientBanner banner;

    ImageView ic_back;
    TextView xq_name,xq_name1;
    RelativeLayout xq_nameBuild_rl;

    TextView style_xq, realArea_xq, layout_xq;
    TextView fur_name,fur_number;
    FrameLayout discess_layout;
    LinearLayout fur_control;
    ImageView arrow_status;
    FrameLayout fur_list_frame;
    /**
     * Fold state of the furniture list: false while the list is open, true after a tap has folded
     * it. It is not reset when another scene is shown.
     */
    private boolean isClick = false;

    String sceneList;
    /**
     * Scenes in the order of the JSON array; detailRemark indexes into it by position, so a pos
     * outside 0..size-1 throws.
     */
    List<DataDesignBean.SceneListDesignBean> beanList;

    /** Declare HorizontalScrollView1*/
    private DetailScrollView sHorizontalScrollView;
    private DetailScrowllAdapter sAdapter;
    DataDesignBean.SceneListDesignBean sceneListDesignBean;

    /**
     * The same list object is held by discussAdapter and filled by DiscussAsyncTask, which clears
     * and refills it and then notifies the adapter; replacing the object would break that link.
     */
    private List<DiscussBean>discussBeenList = new ArrayList<DiscussBean>();
    private DiscussAdapter discussAdapter;
    /**
     * hasMoreData and mCurIndex are paging state written by the comment task. mIsStart starts true
     * and no code here changes it, so each response clears the list before adding rows.
     */
    private boolean hasMoreData = true;
    private boolean mIsStart = true;
    private int mCurIndex = 0;
    /** Declare Discuss*/
    TextView sum_discuss,select_discuss,add_discuss,tv_dis1;
    FrameLayout frame_discuss1;
    /**
     * Sent as the type parameter of the comment query and as an extra to the comment screens;
     * onCreate sets it to "design".
     */
    String type;
    /**
     * Set to the newest instance in onCreate and not cleared here, so it keeps pointing at that
     * activity after it finishes.
     */
    public static DetailModelActivity detailModelActivity = null;
    /**
     * Sent as the pagesize parameter of the comment query; onCreate sets it to "5".
     */
    String pagesize;

    private DetailPicAdapter picAdapter;
    /**
     * Pictures of the scene last shown by detailRemark; onRefresh only creates an empty list when
     * it is still null.
     */
    List<SceneListUrlBean> urlBeanList;
    private ListView img1_linear;
    private DetailPicScrollView picScrollView;

    private ListView furListView;
    private FurmitureAdapter furmitureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_detail_model);
        // Published before the views are bound, so a caller reaching this field during onCreate
        // finds an instance whose views may still be null.
        detailModelActivity = this;

        mContext = this;
        Intent i = getIntent();
        id = i.getStringExtra("id");

        name = i.getStringExtra("name");
        buildingName = i.getStringExtra("buildingName");
        realArea = i.getStringExtra("realArea");
        layout_s = i.getStringExtra("layout");
        style = i.getStringExtra("style");

        sceneList = i.getStringExtra("sceneList");

        // The extra is a relative path joined to the server base; a missing extra gives the base
        // followed by the text "null".
        layoutDiagram = "http://decoration.example:8082/" + i.getStringExtra("layoutDiagram");

        // Read once here; the comment buttons read it again on each tap.
        memberId = SharedPreferencesUtil.getMemberId(DetailModelActivity.this);
        type = "design";
        pagesize = "5";

        // init must run first: the scroll listener installed by sceneListInit uses scroll_all and
        // discess_layout, which init binds.
        init();
        sceneListInit();
    }
    /** 小区C详情基本信息*/
    private void init(){
        ic_back = (ImageView) findViewById(R.id.building_back_id);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scroll_all = (ScrollView)findViewById(R.id.scroll_all);
        img_layout = (ImageView)findViewById(R.id.img_layout);

        xq_name = (TextView)findViewById(R.id.xq_name);
        xq_name1 = (TextView)findViewById(R.id.xq_name1);
        xq_nameBuild_rl = (RelativeLayout)findViewById(R.id.xq_nameBuild_rl);
        style_xq = (TextView)findViewById(R.id.style_xq);
        realArea_xq = (TextView)findViewById(R.id.realArea_xq);
        layout_xq = (TextView)findViewById(R.id.layout_xq);

        fur_name = (TextView)findViewById(R.id.fur_name);
        fur_number = (TextView)findViewById(R.id.fur_number);
        discess_layout = (FrameLayout)findViewById(R.id.discess_layout);
        fur_control = (LinearLayout)findViewById(R.id.fur_control);
        arrow_status = (ImageView)findViewById(R.id.arrow_status);
        fur_list_frame = (FrameLayout)findViewById(R.id.fur_list_frame);

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        // Fills the header from the extras, so it must follow the findViewById calls above.
        initData();
    }
    private void initData(){
        xq_name.setText(name);
        // The building row is hidden when there is no building name, and its text is set
        // otherwise.
        if(StringUtils.isEmpty(buildingName)){
            xq_nameBuild_rl.setVisibility(View.GONE);
        }else{
            xq_name1.setText(buildingName);
        }
        style_xq.setText(style);
        // The unit is appended to the raw text, for example "89" shows as "89m²".
        realArea_xq.setText(realArea + "m²");
        layout_xq.setText(layout_s);

        ImageUtil.displayImage(layoutDiagram,img_layout);
    }

    /**场景图的 初始化*/
    private void sceneListInit() {
        // beanList is created before the early return below, so onRefresh can call size() even
        // when no scene JSON was passed.
        beanList = new ArrayList<>();
        sHorizontalScrollView = (DetailScrollView) findViewById(R.id.de_horizontalScrollView);
        sAdapter = new DetailScrowllAdapter(this, beanList);
        try {
            // This return leaves the whole method: with no scene JSON, the strip is not filled and
            // the scroll listener is not installed, so comments load only through onRefreshDis.
            if(StringUtils.isEmpty(sceneList)) return;
            JSONArray jsonArray = new JSONArray(sceneList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobc = jsonArray.getJSONObject(i);
                sceneListDesignBean = new DataDesignBean.SceneListDesignBean();
                sceneListDesignBean.setId(jobc.getString("id"));
                sceneListDesignBean.setFurbudget(jobc.getString("furbudget"));
                sceneListDesignBean.setName(jobc.getString("name"));
                sceneListDesignBean.setRemark(jobc.getString("remark"));
                sceneListDesignBean.setUrls(jobc.getString("urls"));
                sceneListDesignBean.setStyle(jobc.getString("style"));
                // Each getString or getInt throws when the key is missing. The loop then stops,
                // scenes already added stay in beanList, and the code after the catch still runs
                // with that partial list.
                sceneListDesignBean.setOrder(jobc.getInt("order"));
                sceneListDesignBean.setFurLists(jobc.getString("furList"));

                beanList.add(sceneListDesignBean);
            }
            sAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The strip is told how many scenes to lay out, taken from beanList after parsing.
        sHorizontalScrollView.initDatas(sAdapter, beanList.size());
        scroll_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The check runs on every drag step. Each time the condition holds,
                    // discussInit() rebuilds the adapter and starts another request.
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        // The content's height, which scrollY + height reaches at the bottom.
                        int scrollViewMeasuredHeight = scroll_all.getChildAt(0).getMeasuredHeight();
                        // Example: scrollY 1200 plus height 800 reaches a content height of 2000,
                        // so the test holds.
                        if(scrollY + height >=scrollViewMeasuredHeight){
                            discess_layout.setVisibility(View.VISIBLE);
                            discussInit();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**初始化 banner*/
    private void showBanner(List<SceneListUrlBean> beanList) {
        // The banner is hidden for an empty list, but setPages still runs below with no pages.
        if(beanList.isEmpty()){
            banner.setVisibility(View.GONE);
        }else {
            banner.setVisibility(View.VISIBLE);
        }
        ArrayList<String> localImages = new ArrayList<String>();
        for (SceneListUrlBean bean : beanList) {
            // Each stored path is relative and joined to the server base before it is loaded.
            localImages.add("http://decoration.example:8082/" + bean.getUrl());
        }
        banner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(false);

    }
    /**介绍文字*/
    public void detailRemark(int pos){
        TextView tvRemark = (TextView) findViewById(R.id.tv_remark);
        // pos must be a valid index into beanList; an empty remark is shown as an empty string.
        String remark = beanList.get(pos).getRemark();
        if(StringUtils.isEmpty(remark))
            remark = "";
        // Two leading spaces indent the remark's first line.
        tvRemark.setText("  " + remark);

        String urls = beanList.get(pos).getUrls();
        urlBeanList = new ArrayList<>();
        // A fresh picture list and adapter are made on each call, so pictures from the previous
        // scene do not carry over.
        picScrollView = (DetailPicScrollView)findViewById(R.id.pic_ScrollView);
        picAdapter = new DetailPicAdapter(this, urlBeanList);
        if(!StringUtils.isEmpty(urls)){
            try {
                // urls must be a JSON array of objects with a "url" key; a parse error stops the
                // loop and keeps the pictures read so far.
                JSONArray array = new JSONArray(urls);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobc = array.getJSONObject(i);
                    SceneListUrlBean urlBean = new SceneListUrlBean();
                    urlBean.setUrl(jobc.getString("url"));
                    Log.e("TAG","====>url:"+jobc.getString("url"));
                    urlBeanList.add(urlBean);
                }
                picAdapter.notifyDataSetChanged();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // The banner is rebuilt even when no picture was read, in which case showBanner hides it.
        showBanner(urlBeanList);
        fur_name.setText(beanList.get(pos).getName());
        fur_number.setText(beanList.get(pos).getFurbudget());

        // Captured as final so the click listener below can rebuild the list from this scene's
        // JSON.
        final String furLists = beanList.get(pos).getFurLists();
        fur_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: the list starts open with isClick false; the first tap folds it and sets
                // true, the second rebuilds, opens it and sets false.
                if(!isClick){
                    arrow_status.setImageResource(R.drawable.arrow_down);
                    fur_list_frame.setVisibility(View.GONE);
                    isClick = true;
                }else{
                    arrow_status.setImageResource(R.drawable.arrow_up);
                    furListShow(furLists);
                    fur_list_frame.setVisibility(View.VISIBLE);
                    isClick = false;
                }
            }
        });
        //家具 列表
        furListShow(furLists);
    }
    private void furListShow(String furLists){
        // A new list and adapter are made on each call, so reopening the list or switching scenes
        // replaces the rows instead of appending.
        List<FurListDesignBean> furListDesignBeen = new ArrayList<>();
        if(StringUtils.isEmpty(furLists)) {
            furListDesignBeen.clear();
        }
        furListView = (MyListView) findViewById(R.id.fur_List);
        furmitureAdapter = new FurmitureAdapter(this, furListDesignBeen);
        // The adapter is attached while its list is empty; notifyDataSetChanged after parsing
        // makes the view show the added rows.
        furListView.setAdapter(furmitureAdapter);
        try {
            // An empty string makes the JSONArray constructor throw a JSONException, which is
            // caught, so the list shows no rows.
            JSONArray array = new JSONArray(furLists);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobc = array.getJSONObject(i);
                FurListDesignBean bean = new FurListDesignBean();
                bean.setName(jobc.getString("name"));
                bean.setStyle(jobc.getString("style"));
                bean.setPrice(jobc.getString("price"));
                furListDesignBeen.add(bean);
            }
            furmitureAdapter.notifyDataSetChanged();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Maps ASCII to Unicode full-width forms: a space (32) becomes the ideographic space 12288,
     * and every other character below 127 is shifted by 65248, so 'A' (65) becomes 65313.
     */
    public static String ToSBC(String input) {
        // 半角转全角：
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    /**内部类，初始化轮换图*/
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the picture to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, String data) {
            ImageUtil.displayImage(data,imageView);
        }
    }


    /**
     * picAdapter is set only in detailRemark, so this expects detailRemark to have run at least
     * once.
     */
    public void onRefresh() {
        sHorizontalScrollView.initDatas(sAdapter, beanList.size());
        sAdapter.notifyDataSetChanged();
        if (urlBeanList == null) {
            urlBeanList = new ArrayList<>();
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the comment area and reloads comments, the same steps the scroll listener takes at the
     * bottom of the page.
     */
    protected void onRefreshDis() {
        super.onStart();
        // Looks the container up again if init has not bound it yet.
        if(discess_layout == null) {
            discess_layout = (FrameLayout) findViewById(R.id.discess_layout);
        }
        discess_layout.setVisibility(View.VISIBLE);
        discussInit();
    }

    /** 评论的初始化 */
    private void discussInit(){
        // Views and listeners are bound again on each call, so the method can run many times.
        sum_discuss = (TextView)findViewById(R.id.sum_discuss);
        select_discuss = (TextView)findViewById(R.id.select_discuss);
        add_discuss = (TextView)findViewById(R.id.add_discuss);
        tv_dis1 = (TextView)findViewById(R.id.tv_dis1);
        frame_discuss1 = (FrameLayout)findViewById(R.id.frame_discuss1);

        /** 查看更多*/
        select_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailModelActivity.this, AllDiscussActivity.class);
                i.putExtra("designid", id);
                i.putExtra("type", type);
                startActivity(i);
            }
        });

        /** 添加评论*/
        add_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored member id, the login prompt is shown instead of the comment
                // screen. It is read again here: the member may have logged in from that prompt.
                memberId = SharedPreferencesUtil.getMemberId(DetailModelActivity.this);
                if(StringUtils.isEmpty(memberId)) {
                    AskLoginDlg();
                }else {
                    Intent i = new Intent(DetailModelActivity.this, DiscoverDiscussActivityN.class);
                    i.putExtra("id", id);
                    i.putExtra("title", name);
                    i.putExtra("type", type);
                    // Only this entry passes the "refresh" extra; the tv_dis1 entry below starts
                    // the same screen without it.
                    i.putExtra("refresh", "detailModel");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });
        /** 添加评论*/
        tv_dis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberId = SharedPreferencesUtil.getMemberId(DetailModelActivity.this);
                if(StringUtils.isEmpty(memberId)) {
                    AskLoginDlg();
                }else {
                    Intent i = new Intent(DetailModelActivity.this, DiscoverDiscussActivityN.class);
                    i.putExtra("id", id);
                    i.putExtra("title", name);
                    i.putExtra("type", type);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.fade_in_exit);
                }
            }
        });

        String ac = "DetailModelActivity";
        img1_linear = (ListView)findViewById(R.id.img1_linear);
        // The activity name is passed to the adapter along with the shared comment list.
        discussAdapter = new DiscussAdapter(this, discussBeenList, ac);
        img1_linear.setAdapter(discussAdapter);

        // A new task is made on each call, since an AsyncTask instance can be executed only once.
        DiscussAsyncTask discussAsyncTask = new DiscussAsyncTask();
        discussAsyncTask.execute(id, type, pagesize);
    }
    /** 照片 Dialog 显示*/
    public void ImgDialog(String url){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DetailModelActivity.this);
        final android.app.AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(DetailModelActivity.this).inflate(R.layout.photo_view_dialog,null);
        dialog.setView(view);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Example: a 1080 by 1920 display gives a dialog of 1080 by 960.
        lp.width = display.getWidth();
        lp.height = display.getHeight()/2;

        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        // The content is set on the window after show(), and the image view is looked up from this
        // content, so Glide loads into the view that is displayed.
        window.setContentView(R.layout.photo_view_dialog);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        ImageView photo_dialog = (ImageView) window.findViewById(R.id.photo_dialog);
        Glide.with(this)
                .load(url)
                .into(photo_dialog);
    }
    /** 登录 Dialog显示 */
    private void AskLoginDlg() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DetailModelActivity.this);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Only the width is set to the screen's; the height is left as the layout gives it.
        lp.width = display.getWidth();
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

                Intent i = new Intent(DetailModelActivity.this, LoginActivity.class);
                startActivity(i);
                // The dialog is dismissed after starting login. This activity stays in place; the
                // comment entries read memberId again when tapped.
                dialog.dismiss();
            }
        });

    }
    /**查询 评论 */
    private class DiscussAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = "http://decoration.example:8082/api/consume/getDiscussList";

            Map<String, String> params_map = new HashMap<String, String>();
            // Arguments are read by position, so execute must pass the id, the type and the page
            // size in that order.
            params_map.put("designid", params[0]);
            params_map.put("type", params[1]);
            params_map.put("pagesize", params[2]);

            // The raw response text is handed to onPostExecute; an empty result shows the
            // no-comment view there.
            return ConnectionUtil.doPost(url, params_map, null);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "评论查询列表....."+"DetailModelAc"+"..." + result);
            if (mIsStart) {
                discussBeenList.clear();
                discussAdapter.notifyDataSetChanged();
            }
            try {
                // frame_discuss1 is the no-comment view; it is shown for an empty response, empty
                // data or a total of zero or less.
                if(StringUtils.isEmpty(result)){
                    frame_discuss1.setVisibility(View.VISIBLE);
                }else{
                    JSONObject obPic = new JSONObject(result);
                    frame_discuss1.setVisibility(View.GONE);
                    String status = obPic.getString("status");
                    // The status is compared as a string; any other value shows a toast, and the
                    // list stays as cleared above.
                    if ("200".equals(status)) {
                        if(StringUtils.isEmpty(obPic.getString("data"))){
                            frame_discuss1.setVisibility(View.VISIBLE);
                        }else{
                            frame_discuss1.setVisibility(View.GONE);
                        }

                        JSONObject jData = new JSONObject(obPic.getString("data"));
                        int totalCount = jData.getInt("totalCount");
                        // This check runs after the empty-data check, so the total count decides
                        // the no-comment view when both apply.
                        if(totalCount <=0){
                            frame_discuss1.setVisibility(View.VISIBLE);
                        }else{
                            frame_discuss1.setVisibility(View.GONE);
                        }
                        int currentPage = jData.getInt("currentPage");
                        // Example: page 1 of 3 gives mCurIndex 2 and hasMoreData stays true; page
                        // 3 of 3 gives mCurIndex 3 and hasMoreData false.
                        mCurIndex = currentPage;
                        int totalPage = jData.getInt("totalPage");
                        if (currentPage == totalPage) {
                            hasMoreData = false;
                        } else {
                            mCurIndex = mCurIndex + 1;
                        }

                        String jsonArr = jData.getString("list");

                        JSONArray arr = new JSONArray(jsonArr);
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
                            // dt is read as epoch milliseconds and shown in the device's time
                            // zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            long time = jobc.getLong("dt");
                            Date date = new Date(time);
                            String dt = sdf.format(date);
                            Log.e("Main", "评论时间...." + dt);
                            bean.setDt(dt);
                            bean.setUrls(jobc.getString("urlList"));
                            discussBeenList.add(bean);
                        }
                        // The total count is shown in brackets, for example 12 shows as "(12)".
                        sum_discuss.setText("(" + String.valueOf(totalCount) + ")");
                        discussAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

}
