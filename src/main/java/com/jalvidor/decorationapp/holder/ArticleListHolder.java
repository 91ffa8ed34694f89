/*
 * Holds one discover-article row: a large image scaled to the display width, a title, a label, two
 * counters and a like icon chosen from voteFlag. The HolderBase constructor calls initConverView,
 * which inflates the layout and binds the annotated fields. refreshHolderView then fills the row
 * for a position. Tapping the image sends a view record on one background thread. On a second
 * thread it asks the server for the member's add and vote flags, then starts DisContentActivity on
 * the main thread with them.
 */
package com.jalvidor.decorationapp.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.ArticleListBean;
import com.jalvidor.decorationapp.app.MDApplication;
import com.jalvidor.decorationapp.user.DisContentActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListHolder extends HolderBase<ArticleListBean.DataEntity.ListEntity> {
    @Bind(R.id.wddz_room_img)
    ImageView wddz_room_img;
    @Bind(R.id.jcfx_title)
    TextView jcfx_title;
    @Bind(R.id.jcfx_label)
    TextView jcfx_label;
    @Bind(R.id.jcfx_yj)
    ImageView jcfx_yj;
    @Bind(R.id.jcfx_ck)
    TextView jcfx_ck;
    @Bind(R.id.jcfx_sz)
    ImageView jcfx_sz;
    @Bind(R.id.jcfx_dz)
    TextView jcfx_dz;
    @Bind(R.id.card_jcfx)
    FrameLayout mCardJcfx;
    /**
     * Used only to read the device id sent with the view record.
     */
    private TelephonyManager tm;
    /**
     * Written by the lookup thread and read by the main-thread runnable. They are holder fields,
     * so when the lookup is skipped or fails, the values left by an earlier tap are sent.
     */
    boolean isAdd = false;
    boolean isUpvote = false;
    private LayoutInflater mInflater;

    /**
     * Runs from the HolderBase constructor, before this class's field initializers. tm and the
     * bound views have no initializer, so the values set here remain.
     */
    @Override
    public View initConverView() {
        tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Inflated with the application context and no parent.
        View inflate = View.inflate(MDApplication.getApplication(), R.layout.discover_shouc_detail, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void refreshHolderView(List<ArticleListBean.DataEntity.ListEntity> data, int Position) {
        String uid = SharedPreferencesUtil.getMemberId(mContext);
        final ArticleListBean.DataEntity.ListEntity been = mDatas.get(Position);
        String imgUrl = "http://host.example:8082/" + been.smallDiagram;
        ImageUtil.displayImage(imgUrl,wddz_room_img);
        setBigImgLayoutParams(wddz_room_img, been.width, been.height);
        jcfx_title.setText(been.title);
        jcfx_label.setText(been.label);
        // cot is shown in jcfx_dz and cou in jcfx_ck.
        jcfx_dz.setText(String.valueOf(been.cot));
        jcfx_ck.setText(String.valueOf(been.cou));
        // Only a voteFlag of 1 shows the solid red icon; any other value shows tuku_love.
        if (been.voteFlag == 1) {
            jcfx_sz.setImageResource(R.drawable.red_like_solid);
        } else {
            jcfx_sz.setImageResource(R.drawable.tuku_love);
        }

        // Replaced on every refresh, so a reused holder opens the item it currently shows.
        wddz_room_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sent even when the member id is empty.
                Map<String, String> urlParam = new HashMap<>();
                urlParam.put("BrowseID", been.id);
                urlParam.put("MemberId", uid);
                urlParam.put("Channel", "mmjz");
                urlParam.put("BrowseType", "LL005");
                urlParam.put("deviceId", tm.getDeviceId());
                urlParam.put("BrowserDesc", been.title);
                // The response of this post is never read.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionUtil.doPost("http://host.example:8082/api/consume/objectView", urlParam, null);
                    }
                }).start();
                // The lookup runs on its own thread; the intent waits for its result and is started
                // back on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a member id, no lookup is made and the flags keep their current
                        // values.
                        if (!StringUtils.isEmpty(uid)) {
                            String url = "http://host.example:8082/api/consume/getDiscoverInfo";
                            Map<String, String> param = new HashMap<>();
                            param.put("id", been.id);
                            param.put("memberId", uid);
                            String resault = ConnectionUtil.doPost(url, param, null);
                            try {
                                // Expects a "data" object with integer addFlag and voteFlag, where
                                // any value above 0 counts as set. A JSONException is only
                                // printed.
                                JSONObject jdata = new JSONObject(resault).getJSONObject("data");
                                isAdd = jdata.getInt("addFlag") > 0;
                                isUpvote = jdata.getInt("voteFlag") > 0;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Posting to the main looper moves the activity start off the worker
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(mContext, DisContentActivity.class);
                                i.putExtra("title", been.title);
                                i.putExtra("summary", been.summary);
                                i.putExtra("imgUrl", "http://host.example:8082/" + been.smallDiagram);
                                i.putExtra("id", been.id);
                                i.putExtra("isAdd", isAdd);
                                i.putExtra("isUpvote", isUpvote);
                                i.putExtra("contentUrl", "http://host.example:8082/" + been.url);
                                // Needed because mContext is the application context, and starting
                                // an activity from a context that is not an activity requires a
                                // new task.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Log.e("TAG", "======>onClick:" + been.toString());
                                mContext.startActivity(i);
                            }
                        });
                    }
                }).start();
            }
        });

    }

    /**
     * Sizes the image to the full display width and scales the height by the same factor. For
     * example, a 540×300 image on a 1080-pixel display gets 1080×600. The ratio is computed as a
     * double before the int cast, so it is not cut to a whole number. The image then gets 5 px of
     * padding at top and bottom and is stretched with FIT_XY.
     */
    private void setBigImgLayoutParams(ImageView img, Integer width, Integer height) {
        WindowManager windowManager = (WindowManager) MDApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        double widthX = windowManager.getDefaultDisplay().getWidth();
        int widthI = (int) widthX;
        int heightI = (int) (height * (widthX / width));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthI, heightI);
        img.setLayoutParams(lp);
        img.setPadding(0, 5, 0, 5);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
    }



}
