/*
 * Shows one category's articles in a pull-to-refresh list and fetches them only when the page is
 * visible and its view exists. setUserVisibleHint and onViewCreated each set one flag and call
 * prepareFetchData, so whichever of the two comes second starts getData. getData posts the
 * category code, adding the page number once a first reply has arrived. It copies currentPage,
 * totalPage and the list from the reply, and showData passes the list to the adapter. Pull-down
 * and pull-up move mCurrentPage one page back or forward before fetching again.
 */
package com.jalvidor.decorationapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.ArticleListBean;
import com.jalvidor.decorationapp.adapter.ListViewSuperBaseAdapter;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.bean.DiscoverBeanTest;
import com.jalvidor.decorationapp.holder.ArticleListHolder;
import com.jalvidor.decorationapp.holder.HolderBase;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscoverMainFragment extends Fragment {
    public DiscoverBeanTest mDiscoverBeanTest;
    /**
     * Category code sent as the request type; it comes from the constructor, the arguments, or
     * setUpdateData.
     */
    private String mCode;
    private Context mContext;
    /**
     * These names are used only in log lines, each indexed by mPosition; setPosition keeps it
     * within the array (later pages log the last name).
     */
    private final String[] mName;
    /**
     * Stays 0 until setPosition is called.
     */
    private int mPosition;
    public PullToRefreshListView mDiscoverPullList;
    private View mDiscover_list;
    private Gson mGson;
    private List<DiscoverBeanTest.DataEntity.ArticleTypeEntity> mListArticleType;
    /**
     * Set to null on every visibility change, so the next showData builds a new adapter for the
     * list.
     */
    private ArticleListAdapterTestListViewSuper mAdapter;
    private ArticleListHolder mHolder;
    private static final String TAG = "DiscoverMainFragment";
    private OkHttpHelper mOkHttpHelper;
    /**
     * Total page count from the last reply; 0 until the first one arrives.
     */
    private int mTptalCount = 0;
    /**
     * Pull gestures step this page number, and every successful reply overwrites it with the
     * server's currentPage.
     */
    private int mCurrentPage = 0;
    /**
     * Stays null until the first status 200 reply; getData sends pageno only once it is set.
     */
    private ArticleListBean mArticleListBean = null;
    private ListView mListView;
    private List<ArticleListBean.DataEntity.ListEntity> mList = null;
    private boolean onPullDown = true;
    /**
     * Set in onViewCreated; with isVisibleToUser it gates prepareFetchData.
     */
    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    /**
     * Only logged; showData changes it when it first builds an adapter.
     */
    private String xxx = "初始化";


    /** Used by the system to restore this fragment; onCreateView takes the code from the arguments. */
    public DiscoverMainFragment() {
        // Passing null leaves mCode null, so onCreateView reads the code from the arguments.
        this(null);
    }

    public DiscoverMainFragment(String code) {
        this.mCode = code;
        // The code is also stored in the arguments so that a rebuilt fragment can recover it.
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
        mContext = MDApplication.getApplication();
        // 数组
        mName = new String[]{"案例", "客厅", "卧室", "儿童房", "攻略", "其他"};

        // At this point mPosition is still 0 and mAdapter is null, so this logs the first name and
        // null.
        Log.e(TAG, "======>DiscoverMainFragment:" + mName[mPosition] + "   xxx:" + xxx + "   设备器:" + mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDiscover_list = inflater.inflate(R.layout.discover_layout_list, null);
        // mCode is null only when the fragment was built without a code.
        if (mCode == null) {
            mCode = getArguments().getString("code");
        }

        // 网络请求工具
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();

        return mDiscover_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化内容
        initView(view);
        // 标记界面已经初始化
        isViewInitiated = true;
        // If setUserVisibleHint(true) came first, this call starts the first load; otherwise the
        // later hint starts it.
        boolean b = prepareFetchData();
        Log.e(TAG, b + "======>onViewCreated:" + mName[mPosition] + isVisibleToUser);
        // 初始化监听
        initListener();
    }

    private void initData() {

        // 刷新数据
        mDiscoverPullList.doPullRefreshing(1000);
        Log.e(TAG, "======>initData:PullList" + mName[mPosition] + isVisibleToUser);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Dropping the adapter makes the next showData create a new one and set it on the list
        // view.
        mAdapter = null;
        this.isVisibleToUser = isVisibleToUser;

        // A hint that arrives before onViewCreated only records the flag, because isViewInitiated
        // is still false.
        prepareFetchData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because every hint change nulls mAdapter and only showData sets it, onStart reloads only
        // when data has been shown since the last hint.
        if (mAdapter != null) {
            boolean b = prepareFetchData();
            Log.e(TAG, b + "======>onStart:" + mName[mPosition] + isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "======>onDestroy:" + mName[mPosition] + isVisibleToUser);
    }

    public boolean prepareFetchData() {
        return prepareFetchData(true);
    }

    private void initView(View view) {
        // pullList
        mDiscoverPullList = (PullToRefreshListView) view.findViewById(R.id.discover_list);
        // 获得ListView
        mListView = mDiscoverPullList.getRefreshableView();

        /**
         * 设置下拉刷新模式
         * DISABLED：禁止PullToRefresh
         * PULL_FROM_START：从头部（Header）下拉刷新
         * PULL_FROM_END：从尾部（Footer）下拉刷新
         * BOTH：从头部和尾部都可以下拉刷新
         * MANUAL_REFRESH_ONLY：只允许手动触发刷新
         */
        mDiscoverPullList.setMode(PullToRefreshBase.Mode.BOTH);

    }

    /**
     * A load starts only when all three hold: visible, view created, and forceUpdate; the
     * no-argument form always passes true.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        boolean result = false;

        if (isVisibleToUser && isViewInitiated && forceUpdate) {
            // 获取服务器数据
            getData();
            result = true;
        }

        return result;
    }


    /**
     * description：. 初始化监听
     */
    private void initListener() {

        mDiscoverPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Steps the page back toward 1 before fetching: 0 becomes 1, 1 stays 1, and 3
                // becomes 2.
                Log.e("TAG", "======>initListener:" + mName[mPosition] + isVisibleToUser);
                // 下拉刷新 业务代码

                if (mCurrentPage == 0) {
                    mCurrentPage++;
                    getData();
                } else if (mCurrentPage == 1) {
                    getData();
                } else {
                    mCurrentPage--;
                    getData();
                }

                // 停止刷新
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        mDiscoverPullList.onRefreshComplete();
                    }
                }, 200);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新 业务代码

                if (mCurrentPage == mTptalCount) {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    mCurrentPage++;
                    getData();
                }

                // 停止刷新
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        mDiscoverPullList.onRefreshComplete();
                    }
                }, 200);
            }

        });
    }

    /**
     * description：. 获取article列表数据
     */
    private void getData() {

        // 真实UId
        String memberId = SharedPreferencesUtil.getMemberId(mContext);
        // With no code nothing is sent, and only the refresh spinner is stopped.
        if (StringUtils.isEmpty(mCode)) {
            // 没有数据 停止刷新进度条
            mDiscoverPullList.onRefreshComplete();
            Log.e("TAG", "====>mCode:文章字段为空:");
        } else {
            // 网络请求连接
            String discoverPageUrl = "http://server.example:8082/api/consume/getDiscoverPage";
            // 请求参数
            Map<String, Object> params = new HashMap<>();
            params.put("type", mCode);
            // 设置的是第几页
            if (mArticleListBean != null) {
                params.put("pageno", mCurrentPage);
                params.put("memberId", memberId);
            } else {
                params.put("type", mCode);
                params.put("memberId", memberId);
            }
            // 开启异步网络请求
            mOkHttpHelper.post(discoverPageUrl, params, new SimpleCallback<String>(mContext) {
                @Override
                public void onSuccess(Response response, String result) {
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if ("200".equals(jo.getString("status"))) {
                                if (!StringUtils.isEmpty(result)) {
                                    mArticleListBean = mGson.fromJson(result, ArticleListBean.class);
                                    // The reply's page numbers replace the local counters, so
                                    // later pulls step from the server's values.
                                    mCurrentPage = mArticleListBean.data.currentPage;
                                    mTptalCount = mArticleListBean.data.totalPage;
                                    mList = mArticleListBean.data.list;
                                    Log.e(TAG, "======>数据更新了:" + mName[mPosition]);
                                    showData();
                                }
                            } else {
                                // For any status other than 200, the spinner stops and a
                                // network-failure toast is shown.
                                mDiscoverPullList.onRefreshComplete();
                                Toast.makeText(mContext, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Bad JSON, a missing status or null data fields end here and are only
                            // logged.
                            Log.e("MainActivity", "获取文章列表信息error：" + e.getMessage());
                        }
                    }
                }

                // A failed request does nothing, and the list keeps whatever it showed before.
                @Override
                public void onError(Response response, int errorCode, Exception e) {
                }
            });
        }

    }

    /**
     * description：. 显示数据
     */
    private void showData() {
        Log.e(TAG, "showData：" + "=======1=======" + mAdapter);

        // 第一次
        if (mAdapter == null) {
            // Built at most once between visibility changes; later replies reuse this adapter.
            mAdapter = new ArticleListAdapterTestListViewSuper(mContext, mList);
            mListView.setAdapter(mAdapter);
            xxx = "更改初始化";
        }
        // The latest page's list is passed even right after construction, then the list view is
        // told to redraw.
        mAdapter.setRefreshData(mList);
        mAdapter.notifyDataSetChanged();

    }

    // ====================================================
    // Adapter
    public class ArticleListAdapterTestListViewSuper extends ListViewSuperBaseAdapter<ArticleListBean.DataEntity.ListEntity> {

        public ArticleListAdapterTestListViewSuper(Context context, List<ArticleListBean.DataEntity.ListEntity> articleListBean) {
            super(context, articleListBean);
        }

        @Override
        public HolderBase setHolder() {
            // Each call creates a new holder, and mHolder keeps only the most recent one.
            mHolder = new ArticleListHolder();
            return mHolder;
        }


    }

    /**
     * description：. 设置位置
     *
     * @param position
     */
    public void setPosition(int position) {
        // With six names, position 8 becomes 5, while position 2 stays 2.
        this.mPosition = Math.min(position, mName.length - 1);
    }


    /**
     * description：. 外界更新数据
     *
     * @param Code
     */
    public void setUpdateData(String Code) {
        // Fetches at once without the visibility checks, so it must come after onViewCreated,
        // since getData and showData use the helper and views set up by then.
        this.mCode = Code;
        getData();
    }

}
