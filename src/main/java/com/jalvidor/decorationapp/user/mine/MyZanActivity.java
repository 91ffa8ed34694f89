/*
 * Shows the signed-in member's upvoted designs as a paged, pull-to-refresh column of picture
 * tiles. Pulling down reloads from page 1 and replaces the rows, while pulling up appends the next
 * page for as long as hasMoreData holds. GetDataTask posts the member id and page number in the
 * background. On the UI thread it parses the page, builds each row as either two half-width tiles
 * or one full-width tile, and loads the pictures with Glide. Tapping a tile runs a second request
 * for that design's counts and then opens the 2D or 3D detail screen with them. The refresh
 * listener and the task share mIsStart, mCurIndex and hasMoreData, so each response decides what
 * the next pull asks for.
 */
package com.jalvidor.decorationapp.user.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.ZanBean;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshBase;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshScrollView;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.user.DetailImage2DActivity;
import com.jalvidor.decorationapp.user.DetailImage3DActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的点赞
 */
public final class MyZanActivity extends BaseActivity {
    private ImageButton ic_back_id;
    /**
     * Container that receives one horizontal row view per pass of the result loop.
     */
    private LinearLayout img_linear;
    LayoutInflater inflater;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    /**
     * Set to false when the server reports its current page equals the total page count; only a
     * pull-down sets it back to true.
     */
    private boolean hasMoreData = true;
    /**
     * True means the next result replaces every existing row (pull-down); false means it is
     * appended below them (pull-up).
     */
    private boolean mIsStart = true;
    /**
     * Page number to request next. After a response it becomes currentPage + 1, or stays at
     * currentPage on the last page. For example, page 2 of 5 leaves 3 here.
     */
    private int mCurIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the back button and both refresh callbacks before asking the pull-to-refresh view
        // to start refreshing, so the listeners exist when that refresh begins.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zan);
        ic_back_id = (ImageButton) findViewById(R.id.zan_back_id);
        img_linear = (LinearLayout) findViewById(R.id.img_linear);
        ic_back_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down always restarts at page 1 and clears the list. hasMoreData is reset
                // so that pulling up works again after the last page had been reached.
                mIsStart = true;
                mCurIndex = 1;
                hasMoreData = true;
                new GetDataTask().execute("" + mCurIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //设置是否没有更多数据
                if (!hasMoreData) {
                    // No task runs on this path, so the refresh has to be completed here or the
                    // pull indicator would stay active.
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(MyZanActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    // Keeps the rows already shown. mCurIndex was already advanced by the previous
                    // response, so this asks for the following page.
                    mIsStart = false;
                    new GetDataTask().execute("" + mCurIndex);
                }
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        inflater = LayoutInflater.from(this);
        mPullRefreshScrollView.doPullRefreshing(1000);

    }

    /**
     * Background page load. params[0] is the page number as a string, and the returned string is
     * the raw response body, or an empty string when the request threw.
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String resault = "";
            try {
                // Any exception here, whether from the sleep or the post, is only logged, and an
                // empty result is returned. Parsing that empty string in onPostExecute then
                // throws, which shows the failure toast.
                Thread.sleep(1000);
                String url = "http://decoration.example:8082/api/consume/getMemberUpvote";
                Map<String, String> urlParam = new HashMap<String, String>();
                String uid = SharedPreferencesUtil.getMemberId(MyZanActivity.this);
                urlParam.put("uid", uid);
                urlParam.put("pageno", params[0]);
                resault = ConnectionUtil.doPost(url, urlParam, null);
            } catch (Exception e) {
                Log.i("MainActivity", "获取信息error：" + e.getMessage());
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
            }
            return resault;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mIsStart) {
                // Clearing happens before the response is parsed, so a failed pull-down still
                // leaves the list empty.
                img_linear.removeAllViews();
            }
            try {
                JSONObject jobj = new JSONObject(result);
                // The status field must be the string "200". An empty result never reaches this
                // test, because constructing the JSONObject throws first.
                if ("200".equals(jobj.getString("status")) && !StringUtils.isEmpty(result)) {
                    JSONObject jData = new JSONObject(jobj.getString("data"));
                    int currentPage = jData.getInt("currentPage");
                    mCurIndex = currentPage;
                    int totalPage = jData.getInt("totalPage");
                    // Example: currentPage 3 of totalPage 3 sets hasMoreData to false and leaves
                    // mCurIndex at 3. Page 1 of 3 moves mCurIndex to 2.
                    if (currentPage == totalPage)
                        hasMoreData = false;
                    else
                        mCurIndex++;
                    String jsonArr = jData.getString("list");
                    JSONArray arr = new JSONArray(jsonArr);
                    List<ZanBean> designBeens = (List) JSONHelper.parseCollection(arr, List.class, ZanBean.class);
                    // An empty first page shows a hint message instead of rows. It completes the
                    // refresh itself because the early return skips the completion at the end of
                    // this method.
                    if (designBeens.size() < 1 && currentPage == 1) {
                        mPullRefreshScrollView.onRefreshComplete();
                        img_linear.addView(getMsgTextView("亲还没有点赞过，赶紧去点赞吧"));
                        return;
                    }

                    // Each pass builds one row. When the current item is paired with the next one,
                    // i is advanced a second time inside the loop so that item is not shown twice.
                    for (int i = 0; i < designBeens.size(); i++) {
                        ZanBean next = null;
                        // Classifies the look-ahead item with the same rule as the current one. A
                        // height-to-width ratio below 0.6 marks it wide ("1"), otherwise "0". A
                        // missing size defaults to 1000, so the ratio is 1. Example: 1200×600
                        // gives 0.5, which is "1"; 800×800 gives "0".
                        if ((i + 1) < designBeens.size()) {
                            next = designBeens.get(i + 1);
                            double width = next.getWidth() == null ? 1000 : next.getWidth();
                            double height = next.getHeight() == null ? 1000 : next.getHeight();
                            if (height / width < 0.6) next.setBusinessType("1");
                            else next.setBusinessType("0");
                        }

                        // Recomputing the type for an item already classified as the look-ahead in
                        // the previous pass yields the same value, since the rule depends only on
                        // its size.
                        final ZanBean item = designBeens.get(i);
                        double width = item.getWidth() == null ? 1000 : item.getWidth();
                        double height = item.getHeight() == null ? 1000 : item.getHeight();
                        if (height / width < 0.6) item.setBusinessType("1");
                        else item.setBusinessType("0");

                        LinearLayout ll_horizontal = new LinearLayout(getApplicationContext());
                        ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);

                        View convertView = inflater.inflate(R.layout.design_detail, null);
                        ImageView room_img = (ImageView) convertView.findViewById(R.id.wddz_room_img);
                        ImageView zan_tv = (ImageView) convertView.findViewById(R.id.zan_tv);
                        ImageView shouc_tv = (ImageView) convertView.findViewById(R.id.shouc_tv);
                        TextView wddz_room_tv = (TextView) convertView.findViewById(R.id.wddz_room_tv);
                        TextView type_shouc = (TextView) convertView.findViewById(R.id.type_shouc);
                        zan_tv.setVisibility(View.GONE);
                        shouc_tv.setVisibility(View.GONE);
                        ImageView room_img1 = null;
                        TextView wddz_room_tv1 = null;
                        TextView type_shouc1 = null;

                        // Two tiles share a row only when neither of them is wide. Example: with
                        // types A=0, B=0, C=1, items A and B sit side by side and C gets its own
                        // full-width row. The last item of a page has no look-ahead, so it is
                        // always shown full width.
                        if (next != null && next.getBusinessType().equals("0") && item.getBusinessType().equals("0")) {
                            setSmallImgLayoutParams(room_img, item);

                            ll_horizontal.addView(convertView);
                            View convertViewNext = inflater.inflate(R.layout.design_detail, null);
                            room_img1 = (ImageView) convertViewNext.findViewById(R.id.wddz_room_img);
                            ImageView zan_tv1 = (ImageView) convertViewNext.findViewById(R.id.zan_tv);
                            ImageView shouc_tv1 = (ImageView) convertViewNext.findViewById(R.id.shouc_tv);
                            wddz_room_tv1 = (TextView) convertViewNext.findViewById(R.id.wddz_room_tv);
                            type_shouc1 = (TextView) convertViewNext.findViewById(R.id.type_shouc);
                            // Only the paired tile's label is made visible here. The first tile's
                            // label is made visible further down for both layouts.
                            type_shouc1.setVisibility(View.VISIBLE);
                            zan_tv1.setVisibility(View.GONE);
                            shouc_tv1.setVisibility(View.GONE);
                            setSmallImgLayoutParams(room_img1, next);
                            ll_horizontal.addView(convertViewNext);
                            // Skips the look-ahead item because it has already been placed in this
                            // row.
                            i++;
                        } else {
                            setBigImgLayoutParams(room_img, item);
                            ll_horizontal.addView(convertView);
                        }

                        type_shouc.setVisibility(View.VISIBLE);
                        // Any type other than "3D" is labelled "-2D".
                        if (item.getType().equals("3D")) {
                            type_shouc.setText("-3D");
                        } else {
                            type_shouc.setText("-2D");
                        }
                        wddz_room_tv.setText(item.getName());
                        // The first tile uses the larger placeholder even when it is laid out as a
                        // half-width tile. The picture path from the bean is appended to the
                        // server base address.
                        Glide.with(getApplicationContext())
                                .load("http://decoration.example:8082/" + item.getDiagram())
                                .placeholder(R.drawable.background_larger)
                                .error(R.drawable.background_larger)
                                .into(room_img);

                        // room_img1 is non-null only in the paired branch, so next, wddz_room_tv1
                        // and type_shouc1 are all set when this block runs.
                        if (room_img1 != null) {
                            if (next.getType().equals("3D")) {
                                type_shouc1.setText("-3D");
                            } else {
                                type_shouc1.setText("-2D");
                            }
                            wddz_room_tv1.setText(next.getName());
                            Glide.with(getApplicationContext())
                                    .load("http://decoration.example:8082/" + next.getDiagram())
                                    .placeholder(R.drawable.background_small)
                                    .error(R.drawable.background_small)
                                    .into(room_img1);

                            // A final copy is needed so the anonymous listener and its local task
                            // class can capture the look-ahead item.
                            final ZanBean finalNext = next;
                            // A tap first asks the server for this design's state and opens a
                            // detail screen only once that reply arrives.
                            room_img1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
                                    DianZanSelecTask dianZanSelecTask = new DianZanSelecTask();
                                    dianZanSelecTask.execute(memberId, finalNext.getId());
                                }

                                // Posts uid and design id, then reads cot and cou from the reply's
                                // data object. A "3D" type opens the 3D screen with d3Url, a "2D"
                                // type opens the 2D screen with d2Url and url, and any other type
                                // opens nothing. Unlike the first tile's listener, it sends no
                                // recode extra.
                                class DianZanSelecTask extends AsyncTask<String, Integer, String> {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        String url = "http://decoration.example:8082/api/consume/upvoteState";
                                        Map<String, String> urlParam = new HashMap<String, String>();
                                        urlParam.put("uid", params[0]);
                                        urlParam.put("id", params[1]);
                                        String resault = ConnectionUtil.doPost(url, urlParam, null);
                                        return resault;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        try {
                                            JSONObject jobj = new JSONObject(result);
                                            // A non-200 status shows the network-failure toast. A
                                            // malformed reply, in the catch below, is only logged.
                                            if ("200".equals(jobj.getString("status")) && !StringUtils.isEmpty(result)) {
                                                JSONObject jData = new JSONObject(jobj.getString("data"));
                                                Log.i("MainActivity", "jData:" + jData.toString());
                                                if (finalNext.getType().equals("3D")) {
                                                    Intent intent = new Intent(getApplicationContext(), DetailImage3DActivity.class);
                                                    intent.putExtra("id", finalNext.getId());
                                                    intent.putExtra("d3Url", finalNext.getD3Url());
                                                    intent.putExtra("smallDiagram", finalNext.getSmallDiagram());
                                                    intent.putExtra("cot", jData.getInt("cot"));
                                                    intent.putExtra("cou", jData.getInt("cou"));
                                                    intent.putExtra("detailType", "myzan");
                                                    startActivity(intent);

                                                } else if (finalNext.getType().equals("2D")) {
                                                    Intent intent = new Intent(getApplicationContext(), DetailImage2DActivity.class);
                                                    intent.putExtra("id", finalNext.getId());
                                                    intent.putExtra("smallDiagram", finalNext.getSmallDiagram());
                                                    intent.putExtra("d2Url", finalNext.getD2Url());
                                                    intent.putExtra("url", finalNext.getUrl());
                                                    intent.putExtra("cot", jData.getInt("cot"));
                                                    intent.putExtra("cou", jData.getInt("cou"));
                                                    intent.putExtra("detailType", "myzan");
                                                    startActivity(intent);
                                                }

                                            } else {
                                                Toast.makeText(MyZanActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            Log.i("MainActivity", "获取信息error：" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }

                        // Same request-then-open flow as the paired tile, but for the row's first
                        // item, and it also passes recode "1".
                        room_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String memberId = SharedPreferencesUtil.getMemberId(getApplicationContext());
                                DianZanSelecTask dianZanSelecTask = new DianZanSelecTask();
                                dianZanSelecTask.execute(memberId, item.getId());
                            }

                            class DianZanSelecTask extends AsyncTask<String, Integer, String> {
                                @Override
                                protected String doInBackground(String... params) {
                                    String url = "http://decoration.example:8082/api/consume/upvoteState";
                                    Map<String, String> urlParam = new HashMap<String, String>();
                                    urlParam.put("uid", params[0]);
                                    urlParam.put("id", params[1]);
                                    String resault = ConnectionUtil.doPost(url, urlParam, null);
                                    return resault;
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    try {
                                        JSONObject jobj = new JSONObject(result);
                                        if ("200".equals(jobj.getString("status")) && !StringUtils.isEmpty(result)) {
                                            JSONObject jData = new JSONObject(jobj.getString("data"));
                                            Log.i("MainActivity", "jData:" + jData.toString());
                                            if (item.getType().equals("3D")) {
                                                Intent intent = new Intent(getApplicationContext(), DetailImage3DActivity.class);
                                                intent.putExtra("id", item.getId());
                                                intent.putExtra("d3Url", item.getD3Url());
                                                intent.putExtra("smallDiagram", item.getSmallDiagram());
                                                intent.putExtra("cot", jData.getInt("cot"));
                                                intent.putExtra("cou", jData.getInt("cou"));
                                                intent.putExtra("detailType", "myzan");
                                                intent.putExtra("recode", "1");
                                                startActivity(intent);

                                            } else if (item.getType().equals("2D")) {
                                                Intent intent = new Intent(getApplicationContext(), DetailImage2DActivity.class);
                                                intent.putExtra("id", item.getId());
                                                intent.putExtra("d2Url", item.getD2Url());
                                                intent.putExtra("smallDiagram", item.getSmallDiagram());
                                                intent.putExtra("url", item.getUrl());
                                                intent.putExtra("cot", jData.getInt("cot"));
                                                intent.putExtra("cou", jData.getInt("cou"));
                                                intent.putExtra("detailType", "myzan");
                                                intent.putExtra("recode", "1");
                                                startActivity(intent);
                                            }
                                        } else {
                                            Toast.makeText(MyZanActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        Log.i("MainActivity", "获取信息error：" + e.getMessage());
                                    }
                                }
                            }
                        });
                        // The row is added only after both tiles and their listeners are set up,
                        // so rows appear in the same order as the server list.
                        img_linear.addView(ll_horizontal);
                    }
                } else {
                    // A non-200 page completes the refresh and returns early. Rows cleared by a
                    // pull-down stay cleared.
                    mPullRefreshScrollView.onRefreshComplete();
                    Toast.makeText(MyZanActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                Log.i("MainActivity", "错误信息:..." + e.getMessage());
                Log.i("MainActivity", "获取信息error：" + e.getMessage());
                Toast.makeText(MyZanActivity.this, "获取失败，请查看网络", Toast.LENGTH_SHORT).show();
            }
            // Completes the refresh on the normal path so the pull indicator is dismissed.
            mPullRefreshScrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the centered 16-size black message view used for an empty first page, with 50 pixels
     * of top padding to push it below the pull header.
     */
    private TextView getMsgTextView(String msg) {
        TextView msgText = new TextView(getApplicationContext());
        msgText.setText(msg);
        msgText.setGravity(Gravity.CENTER);
        msgText.setTextSize(16);
        msgText.setTextColor(Color.BLACK);
        msgText.setPadding(0, 50, 0, 0);
        return msgText;
    }

    /**
     * Sizes a half-width tile. The cast applies before the division, so it is integer division: a
     * 1081-pixel-wide display gives 540. The height is fixed at 400 pixels whatever the image's
     * proportions, and FIT_XY stretches the picture to fill that box.
     */
    private void setSmallImgLayoutParams(ImageView img, ZanBean item) {
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        double heightY = windowManager.getDefaultDisplay().getHeight();
        Log.i(TAG, "widthX" + widthX + ";heightY" + heightY);
        double width = item.getWidth() == null ? 1 : item.getWidth();
        double height = item.getHeight() == null ? 1 : item.getHeight();
        lp.width = (int) widthX / 2;
        lp.height = 400;
        img.setLayoutParams(lp);
        img.setPadding(1, 8, 1, 0);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Sizes a full-width tile whose height keeps the image's aspect ratio. A missing width or
     * height defaults to 1, so a bean missing both gets a square tile.
     */
    private void setBigImgLayoutParams(ImageView img, ZanBean item) {
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        double width = item.getWidth() == null ? 1 : item.getWidth();
        double height = item.getHeight() == null ? 1 : item.getHeight();
        lp.width = (int) widthX;
        // Example: a 1080-pixel display and a 1200×600 image give 1080 / 1200 × 600 = 540 pixels
        // high.
        lp.height = (int) (widthX / width * height);
        img.setLayoutParams(lp);
        img.setPadding(1, 8, 1, 0);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
