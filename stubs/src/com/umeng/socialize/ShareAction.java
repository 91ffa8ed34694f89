// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction (SDK not served).
// Sharing is not rebuilt: share() reports the result for the chosen platform back
// through the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        Log.d("ShareAction", "share to " + platform + ": " + title + " / " + text
                + (media != null ? " (image " + media + ")" : "") + " from " + activity.getClass().getSimpleName());
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every share ends in onResult here, whereas the Umeng SDK first opens the chosen
                // platform and can report an error or a cancel instead.
                l.onResult(p);
            }
        });
    }
}
