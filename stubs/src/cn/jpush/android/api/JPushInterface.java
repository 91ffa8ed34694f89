// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push SDK not served).
// The push service is not rebuilt: init and the lifecycle calls only log, and
// setAliasAndTags reports success (code 0) back through the TagAliasCallback.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        log("setAliasAndTags alias=" + alias + " tags=" + tags);
        if (callback == null) {
            return;
        }
        // The real SDK answers later, from its service; so does this one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
