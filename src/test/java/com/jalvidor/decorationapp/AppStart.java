/*
 * Drives the app under Robolectric as a start-up run. main runs JUnit over this class, and server
 * starts StubServer once. start finds the launcher activity in the manifest and waits for the
 * screen's text to settle. It then prints the visible text of the window and of showing dialogs,
 * and renders the decor view to a PNG. texts is the recursive walker used both for the settle
 * check and for printing.
 */
package com.jalvidor.decorationapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start (no test: no surefire pattern matches the name): starts the server stand-in,
 * launches the manifest's launcher activity, lets its replies arrive, prints the text on the
 * screen and writes target/appstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        // Lets the class run as a plain program: each failure's trace is printed, and the exit
        // code is 1 if anything failed.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before the application is created, so that its first requests find the stand-in. */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        // A zero scale makes animators end at once, so animations cannot keep the text changing
        // during the wait.
        android.animation.ValueAnimator.setDurationScale(0);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // The first match is used; setPackage limits the query to this app's own activities.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // first screen is laid out before the wait.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The replies arrive on other threads: wait until the screen's text stays the same for 2 s.
        final View decor = activity.getWindow().getDecorView();
        final long begin = System.currentTimeMillis();
        final String[] last = {""};
        final long[] since = {begin};
        Wait.until(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so callbacks that background
            // replies posted there get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = String.join("\n", texts(decor, new ArrayList<String>()));
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            // Ends once the text has not changed for over 2 s and over 4 s have passed since
            // begin. Text last changing at 1 s still waits until past 4 s, and a change at 3 s
            // holds the wait until past 5 s.
            return System.currentTimeMillis() - since[0] > 2000 && System.currentTimeMillis() - begin > 4000;
        }, 60000);

        System.out.println("== " + name);
        for (String text : texts(decor, new ArrayList<String>())) {
            System.out.println(text);
        }
        // The shown list keeps dialogs that were later dismissed, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<String>())) {
                    System.out.println(text);
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "appstart.png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE, or has no part inside the visible window area, is skipped
        // together with its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return into;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed, so whitespace-only changes do not
            // reset the settle timer.
            if (text != null && text.toString().trim().length() > 0) {
                into.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
        return into;
    }
}
