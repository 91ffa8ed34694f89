/*
 * Runs a Runnable on a view's next animation frame (API 16+).
 */
package com.elvotix.decorationapp.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
