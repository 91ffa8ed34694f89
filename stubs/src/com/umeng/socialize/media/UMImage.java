// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (SDK not served):
// holds the image that a ShareAction carries, as a bitmap or as the URL of a picture.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "bitmap " + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
