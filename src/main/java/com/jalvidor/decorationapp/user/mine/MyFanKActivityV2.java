/*
 * Lets a signed-in member send a written feedback message and then closes every screen in
 * PublicWay's shared list. onCreate inflates the layout, registers the activity in
 * PublicWay.activityList and wires the controls in initView. The submit button sends the typed
 * text plus fixed ServiceType, Question and Channel values through OkHttpHelper. On a response
 * with status "200" it confirms with a toast and calls PublicWay.finishAllActivity, which the back
 * icon and back key also use.
 */
package com.jalvidor.decorationapp.user.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.Res;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFanKActivityV2 extends BaseActivity {
	private View parentView;
	public static Bitmap bimap ;
	private ImageView ic_back_id;
	private Button finish_tv;
	private OkHttpHelper mOkHttpHelper;
	private Context mContext;
	private Gson mGson;
	private EditText txt_memo;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// Adding this activity to the shared list is what lets finishAllActivity, called from the
		// back icon, the back key and a successful submit, close this screen too.
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.activity_my_fan_kv2, null);
		setContentView(parentView);
		mContext = this;
		mOkHttpHelper = OkHttpHelper.getInstance();
		mGson=new Gson();
		initView();
	}
	
	//初始化控件
	private void initView(){
		txt_memo=(EditText)findViewById(R.id.txt_memo);
		ic_back_id=(ImageView)findViewById(R.id.ic_back_id);
		ic_back_id.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				PublicWay.finishAllActivity();
			}
		});
		finish_tv=(Button)findViewById(R.id.finish_tv);
		finish_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			     String idea = txt_memo.getText().toString();
			     // Blank feedback is stopped here with a toast, and no request is sent.
			     if (StringUtils.isEmpty(idea)) {
			    	 Toast.makeText(MyFanKActivityV2.this, "请填写反馈意见", Toast.LENGTH_SHORT).show();
				}else {
					String url = "http://api.example:8082/api/consume/feedback";
					Map<String, Object> params = new HashMap<String, Object>();
					// The member id comes from shared preferences, so the request is tied to
					// whoever is stored as logged in on this device.
					params.put("MemberId", SharedPreferencesUtil.getMemberId(mContext));
					params.put("ServiceType", "JY");
					params.put("Question", "标题");
					params.put("Channel", "MMJZ");
					params.put("Content", idea);
					mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
						@Override
						public void onSuccess(Response response, String result) {
							Log.e("TAG", "feedback=======>result:"+result);
							try {
								JSONObject jobj= new JSONObject(result);
								// Only status "200" closes the screens; any other status leaves
								// the form open without a message. A body that is not JSON or
								// lacks "status" throws JSONException, which is only printed.
								if (jobj.getString("status").equals("200")) {
									Toast.makeText(mContext, "提交评论成功", Toast.LENGTH_SHORT).show();
									PublicWay.finishAllActivity();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onError(Response response, int code, Exception e) {
							// Request failures, whatever the code, show the generic server_error
							// text and keep the form open so it can be sent again.
							Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PublicWay.finishAllActivity();
		}
		// Returning true for every key marks each key press as handled, so the default back
		// handling never runs; back instead closes all registered activities.
		return true;
	}
}
