/*
 * Gives one shared exit path: it finishes the activities PublicWay keeps, then the calling
 * activity, then kills the process.
 */
package com.jalvidor.decorationapp.app;

import android.app.Activity;
import android.content.Context;

import com.jalvidor.decorationapp.util.PublicWay;

/**
 * Ends the application.
 */
public class AppManager {

    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Creates the instance on the first call and hands back that same one afterwards.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Finishes the registered activities and the caller, then ends the process.
     */
    public void AppExit(Context context) {
        PublicWay.finishAllActivity();
        // A context that is not an activity, such as the application, is not finished here; the
        // process kill that follows still ends everything.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
