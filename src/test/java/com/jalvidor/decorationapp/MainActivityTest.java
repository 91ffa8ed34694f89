/*
 * Runs Robolectric checks of MainActivity against StubServer, which is started once for the class.
 * Each check launches a fresh activity and polls with await. await moves the main looper on 100 ms
 * per round until its condition holds, so replies to background requests are delivered. dialogWith
 * builds on await to find a dialog by a view it contains. Package manager state for the update
 * checks is set before launch, because the update check runs during start-up.
 */
package com.jalvidor.decorationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.elvotix.decorationapp.widget.MyViewPager;
import com.jalvidor.decorationapp.user.OfflineActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The launcher: tabs, new-content dots, the update check and download, leaving with BACK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private PackageManager pm;
    /**
     * The installer intent must point at this file, and a download rejected as foreign must leave
     * it absent.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory() + "/download", "decorationapp-release.apk");

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void device() {
        ValueAnimator.setDurationScale(0);
        // Set before every launch, because apk lives under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pm = RuntimeEnvironment.getApplication().getPackageManager();
    }

    private static void await(BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A dialog holding view id that has been shown (the APK download may already be over). */
    private Dialog dialogWith(int id) {
        final Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Every match is checked and the last one wins; a dismissed dialog still counts,
                // since the download may be over before the lookup.
                if (dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchAndTheirDotsClearWhenOpened() {
        launch();
        View designDot = activity.findViewById(R.id.frag_one_red);
        View discoverDot = activity.findViewById(R.id.frag_two_red);
        // The dots and the stored discover version are checked only after the asynchronous check
        // has shown both dots.
        await(() -> discoverDot.getVisibility() == View.VISIBLE && designDot.getVisibility() == View.VISIBLE);
        assertEquals(2, SharedPreferencesUtil.getDiscoverVersion(activity));

        MyViewPager pager = activity.findViewById(R.id.content_pager);
        RadioGroup bar = activity.findViewById(R.id.bottom_bar);
        // Child 1 must select page 1 and clear the discover dot and its stored flag. Child 0,
        // reached after child 2, must do the same for the design dot.
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, discoverDot.getVisibility());
        assertFalse(SharedPreferencesUtil.getHasDiscoverVersion(activity));
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        bar.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, designDot.getVisibility());
        assertFalse(SharedPreferencesUtil.getHasDesignVersion(activity));
    }

    @Test
    public void optionalUpdateCanBeSilenced() {
        launch();
        Dialog offer = dialogWith(R.id.update_after);
        assertTrue(offer.isShowing());
        assertEquals("1.1", ((TextView) offer.findViewById(R.id.version_code)).getText().toString());
        ((CheckBox) offer.findViewById(R.id.check_no)).performClick();
        // With check_no ticked, update_after must close the offer and leave the silenced flag
        // stored.
        offer.findViewById(R.id.update_after).performClick();
        assertFalse(offer.isShowing());
        assertTrue(SharedPreferencesUtil.getIsChecked(activity));
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() {
        // The installed app and the release APK carry the same signature.
        Signature[] release = {new Signature("0a0b0c0d")};
        // Registered before launch; the archive info is keyed by apk's absolute path and carries
        // the app's own package name.
        shadowOf(pm).getInternalMutablePackageInfo(activityPackage()).signatures = release;
        PackageInfo archive = new PackageInfo();
        archive.packageName = activityPackage();
        archive.signatures = release;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        launch();
        dialogWith(R.id.update_now).findViewById(R.id.update_now).performClick();
        Dialog progress = dialogWith(R.id.update_progress);
        // A visible cancel button marks an optional update; the forced case expects it INVISIBLE.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cancel_btn).getVisibility());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk, install.getDataString());
        // Once the installer has been started, the saved file must hold exactly 65536 bytes and
        // the bar must read at least 99.
        assertEquals(64 * 1024, apk.length());
        assertTrue(((NumberProgressBar) progress.findViewById(R.id.update_progress)).getProgress() >= 99);
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndAForeignApkIsDropped() {
        // Installed below the server's "lowest" (1).
        shadowOf(pm).getInternalMutablePackageInfo(activityPackage()).setLongVersionCode(0);
        launch();
        Dialog progress = dialogWith(R.id.update_progress);
        assertEquals(View.INVISIBLE, progress.findViewById(R.id.cancel_btn).getVisibility());
        await(() -> !progress.isShowing());
        assertFalse(apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineDownloadsOpenFromTheMineTab() {
        launch();
        ((RadioGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // Runs what the tab switch posted before offline_tv is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.offline_tv).performClick();
        assertEquals(OfflineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        launch();
        // Start-up work settles for 3 s first. The first BACK must only show the exit toast, and
        // the second, with no clock advance between, must finish the activity and kill the
        // process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pressBack();
        assertTrue(ShadowToast.showedToast("再按一次退出程序"));
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** BACK as the window hands it on: through the view tree, where tab 0's gallery activity has the focus. */
    private void pressBack() {
        View window = activity.getWindow().getDecorView();
        // DOWN and UP are both sent, as for a real key press, and idle then runs whatever they
        // posted.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String activityPackage() {
        // Key for the shadowed package info of the app under test.
        return RuntimeEnvironment.getApplication().getPackageName();
    }
}
