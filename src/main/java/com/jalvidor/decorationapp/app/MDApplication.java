package com.jalvidor.decorationapp.app;

import android.app.Application;
import android.os.Looper;

public class MDApplication extends Application {
    private static MDApplication mInstance;
    private static Looper mMainLooper;

    @Override
    public void onCreate() {
        // Set before super.onCreate(); until onCreate runs, both static getters return null.
        mInstance = this;
        mMainLooper = getMainLooper();
        super.onCreate();
    }

    public static MDApplication getApplication() {
        return mInstance;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }
}
