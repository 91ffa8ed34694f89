/*
 * Shows a refreshable list of VR entries fetched from a server and opens the chosen entry in
 * VRWebViewActivity. initVr wires up the pull-to-refresh control and item clicks and then starts
 * the first request. getVrList posts to the list endpoint, and when the status is 200 and the data
 * is non-empty it replaces vrBeens with the parsed list; showVRList then puts a new VRAdapter over
 * that list. The response handler and the click handler share the vrBeens field, so a click always
 * reads the list that was loaded last.
 */
package com.jalvidor.decorationapp.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.VRAdapter;
import com.jalvidor.decorationapp.bean.VrBeen;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName VRListActivity
 * @Description VR列表
 */
public class VRListActivity extends Activity {

    @Bind(R.id.top_title_id)
    TextView topTitleId;
    @Bind(R.id.vr_back_id)
    ImageView vrBackId;
    @Bind(R.id.top_title_vr)
    RelativeLayout topTitleVr;
    @Bind(R.id.vr_list)
    PullToRefreshListView vrList;
    /**
     * The inner ListView taken from vrList; the adapter and the click listener are set on it, not
     * on the wrapper.
     */
    private ListView vlist;
    // 网络访问
    private OkHttpHelper mOkHttpHelper;
    private Gson mGson;
    private List<VrBeen> vrBeens;
    private VrBeen vrBeen;
    VRAdapter vrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrlist);
        ButterKnife.bind(this);
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();
        initVr();
    }


    private void initVr() {
        vrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The reload starts one second after the pull, and onRefreshComplete runs as soon
                // as getVrList returns rather than when the response arrives.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getVrList();
                        vrList.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up loads nothing more; it only ends the refreshing state.
                vrList.onRefreshComplete();
            }
        });
        vlist = vrList.getRefreshableView();
        vrList.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(vlist);
        // Starts with an empty list so the field is not null before the first response replaces
        // it.
        vrBeens = new ArrayList<>();
        getVrList();
        vlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VRListActivity.this, VRWebViewActivity.class);
                // Position i indexes vrBeens directly, and the entry's url is appended as a path
                // after the server root, so the stored url has to be relative.
                String url = "http://oa.decorapp.example:8082/" + vrBeens.get(i).getUrl();
                intent.putExtra("url", url);
                VRListActivity.this.startActivity(intent);
            }
        });
        vrList.doPullRefreshing(1000);
    }

    private void getVrList() {
        String url = "http://oa.decorapp.example:8082/api/consume/getVRList";
        mOkHttpHelper.post(url, null, new SimpleCallback<String>(this) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.e("Main", "======>VRresult:" + result);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Status is compared as text, so only the exact string 200 counts as
                        // success; anything else leaves the current list untouched.
                        if ("200".equals(jsonObject.getString("status"))) {
                            String data = jsonObject.getString("data");
                            if (!StringUtils.isEmpty(data)) {
                                // The parsed list replaces vrBeens instead of being merged into
                                // it, so each successful refresh shows only the entries the server
                                // just returned.
                                vrBeens = mGson.fromJson(data, new TypeToken<List<VrBeen>>() {
                                }.getType());
                                showVRList();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged, and the list on screen stays as it was.
                        Log.e("MainActivity", "获取信息error：" + e.getMessage());
                    }

                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.e("Main", "======>error:" + e);
            }
        });
    }

    private void showVRList() {
        // A new adapter is made on every successful load rather than updating the old one.
        vrAdapter = new VRAdapter(this, vrBeens);
        vlist.setAdapter(vrAdapter);
        vrList.onRefreshComplete();
    }


    @OnClick(R.id.vr_back_id)
    public void onBack() {
        finish();
    }
}
