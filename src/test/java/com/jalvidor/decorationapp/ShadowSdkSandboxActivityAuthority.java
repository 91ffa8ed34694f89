package com.jalvidor.decorationapp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow (test runtime only). LocalActivityManager, which runs the tab activities of
 * tab 0 (Image3D/2DActivity) and of RoomDetailActivity, launches them through
 * ActivityThread.performLaunchActivity; on SDK 35 that first asks the package manager for the SDK
 * sandbox package, a call Robolectric's package manager does not answer. No app activity is an
 * SDK-sandbox activity, which is what this answers.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
