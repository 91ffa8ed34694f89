package com.jalvidor.decorationapp.okhttp;

/**
 * Takes the bytes written so far, the total, and whether the writing is done.
 */
public interface ProgressListener {
    public void onProgress(long written, long total, boolean done);
}
