/*
 * Lists downloaded-file records read from a local database in a pull-to-refresh expandable list,
 * filtered by a search text. Pull-down runs GetDataTask with an empty filter string, while
 * onRefresh, called by the search button and through the static dlmFragment by other classes,
 * clears the list and runs GetDataTask with the search box text. GetDataTask waits one second,
 * queries DBHelper off the UI thread, then replaces both the group list and the adapter. dbHelper
 * is created in onCreateView, so loads need the view to have been created.
 */
package com.jalvidor.decorationapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.data.DownloadFile;
import com.jalvidor.decorationapp.download.DLMAdapter;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshExpandableListView;
import com.jalvidor.decorationapp.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManagerFragment extends Fragment {
    private static final String TAG = "MainActivity";

    /**
     * 管理器
     */
    public static DownLoadManagerFragment dlmFragment;

    private PullToRefreshExpandableListView mxListView;

    /**
     * Group rows behind the adapter; each GetDataTask result replaces the list rather than filling
     * it.
     */
    private List<DownloadFile> mGroup;

    TextView tv_download;

    DLMAdapter dlmAdapter;

    EditText dm_search_ed;
    Button dm_search_tv;

    View layout;

    private DBHelper dbHelper;

    public DownLoadManagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_down_load_manager, container, false);
        // Published so DownLoadListFragment can call onRefresh on each of its pull-downs.
        dlmFragment = this;
        dbHelper = new DBHelper(getActivity());

        /*** 根据房间名搜索控件 */
        dm_search_ed = (EditText) layout.findViewById(R.id.dm_search_ed);
        dm_search_tv = (Button) layout.findViewById(R.id.dm_search_tv);

        dm_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dm_search_tv.getWindowToken(), 0);
                // Hides the keyboard, then reloads using the search box text as the filter.
                onRefresh();
            }
        });

        initUI();
        return layout;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mxListView = (PullToRefreshExpandableListView) layout.findViewById(R.id.dl_xlistview);
        tv_download = (TextView) layout.findViewById(R.id.tv_download);

        mxListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down passes an empty filter string, whatever the search box holds.
                new GetDataTask().execute("");
            }

            // Pull-up does nothing in this list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });

        mGroup = new ArrayList<DownloadFile>();
        dlmAdapter = new DLMAdapter(getActivity(), mGroup);
        mxListView.getRefreshableView().setAdapter(dlmAdapter);
        // Triggers the first load through the pull-down listener, with a delay argument of 1000.
        mxListView.doPullRefreshing(1000);
    }

    /**
     * 从数据库重新读取数据刷新UI
     */
    public void onRefresh() {
        // Clears the list currently behind the adapter, tells the adapter, then reloads it with
        // the search text as filter. DownloadManager calls this from its download thread, so the
        // work is done on the UI thread.
        mxListView.post(new Runnable() {
            @Override
            public void run() {
                mGroup.clear();
                dlmAdapter.notifyDataSetChanged();
                String str = dm_search_ed.getText().toString();
                new GetDataTask().execute(str);
            }
        });
    }

    /**异步为列表设置数据源*/
    private class GetDataTask extends AsyncTask<String, Void, List<DownloadFile>> {

        @Override
        protected List<DownloadFile> doInBackground(String... params) {
            try {
                // One-second pause before querying; an interrupt only ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            // Only the first argument is used as the filter; both callers pass exactly one string.
            return dbHelper.listSelectAll(params[0]);
        }

        @Override
        protected void onPostExecute(List<DownloadFile> result) {
            // The result is dropped once the fragment is detached, since building the adapter
            // needs the activity.
            if (getActivity() == null) {
                return;
            }

            // A new adapter is set on every load; dlmAdapter always names the one backing the list.
            mGroup = result;
            dlmAdapter = new DLMAdapter(getActivity(), mGroup);
            mxListView.getRefreshableView().setAdapter(dlmAdapter);

            // Call onRefreshComplete when the list has been refreshed.
            mxListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
