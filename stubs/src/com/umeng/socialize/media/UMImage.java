// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (SDK not served):
// holds the image that a ShareAction carries.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
