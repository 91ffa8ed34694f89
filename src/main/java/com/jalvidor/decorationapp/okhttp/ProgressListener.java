package com.jalvidor.decorationapp.okhttp;

/**
 * Takes two longs and a flag; callers decide what each one means.
 */
public interface ProgressListener {
    public void onProgress(long l, long l2, boolean b);
}
