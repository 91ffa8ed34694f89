/*
 * Shows a points page in a ScrollWebView. onCreate reads the memberId and pt extras and the stored
 * Mobile preference, builds the page address from them, and initView loads it. Links followed
 * inside the page stay in the same view, and each received page title replaces the header text.
 * Both the header back button and the device back key step back through the view's history first,
 * and they leave the activity only when there is no page to go back to.
 */
package com.jalvidor.decorationapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvotix.decorationapp.widget.ScrollWebView;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;

public class ScoreWebActivity extends BaseActivity {

    @Bind(R.id.dis_title)
    RelativeLayout disTitle;
    @Bind(R.id.score_web)
    ScrollWebView scoreWeb;
    @Bind(R.id.ic_back_id)
    ImageButton icBackId;

    private Context mContext;
    private String memberId;
    private String url;
    @Bind(R.id.txtTitle)
    TextView txtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_web);
        // Binding must follow setContentView, since the binder looks views up in the layout that
        // was just set.
        ButterKnife.bind(this);
        mContext = this;
        Intent intent = getIntent();
        memberId = intent.getStringExtra("memberId");
        String pt = intent.getStringExtra("pt");
        // Java string concatenation turns a null extra into the text null in the query, so an
        // absent memberId gives memberId=null.
        url = "http://webchat.decorapp.example/app/access.do?memberId=" + memberId + "&pt=" + pt + "&channel=MMJZ&mobile=" + SharedPreferencesUtil.getProperty(mContext, "Mobile");
        initView();
    }

    private void initView() {
        scoreWeb.loadUrl(url);
        WebSettings webSettings = scoreWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        scoreWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截积分跳转url
                Log.e("TAG", ">>>>>>拦截积分跳转url:" + url);
                // Loading the link in this view and returning true keeps every navigation inside
                // the activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //设置webView加载页面的js
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches pages from the network rather than from a cached copy, so the
        // scores are not shown from an older load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置WebChromeClient类
        WebChromeClient wvc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                //点用父类方法
                super.onReceivedTitle(view, title);
                //获取加载页面的title
                txtTitle.setText(title);
            }
        };
        scoreWeb.setWebChromeClient(wvc);


        scoreWeb.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {

            }

        });


    }

    @OnClick(R.id.ic_back_id)
    void onBack() {
        // Goes back one page while the view has history; with none, the activity closes.
        if (scoreWeb.canGoBack()) {
            scoreWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is a page to return to; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && scoreWeb.canGoBack()) {
            if (scoreWeb.canGoBack()) {
                scoreWeb.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
