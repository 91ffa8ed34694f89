/*
 * Shows the page named by the url extra in a portrait-locked WebView, which is found with
 * findViewById instead of a binder. Links stay in the view, JavaScript is on, cached copies are
 * preferred, and UIHelper.cloesLoadDialog is called once loading reaches 100 percent. The back key
 * walks back through the page history before leaving the activity. The options menu is inflated,
 * and its action_settings item is consumed without doing anything.
 */
package com.jalvidor.decorationapp.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.util.UIHelper;

public class WebViewActivity extends BaseActivity {

    WebView second_webView;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        // The view is looked up here, so setContentView must already have run in onCreate before
        // initView is called.
        second_webView = (WebView) findViewById(R.id.second_webview);
        second_webView.loadUrl(url);
        second_webView.setWebViewClient(new WebViewClient());

        second_webView.getSettings().setJavaScriptEnabled(true);
        second_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        second_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    UIHelper.cloesLoadDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//设置返回键监听
        // Back goes one page back while history exists; otherwise the default handling runs, and
        // the activity may close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && second_webView.canGoBack()) {
            second_webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Selecting action_settings is reported as handled but does nothing.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
