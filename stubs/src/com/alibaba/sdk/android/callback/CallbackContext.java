// Stand-in for the Alibaba Baichuan SDK's com.alibaba.sdk.android.callback.CallbackContext
// (SDK not served). The stand-in sign-in starts no screen, so no result belongs to it.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
