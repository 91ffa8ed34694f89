/*
 * Shows one VR page, given by the url extra, in a WebView fixed to landscape. onCreate locks the
 * orientation, binds the views and calls initWebVr. initWebVr enables JavaScript, loads the
 * address and then applies the remaining view settings in webSet. The back button closes the
 * activity.
 */
package com.jalvidor.decorationapp.user;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.util.UIHelper;

/*
* @ClassName VRWebViewActivity
* @Description   显示VRWebview
*/
public class VRWebViewActivity extends Activity {

    @Bind(R.id.ic_back_id)
    ImageButton icBackId;
    @Bind(R.id.wv_vr)
    WebView wvVr;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fixes the screen to landscape for as long as this activity is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrweb_view);
        ButterKnife.bind(this);
        initWebVr();
    }

    private void initWebVr() {
        url = getIntent().getStringExtra("url");
        wvVr.getSettings().setJavaScriptEnabled(true);
        wvVr.loadUrl(url);
        webSet();
    }

    private void webSet() {

        /** webview 设置默认在本地webview打开网页*/
        wvVr.setWebViewClient(new WebViewClient());
        /** 如果webview里面只有一个图片,多余区域需要隐藏,可以用这行代码实现*/
        wvVr.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        /** 如果遇到加载网页时图片没有显示*/
        wvVr.getSettings().setAllowFileAccess(true);
        wvVr.getSettings().setAllowFileAccessFromFileURLs(false);
        // LOAD_CACHE_ELSE_NETWORK reuses a cached copy even when it has expired and goes to the
        // network only when no copy exists.
        wvVr.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wvVr.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full load, at progress 100, calls UIHelper.cloesLoadDialog; earlier
                // progress values pass straight to the default handling.
                if (newProgress == 100) {
                    UIHelper.cloesLoadDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });


    }



    @OnClick(R.id.ic_back_id)
    public void onBack() {
        finish();
    }
}
