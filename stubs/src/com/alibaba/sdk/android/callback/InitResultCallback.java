// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.callback.InitResultCallback (SDK not served).
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
