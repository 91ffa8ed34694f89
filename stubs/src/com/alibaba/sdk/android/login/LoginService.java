// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.login.LoginService (SDK not served).
package com.alibaba.sdk.android.login;

import android.app.Activity;

import com.alibaba.sdk.android.login.callback.LoginCallback;

public interface LoginService {
    void showLogin(Activity activity, LoginCallback callback);
}
