/*
 * Shows a web page in landscape, choosing the 2D address or the main address from intent extras
 * according to the "type" extra. Any link the page tries to open is sent out of the WebView,
 * either to the detail screen of one specific external app when its package is installed or to
 * WebViewActivity otherwise. The back key moves through the WebView's history before leaving, and
 * a login prompt dialog can send the user to LoginActivity with the same item and address so the
 * flow can resume.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.util.StringUtils;
import com.jalvidor.decorationapp.util.UIHelper;

public class OffineActivity extends BaseActivity {
	WebView wv;
	ImageButton ic_back_id;
	ImageButton shouc;
	ImageButton dianzan;
	ImageView dz_success;
	ImageView sc_success;
	ImageButton share;
	ImageButton dlg_zan;
	private String id;
	private String shared2Url;
	private String shared3Url;
	private String url;
	private String shareTitle;
	private String shareContent;
	private String recode;
	private String type;
	private String d2url;
	private String name;
	private int cot;
	private int cou;
	private String smallDiagram;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested before the layout is inflated, so the page is built in
		// landscape from the start.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_offine);
		Intent intent=getIntent();
		shared3Url = intent.getStringExtra("shared3Url");
		shared2Url= intent.getStringExtra("shared2Url");
		d2url=intent.getStringExtra("d2Url");
		type=intent.getStringExtra("type");
		// The smallDiagram extra is a relative path and is prefixed with the API host; if the
		// extra is absent, the string "null" is appended.
		smallDiagram="http://api.example:8082/"+intent.getStringExtra("smallDiagram");
		url=intent.getStringExtra("url");
		id=intent.getStringExtra("id");
		name=intent.getStringExtra("name");
		shareTitle=intent.getStringExtra("shareTitle");
		shareContent=intent.getStringExtra("shareContent");
		recode=intent.getStringExtra("recode");
		cot=intent.getIntExtra("cot", 0);
		cou=intent.getIntExtra("cou", 0);
		// When no share text or title is supplied, both fall back to the item name.
		if(StringUtils.isEmpty(shareContent)){
			shareContent=name;
		}
		if(StringUtils.isEmpty(shareTitle)){
			shareTitle=name;
		}
		initView();
	}
	
	private void initView(){
		wv = (WebView) findViewById(R.id.offine_webview);
		// type must be present in the intent because equals is called on it; "2D" loads d2url and
		// every other value loads url.
		if(type.equals("2D")){
			wv.loadUrl(d2url);
		}else{
			wv.loadUrl(url);
		}
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The external app is opened at a fixed activity with the clicked URL as data only
				// when its package is installed, which isAppInstalled checks.
				if (isAppInstalled(getApplicationContext(), "com.taobao.taobao")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);// 启用js;
		wv.getSettings().setAllowFileAccessFromFileURLs(true); // 允许webview从URL中读取文件
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 缓存模式

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// UIHelper's loading dialog is closed only once progress reaches 100, so a page
				// that stalls leaves it open.
				if (newProgress == 100) {
					UIHelper.cloesLoadDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		ic_back_id = (ImageButton) findViewById(R.id.ic_back_id);
		dlg_zan = (ImageButton) findViewById(R.id.dlg_zan);
		ic_back_id.setOnClickListener(mOnclick);
		dlg_zan.setOnClickListener(mOnclick);
		dz_success=(ImageView) findViewById(R.id.dz_success);
		sc_success=(ImageView) findViewById(R.id.sc_success);
	}
	
	/**
	 * @Title: AskLoginDlg
	 * @Description: 未登录提示
	 * @return void  
	 */
	private void AskLoginDlg() {
		// The dialog is shown before its window attributes and content view are changed, so its
		// window exists when they are set, and its width becomes half the display width, e.g. 960
		// on a 1920-pixel-wide screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// 获得窗口的参数类
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// 设置窗口大小
		p.width = d.getWidth() / 2;
		dialog.getWindow().setAttributes(p);

		Window window = dialog.getWindow();

		// 为窗口设置布局
		window.setContentView(R.layout.common_dialog_layout);
		window.setGravity(Gravity.CENTER);

		TextView com_message_tv = (TextView) window.findViewById(R.id.com_message_tv);
		TextView com_message_cancel = (TextView) window.findViewById(R.id.com_message_cancel);
		TextView com_message_ok = (TextView) window.findViewById(R.id.com_message_ok);
		com_message_tv.setText("亲，您还没有登录！");
		com_message_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		com_message_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "3D" passes url as d3Url; any other type passes d2Url, and both pass id,
				// the type and reqcode "2" before finishing this screen.
				if(type.equals("3D")){
					Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("d3Url", url);
					intent.putExtra("typeOF", type);
					intent.putExtra("reqcode", "2");
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("d2Url", d2url);
					intent.putExtra("typeOF", type);
					intent.putExtra("reqcode", "2");
					startActivity(intent);
					finish();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Back closes the screen; dlg_zan hides both the like and the favourite success images.
	 */
	View.OnClickListener mOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ic_back_id:
				finish();
				break;
			case R.id.dlg_zan:
				dz_success.setVisibility(View.GONE);
				sc_success.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * A package counts as installed only when PackageManager returns its info;
	 * NameNotFoundException is logged and treated as not installed.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Back first steps through the page history, so leaving the activity takes one extra press for
	 * each page visited.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean r=false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {   
			wv.goBack(); 
			r=true;
		}else{
			r=super.onKeyDown(keyCode, event);
		}
		return r;
	}

}
