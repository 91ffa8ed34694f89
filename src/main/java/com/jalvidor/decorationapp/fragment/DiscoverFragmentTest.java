/*
 * Shows a tabbed pager of article categories loaded from the server. After the view is created,
 * initView finds the tab strip and pager, initData posts a dictionary request for ArticleType, and
 * initListener forwards page selection to the pager. When the reply has status 200 and a non-empty
 * category list, showData builds one DiscoverMainFragment per category, in reply order. It then
 * installs a FragmentStatePagerAdapter whose titles and count come from that same list.
 * mFragmentsList and mListArticleType are filled from one list, so each adapter position indexes
 * both.
 */
package com.jalvidor.decorationapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStripExtends;
import com.google.gson.Gson;
import com.elvotix.decorationapp.widget.MyViewPager;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.bean.DiscoverBeanTest;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @程序的功能：  带顶部标题栏的测试fragment
 */
public class DiscoverFragmentTest extends Fragment {
    /**
     * The manager passed in here, not one taken from this fragment, is the one the pager adapter
     * in showData is built on. A fragment restored by the system takes its own in onCreateView.
     */
    private FragmentManager mSupportFragmentManager;
    // 这个是内容视图
    private View mLayout;

    /**
     * Holds the application context, not the activity; it is handed to the request callback.
     */
    private Context mContext;
    private PagerSlidingTabStripExtends mDiscover_Tabs;
    private MyViewPager mDiscover_vp;
    /**
     * Whole parsed reply, set only after the status, data and ArticleType checks in getData pass.
     */
    private DiscoverBeanTest mDiscoverBeanTest;
    private Gson mGson;
    /**
     * Category list from the last reply; the pager adapter reads its titles and page count from
     * here.
     */
    private List<DiscoverBeanTest.DataEntity.ArticleTypeEntity> mListArticleType;
    /**
     * One page fragment per category, appended in showData in the same order as mListArticleType.
     */
    private ArrayList<DiscoverMainFragment> mFragmentsList;
    private OkHttpHelper mOkHttpHelper;

    // 构造函数
    public DiscoverFragmentTest(FragmentManager supportFragmentManager) {
        this.mSupportFragmentManager = supportFragmentManager;
    }

    /** Used by the system to restore this fragment; onCreateView then takes its own manager. */
    public DiscoverFragmentTest() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is used to resolve the root view's layout
        // parameters.
        mLayout = inflater.inflate(R.layout.discover_layout_test, null);
        if (mSupportFragmentManager == null) {
            mSupportFragmentManager = getFragmentManager();
        }
        mContext = MDApplication.getApplication();
        // 网络请求工具
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();
        return mLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化内容视图
        initView(view);
        // 初始化数据
        initData();
        // 监听事件处理
        initListener();

    }

    /**
     * The view passed in is the one onCreateView returned, which is mLayout, so both lookups
     * search the same hierarchy.
     */
    private void initView(View view) {
        // Tabs
        mDiscover_Tabs = (PagerSlidingTabStripExtends) view.findViewById(R.id.tab);

        // 内容区
        mDiscover_vp = (MyViewPager) mLayout.findViewById(R.id.vp);
    }

    /**
     * The list must exist before getData runs, because showData appends to it when the reply
     * arrives.
     */
    private void initData() {
        mFragmentsList = new ArrayList<>();
        // 这里请求网络获取内容
        getData();
    }

    private void initListener() {

        // The tab strip passes page events on to this listener; only onPageSelected acts, moving
        // the pager to that position with no smooth scroll.
        mDiscover_Tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 点击菜单获取当前位置
                mDiscover_vp.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    // 显示数据
    private void showData() {
        // 异步请求回来的数据
        mListArticleType = mDiscoverBeanTest.data.ArticleType;

        // Each category code becomes one page fragment, and list order becomes page order.
        for (DiscoverBeanTest.DataEntity.ArticleTypeEntity lists : mListArticleType) {
            mFragmentsList.add(new DiscoverMainFragment(lists.code));
        }

        // 设置ViewPager适配器
        mDiscover_vp.setAdapter(new FragmentStatePagerAdapter(mSupportFragmentManager) {
            // 设置指示器名称
            @Override
            public CharSequence getPageTitle(int position) {
                // The adapter asks only for positions below getCount, so the index is within
                // mListArticleType.
                return mListArticleType.get(position).name;
            }

            // 设置个数
            @Override
            public int getCount() {
                int size = 0;

                // Guards against the list not having been read yet, in which case the pager shows
                // no pages.
                size = mListArticleType == null ? 0 : mListArticleType.size();

                return size;
            }

            // 设置每个位置显示视图
            @Override
            public Fragment getItem(int position) {
                // Returns the fragment built in the loop instead of a new one, after telling it
                // its index, which it uses in its log lines.
                DiscoverMainFragment mainFragment = mFragmentsList.get(position);
                mainFragment.setPosition(position);
                return mainFragment;
            }

        });

        // 给indicator绑定ViewPager
        mDiscover_Tabs.setViewPager(mDiscover_vp);

    }

    private void getData() {
        // 网络请求连接
        String loadDicUrl = "http://server.example:8082/api/consume/getPicLibDicList";
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // Asks only for the ArticleType dictionary.
        params.put("dicStr", "ArticleType");
        // 开启异步网络请求
        mOkHttpHelper.post(loadDicUrl, params, new SimpleCallback<String>(mContext) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.e("TAG", "======>result110:" + result);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // getString throws if status is missing; the catch below logs that case.
                        if ("200".equals(jo.getString("status"))) {
                            // 获得灵感分类
                            String data = jo.getString("data");
                            if (!StringUtils.isEmpty(data)) {
                                JSONObject jo2 = new JSONObject(data);
                                // This only checks that ArticleType is present and non-empty; the
                                // typed parse below reads the whole result, not data.
                                String articleType = jo2.getString("ArticleType");
                                if (!StringUtils.isEmpty(articleType)) {
                                    mDiscoverBeanTest = mGson.fromJson(
                                            result, DiscoverBeanTest.class);
                                    // At least one category is required, so an empty list never
                                    // reaches showData and the pager is left without an adapter.
                                    if (mDiscoverBeanTest != null && mDiscoverBeanTest.data.ArticleType.size() > 0) {
                                        showData();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Bad JSON, missing keys or a null data field in the bean end here and are
                        // only logged.
                        Log.e("MainActivity", "获取灵感分类信息error：" + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A failed request is only logged, and the pager stays empty.
                Log.e("MainActivity", "获取信息error：" + e.getMessage());
            }
        });

    }
}
