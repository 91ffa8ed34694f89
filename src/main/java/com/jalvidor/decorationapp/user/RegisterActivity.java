/*
 * Registers a user by mobile number with an SMS code and a password, then binds the new member to
 * push notifications. A send-code button validates the number, asks the server for a code and
 * starts a 60-second countdown driven by a Timer whose ticks are run back on the UI thread. The
 * register button checks the number, the code and the password format, calls the register
 * endpoint, saves the member id, sets a hashed push alias through mHandler, and closes every
 * activity in PublicWay.activityList. The timer, the time counter and the send-code button are
 * shared between the phone text watcher and the countdown. A member-lookup task can open a dialog
 * that routes onward by the incoming reqcode extra.
 */
package com.jalvidor.decorationapp.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.MemberBean;
import com.jalvidor.decorationapp.user.mine.PersonalActivity;
import com.jalvidor.decorationapp.util.ActivitySwitch;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.MD5Util;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 验证短信按钮
	 */
	Button regist_get_code;
	/**
	 * Origin code passed in by the caller; ToPersonDialog uses it to pick the screen to return to.
	 * It stays null if the extra is absent.
	 */
	String reqcode = null;
	String Img2DUrl;
	String Img3DURL;
	String detailType;
	String id;
	String type;
	String zanType;

	/**
	 * 手机号
	 */
	EditText phone_et;
	/**
	 * 密码
	 */
	EditText password_et;

	/***
	 * 确定注册
	 */
	TextView regist_btn;

	/***
	 * 换成登陆button
	 */
	TextView regist_loing_btn;

	/**
	 * 验证码
	 */

	EditText register_code_et;
	TimerTask task;
	private Timer timer;
	/**
	 * Seconds left in the SMS countdown, reset to 60 each time a code is sent.
	 */
	private int time = 60;

	/**
	 * Message code on which mHandler sets the push alias; the retry after a timeout uses the same
	 * code.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick touches the button after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Logs disk and network use on the main thread and leaked SQLite or closable objects; the
		// penalty is logging only.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
		super.onCreate(savedInstanceState);
		// Registering here lets PublicWay.finishAllActivity close this screen along with the
		// others after a successful registration.
		PublicWay.activityList.add(this);
		setContentView(R.layout.register_layout);
		Intent intent = this.getIntent();
		// Extras are copied into fields so that ToPersonDialog can forward them to the detail
		// screens.
		reqcode = intent.getStringExtra("reqcode");
		Img2DUrl = intent.getStringExtra("d2Url");
		Img3DURL = intent.getStringExtra("d3Url");
		detailType = intent.getStringExtra("detailType");
		zanType = intent.getStringExtra("zanType");
		id = intent.getStringExtra("id");
		type = intent.getStringExtra("typeOF");
		initView();
	}

	public void initView() {
		phone_et = (EditText) findViewById(R.id.regist_mobile);
		register_code_et = (EditText) findViewById(R.id.register_code_et);
		password_et = (EditText) findViewById(R.id.regist_psw);

		regist_loing_btn = (TextView) findViewById(R.id.regist_loing_btn);
		regist_loing_btn.setOnClickListener(this);
		regist_get_code = (Button) findViewById(R.id.regist_get_code);
		regist_get_code.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Editing the number cancels any running countdown and restores the button label,
				// so a code can be requested again for the new number.
				if (timer != null) {
					timer.cancel();
				}
				regist_get_code.setText("短信验证码");
				regist_get_code.setTextColor(Color.parseColor("#ffffff"));

				// The button is enabled at exactly 11 characters; the stricter format check
				// happens only when it is clicked.
				if (s.toString().length() == 11) {
					regist_get_code.setEnabled(true);
					regist_get_code.setBackgroundResource(R.drawable.editext_code_enable);
				} else {
					regist_get_code.setEnabled(false);
					regist_get_code.setBackgroundResource(R.drawable.editext_code);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		regist_btn = (TextView) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		findViewById(R.id.ic_back_id).setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.ic_back_id) {
			this.finish();
		} else if (arg0.getId() == R.id.regist_loing_btn) {
			ActivitySwitch.toLogin(RegisterActivity.this);
			setExitWay(false);
			finish();

		} else if (arg0.getId() == R.id.regist_get_code) {
			String account = phone_et.getText().toString();

			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请输入手机账号", Toast.LENGTH_SHORT).show();
			} else {
				// Matches 11 digits that start with 1 and then 3 to 9. For example, 13812345678
				// passes, while 12812345678 fails on its second digit.
				String check = "^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(account);
				if (!matcher.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					// Path relative to the server base used by ConnectionUtil.doGet; the number is
					// not URL-encoded here.
					String uri = "sendValidateCode?Mobile=" + account;

					SMSAsyncTask smsAsyncTask = new SMSAsyncTask();
					smsAsyncTask.execute(uri);
				}
			}

		} else if (arg0.getId() == R.id.regist_btn) {
			String account = phone_et.getText().toString();
			String validateCode = register_code_et.getText().toString();
			String password = password_et.getText().toString();

			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请输入手机账号", Toast.LENGTH_SHORT).show();
			} else {
				String check = "^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(account);
				if (!matcher.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(validateCode)) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(password)) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					// Requires 6 to 20 letters or digits that are neither all digits nor all
					// letters: "abc123" passes, "123456" and "abcdef" fail, and "abc_123" fails on
					// the underscore.
					String check2 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
					Pattern regex2 = Pattern.compile(check2);
					Matcher matcher2 = regex2.matcher(password);
					if (!matcher2.matches()) {
						Toast.makeText(this, "密码格式错误,请输入包含字母和数字的6-20位密码", Toast.LENGTH_SHORT).show();
					} else {

						// doInBackground runs the GET off the main thread, and onPostExecute
						// handles the reply on the UI thread.
						new AsyncTask<String, Integer, String>() {
							@Override
							protected String doInBackground(String... params) {
								return ConnectionUtil.doGet(params[0]);
							}

							@Override
							protected void onPostExecute(String result) {
								Log.e(TAG, ">>>>>>>注册result:" + result);

								try {
									JSONObject jo = new JSONObject(result);
									// Status "0" means success, and "content" holds a JSON string
									// that is parsed a second time to read Mobile and MemberId.
									if ("0".equals(jo.getString("status"))) {
										JSONObject jdata = new JSONObject(jo.getString("content"));
										SharedPreferencesUtil.saveMemberId(getApplicationContext(), jdata.getString("Mobile"), jdata.getString("MemberId"));
										String memberId = jdata.getString("MemberId");
										// The alias is queued before all activities are finished;
										// it goes to mHandler, which was created on the main
										// thread.
										setAlias(memberId);
										PublicWay.finishAllActivity();
									} else if (!"0".equals(jo.getString("status"))) {
										Toast.makeText(RegisterActivity.this, jo.getString("info"), Toast.LENGTH_SHORT).show();
									}

								} catch (JSONException e) {
									Log.e("MainActivity", "获取信息error：" + e.getMessage());
								}
							}
						}.execute("registerMobile?Mobile=" + account + "&checkcode=" + Uri.encode(validateCode) + "&Password=" + password + "&Channel=MMJZ");
					}
				}
			}

		}
	}

	/**
	 * Shows a full-width dialog whose Cancel path returns to the screen given by reqcode and whose
	 * OK path opens PersonalActivity with regist "0".
	 */
	private void ToPersonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = display.getWidth();
		// The width is set to the full display width, and the custom layout is installed only
		// after show(), so it replaces the builder's empty content.
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();

		window.setContentView(R.layout.to_person_dlg);

		window.setGravity(Gravity.CENTER);

		TextView to_person_ok = (TextView) window.findViewById(R.id.to_person_ok);
		TextView to_person_cancel = (TextView) window.findViewById(R.id.to_person_cancel);
		to_person_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Routing by reqcode: empty goes to ScoreWebActivity, "1" to the 3D detail with
				// recode "2", "0" to the 2D detail, and "2" to OffineActivity; any other value
				// just closes this screen.
				if (StringUtils.isEmpty(reqcode)) {
					Intent i = new Intent(RegisterActivity.this, ScoreWebActivity.class);
					startActivity(i);
					finish();
				} else if (reqcode.equals("1")) {
					Intent intent = new Intent(getApplicationContext(), DetailImage3DActivity.class);
					intent.putExtra("recode", "2");
					intent.putExtra("d3Url", Img3DURL);
					intent.putExtra("detailType", detailType);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				} else if (reqcode.equals("0")) {
					Intent intent = new Intent(getApplicationContext(), DetailImage2DActivity.class);
					intent.putExtra("recode", "0");
					intent.putExtra("d2Url", Img2DUrl);
					intent.putExtra("detailType", detailType);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				} else if (reqcode.equals("2")) {
					Intent intent = new Intent(getApplicationContext(), OffineActivity.class);
					intent.putExtra("d2Url", Img2DUrl);
					intent.putExtra("url", Img3DURL);
					intent.putExtra("type", type);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				}
				RegisterActivity.this.finish();
			}
		});

		to_person_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(RegisterActivity.this, PersonalActivity.class);
				i.putExtra("regist", "0");

				startActivity(i);
				finish();
			}
		});

	}

	/**
	 * Builds the alias as the MD5 of "0_" plus the member id (for member 42 the input is "0_42"),
	 * drops it if StringUtils rejects its format, and otherwise hands it to mHandler.
	 */
	private void setAlias(String memberId) {
		if (StringUtils.isEmpty(memberId));
		String alias = MD5Util.getMd5("0_" + memberId);
		Log.e("JPush", "alias命名:" + alias);
		if (!StringUtils.isValidTagAndAlias(alias)) {
			Log.e("JPush", "alias命名不规范:" + alias);
			return;
		}

		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Code 0 is logged as success. Code 6002, a timeout, is queued again after 60 × 1000 ms only
	 * if the device is connected. Every other code is just logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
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
	 * Created when the activity is constructed on the main thread, so alias requests, including
	 * the delayed retry, run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.e("JPush", "Set alias in handler.");
					// Tags are passed as null here; only the alias is given.
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				default:
					Log.e("JPush", "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * POSTs the member id as "uid". On status "200" it parses the nested "data" object into a
	 * MemberBean, saves it and opens ToPersonDialog. Any other status shows the server's "msg".
	 * Exceptions are only logged.
	 */
	private class GetMemberAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = "http://api.example:8082/api/consume/member";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", params[0]);
			return ConnectionUtil.doPost(url, map, null);
		}

		@Override
		protected void onPostExecute(String resault) {
			try {
				JSONObject jo = new JSONObject(resault);
				if ("200".equals(jo.getString("status"))) {
					String data = jo.getString("data");
					if (!StringUtils.isEmpty(data)) {
						JSONObject jData = new JSONObject(data);

						MemberBean member = JSONHelper.parseObject(jData, MemberBean.class);
						Log.i("MainActivity", "member:" + member.getMobile());
						if (member != null) {

							SharedPreferencesUtil.saveMemberInfo(RegisterActivity.this, member);

							Log.i("MainActivity", "SharePreType:" + SharedPreferencesUtil.getProperty(getApplicationContext(), "type"));
							ToPersonDialog();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.i("MainActivity", "GetMember 错误信息：" + e.getMessage());
			}
		}
	}

	private class SMSAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			return ConnectionUtil.doGet(params[0]);
		}

		@Override
		protected void onPostExecute(String reslut) {

			try {
				// An empty reply is treated as a busy server, and no countdown starts.
				if (StringUtils.isEmpty(reslut)) {
					Toast.makeText(getApplicationContext(), "当前服务繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}

				JSONObject jo = new JSONObject(reslut);
				Log.e(TAG, "sms..." + jo);
				// Any status other than "0" shows the server's "info" and leaves the button as it
				// is.
				if (!"0".equals(jo.getString("status"))) {
					Toast.makeText(getApplicationContext(), jo.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}

			} catch (JSONException e) {
				Log.i("MainActivity", "获取信息error：" + e.getMessage());
				Toast.makeText(getApplicationContext(), "当前服务繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "我们已发送一条验证短信到您的手机,请注意查收", Toast.LENGTH_SHORT).show();
			// Disabling the button stops repeat sends until the countdown ends or the number is
			// edited.
			regist_get_code.setEnabled(false);
			regist_get_code.setBackgroundResource(R.drawable.daojishi);
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// Timer ticks run on a background thread, so the button is updated through
					// runOnUiThread.
					runOnUiThread(new Runnable() {// 在主线程中更新倒计时按钮
								@Override
								public void run() {
									// At zero, the button is enabled again only if the number
									// still has 11 characters, the same rule the text watcher
									// applies.
									if (time <= 0) {


										String phone = phone_et.getText().toString();
										if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
											regist_get_code.setEnabled(true);
											regist_get_code.setBackgroundResource(R.drawable.editext_code_enable);
										} else {
											regist_get_code.setEnabled(false);
											regist_get_code.setBackgroundResource(R.drawable.editext_code);
										}
										regist_get_code.setTextColor(Color.parseColor("#ffffff"));
										regist_get_code.setText("短信验证码");


										task.cancel();
										timer.cancel();
									} else {
										// With a first tick at delay 0, the label shows 60 and
										// then 59 and so on down to 1, and the reset happens on
										// the 61st tick, about 60 seconds after sending.
										regist_get_code.setText(time + "秒后重试");
										regist_get_code.setTextColor(Color.rgb(125, 125, 125));
									}
									time--;
								}
							}

					);
				}

			};
			// time is reset before scheduling, so every successful send starts a full 60-second
			// count.
			time = 60;
			timer.schedule(task, 0, 1000);

		}
	}

}
