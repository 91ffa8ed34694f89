/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, then submits
 * the code with a new password, and on success the screen logs in with those credentials. A code
 * request is posted on a worker thread and its reply handled on the UI thread, where it starts a
 * one-second Timer countdown on the code button; the phone field's watcher cancels that countdown
 * whenever the number is edited. A successful reset leads to login, which saves the returned
 * member, registers a JPush alias through mHandler and closes every activity registered in
 * PublicWay.
 */
package com.jalvidor.decorationapp.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.Member;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.util.ActivitySwitch;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.MD5Util;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LookforPswActivity extends BaseActivity {
	TextView remember_tv;
	EditText lookfor_mobile;
	Button finish_btn;
	EditText lookfor_code_et;
	EditText lookfor_psw;
	/**
	 * Seconds left on the code-button countdown; reset to 60 just before each new countdown is
	 * scheduled and decremented once per tick.
	 */
	private int time=60;
	TimerTask task;
	/**
	 * Holds only the most recent countdown timer, so onDestroy and the phone watcher cancel only
	 * that one.
	 */
	private Timer timer;
	Button lookfor_get_code;
	private Context mContext;
	private OkHttpHelper mOkHttpHelper;
	/**
	 * Device identifier read once in onCreate and sent as DeviceID with the login request.
	 */
	private String szImei;
	private Gson mGson;
	/**
	 * Cancelling the timer stops further countdown ticks from posting UI updates after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookfor_psw_layout);
		// Registers this screen so PublicWay.finishAllActivity, called after a successful login,
		// also closes it.
		PublicWay.activityList.add(this);
		// Both policies only log violations (penaltyLog), so disk or network work on the main
		// thread is reported but never stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads()
			.detectDiskWrites()
			.detectNetwork()
			.penaltyLog()
			.build());
		
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects()
			.detectLeakedClosableObjects()
			.penaltyLog()
			.build());
		mContext=this;
		mOkHttpHelper = OkHttpHelper.getInstance();
		mGson=new Gson();
		TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		initView();
	}
	
	public void initView(){
		remember_tv=(TextView) findViewById(R.id.remember_tv);
		lookfor_mobile=(EditText) findViewById(R.id.lookfor_mobile);
		lookfor_code_et=(EditText) findViewById(R.id.lookfor_code_et);
		lookfor_psw=(EditText) findViewById(R.id.lookfor_psw);
		lookfor_get_code=(Button) findViewById(R.id.lookfor_get_code);
		finish_btn=(Button) findViewById(R.id.finish_btn);
		
		// Any edit to the number stops a running countdown and restores the button label; the
		// button is enabled only at exactly 11 characters, so "1381234567" (10) disables it and
		// "13812345678" (11) enables it.
		lookfor_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (timer != null) {
					timer.cancel();
				}
				lookfor_get_code.setText("短信验证码");
				lookfor_get_code.setTextColor(Color.parseColor("#ffffff"));
				if(s.toString().length()==11){
					lookfor_get_code.setEnabled(true);
					lookfor_get_code.setBackgroundResource(R.drawable.editext_code_enable);
				}else{
					lookfor_get_code.setEnabled(false);
					lookfor_get_code.setBackgroundResource(R.drawable.editext_code);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		remember_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivitySwitch.toLogin(LookforPswActivity.this);
                setExitWay(false);
                finish();
            }
        });
		
		lookfor_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lgPhone=lookfor_mobile.getText().toString();
				if(StringUtils.isEmpty(lgPhone)){
					Toast.makeText(LookforPswActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// Requires 11 digits starting with 1 and then a digit from 3 to 9: "13812345678"
				// passes, while "12812345678" fails on the second digit.
				String check="^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(lgPhone);
				if(!matcher.matches()){
					Toast.makeText(LookforPswActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					final String url="http://api.example:8082/api/user/sendValidateCode";
					final Map<String,String> params=new HashMap<String,String>();
					params.put("Mobile", lgPhone);
					// Disabled before the request starts so repeated taps cannot send several
					// codes; every failure path below enables it again.
					lookfor_get_code.setEnabled(false);
					// The blocking doPost runs on a new thread, and its result is handed to
					// runOnUiThread because toasts and views may only be touched there.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final String resault = ConnectionUtil.doPost(url, params,null);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.i("MainActivity", "sms:..." + resault);
									try {
										JSONObject jo = new JSONObject(resault);
										// A status other than "0" counts as a refusal, and the
										// server's info text is shown as given.
										if (!"0".equals(jo.getString("status"))) {
											Toast.makeText(getApplicationContext(), jo.getString("info"), Toast.LENGTH_SHORT).show();
											lookfor_get_code.setEnabled(true);
											return;
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), "当前服务繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
										lookfor_get_code.setEnabled(true);
										return;
									}
									Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
									lookfor_get_code.setEnabled(false);
									lookfor_get_code.setBackgroundResource(R.drawable.daojishi);
									// A new Timer is made for every successful send and replaces
									// the field, so only the latest countdown can be cancelled
									// later.
									timer = new Timer();
									task=new TimerTask(){
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// With time set to 60 and a zero delay, ticks at 0 s
													// through 59 s show 60 down to 1, and the tick at 60
													// s sees 0, restores the button and cancels both
													// task and timer.
													if (time <= 0) {
														String phone = lookfor_mobile.getText().toString();
														// After the countdown the button is enabled again
														// only if the field still holds 11 characters,
														// matching the watcher's rule.
														if (TextUtils.isEmpty(phone) || phone.length() != 11) {
															lookfor_get_code.setEnabled(false);
															lookfor_get_code.setBackgroundResource(R.drawable.editext_code);
														} else {
															lookfor_get_code.setEnabled(true);
															lookfor_get_code.setBackgroundResource(R.drawable.editext_code_enable);
														}
														lookfor_get_code.setTextColor(Color.parseColor("#ffffff"));
														lookfor_get_code.setText("短信验证码");
														task.cancel();
														timer.cancel();
													} else {
														lookfor_get_code.setText(time + "秒后重试");
														lookfor_get_code.setTextColor(Color.rgb(125, 125, 125));
													}
													
													// Runs on the final tick too, leaving time at -1,
													// which is harmless because the next send sets it
													// back to 60.
													time--;
												}
											});
										}
									};
									// Set before scheduling so the first tick, which runs at once,
									// shows the full 60 seconds.
									time=60;
									timer.schedule(task, 0, 1000);
								}
							});
						}
					}).start();
				}
			}
		});
		
		// Phone, code and password are checked in that order, and the first empty one stops the
		// submit with its own toast; no format check is applied to the number here.
		finish_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lgPhone=lookfor_mobile.getText().toString();
				if(StringUtils.isEmpty(lgPhone)){
					Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}else{
					String lgCode=lookfor_code_et.getText().toString();
					if(StringUtils.isEmpty(lgCode)){
						Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
						return;
					}else{
						String lgPSW=lookfor_psw.getText().toString();
						if(StringUtils.isEmpty(lgPSW)){
							Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
							return;
						}else{
							String url = "http://api.example:8082/api/user/forgetPasswd";
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("Mobile", lgPhone);
							params.put("checkcode", lgCode);
							params.put("Pwd", lgPSW);
							mOkHttpHelper.post(url,params, new SpotsCallBack<String>(mContext){
								@Override
								public void onSuccess(Response response,String result) {
									Log.e(TAG, "fogetpwd======>"+"result:"+result);
									JSONObject jo;
									try {
										jo = new JSONObject(result);
										// Status "0" means the reset was accepted, so login is
										// called with the same phone and password still in the
										// fields.
										if(jo.getString("status").equals("0")){
											login();
										}else{
											String info=jo.getString("info");
											Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onError(Response response, int code, Exception e) {
										Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reads the phone and password fields again when called, so the values sent are whatever the
	 * fields hold once the reset reply arrives.
	 */
	private void login(){
		String url="http://api.example:8082/api/user/mmLogin";
		Map<String,Object> param=new HashMap<String,Object>();
			String lgPhone=lookfor_mobile.getText().toString();
			String lgPSW=lookfor_psw.getText().toString();
			param.put("LoginId",lgPhone);
			param.put("Password",lgPSW);
			param.put("DeviceID",szImei);
			param.put("channel","MMJZ");
			mOkHttpHelper.post(url,param, new SpotsCallBack<String>(mContext){
				@Override
				public void onSuccess(Response response,String result) {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						if(jo.getString("status").equals("0")){
							String content=jo.getString("content");
							Member member = null;
							try {
								// A malformed content string is turned into a null member, which
								// ends in the server-error toast rather than a crash.
								member = mGson.fromJson(content, Member.class);
							} catch (JsonParseException e) {
								member=null;
							}
							if(member!=null){
								// The member is saved before the alias is set and before
								// finishAllActivity closes this and every other registered screen.
								saveUserInfo(member);
								Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
								setAlias(member);
								PublicWay.finishAllActivity();
							}else{
								Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
							}
						}else{
							String info=jo.getString("info");
							Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			public void onError(Response response, int code, Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	private void saveUserInfo(Member member) {
		SharedPreferencesUtil.saveMember(getApplicationContext(), member);
	}
	
	/**
	 * Builds the JPush alias as the MD5 of "0_" plus the member id, checks it with
	 * StringUtils.isValidTagAndAlias, and hands it to mHandler instead of calling JPush directly.
	 */
	private void setAlias(Member member){
		// no member parsed from the login response, so there is no alias to set
		if(member==null){
			return;
		}
		
		if(StringUtils.isEmpty(member.getMemberId())){
		}
		Log.e("JPush", "member:"+member.getMemberId());
		String alias="0_"+member.getMemberId();
		
		alias=MD5Util.getMd5(alias);
		
		Log.e("JPush", "alias命名:"+alias);
		
		if (!StringUtils.isValidTagAndAlias(alias)) {
			Log.e("JPush", "alias命名不规范:"+alias);
			return;
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	/**
	 * Message code that mHandler's switch recognises; used both for the first alias request and
	 * for retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Code 0 only logs success; code 6002 re-sends the same alias after 60000 ms (1000 * 60) while
	 * a network is connected; any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e("JPush", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e("JPush", logs);
				if (StringUtils.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.e("JPush", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
			}
		}
	};

	/**
	 * Created without an explicit Looper while the activity is being constructed, so it processes
	 * messages on that thread's looper, and the delayed 6002 retry also arrives there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.e("JPush", "Set alias in handler.");
				// Sets only the alias; the tags argument is null.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			default:
				Log.e("JPush", "Unhandled msg - " + msg.what);
			}
		}
	};
}
