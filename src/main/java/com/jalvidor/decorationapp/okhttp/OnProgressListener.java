/*
 * Callback that receives a single integer progress value per call.
 */
package com.jalvidor.decorationapp.okhttp;

public interface OnProgressListener {
    public void onProgress(int progress);
}
