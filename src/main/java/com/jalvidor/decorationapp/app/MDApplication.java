/*
 * Keeps static handles to the running application and its main-thread Looper, runs the Data setup
 * calls at start, and hands out a Glide request manager and a gallery config that is built lazily.
 */
package com.jalvidor.decorationapp.app;

import android.app.Application;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalvidor.decorationapp.data.Data;

import cn.finalteam.galleryfinal.FunctionConfig;

public class MDApplication extends Application {
    private static MDApplication mInstance;
    private static Looper mMainLooper;
    private FunctionConfig mFunctionConfig;

    @Override
    public void onCreate() {
        // Both statics are set before the Data calls below, so code those calls reach already gets
        // non-null values from getApplication() and getMainThreadLooper().
        mInstance = this;
        mMainLooper = getMainLooper();
        super.onCreate();
        Data.getInstance().init();
        Data.getInstance().initHotBuilding();
        Data.getInstance().initHotCity();
    }

    public static MDApplication getApplication() {
        return mInstance;
    }

    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    /** The image loader of the whole app (Glide, tied to the application). */
    public RequestManager getImgLoader() {
        return Glide.with(this);
    }

    /** The settings the avatar picker opens the gallery with. */
    public FunctionConfig getFunctionConfig() {
        // Built once from the builder's defaults on the first call; later calls return that same
        // object.
        if (mFunctionConfig == null) {
            mFunctionConfig = new FunctionConfig.Builder().build();
        }
        return mFunctionConfig;
    }
}
