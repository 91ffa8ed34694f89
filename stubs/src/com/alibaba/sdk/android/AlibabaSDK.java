// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.AlibabaSDK (SDK not served).
// Sign-in is not rebuilt: asyncInit reports success, and the LoginService's showLogin reports
// back through the LoginCallback with a session whose user id is made from this device.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;

public class AlibabaSDK {
    private static final LoginService LOGIN_SERVICE = new LoginService() {
        @Override
        public void showLogin(Activity activity, final LoginCallback callback) {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (device == null) {
                device = activity.getPackageName();
            }
            // The same device always gets the same user id here, whereas Taobao sign-in gives the
            // id of whichever account the user signs in with.
            final String userId = "taobao_" + Integer.toHexString(("taobao" + device).hashCode());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Session() {
                        @Override
                        public String getUserId() {
                            return userId;
                        }
                    });
                }
            });
        }
    };

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) LOGIN_SERVICE;
        }
        return null;
    }
}
