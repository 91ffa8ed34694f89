/*
 * Lets a user link an external account, identified by the AccId and Type intent extras, to a
 * mobile number, either by binding to an existing user or by registering a new one. Tapping the
 * code button validates the number, then starts two requests at once: an AsyncTask that asks for
 * an SMS code, and getUserInfo, which sets userExist and relabels the submit button. Tapping
 * submit checks the number and code again, then uses userExist to call bind() or register(). A
 * shared Timer and the time counter drive a 60-second countdown on the code button, and editing
 * the phone number cancels it. On success, the server's member data is stored through
 * SharedPreferencesUtil and PublicWay.finishAllActivity is called.
 */
package com.jalvidor.decorationapp.user.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.bean.MemberBean;
import com.jalvidor.decorationapp.model.Member;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.user.BaseActivity;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.JSONHelper;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity implements View.OnClickListener {

	EditText phone_et, register_code_et;
	Button regist_get_code;
	TimerTask task;
	private Timer timer;
	/**
	 * Countdown seconds, read and decremented only on the UI thread by the timer task, and reset
	 * to 60 just before each new schedule.
	 */
	private int time = 60;
	TextView bind_btn;
	EditText regist_psw;
	/**
	 * Starts false, so a submit before getUserInfo answers takes the register path, which needs a
	 * password.
	 */
	private boolean userExist = false;
	private OkHttpHelper mOkHttpHelper;
	private Gson mGson;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Disk and network access on the main thread, plus leaked SQLite or closeable objects, are
		// only logged here, not made to crash the app.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().build());
		super.onCreate(savedInstanceState);
		// Puts this activity in PublicWay.activityList; both success paths later call
		// PublicWay.finishAllActivity.
		PublicWay.activityList.add(this);
		setContentView(R.layout.bind_layout);
		mContext = this;
		mOkHttpHelper = OkHttpHelper.getInstance();
		mGson = new Gson();
		Intent intent = getIntent();
		AccId = intent.getStringExtra("AccId");
		Type = intent.getStringExtra("Type");
		// Without an AccId there is nothing to bind, so the screen closes at once.
		if (TextUtils.isEmpty(AccId)) {
			finish();
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void initView() {
		phone_et = (EditText) findViewById(R.id.regist_mobile);
		register_code_et = (EditText) findViewById(R.id.register_code_et);
		regist_psw = (EditText) findViewById(R.id.regist_psw);
		regist_get_code = (Button) findViewById(R.id.regist_get_code);
		regist_get_code.setOnClickListener(this);
		phone_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit stops a running countdown and restores the label, so a code cannot be
				// re-sent to a new number until the timer path allows it.
				if (timer != null) {
					timer.cancel();
				}
				regist_get_code.setText("短信验证码");
				regist_get_code.setTextColor(Color.parseColor("#ffffff"));
				// Enables the button on length alone; the pattern check happens on click.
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

		bind_btn = (TextView) findViewById(R.id.bind_btn);
		bind_btn.setOnClickListener(this);
		findViewById(R.id.ic_back_id).setOnClickListener(this);
	}

	/**
	 * Copied from the launching intent and sent unchanged with both the bind and register
	 * requests.
	 */
	String AccId = null;
	String Type = null;

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.ic_back_id) {
			finish();
		} else if (arg0.getId() == R.id.regist_get_code) {
			String account = phone_et.getText().toString();
			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请输入手机账号", Toast.LENGTH_SHORT).show();
			} else {
				// Accepts exactly 11 digits: a 1, then 3 to 9, then nine more digits. A number
				// whose second digit is 2, or one of 10 digits, fails.
				String check = "^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(account);
				if (!matcher.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					String uri = "sendValidateCode?Mobile=" + account;
					// The SMS request and the user lookup run in parallel, and neither waits for
					// the other's result.
					SMSAsyncTask smsAsyncTask = new SMSAsyncTask();
					smsAsyncTask.execute(uri);

					getUserInfo();
				}
			}

		} else if (arg0.getId() == R.id.bind_btn) {
			String account = phone_et.getText().toString();
			String validateCode = register_code_et.getText().toString();
			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请输入手机账号", Toast.LENGTH_SHORT).show();
			} else {
				String check = "^1[3-9]\\d{9}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(account);
				if (!matcher.matches()) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					if (StringUtils.isEmpty(validateCode)) {
						Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					} else {
						// userExist comes from the latest getUserInfo reply for the number entered
						// when the code was requested.
						if (userExist) {
							bind();
						} else {
							register();
						}
					}
				}
			}
		}
	}

	private void bind() {
		// Bind uses GET with query parameters and a SimpleCallback, while register uses POST with
		// a SpotsCallBack.
		String url = "http://server.example:8082/api/user/registerBind";
		Map<String, Object> params = new HashMap<>();
		params.put("Mobile", phone_et.getText().toString());
		params.put("Type", Type);
		params.put("AccId", AccId);
		params.put("Channel", "MMJZ");
		params.put("checkcode", register_code_et.getText().toString());
		mOkHttpHelper.get(url, params, new SimpleCallback<String>(mContext) {
			@Override
			public void onSuccess(Response response, String result) {
				Log.e("Tag", "======>bind:" + result);
				try {
					JSONObject jo = new JSONObject(result);
					// getString throws JSONException if status, info or content is missing, which
					// lands in the outer catch with no toast.
					String status = jo.getString("status");
					String info = jo.getString("info");
					String content = jo.getString("content");
					if (status.equals("0")) {
						Member member = null;
						// A content body that Gson cannot parse leaves member null. Nothing is
						// saved, but the success toast and finishAllActivity still run.
						try {
							member = mGson.fromJson(content, Member.class);
							Log.e(TAG, "======>bindMember:" + mGson.toJson(member));
						} catch (JsonParseException e) {

						}
						if (member != null)
							SharedPreferencesUtil.saveMember(getApplicationContext(), member);
						Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
						PublicWay.finishAllActivity();
					} else {
						Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void register() {
		String password = regist_psw.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// Accepts 6 to 20 letters or digits, but not all digits and not all letters. For
			// example, "abc123" passes, while "123456" and "abcdef" fail.
			String checkPwd = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
			Pattern regexPwd = Pattern.compile(checkPwd);
			Matcher matcherPwd = regexPwd.matcher(password);
			if (!matcherPwd.matches()) {
				Toast.makeText(this, "密码格式错误,请输入包含字母和数字的6-20位密码", Toast.LENGTH_SHORT).show();
			} else {
				String url = "http://server.example:8082/api/user/registerMobile";
				Map<String, Object> params = new HashMap<>();
				params.put("Mobile", phone_et.getText().toString());
				params.put("Password", password);
				params.put("checkcode", register_code_et.getText().toString());
				params.put("Type", Type);
				params.put("AccId", AccId);
				params.put("Channel", "MMJZ");
				mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
					@Override
					public void onSuccess(Response response, String result) {
						Log.e(TAG, "=====>bind_regist_result" + result);
						try {
							JSONObject jo = new JSONObject(result);
							String status = jo.getString("status");
							String info = jo.getString("info");
							// On status "0", content holds a nested JSON string whose Mobile and
							// MemberId are stored instead of a full member object.
							if (!TextUtils.isEmpty(status) && status.equals("0")) {
								JSONObject jdata = new JSONObject(jo.getString("content"));
								SharedPreferencesUtil.saveMemberId(getApplicationContext(),
										jdata.getString("Mobile"), jdata.getString("MemberId"));
								Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
								PublicWay.finishAllActivity();
							} else {
								// Any other status shows the server's info text, and the user
								// stays on this screen.
								Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response response, int code, Exception e) {

					}
				});
			}
		}
	}

	// 获取验证码
	private class SMSAsyncTask extends AsyncTask<String, Integer, String> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the relative path and query built in onClick; ConnectionUtil.doGet
			// turns it into a request on a background thread.
			return ConnectionUtil.doGet(params[0]);
		}

		@Override
		protected void onPostExecute(String reslut) {
			try {
				// An empty reply, a non-"0" status and a JSON error each return early, so the
				// countdown only starts after a confirmed send.
				if (StringUtils.isEmpty(reslut)) {
					Toast.makeText(getApplicationContext(), "当前服务繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jo = new JSONObject(reslut);
				Log.e(TAG, "sms..." + jo);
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
			regist_get_code.setEnabled(false);
			regist_get_code.setBackgroundResource(R.drawable.daojishi);
			// 开启定时器，按钮倒计时展示
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so all button changes are posted
					// to the UI thread.
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							// With time reset to 60 and a 1000 ms period starting at 0, the label
							// shows 60 down to 1, and the 61st tick restores the button.
							if (time <= 0) {
								String phone = phone_et.getText().toString();
								// When the countdown ends, the button is re-enabled only if the
								// field still holds 11 characters, matching the text watcher's
								// rule.
								if (TextUtils.isEmpty(phone) || phone.length() != 11) {
									regist_get_code.setEnabled(false);
									regist_get_code.setBackgroundResource(R.drawable.editext_code);
								} else {
									regist_get_code.setEnabled(true);
									regist_get_code.setBackgroundResource(R.drawable.editext_code_enable);
								}
								regist_get_code.setTextColor(Color.parseColor("#ffffff"));
								regist_get_code.setText("短信验证码");
								task.cancel();
								timer.cancel();
							} else {
								regist_get_code.setText(time + "秒后重试");
								regist_get_code.setTextColor(Color.rgb(125, 125, 125));
							}
							// This also runs on the final tick, leaving time at -1 until the next
							// send sets it back to 60.
							time--;
						}
					});
				}
			};
			time = 60;
			// Fires immediately, then once per second, until the task and timer cancel themselves
			// at zero.
			timer.schedule(task, 0, 1000);
		}
	}

	private void getUserInfo() {
		String url = "http://server.example:8082/api/user/getUser";
		Map<String, Object> params = new HashMap<>();
		// The number is sent as userName; only the reply's status is used, with "0" meaning the
		// user exists.
		params.put("userName", phone_et.getText().toString());
		mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
			@Override
			public void onSuccess(Response response, String result) {
				Log.e(TAG, "=====>bind_getuserinfo:" + result);
				try {
					JSONObject jo = new JSONObject(result);
					String status = jo.getString("status");
					if (status.equals("0")) {
						userExist = true;
						bind_btn.setText("绑定手机号");
					} else {
						userExist = false;
						bind_btn.setText("注册");
						// The password field is shown only on this path, since register() reads it
						// and bind() does not.
						regist_psw.setVisibility(View.VISIBLE);
						Toast.makeText(mContext, "绑定账号不存在,请注册", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {

			}
		});
	}

	// 获取会员信息
	private class GetMemberAsyncTask extends AsyncTask<String, Integer, String> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... params) {
			// The member lookup posts the uid as form data through ConnectionUtil rather than
			// through OkHttpHelper.
			String url = "http://server.example:8082/api/consume/member";
			Map<String, String> map = new HashMap<>();
			map.put("uid", params[0]);
			return ConnectionUtil.doPost(url, map, null);
		}

		@Override
		protected void onPostExecute(String resault) {
			try {
				JSONObject jo = new JSONObject(resault);
				// This endpoint signals success with status "200" and puts its error text under
				// msg, unlike the "0"/info replies above.
				if ("200".equals(jo.getString("status"))) {
					String data = jo.getString("data");
					if (!StringUtils.isEmpty(data)) {
						JSONObject jData = new JSONObject(data);
						MemberBean member = JSONHelper.parseObject(jData, MemberBean.class);
						Log.i("MainActivity", "member:" + member.getMobile());
						if (null != member) {
							SharedPreferencesUtil.saveMemberInfo(BindActivity.this, member);
							Log.i("MainActivity", "SharePreType:" + SharedPreferencesUtil
									.getProperty(BindActivity.this.getApplicationContext(), "type"));
						}
					}
				} else {
					Toast.makeText(BindActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any failure, including a null reply or bad JSON, is only logged here, with no
				// message to the user.
				Log.i("MainActivity", "GetMember 错误信息：" + e.getMessage());
			}
		}
	}

}
