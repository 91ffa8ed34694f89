package com.jalvidor.decorationapp.okhttp;

/**
 * Reports progress as a single int, unlike ProgressListener's pair of longs.
 */
public abstract interface OnProgressListener {
    public abstract void onProgress(int progress);
}
