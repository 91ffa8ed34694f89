/*
 * Shows the user's profile tab (nickname, avatar and two collection counts) and sends its buttons
 * to other screens or dialogs. onCreateView inflates the layout, stores this instance in a static
 * field, and calls initView, which binds the views and fills them from stored preferences. onStart
 * then refreshes the name and avatar and fires two POST requests whose callbacks write the counts
 * into their text views. Most clicks go through mClick, which checks the login state before
 * navigating or showing a login prompt, while the recommend button opens a share dialog routed
 * through shareOnClick. logout, updateNick and UpdateIcon let other code change the header after
 * creation, and onDestroy clears the static field.
 */
package com.jalvidor.decorationapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.user.MineScore;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SimpleCallback;
import com.jalvidor.decorationapp.user.BaseFragment;
import com.jalvidor.decorationapp.util.ActivitySwitch;
import com.jalvidor.decorationapp.util.ConnectionUtil;
import com.jalvidor.decorationapp.util.ImageUtil;
import com.jalvidor.decorationapp.util.MD5Util;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own view references in fields so that the public update methods can change the header
 * after the view has been built.
 */
public class MineFragment extends BaseFragment {

	/**
	 * Taken from the inflated layout in onCreateView, and used afterwards for preference reads,
	 * toasts and request callbacks.
	 */
	private Context context;
	private View layout;
	private Gson mGson;
	private TextView txt_nick;
	private TextView score_tv, tv_scene_collect_num, tv_article_collect_num;
	private String memberId;
	private ImageView img_icon;
	/**
	 * Set in onCreateView and cleared in onDestroy only while it still points at that instance, so
	 * an older instance being destroyed cannot clear a newer one.
	 */
	public static MineFragment mineFragment;

	/**
	 * Written by shareOnClick just before each share call; it holds the last platform chosen.
	 */
	private SHARE_MEDIA platform;
	private OkHttpHelper mOkHttpHelper;

	Button book_tv, comment_tv, feedback_tv, setting_tv, article_tv,
			recommend_tv, offline_tv;
	LinearLayout score_btn, card_ll, gift_ll, prize_ll;
	private LinearLayout draw_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This thread policy reports disk reads, disk writes and network access on the calling
		// thread; penaltyLog only logs, so nothing is stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// This VM policy logs SQLite objects and closeable objects that were never closed, again
		// only as log output.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog()

				.build());

		// The layout is inflated with a null parent, so the root's layout attributes are not
		// resolved against the container.
		layout = inflater.inflate(R.layout.mine_layout, null);
		mineFragment = this;
		context = layout.getContext();
		mOkHttpHelper = OkHttpHelper.getInstance();
		mGson = new Gson();
		// initView reads both the layout and context fields, so it must run after they are
		// assigned above.
		initView();
		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The views are looked up again only if the fields are still null; otherwise the ones
		// bound in initView are reused.
		if (txt_nick == null) {
			txt_nick = (TextView) layout.findViewById(R.id.txt_nick);
		}
		if (img_icon == null) {
			img_icon = (ImageView) layout.findViewById(R.id.img_icon);
		}
		// The display name is chosen by precedence: the stored NickName, else the stored Mobile,
		// else the text initView already put there.
		if (SharedPreferencesUtil.isLogined(context)) {
			String nickName = SharedPreferencesUtil.getProperty(context,
					"NickName");
			if (!TextUtils.isEmpty(nickName)) {
				txt_nick.setText(nickName);
			} else {
				String mobile = SharedPreferencesUtil.getProperty(context,
						"Mobile");
				if (!TextUtils.isEmpty(mobile)) {
					txt_nick.setText(mobile);
				}
			}
			// The avatar is replaced only when a non-empty Avatar value is stored; otherwise
			// whatever initView loaded stays.
			if (!TextUtils.isEmpty(SharedPreferencesUtil.getProperty(context,
					"Avatar"))) {
				ImageUtil.displayAvatar(SharedPreferencesUtil.getProperty(
						context, "Avatar"), img_icon); //头像
			}
		
		}
		// Both counts are requested on every start, so they refresh each time the tab becomes
		// visible; the requests go out whether or not the user is logged in.
		getSceneCollectNum();
		getArticleCollectNum();
	}

	public void initView() {
		txt_nick = (TextView) layout.findViewById(R.id.txt_nick);

		tv_scene_collect_num = (TextView) layout
				.findViewById(R.id.tv_scene_collect_num);
		tv_article_collect_num = (TextView) layout
				.findViewById(R.id.tv_article_collect_num);

		img_icon = (ImageView) layout.findViewById(R.id.img_icon);
		// Logged-out users get the placeholder text and default avatar first; the stored name and
		// icon below can still overwrite them.
		if (!SharedPreferencesUtil.isLogined(context)) {
			txt_nick.setText("请登录");
			img_icon.setImageResource(R.drawable.user_toux880);
		}
		img_icon.setOnClickListener(mClick);
		// A non-empty "name" preference overwrites the nickname regardless of the login check
		// above.
		String name = SharedPreferencesUtil.getProperty(context, "name");
		if (!StringUtils.isEmpty(name)) {
			txt_nick.setText(name);
		}
		String iconURL = SharedPreferencesUtil.getProperty(context, "iconURL");
		if (!StringUtils.isEmpty(iconURL)) {
			if (iconURL.indexOf("http") < 0) {
				iconURL = "http://app-server.example:8082/" + iconURL;
				Log.i("MainActivity", "iconURL:" + iconURL);
			}
			// Two image loaders are pointed at the same view with the same URL.
			Picasso.with(getActivity()).load(iconURL).into(img_icon);
			ImageUtil.displayImage(iconURL, img_icon); //图片

		} else {
			img_icon.setImageResource(R.drawable.user_toux880);
		}

		book_tv = (Button) layout.findViewById(R.id.book_tv);// 收藏
		comment_tv = (Button) layout.findViewById(R.id.comment_tv);// 评论
		feedback_tv = (Button) layout.findViewById(R.id.feedback_tv);// 反馈
		setting_tv = (Button) layout.findViewById(R.id.setting_tv);// 设置
		article_tv = (Button) layout.findViewById(R.id.article_tv);
		recommend_tv = (Button) layout.findViewById(R.id.recommend_tv);// 推荐
		offline_tv = (Button) layout.findViewById(R.id.offline_tv);// 离线下载
		draw_tv = (LinearLayout) layout.findViewById(R.id.draw_tv);// 抽奖
		// The draw entry and the book, article, comment and feedback buttons use mClick, so they
		// go through its login check; offline, setting and recommend open directly.
		draw_tv.setOnClickListener(mClick);
		offline_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySwitch.toOffline(getActivity());
			}
		});
		book_tv.setOnClickListener(mClick);
		article_tv.setOnClickListener(mClick);
		comment_tv.setOnClickListener(mClick);
		SharedPreferencesUtil.getProperty(getActivity(), "type");
		feedback_tv.setOnClickListener(mClick);
		setting_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySwitch.toSetting(getActivity());
			}
		});
		recommend_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				twoDimesionCodeDialog();
			}
		});


	}

	/**
	 * 显示二维码弹框
	 */
	private void twoDimesionCodeDialog() {
		// The dialog is shown before its window is adjusted, and its width is set to five sixths
		// of the display; a 1080-pixel-wide screen gives 900.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() * 5 / 6;
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		// Setting the window's content after show replaces the default AlertDialog content with
		// the QR-code layout.
		window.setContentView(R.layout.two_dimension_code_dialog);
		window.setGravity(Gravity.CENTER);

		ImageButton close_dialog = (ImageButton) window
				.findViewById(R.id.close_dialog);
		LinearLayout share_qq = (LinearLayout) window
				.findViewById(R.id.share_qq);
		LinearLayout share_qzone = (LinearLayout) window
				.findViewById(R.id.share_qzone);
		LinearLayout share_wechat = (LinearLayout) window
				.findViewById(R.id.share_wechat);
		LinearLayout share_wechat_circle = (LinearLayout) window
				.findViewById(R.id.share_wechat_circle);

		close_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// All four share entries use one listener, which picks the platform from the clicked
		// view's id.
		share_qq.setOnClickListener(shareOnClick);
		share_qzone.setOnClickListener(shareOnClick);
		share_wechat.setOnClickListener(shareOnClick);
		share_wechat_circle.setOnClickListener(shareOnClick);

	}

	// 获取场景收藏数
	private void getSceneCollectNum() {

		// The server is expected to return a JSON object whose status is the string "200" and
		// whose data is an integer count.
		String url = "http://app-server.example:8082/api/user/getDesignAddCount";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", SharedPreferencesUtil.getMemberId(context));

		mOkHttpHelper.post(url, params, new SimpleCallback<String>(context) {
			@Override
			public void onSuccess(Response response, String result) {
				try {
					JSONObject jo = new JSONObject(result);
					// A missing key or non-JSON body throws JSONException, which is only printed,
					// so the count text keeps its previous value; onError is also left empty.
					if (jo.getString("status").equals("200")) {
						int data = jo.getInt("data");
						tv_scene_collect_num.setText("" + data);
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

	// 获取文章收藏数
	private void getArticleCollectNum() {

		// Same request and response shape as getSceneCollectNum, but with the article-count
		// endpoint and the other text view.
		String url = "http://app-server.example:8082/api/user/getDiscoverAddCount";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", SharedPreferencesUtil.getMemberId(context));

		mOkHttpHelper.post(url, params, new SimpleCallback<String>(context) {
			@Override
			public void onSuccess(Response response, String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("status").equals("200")) {
						int data = jo.getInt("data");
						tv_article_collect_num.setText("" + data);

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

	private void getScoreNum() {

		// This endpoint differs from the count endpoints: the parameter key is "MemberId", success
		// is status "0", and the payload is a JSON string under "content".
		String url = "http://app-server.example:8082/api/user/getPoint";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MemberId", SharedPreferencesUtil.getMemberId(context));

		mOkHttpHelper.post(url, params, new SimpleCallback<String>(context) {

			@Override
			public void onSuccess(Response response, String result) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("status").equals("0")) {
						String content = jo.getString("content");
						if (!TextUtils.isEmpty(content)) {
							try {
								// Gson maps the content string onto MineScore, and only its enable
								// score is shown; a JsonParseException is swallowed, leaving the
								// text unchanged.
								MineScore mineScore = mGson.fromJson(content,
										MineScore.class);
								if (mineScore != null) {
									score_tv.setText(""
											+ mineScore.getEnableScore());
								}
							} catch (JsonParseException e) {
							}
						}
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static reference goes with the fragment, so it no longer holds its views and activity.
		if (mineFragment == this) {
			mineFragment = null;
		}
	}

	/**
	 * Puts the header back into the logged-out state: placeholder text, zero for both counts, and
	 * the default avatar loaded through Glide.
	 */
	public void logout() {
		txt_nick.setText("请登录");
		tv_scene_collect_num.setText("0");
		tv_article_collect_num.setText("0");
		Glide.with(this).load(R.drawable.user_toux880).into(img_icon);
	}

	/**
	 * 更新用户名
	 */
	public void updateNick(String name) {
		// A non-empty name is shown and made visible; an empty or null name hides the nickname
		// view instead of showing placeholder text.
		Log.i("MainActivity", "name:" + name);
		if (!StringUtils.isEmpty(name)) {
			Log.i("MainActivity", "name1:" + name);
			txt_nick.setText(name);
			txt_nick.setVisibility(View.VISIBLE);
		} else {
			txt_nick.setVisibility(View.GONE);
		}
	}

	/**
	 * 跟新头像
	 */
	public void UpdateIcon(String url) {

		// An empty URL restores the default avatar; a relative path gets the same server prefix
		// that initView uses before Glide loads it.
		if (StringUtils.isEmpty(url)) {
			img_icon.setImageResource(R.drawable.user_toux880);
		} else {
			if (url.indexOf("http") < 0) {
				url = "http://app-server.example:8082/" + url;
			}
			Glide.with(getActivity()).load(url).into(img_icon);//设置头像
		}
		Log.i("MainActivity", "UpdateIcon:" + url);
	}

	public void updateType(String type) {
		if (type.equals("member")) {
		}
	}

	private void toPerson() {
		
	}

	// 密码修改弹框
	private void PwdModifyDialog() {
		// The layout is both set as the dialog view and, after show, set again as the window
		// content; the fields below are looked up from the window, so they belong to the second
		// inflation. The dialog takes the full display width.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_my_edit, null);
		dialog.setView(view);

		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_my_edit);
		window.setGravity(Gravity.CENTER);
		final EditText txtNow = (EditText) window.findViewById(R.id.psw_now);
		final EditText txtNew = (EditText) window.findViewById(R.id.psw_new);
		final EditText txtReplace = (EditText) window
				.findViewById(R.id.psw_replace);
		TextView edit_cancel = (TextView) window.findViewById(R.id.edit_cancel);

		TextView edit_ok = (TextView) window.findViewById(R.id.edit_ok);

		edit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Through the superclass, reflection reaches Dialog's private mShowing flag
					// and forces it to true, so that dismiss really closes the window even after
					// the OK handler has set the flag to false.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
					dialog.dismiss();
				} catch (Exception e) {
					Log.i("MainActivity", "获取信息error：" + e.getMessage());
				}

			}
		});
		edit_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Field field = null;
				try {
					// 输入校验失败时保持弹框不关闭
					field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					Log.i("MainActivity", "获取信息error：" + e.getMessage());
				}
				String psw_now = txtNow.getText().toString();
				String psw_new = txtNew.getText().toString();
				String psw_replace = txtReplace.getText().toString();
				// The checks run in order (current password, new password, confirmation, then
				// match); the first failure shows a toast and returns, leaving the flag false.
				if (StringUtils.isEmpty(psw_now)) {
					Toast.makeText(context, "请输入当前密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(psw_new)) {
					Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(psw_replace)) {
					Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!psw_new.equals(psw_replace)) {
					Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Both the current and the new password are MD5-hashed before sending; the
				// confirmation is only compared locally and is not part of the request.
				String password = MD5Util.getMd5(psw_new);
				psw_now = MD5Util.getMd5(psw_now);
				String url = "http://app-server.example:8082/api/consume/updatePassword";
				Map<String, String> params = new HashMap<String, String>();
				String uid = SharedPreferencesUtil.getMemberId(context);
				params.put("uid", uid);
				params.put("password", psw_now);
				params.put("newPassword", password);
				// The response comes back as the call's return value, so this click handler waits
				// for the server before going on.
				String resault = ConnectionUtil.doPost(url, params, null);
				Log.i("MainActivity", "resault:..." + resault);
				try {

					JSONObject jo = new JSONObject(resault);
					// Only a "200" status restores the flag and closes the dialog; any other
					// status shows the server's msg field and keeps the dialog open for another
					// try.
					if ("200".equals(jo.getString("status"))) {
						field.set(dialog, true);
						dialog.dismiss();
					} else {
						Toast.makeText(context, jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					// A parse failure or any other exception is only logged, and the dialog stays
					// open.
					Log.i("MainActivity", "错误信息：" + e.getMessage());
				}

			}
		});

	}

	// 公共提示弹框
	private void CommonDialog() {
		// Prompts a logged-out user to log in; OK starts the login screen and then closes the
		// prompt, while cancel only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.common_dialog_layout);
		window.setGravity(Gravity.CENTER);

		TextView com_message_tv = (TextView) window
				.findViewById(R.id.com_message_tv);
		TextView com_message_cancel = (TextView) window
				.findViewById(R.id.com_message_cancel);
		TextView com_message_ok = (TextView) window
				.findViewById(R.id.com_message_ok);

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
				ActivitySwitch.toLogin(getActivity());
				dialog.dismiss();
			}
		});
	}

	// Button 点击事件
	OnClickListener mClick = new OnClickListener() {
		public void onClick(View arg0) {
			Log.e("TAG", "===========>onclick!!!!!");
			// When logged in, the clicked view's id picks the target screen, and the avatar and
			// comment button both open the person screen. When logged out, the avatar goes
			// straight to login and every other entry shows the login prompt.
			if (SharedPreferencesUtil.isLogined(getActivity())) {
				
				switch (arg0.getId()) {
				case R.id.img_icon:
					ActivitySwitch.toPerson(getActivity());
					break;
				case R.id.comment_tv:
					ActivitySwitch.toPerson(getActivity());
					break;
				case R.id.book_tv:
					ActivitySwitch.toShouC(getActivity());
					break;
				case R.id.article_tv:
					ActivitySwitch.toZan(getActivity());
					break;
				case R.id.feedback_tv:
					ActivitySwitch.toFanK(getActivity());
					break;
				case R.id.draw_tv:
					// The draw screen receives the stored member id and a null third argument.
					ActivitySwitch.toDraw(getActivity(), SharedPreferencesUtil.getMemberId(context), null);
					break;
			
				default:
					break;
				}
			} else {
				if (arg0.getId() == R.id.img_icon) {
					ActivitySwitch.toLogin(getActivity());
				}else {
					// 弹框提示
					CommonDialog();
			}
			}
		}
	};

	//分享平台点击
	OnClickListener shareOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the QZONE entry goes through thirdShare1, which adds a text line; the other
			// three use thirdShare with just a title and image.
			switch (v.getId()) {
				case R.id.share_qq:
					platform = SHARE_MEDIA.QQ;
					thirdShare(platform);
					break;
				case R.id.share_qzone:
					platform = SHARE_MEDIA.QZONE;
					thirdShare1(platform);
					break;
				case R.id.share_wechat:
					platform = SHARE_MEDIA.WEIXIN;
					thirdShare(platform);
					break;
				case R.id.share_wechat_circle:
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					thirdShare(platform);
					break;
				default:
					break;
			}

		}
	};

	//第三方分享回调
	UMShareListener umShareListener = new UMShareListener() {
		// One listener serves both share helpers; each callback shows a short toast that includes
		// the platform value.
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	//二维码图片分享
	private void thirdShare(SHARE_MEDIA platform) {
		// The share image is decoded from a drawable resource on each call, then sent with a title
		// to whichever platform was passed in.
		UMImage umImage = new UMImage(context, BitmapFactory.decodeResource(getResources(), R.drawable.share));

		new ShareAction(getActivity()).setPlatform(platform)//传入平台
				.setCallback(umShareListener)//设置回调监听
				.withTitle("小鹿装饰二维码")
				.withMedia(umImage)
				.share();
	}

	//带文字的二维码图片分享
	private void thirdShare1(SHARE_MEDIA platform) {
		// Same as thirdShare, but it also attaches a text line before the title and image.
		UMImage umImage = new UMImage(context, BitmapFactory.decodeResource(getResources(), R.drawable.share));

		new ShareAction(getActivity()).setPlatform(platform)
				.setCallback(umShareListener)
				.withText("扫码二维码下载")
				.withTitle("小鹿装饰二维码")
				.withMedia(umImage)
				.share();
	}
}
