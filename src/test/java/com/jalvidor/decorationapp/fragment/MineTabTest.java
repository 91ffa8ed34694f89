/*
 * Exercises the profile tab of MainActivity against the stub server. It covers the logged-out
 * header and login prompts, the logged-in nickname, counts and the screens its links open, logging
 * out from settings, the share dialog, and the relative avatar with the fragment's static
 * reference. Member state is prepared through the Members helper before the activity is built, so
 * the tab finds that state when it is created. Links are checked by the class of the next Intent
 * the activity started. Only the score and settings screens are built from their intents and
 * followed further.
 */
package com.jalvidor.decorationapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.user.LoginActivity;
import com.jalvidor.decorationapp.user.ScoreWebActivity;
import com.jalvidor.decorationapp.user.mine.Members;
import com.jalvidor.decorationapp.user.mine.MySettingActivity;
import com.jalvidor.decorationapp.user.mine.MyZanActivity;
import com.jalvidor.decorationapp.user.mine.PersonalActivity;
import com.jalvidor.decorationapp.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Tab 2 (MineFragment) in MainActivity: the header, the counts, the member's links and the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void server() {
        // Starts the stub server once for all tests in this class.
        StubServer.start();
    }

    @Before
    public void noUpdateDialogNorEndlessAnimations() {
        // Stores the checked flag as true before each test.
        SharedPreferencesUtil.saveIsChecked(RuntimeEnvironment.getApplication(), true);
        // A duration scale of zero lets animations finish at once whenever the looper is idled.
        ValueAnimator.setDurationScale(0f);
    }

    /** The app from its start, on tab 2. */
    private static MainActivity tab2() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) m.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // Idling the main looper runs the fragment change and posted work, so the tab's views can
        // be found in the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    private static String text(MainActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    private static Class<?> next(MainActivity m) {
        // Each call pops one Intent from the queue and gives null once the queue is empty.
        Intent i = shadowOf(m).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            // The class is resolved from the Intent's component name. A class that cannot be
            // loaded is turned into an AssertionError, so the test fails with the cause.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity m = tab2();
        assertEquals("请登录", text(m, R.id.txt_nick));
        m.findViewById(R.id.img_icon).performClick();
        assertEquals(LoginActivity.class, next(m));
        // Logged out, each of these four links must show the not-logged-in dialog. Cancel closes
        // it before the next tap.
        for (int id : new int[]{R.id.book_tv, R.id.comment_tv, R.id.article_tv, R.id.feedback_tv}) {
            m.findViewById(id).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("亲，您还没有登录！", ((TextView) d.findViewById(R.id.com_message_tv)).getText().toString());
            d.findViewById(R.id.com_message_cancel).performClick();
        }
        // The last dialog is shown again and its OK button tapped, which must start the login
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().show();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_message_ok).performClick();
        assertEquals(LoginActivity.class, next(m));
    }

    @Test
    public void loggedInShowsNicknameCountsAndOpensTheMemberScreens() throws Exception {
        // A fresh phone and member keep records left by other tests out of the counts. Two design
        // entries and one discover entry give the expected 2 and 1.
        String phone = Members.newPhone();
        String id = Members.register(phone, "abc123");
        Members.call("updateUser", "MemberId", id, "NickName", "木木");
        Members.call("consume/objectAdd", "MemberId", id, "entityid", "d1", "BrowseType", "design");
        Members.call("consume/objectAdd", "MemberId", id, "entityid", "d3", "BrowseType", "design");
        Members.call("consume/objectAdd", "MemberId", id, "entityid", "n1", "BrowseType", "discover");
        Members.logIn(id, phone);
        // The nickname is asserted as soon as the tab opens, with no wait, so it is stored in the
        // local preferences as well as on the server.
        SharedPreferencesUtil.setProperty(RuntimeEnvironment.getApplication(), "NickName", "木木");
        final MainActivity m = tab2();
        assertEquals("木木", text(m, R.id.txt_nick));
        // The counts come back from the server after the tab opens, so the test polls until both
        // appear.
        Wait.until(() -> "2".equals(text(m, R.id.tv_scene_collect_num)) && "1".equals(text(m, R.id.tv_article_collect_num)));

        m.findViewById(R.id.img_icon).performClick();
        assertEquals(PersonalActivity.class, next(m));
        m.findViewById(R.id.article_tv).performClick();
        assertEquals(MyZanActivity.class, next(m));
        m.findViewById(R.id.draw_tv).performClick();
        Intent draw = shadowOf(m).getNextStartedActivity();
        assertEquals(ScoreWebActivity.class, classOf(draw));
        // The score screen is built from the Intent the link started, so its WebView gets the
        // extras that MainActivity put in.
        ScoreWebActivity score = Robolectric.buildActivity(ScoreWebActivity.class, draw).setup().get();
        String url = shadowOf((WebView) score.findViewById(R.id.score_web)).getLastLoadedUrl();
        // The address carries the member id and phone; pt comes out as the literal text null.
        assertEquals("http://webchat.decorapp.example/app/access.do?memberId=" + id + "&pt=null&channel=MMJZ&mobile=" + phone, url);
    }

    @Test
    public void settingsLogOutClearsTheHeader() {
        // A fixed member is logged in. Only the clearing of local state is checked, so no server
        // records are made.
        Members.logIn("m1", "13800000001");
        MainActivity m = tab2();
        m.findViewById(R.id.setting_tv).performClick();
        Intent setting = shadowOf(m).getNextStartedActivity();
        assertEquals(MySettingActivity.class, classOf(setting));
        MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class, setting).setup().get();
        s.findViewById(R.id.logout_btn).performClick();
        // Logging out must empty the stored MemberId.
        assertEquals("", Members.pref("MemberId"));
        // The MainActivity started before settings must reset its header and count without being
        // rebuilt.
        assertEquals("请登录", text(m, R.id.txt_nick));
        assertEquals("0", text(m, R.id.tv_scene_collect_num));
    }

    @Test
    public void shareDialogSharesThroughTheShareSdk() {
        MainActivity m = tab2();
        m.findViewById(R.id.recommend_tv).performClick();
        // Tapping share_wechat in the dialog from recommend_tv must end in the success toast. The
        // toast can come later, so the test waits for its text.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_wechat).performClick();
        Wait.until(() -> "WEIXIN 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A stored avatar address without its host still loads; the fragment is let go with its activity. */
    @Test
    public void aRelativeAvatarLoadsAndTheFragmentGoesWithItsActivity() {
        // The stored avatar address has no host.
        SharedPreferencesUtil.setProperty(RuntimeEnvironment.getApplication(), "iconURL", "upload/head.png");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) c.get().findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        final ImageView icon = (ImageView) c.get().findViewById(R.id.img_icon);
        // The icon must end up with a drawable that was not made from the default user_toux880
        // resource. The wait limit is longer here, at 10000.
        Wait.until(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.user_toux880, 10000);
        assertNotNull(MineFragment.mineFragment);
        // Pausing, stopping and destroying the activity must clear the static mineFragment.
        c.pause().stop().destroy();
        assertNull(MineFragment.mineFragment);
    }
}
