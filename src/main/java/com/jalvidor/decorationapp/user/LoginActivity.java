/*
 * Signs a user in by phone and password, or through QQ, WeChat or the Alibaba SDK login, and then
 * closes the login flow. The password path posts to the mmLogin endpoint, saves the returned
 * member locally and registers a push alias derived from the member id. The third-party paths
 * obtain an account id from the SDK and post it with a type code to loginBind; if that account is
 * not yet bound, BindActivity is opened instead. The device id and the extras read in onCreate are
 * kept in fields so later requests and the register hand-off can reuse them.
 */
package com.jalvidor.decorationapp.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.model.Member;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.okhttp.SpotsCallBack;
import com.jalvidor.decorationapp.user.mine.BindActivity;
import com.jalvidor.decorationapp.util.ActivitySwitch;
import com.jalvidor.decorationapp.util.MD5Util;
import com.jalvidor.decorationapp.util.PublicWay;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;
import com.jalvidor.decorationapp.util.StringUtils;
import com.squareup.okhttp.Response;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "OKHTTP";
    TextView regist_new, forget_psw;
    TextView login_btn;
    EditText lg_mobile, lg_psw;
    /**
     * Device id and the extras passed in by the opening screen; register() forwards the image
     * URLs, types and id to RegisterActivity.
     */
    String szImei, Img2DUrl, Img3DURL, detailType, type, zanType, id;

    private Context mContext;
    private Gson mGson;
    private OkHttpHelper mOkHttpHelper;
    private Dialog mDialog;
    ImageButton login_qq, login_weixin, login_sina;
    /**
     * reqcode comes from the launching intent and selects which extras register() forwards;
     * getCode is not read in this class.
     */
    String getCode = null, reqcode = null;
    /**
     * Set in onCreate; the QQ and WeChat buttons rely on it being assigned before any click.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Assigned by the instance initializer blocks at the end of the class, which run during
     * construction, so both listeners exist before onCreate.
     */
    private UMAuthListener qqUmAuthListener;
    private UMAuthListener weixinUmAuthListener;
    /**
     * Message code handled by mHandler; reused for the delayed retry after a push timeout.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * StrictMode is installed before super.onCreate so the layout inflation and SDK setup below
     * are also checked; every penalty is log-only, so violations are written to the log and do not
     * crash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // Registers this activity in the shared list that PublicWay.finishAllActivity() closes
        // after a successful login.
        PublicWay.activityList.add(this);

        /*获取手机串号*/
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Stored once and sent as DeviceID with both the password and the third-party login
        // requests.
        szImei = TelephonyMgr.getDeviceId();

        mContext = this;
        mOkHttpHelper = OkHttpHelper.getInstance();
        mGson = new Gson();
        initView();
        mShareAPI = UMShareAPI.get(this);
        Intent intent = getIntent();
        // Each extra may be absent, leaving the field null; register() branches on reqcode being
        // empty, "0", "1" or "2".
        reqcode = intent.getStringExtra("reqcode");
        Img2DUrl = intent.getStringExtra("d2Url");
        Img3DURL = intent.getStringExtra("d3Url");
        detailType = intent.getStringExtra("detailType");
        type = intent.getStringExtra("typeOF");
        zanType = intent.getStringExtra("zanType");
        id = intent.getStringExtra("id");
        Log.i(TAG, "id:" + id);
        // Starts Alibaba SDK initialisation in the background so LoginService is ready when the
        // login_sina button is pressed; both outcomes are ignored here.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds the views and routes all six clickable views to this activity's onClick.
     */
    public void initView() {
        regist_new = (TextView) findViewById(R.id.regist_new);
        forget_psw = (TextView) findViewById(R.id.forget_psw);
        login_btn = (TextView) findViewById(R.id.login_btn);
        lg_mobile = (EditText) findViewById(R.id.lg_mobile);
        lg_psw = (EditText) findViewById(R.id.lg_psw);
        login_qq = (ImageButton) findViewById(R.id.login_qq);
        login_weixin = (ImageButton) findViewById(R.id.login_weixin);
        login_sina = (ImageButton) findViewById(R.id.login_sina);
        /*添加点击监听*/
        regist_new.setOnClickListener(this);
        forget_psw.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_weixin.setOnClickListener(this);
        login_sina.setOnClickListener(this);
    }

    /*账号密码登录*/
    private void loginNormal() {
        Log.i(TAG, "loginNormal:");
        String lgPhone = lg_mobile.getText().toString();
        if (!StringUtils.isEmpty(lgPhone)) {
            String lgPSW = lg_psw.getText().toString();
            if (!StringUtils.isEmpty(lgPSW)) {
                // 登录请求
                normalLoginRequest(lgPhone, lgPSW);
            } else {
                Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The password is sent as typed; channel is fixed and the model and OS release come from
     * Build.
     */
    private void normalLoginRequest(String loginId, String pwd) {
        Log.i("OKHTTP", "normalLoginRequest:" + loginId);
        String url = "http://api.decoration.example:8082/api/user/mmLogin";
        Map<String, Object> param = new HashMap<>();
        param.put("LoginId", loginId);
        param.put("Password", pwd);
        param.put("DeviceID", szImei);
        param.put("channel", "MMJZ");
        param.put("PhoneModel", Build.MODEL);
        param.put("OSVersion", Build.VERSION.RELEASE);
        // SpotsCallBack is given the activity context, and the callbacks below run on success or
        // failure of the post.
        mOkHttpHelper.post(url, param, new SpotsCallBack<String>(mContext) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.e(TAG, "=======>s:" + mGson.toJson(result));
                try {
                    JSONObject jo = new JSONObject(result);
                    // status "0" means success and the member is in "content"; any other status
                    // carries a message in "info" that is shown as a toast.
                    if (jo.getString("status").equals("0")) {
                        String content = jo.getString("content");
                        Member member = null;
                        // A content value that Gson cannot parse leaves member null, which falls
                        // through to the server_error toast instead of a crash.
                        try {
                            member = mGson.fromJson(content, Member.class);
                        } catch (JsonParseException e) {
                            member = null;
                        }
                        if (member != null) {
                            // Order matters: the member is saved before the alias is set and
                            // before finishAllActivity closes the activities.
                            saveUserInfo(member);
                            setAlias(member);
                            Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
                            PublicWay.finishAllActivity();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String info = jo.getString("info");
                        Log.e(TAG, ">>>>>>>>>info:" + info);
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

    /*以会员ID的MD5设置极光推送别名*/
    private void setAlias(Member member) {
        // The alias is always built from "0_" plus the member id; for id "42" the MD5 input is
        // "0_42".
        if (StringUtils.isEmpty(member.getMemberId())) {
        }
        Log.e("JPush", "member:" + member.getMemberId());
        String str = "0_" + member.getMemberId();
        String alias = MD5Util.getMd5(str);
        Log.e("JPush", "alias命名:" + alias);
        // An alias rejected by StringUtils.isValidTagAndAlias is logged and never sent to JPush.
        if (!StringUtils.isValidTagAndAlias(alias)) {
            Log.e("JPush", "alias命名不规范:" + alias);
            return;
        }

        // The alias goes through mHandler so the JPush call and any later retry share one path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Receives JPush's result for the alias; code 0 is success and 6002 is a timeout.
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
                    // The retry is only scheduled while the device reports a connection; otherwise
                    // the alias is dropped after logging.
                    if (StringUtils.isConnected(getApplicationContext())) {
                        // 1000 * 60 = 60000 ms, so the same alias is posted again to mHandler one
                        // minute later, which re-enters setAliasAndTags.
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
     * Created when the activity is constructed, so messages are handled on that thread's looper;
     * msg.obj must be the alias String.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.e("JPush", "Set alias in handler.");
                    // Tags are passed as null so only the alias is set; the outcome arrives in
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.e("JPush", "Unhandled msg - " + msg.what);
            }
        }

    };

    /**
     * Persists the member through SharedPreferencesUtil so other screens can read the signed-in
     * user.
     */
    private void saveUserInfo(Member member) {
        // 将用户信息保存在本地
        SharedPreferencesUtil.saveMember(getApplicationContext(), member);
        Log.e("LoginActivity", "=======>saveUserInfo_success");
    }

    /**
     * An empty reqcode uses the default register screen; "0", "1" and "2" open RegisterActivity
     * carrying the 2D URL, the 3D URL or both, plus detailType or typeOF and id, echoing reqcode
     * back. Any other value does nothing, and this activity stays open.
     */
    private void register() {
        if (StringUtils.isEmpty(reqcode)) {
            ActivitySwitch.toRegister(this);
            finish();
        } else if (reqcode.equals("1")) {
            Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
            // The register screen receives "recode" "2" and "d3Url" here, while the "0" branch
            // sends "recode" "0" and "d2Url".
            intent.putExtra("recode", "2");
            intent.putExtra("d3Url", Img3DURL);
            Log.i(TAG, "zanType3d:" + zanType);
            intent.putExtra("detailType", detailType);
            intent.putExtra("id", id);
            intent.putExtra("reqcode", "1");
            startActivity(intent);
            finish();
        } else if (reqcode.equals("0")) {
            Log.i(TAG, "detailType:" + detailType);
            Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
            intent.putExtra("recode", "0");
            intent.putExtra("d2Url", Img2DUrl);
            Log.i(TAG, "zanType2d:" + zanType);
            intent.putExtra("detailType", detailType);
            intent.putExtra("id", id);
            intent.putExtra("reqcode", "0");
            startActivity(intent);
            finish();
        } else if (reqcode.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
            intent.putExtra("d2Url", Img2DUrl);
            // In this branch the 3D URL is passed under the key "url" instead of "d3Url", and no
            // "recode" is sent.
            intent.putExtra("url", Img3DURL);
            intent.putExtra("typeOF", type);
            intent.putExtra("id", id);
            intent.putExtra("reqcode", "2");
            startActivity(intent);
            finish();
        }
    }

    /*点击监听*/
    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform;
        // Each login button maps to a type code for thirdLogin: WeChat "1", QQ "2", the Alibaba
        // SDK login "3".
        switch (v.getId()) {
            case R.id.login_btn:
                Log.i(TAG, "onClick:");
                loginNormal();
                break;
            case R.id.regist_new:
                register();
                break;
            case R.id.forget_psw:
                // Opens password recovery and closes this screen, so returning from it does not
                // land back here.
                ActivitySwitch.toLookforPsw(this);
                finish();
                break;
            case R.id.login_qq:
                platform = SHARE_MEDIA.QQ;
                // The QQ and WeChat results come back through onActivityResult, which forwards
                // them to mShareAPI, which in turn calls the matching listener.
                mShareAPI.doOauthVerify(this, platform, qqUmAuthListener);
                break;
            case R.id.login_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(this, platform, weixinUmAuthListener);
                break;
            case R.id.login_sina:
                LoginService loginService = AlibabaSDK.getService(LoginService.class);
                loginService.showLogin(this, new LoginCallback() {
                    @Override
                    public void onSuccess(Session session) {
                        // An empty user id is silently ignored; only a non-empty id continues to
                        // thirdLogin.
                        if (!TextUtils.isEmpty(session.getUserId())) {
                            Log.e("TAG", "=======>getuserId:" + session.getUserId());
                            thirdLogin(session.getUserId(), "3");
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(LoginActivity.this, "登陆取消", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    /*第三方登录*/
    private void thirdLogin(String AccId, String type) {
        // AccId is the platform's user id and Type the code chosen in onClick or the listeners;
        // channel and DeviceID match the password login.
        String url = "http://api.decoration.example:8082/api/user/loginBind";
        Map<String, Object> params = new HashMap<>();
        params.put("AccId", AccId);
        params.put("Type", type);
        params.put("DeviceID", szImei);
        params.put("channel", "MMJZ");
        mOkHttpHelper.post(url, params, new SpotsCallBack<String>(mContext) {
            @Override
            public void onSuccess(Response response, String result) {
                Log.e(TAG, "=====>thirdLogin:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String status = jo.getString("status");
                    Log.e(TAG, "====>status:" + status);
                    // On status "0" the toast and finishAllActivity run even when content could
                    // not be parsed into a member; unlike the password path, no push alias is set
                    // here.
                    if (status.equals("0")) {
                        String content = jo.getString("content");
                        Member member = null;
                        try {
                            member = mGson.fromJson(content, Member.class);
                        } catch (JsonParseException e) {
                            member = null;
                        }
                        if (member != null) {
                            saveUserInfo(member);
                        }
                        Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
                        PublicWay.finishAllActivity();
                    } else {
                        // Any non-zero status is treated as an unbound account: BindActivity
                        // receives the same AccId and Type so it can link them, and this activity
                        // stays open.
                        Intent mIntent = new Intent(LoginActivity.this, BindActivity.class);
                        mIntent.putExtra("AccId", AccId);
                        mIntent.putExtra("Type", type);
                        startActivity(mIntent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* 将授权结果交给友盟和阿里百川SDK处理 */
        try {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
        try {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // QQ授权回调
    {
        // The QQ account id is read from the "openid" key of the authorisation map; if it is
        // missing, the activity shows a toast and closes.
        qqUmAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String AccId = map.get("openid");
                if (!TextUtils.isEmpty(AccId)) {
                    thirdLogin(AccId, "2");
                } else {
                    Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellation only show a toast and leave the screen open, unlike a
                // missing openid above, which finishes it.
                Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(getApplicationContext(), "登陆取消", Toast.LENGTH_SHORT).show();
            }
        };
    }

    // 微信授权回调
    {
        // Same flow as the QQ listener, but the id is posted with type "1", and a toast is shown
        // first on every successful authorisation.
        weixinUmAuthListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
                // A null or empty openid both fail the TextUtils.isEmpty check and take the
                // failure branch.
                String AccId = map.get("openid");
                Log.e("TAG", "========>weixinAccId:" + AccId);
                if (!TextUtils.isEmpty(AccId)) {
                    thirdLogin(AccId, "1");
                } else {
                    Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(getApplicationContext(), "登陆取消", Toast.LENGTH_SHORT).show();

            }
        };
    }

}
