/*
 * Shows a 3D design page in a full-screen landscape WebView, with a right-hand panel for like,
 * collect, share, comments and a switch to the 2D view. onCreate builds the page and picture URLs
 * from the extras, and a tap on dlg_zan opens or closes the panel. Each time the panel opens,
 * initPopupWindow builds it again and starts ShowInfoTask, which fills the like and collect state,
 * the share text and the optional 2D link. The click listener then flips the state and sends
 * ObjectTask, shares through PostShare, or opens the comment list. imgLike, imgShouc, isVote,
 * isAdd and the share fields are shared by all of these, so the panel must exist before the
 * listener or the tasks touch them.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.app.PostShare;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：3D效果图详情，3D页面加右侧栏（喜欢、收藏、分享、评论、切换2D）。
 * The 3D counterpart of DetailImage2DActivity. Callers put the page as "url" (the galleries,
 * DetailImage2D's switch) or as "d3Url" (room details, my likes; a downloaded building gives a
 * file:// page), the picture as "image" or "smallDiagram".
 */
public class DetailImage3DActivity extends BaseActivity {

    /**
     * Only the two task classes log with this tag, and it hides the TAG inherited from
     * BaseActivity.
     */
    private static final String TAG = "MainActivity";
    private static final String HOST = "http://decor.example:8082/";
    WebView wv_3d;
    /**
     * These are filled from the extras in onCreate, except shareTitle and shareContent, which stay
     * null until ShowInfoTask returns.
     */
    String url, name, id, scaleType, designid, imageUrl, type, shareTitle, shareContent, memberId;
    private PopupWindow popupWindow;
    ImageView imgLike, imgShouc;
    RadioButton change_2D;
    /**
     * These mirror the server's voteFlag and addFlag. A click flips them locally before ObjectTask
     * gets an answer.
     */
    private boolean isVote, isAdd;
    PostShare postShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_image3d);
        Intent intent = getIntent();
        memberId = SharedPreferencesUtil.getMemberId(this);
        id = intent.getStringExtra("id");
        String page = intent.hasExtra("d3Url") ? intent.getStringExtra("d3Url") : intent.getStringExtra("url");
        url = page != null && page.startsWith("file://") ? page : HOST + page + "?LSMY=MMJZ";
        name = intent.getStringExtra("name");
        // scaleType defaults to "all". Only "apart" reads designid; every other type leaves it as
        // "".
        scaleType = intent.hasExtra("scaleType") ? intent.getStringExtra("scaleType") : "all";
        // "image" wins over "smallDiagram", and HOST is always put in front of the picture path.
        imageUrl = HOST + (intent.hasExtra("image") ? intent.getStringExtra("image") : intent.getStringExtra("smallDiagram"));
        designid = "apart".equals(scaleType) ? intent.getStringExtra("designid") : "";
        type = "3D";
        // The member id is read once here, so a login made later does not reach this sharer.
        postShare = new PostShare(this, this, memberId, id, "FS002");

        wv_3d = (WebView) findViewById(R.id.webView_d3);
        // A plain WebViewClient keeps link clicks inside this WebView. That builds the history
        // onKeyDown steps back through.
        wv_3d.setWebViewClient(new WebViewClient());
        wv_3d.getSettings().setJavaScriptEnabled(true);
        wv_3d.getSettings().setAllowFileAccess(true);
        // A cached copy is used whenever one exists, even a stale one, and the network only when
        // there is none.
        wv_3d.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_3d.loadUrl(url);
        ImageButton ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
        ic_back_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.dlg_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap closes the panel. Otherwise a new panel is built, so its state is
                // fetched again each time it opens.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    initPopupWindow();
                    popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
                }
            }
        });
    }

    /** 右侧栏，宽度为屏幕的三分之一 */
    private void initPopupWindow() {
        // The fields below are bound again to this new view. Clicks reach only the panel that is
        // currently built.
        View view = getLayoutInflater().inflate(R.layout.popuwind_2d_right, null, false);
        imgLike = (ImageView) view.findViewById(R.id.img_like);
        imgShouc = (ImageView) view.findViewById(R.id.img_shouc);
        // The layout is shared with the 2D page, so its change_3D button is relabelled here to
        // switch to 2D, and the recommend button is hidden.
        change_2D = (RadioButton) view.findViewById(R.id.change_3D);
        change_2D.setText("切换2D");
        view.findViewById(R.id.recommend_btn).setVisibility(View.GONE);
        view.findViewById(R.id.like_btn).setOnClickListener(listener);
        view.findViewById(R.id.shouc_btn).setOnClickListener(listener);
        view.findViewById(R.id.share_btn).setOnClickListener(listener);
        view.findViewById(R.id.judgement_btn).setOnClickListener(listener);
        // The panel is a third of the display width, for example 1920 px gives 640 px. It is full
        // height and focusable.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(view, width / 3, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // The arguments are in the order ShowInfoTask expects: type "3D", the design id and the
        // member id read fresh from preferences.
        new ShowInfoTask(view).execute(type, id, SharedPreferencesUtil.getMemberId(this));
    }

    /**
     * One listener serves the like, collect, share and comment buttons.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.like_btn:
                case R.id.shouc_btn:
                    // The member id is read again, so a login made after this screen opened
                    // counts. An empty id asks the user to log in and changes nothing.
                    memberId = SharedPreferencesUtil.getMemberId(DetailImage3DActivity.this);
                    if (StringUtils.isEmpty(memberId)) {
                        AskLoginDlg();
                    } else if (v.getId() == R.id.like_btn) {
                        // The icon flips first, and the request name follows the new state: true
                        // sends objectUpvote and false sends objectDelVote. ObjectTask(true) marks
                        // the request as a vote.
                        isVote = !isVote;
                        imgLike.setImageResource(isVote ? R.drawable.model_like_solid : R.drawable.red_like);
                        new ObjectTask(true).execute(isVote ? "objectUpvote" : "objectDelVote", memberId, "vote");
                    } else {
                        // Collecting works the same way, with objectAdd and objectDelAdd.
                        // ObjectTask(false) never refreshes the gallery.
                        isAdd = !isAdd;
                        imgShouc.setImageResource(isAdd ? R.drawable.model_collect_solid : R.drawable.red_collect);
                        new ObjectTask(false).execute(isAdd ? "objectAdd" : "objectDelAdd", memberId, "add");
                    }
                    break;
                case R.id.share_btn:
                    // This uses the share text from ShowInfoTask, which is still null if the task
                    // has not returned yet.
                    postShare.postShare(shareTitle, shareContent, url, imageUrl);
                    popupWindow.dismiss();
                    break;
                case R.id.judgement_btn:
                    Intent i = new Intent(DetailImage3DActivity.this, AllDiscussActivity.class);
                    // For "apart" the comments are keyed by designid, and for every other type by
                    // the page's own id.
                    i.putExtra("designid", "apart".equals(scaleType) ? designid : id);
                    i.putExtra("type", "design");
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Shows a dialog at half the display width, for example 1920 px gives 960 px. Its OK button
     * opens LoginActivity and Cancel just closes it.
     */
    private void AskLoginDlg() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        // The common dialog layout replaces the dialog's default content, so the buttons are
        // looked up in the window.
        window.setContentView(R.layout.common_dialog_layout);
        window.setGravity(Gravity.CENTER);
        ((TextView) window.findViewById(R.id.com_message_tv)).setText("亲，您还没有登录！");
        window.findViewById(R.id.com_message_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.com_message_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailImage3DActivity.this, LoginActivity.class));
                dialog.dismiss();
            }
        });
    }

    /** 右侧栏数据：喜欢、收藏状态，分享内容，关联的2D */
    private class ShowInfoTask extends AsyncTask<String, Integer, String> {
        /**
         * This is the panel the task was started for. Its change_btn is revealed when a related 2D
         * design exists.
         */
        View view;

        ShowInfoTask(View view) {
            this.view = view;
        }

        @Override
        protected String doInBackground(String... params) {
            // params holds the type, the design id and the member id, in the order initPopupWindow
            // passes them.
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("type", params[0]);
            urlParams.put("designid", params[1]);
            urlParams.put("memberid", params[2]);
            return ConnectionUtil.doPost(HOST + "api/consume/getShowInfo", urlParams, null);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jo = new JSONObject(result);
                // Any status other than "200" shows the server's msg and leaves the panel in its
                // default, unliked state.
                if (!"200".equals(jo.getString("status"))) {
                    Toast.makeText(DetailImage3DActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // "data" arrives as a JSON string, so it is parsed a second time.
                JSONObject obj = new JSONObject(jo.getString("data"));
                final String url2d = obj.getString("url");
                final String relationid = obj.getString("relationid");
                shareTitle = obj.getString("shareTitle");
                shareContent = obj.getString("shareContent");
                // A flag of 1 means true, and any other number means false.
                isVote = obj.getInt("voteFlag") == 1;
                isAdd = obj.getInt("addFlag") == 1;
                imgLike.setImageResource(isVote ? R.drawable.model_like_solid : R.drawable.red_like);
                imgShouc.setImageResource(isAdd ? R.drawable.model_collect_solid : R.drawable.red_collect);
                // The 2D switch is shown only when relateFlag is 1. It opens DetailImage2DActivity
                // with the related id and scaleType "all", then closes this page.
                if (obj.getInt("relateFlag") == 1) {
                    view.findViewById(R.id.change_btn).setVisibility(View.VISIBLE);
                    change_2D.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(DetailImage3DActivity.this, DetailImage2DActivity.class);
                            i.putExtra("url", url2d);
                            i.putExtra("id", relationid);
                            i.putExtra("scaleType", "all");
                            startActivity(i);
                            finish();
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e(TAG, "获取信息error：" + e.getMessage());
            }
        }
    }

    /** 喜欢/收藏及取消：params 为接口名、MemberId、action */
    private class ObjectTask extends AsyncTask<String, Integer, String> {
        /**
         * true for like and unlike, false for collect and uncollect.
         */
        boolean vote;

        ObjectTask(boolean vote) {
            this.vote = vote;
        }

        @Override
        protected String doInBackground(String... params) {
            // params holds the endpoint name, the member id and the action, in that order. The
            // entity is always this page's id.
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("MemberId", params[1]);
            urlParams.put("action", params[2]);
            urlParams.put("entityid", id);
            urlParams.put("BrowseType", "design");
            // Only add requests, objectUpvote and objectAdd, carry Channel. The objectDel*
            // requests leave it out.
            if (!params[0].startsWith("objectDel")) {
                urlParams.put("Channel", "MMJZ");
            }
            return ConnectionUtil.doPost(HOST + "api/consume/" + params[0], urlParams, null);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                Log.e("Main", ">>>>>>>>>" + obj.getString("status"));
                // The gallery is refreshed only after a successful vote, when the gallery is open
                // and shows the same space type as this page.
                Image3DActivity gallery = Image3DActivity.image3DActivity;
                if (vote && "200".equals(obj.getString("status")) && gallery != null
                        && scaleType.equals(gallery.spaceType)) {
                    gallery.onRefresh(scaleType);
                }
            } catch (JSONException e) {
                Log.e("Main", ">>>>>>>>>异常:" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. The screen closes only when there is
        // none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_3d.canGoBack()) {
            wv_3d.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI, so that share flows started by PostShare get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
