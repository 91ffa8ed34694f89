/*
 * Shows a paged, pull-to-refresh list of items fetched from a server, filtered by the URL-encoded
 * search text and a region chosen in a city picker dialog. onCreateView wires the search box,
 * search button and city label, then findViews registers the refresh listener and starts a
 * pull-down refresh, and initAdapter binds the shared datas list to DownLoadAdapter. Pull-down
 * resets to page 1, empties the adapter and calls prepareData; pull-up requests the page index
 * captured when the listener was last registered. Each successful load appends items and
 * re-registers the listener with the page index and has-more flag the task reports, so the next
 * pull-up uses those values.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotix.decorationapp.widget.CityPicker;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.download.AsyncAppRecommendTask;
import com.jalvidor.decorationapp.download.DownLoadAdapter;
import com.jalvidor.decorationapp.download.DownLoadFileBeen;
import com.jalvidor.decorationapp.download.NetUtil;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DownLoadListFragment extends Fragment {

    private static final String TAG = "MainActivity";

    /**
     * Set to the instance in onCreateView, so other classes reach the fragment whose view was
     * inflated last.
     */
    public static DownLoadListFragment downLoadListFragment;

    private PullToRefreshListView mPullListView;
    private ListView mListView;

    private DownLoadAdapter downLoadAdapter;

    /**
     * Backing list handed to DownLoadAdapter; refresh clears it directly and then notifies the
     * adapter.
     */
    private ArrayList<DownLoadFileBeen> datas;
    /**
     * 是否有更多数据
     */
    private boolean hasMoreData = true;
    /***
     * 是否开始加载
     */
    private boolean mIsStart = true;
    /**
     * Starts at 0 and is passed to the first addListener call; each pull-down sets it to 1 and
     * sends it as pageno.
     */
    private int mCurIndex = 0;

    TextView dl_search_city;
    /**** 根据楼盘名字搜索 */
    Button dl_search_tv;
    /*** 搜索文本 */
    EditText dl_search_ed;

    View layout;

    TextView cancel_btn;
    TextView finish_btn;
    private CityPicker cityPicker;
    /**
     * Region code from the city picker; empty until a city is confirmed, and sent as the regionId
     * query value.
     */
    String regionId = "";

    public DownLoadListFragment() {
        datas = new ArrayList<DownLoadFileBeen>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_down_load_list, container, false);
        downLoadListFragment = this;
        dl_search_city = (TextView) layout.findViewById(R.id.dl_search_city);
        dl_search_tv = (Button) layout.findViewById(R.id.dl_search_tv);
        dl_search_ed = (EditText) layout.findViewById(R.id.dl_search_ed);
        dl_search_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared while the field has focus and restored when focus leaves;
                // the keyboard is requested only on gaining focus.
                if (hasFocus) {//文本框获得焦点时
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.showSoftInputFromInputMethod(dl_search_ed.getWindowToken(), 0);
                    dl_search_ed.setHint(null);
                } else {
                    dl_search_ed.setHint("请输入楼盘名");
                }
            }

        });

        dl_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then refresh reloads page 1, reading the box again through
                // getSearchText.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dl_search_tv.getWindowToken(), 0);
                refresh();
            }
        });

        dl_search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SearchAlterDialog();//展示城市选择器操作页面
            }
        });

        // findViews must run first because it assigns mListView, which initAdapter sets the
        // adapter on.
        findViews();
        initAdapter();

        return layout;
    }

    @Override
    public void onResume() {
        // Null only if no view has been created yet; otherwise the adapter's observer is restarted
        // on each resume.
        if (downLoadAdapter != null) {
            downLoadAdapter.startObserver();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initAdapter() {
        // Reuses the existing adapter when the view is recreated, so items already in datas stay
        // on display.
        if (downLoadAdapter == null) {
            downLoadAdapter = new DownLoadAdapter(datas, getActivity());
        }
        mListView.setAdapter(downLoadAdapter);
    }

    private void findViews() {

        mPullListView = (PullToRefreshListView) layout.findViewById(R.id.list_download);
        mListView = mPullListView.getRefreshableView();

        // Registers the listener with index 0 and hasMoreData true before the first refresh is
        // triggered.
        addListener(mCurIndex, hasMoreData);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.doPullRefreshing(1000);
    }

    /**
     * The pull-up branch reads the parameters captured here, not the fields, so each call fixes
     * the page index and more-data flag for later pull-ups until the next call replaces the
     * listener.
     */
    public void addListener(final int mCurIndex1, final boolean hasMoreData1) {

        /**
         * 设置刷新监听
         */
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1; with the network up the adapter is emptied
                // before page 1 is requested.
                mIsStart = true;
                mCurIndex = 1;
                hasMoreData = true;
                if (NetUtil.checkNet(getActivity())) {
                    // Query carries page index, encoded search text and region code; page 1 with
                    // an empty search box and no region sends pageno=1, an empty name and an empty
                    // regionId.
                    String url = "http://oa.example:8082/api/consume/buildingPage?pageno=" + mCurIndex + "&name=" + getSearchText() + "&regionId=" + regionId;
                    Log.e(TAG, "url:" + url);
                    downLoadAdapter.clearAllItem();
                    prepareData(url);
                } else {
                    // Without network the indicator is closed with false and the current list
                    // stays as it is.
                    mPullListView.onRefreshComplete(false);
                }
                // Runs on every pull-down, whether or not the network check passed; dlmFragment
                // must already be set by DownLoadManagerFragment.onCreateView.
                DownLoadManagerFragment.dlmFragment.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last load reported no more data, the indicator is kept for two seconds,
                // then closed with a toast.
                if (!hasMoreData1) {
                    refreshView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPullListView.onRefreshComplete();
                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);
                } else {
                    mIsStart = false;
                    if (NetUtil.checkNet(getActivity())) {
                        // No clear here: the next page is appended to the items already shown.
                        String url = "http://oa.example:8082/api/consume/buildingPage?pageno=" + mCurIndex1 + "&name=" + getSearchText() + "&regionId=" + regionId;
                        prepareData(url);
                    } else {
                        mPullListView.onRefreshComplete(false);
                    }
                }

            }
        });

    }

    /****
     * 城市选择器
     */
    private void SearchAlterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.select_date_layout);
        window.setGravity(Gravity.BOTTOM);

        cityPicker = (CityPicker) window.findViewById(R.id.citypicker);
        cancel_btn = (TextView) window.findViewById(R.id.cancel_btn);
        finish_btn = (TextView) window.findViewById(R.id.finish_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city's code becomes the regionId filter and its name is shown on the
                // label before the list reloads.
                regionId = cityPicker.getCity_code_string();
                dl_search_city.setText(cityPicker.getCity_string());
                refresh();
                dialog.dismiss();
            }
        });
    }

    /**
     * Empties the list at once, then starts a pull-down refresh with no delay, which reloads page
     * 1 with the current text and region.
     */
    public void refresh() {
        datas.clear();
        downLoadAdapter.notifyDataSetChanged();
        mPullListView.doPullRefreshing(0);
    }

    /*** 获取要搜索得文本 */
    public String getSearchText() {
        // Stays empty if encoding throws, so the name parameter is then sent empty.
        String getDl = "";
        try {
            // Encoding keeps spaces and non-ASCII text intact in the query, e.g. "a b" becomes
            // "a+b".
            getDl = URLEncoder.encode(dl_search_ed.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getDl;
    }

    /*** 异步获取数据 */
    protected void prepareData(String url) {
        // Results are only ever appended, so callers that want a fresh list must clear the adapter
        // first, as pull-down does.
        new AsyncAppRecommendTask().executeTask(url,
                new AsyncAppRecommendTask.AppRecommendCallBack() {

                    @Override
                    public void onSuccess(ArrayList<DownLoadFileBeen> infos, int mCurIndex, boolean hasMoreData) {
                        Log.e(TAG, "infos:" + infos.size());
                        if (infos != null && infos.size() > 0) {
                            downLoadAdapter.addItems(infos);
                            downLoadAdapter.notifyDataSetChanged();
                        }

                        // Re-registers the listener with the page index and has-more flag reported
                        // by the task; this is how pull-up moves to the next page.
                        addListener(mCurIndex, hasMoreData);
                        mPullListView.onRefreshComplete(true);


                    }

                    @Override
                    public void onFailed(String status) {
                        // Failure only closes the indicator; the listener and its page index stay
                        // as they were.
                        mPullListView.onRefreshComplete(true);
                    }
                });
    }
}
