/*
 * Robolectric tests of the profile screen, run against the stub server. Most tests create a new
 * member with the password abc123 through openFresh, which stores the login and waits until the
 * phone field shows that number as the sign that the profile has loaded. Each edit is made by
 * clicking a row, filling the dialog that opens and confirming it. Success is judged by the screen
 * text, the stored preferences or a direct call to the server. Animations get zero duration before
 * each test, and a dead proxy is used where a failure must be shown.
 */
package com.jalvidor.decorationapp.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvotix.decorationapp.widget.ScrollerNumberPicker;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.model.user.MemberResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubserver.StubServer;

/** The profile screen: the member from getUser, each field edited through updateUser, avatar and address. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void noEndlessAnimations() {
        ValueAnimator.setDurationScale(0f);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A fresh member (password abc123), logged in, with the profile screen loaded. */
    private static PersonalActivity openFresh(String phone) {
        Members.logIn(Members.register(phone, "abc123"), phone);
        return open(phone);
    }

    /**
     * The phone field is the signal that loading has finished, so the caller must already have
     * stored the login for this phone.
     */
    private static PersonalActivity open(final String phone) {
        final PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Wait.until(() -> phone.equals(text(a, R.id.phone_person)));
        return a;
    }

    /**
     * Returns the AlertDialog shown last, which is the row's dialog only if the click shows it
     * straight away.
     */
    private static AlertDialog click(Activity a, int row) {
        a.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The grid of the latest dialog once it shows with its list (its dictionary is fetched off the UI thread), else null. */
    private static GridView filled(int grid) {
        // Both checks are needed: the dialog can exist without being shown yet, and its grid has
        // no adapter until the dictionary arrives.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        GridView g = d.isShowing() ? (GridView) d.findViewById(grid) : null;
        return g != null && g.getAdapter() != null ? g : null;
    }

    @Test
    public void showsTheMemberFromTheServer() {
        // Uses the existing member m1, whose profile already has a job, email, sex and birthday,
        // instead of a fresh member.
        Members.logIn("m1", "13800000001");
        final PersonalActivity a = open("13800000001");
        // Other fields can fill in after the phone, so the test waits on one of them and then
        // reads the rest at once.
        Wait.until(() -> "教师".equals(text(a, R.id.work_person)));
        assertEquals("demo@decorapp.example", text(a, R.id.email_person));
        assertEquals("女", text(a, R.id.sex_person));
        assertEquals("1990-05-01", text(a, R.id.age_person));
        assertEquals("2016-01-05", text(a, R.id.regist_time_person));
    }

    @Test
    public void nicknameIsRequiredThenSaved() {
        PersonalActivity a = openFresh(Members.newPhone());
        AlertDialog d = click(a, R.id.name_persons);
        // Confirming an empty nickname is refused with a toast before any request is made.
        d.findViewById(R.id.name_ok).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.name_edit)).setText("小木");
        d.findViewById(R.id.name_ok).performClick();
        // The nickname reaches the preferences once the update is accepted, so waiting on it shows
        // that the request has returned.
        Wait.until(() -> "小木".equals(Members.pref("NickName")));
        assertEquals("小木", text(a, R.id.name_person));
    }

    @Test
    public void sexBirthdayJobAndLikedStyles() throws Exception {
        String phone = Members.newPhone();
        final PersonalActivity a = openFresh(phone);
        AlertDialog d = click(a, R.id.sex_persons);
        ((RadioButton) d.findViewById(R.id.sex_boy)).setChecked(true);
        d.findViewById(R.id.sex_ok).performClick();
        Wait.until(() -> "男".equals(text(a, R.id.sex_person)));

        a.findViewById(R.id.age_persons).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2000, 4, 20);
        // DatePicker months are zero-based, so updateDate(2000, 4, 20) means 20 May and the field
        // must read 2000-05-20.
        date.findViewById(R.id.date_picker_ok).performClick();
        Wait.until(() -> "2000-05-20".equals(text(a, R.id.age_person)));

        d = click(a, R.id.work_persons);
        // The job dialog opens before its dictionary has loaded, so right after the click its grid
        // has no adapter.
        assertNull(((GridView) d.findViewById(R.id.edit_profession)).getAdapter());
        Wait.until(() -> filled(R.id.edit_profession) != null);
        GridView jobs = filled(R.id.edit_profession);
        // Picks the second entry of the job dictionary. The server check at the end expects it to
        // be stored as teacher, and the screen expects it to be shown as 教师.
        jobs.getAdapter().getView(1, null, jobs).findViewById(R.id.tv1).performClick();
        // Looks up the latest dialog again instead of reusing d, so the confirm button comes from
        // the job dialog that is showing.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.work_ok).performClick();
        Wait.until(() -> "教师".equals(text(a, R.id.work_person)));

        click(a, R.id.like_persons);
        Wait.until(() -> filled(R.id.grid_view) != null);
        GridView styles = filled(R.id.grid_view);
        styles.getAdapter().getView(0, null, styles).findViewById(R.id.tv1).performClick();
        // Positions 0 and 2 are picked, so the liked-styles grid must then hold two entries.
        styles.getAdapter().getView(2, null, styles).findViewById(R.id.tv1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.like_ok).performClick();
        Wait.until(() -> a.findViewById(R.id.like_ll).getVisibility() == View.VISIBLE);
        GridView liked = (GridView) a.findViewById(R.id.like_gv);
        assertEquals(2, liked.getAdapter().getCount());

        // Reads the member back from the server by phone, so the checks cover what was saved and
        // not only what the screen shows. The content is read as JSON text.
        String member = Members.call("getUser", "userName", phone).getString("content");
        // Picking 男 is stored as Sex 1, and the job as the code teacher.
        assertTrue(member, member.contains("\"Job\":\"teacher\"") && member.contains("\"Sex\":\"1\"")
                && member.contains("\"Birthday\":\"2000-05-20\""));
    }

    @Test
    public void passwordNeedsTheOldOneAndPhoneNeedsTheCode() throws Exception {
        String phone = Members.newPhone();
        final PersonalActivity a = openFresh(phone);
        // The password dialog uses the name_ok id for its confirm button.
        AlertDialog d = click(a, R.id.pwd_persons);
        ((EditText) d.findViewById(R.id.oldpwd_edit)).setText("wrong1");
        ((EditText) d.findViewById(R.id.newpwd_edit)).setText("xyz789");
        d.findViewById(R.id.name_ok).performClick();
        // The server judges the old password, so the test waits for this toast instead of checking
        // at once.
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) d.findViewById(R.id.oldpwd_edit)).setText("abc123");
        d.findViewById(R.id.name_ok).performClick();
        Wait.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status "0" means success for the user calls, so logging in with the new password shows
        // the change was saved.
        assertEquals("0", Members.call("mmLogin", "LoginId", phone, "Password", "xyz789").getString("status"));

        final String newPhone = Members.newPhone();
        d = click(a, R.id.phone_persons);
        ((EditText) d.findViewById(R.id.account_tv)).setText(newPhone);
        final View code = d.findViewById(R.id.get_code);
        // With the server out of reach, the code request fails. The busy toast must show and the
        // button must stay enabled for a retry; the 5000 ms limit leaves time for the failed
        // connection.
        Members.withoutServer(() -> {
            code.performClick();
            Wait.until(() -> "当前服务繁忙,请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertTrue(code.isEnabled());
        });
        // Once the server can be reached again, the request succeeds and the button turns into a
        // countdown ending in 秒后重试.
        code.performClick();
        Wait.until(() -> ((TextView) code).getText().toString().endsWith("秒后重试"));
        ((EditText) d.findViewById(R.id.modify_code)).setText(Members.code(newPhone));
        // The code typed above comes from the server's log line for newPhone. Confirming must
        // store the new number in the preferences and show it on screen.
        d.findViewById(R.id.phone_ok).performClick();
        Wait.until(() -> newPhone.equals(Members.pref("Mobile")));
        assertEquals(newPhone, text(a, R.id.phone_person));
    }

    @Test
    public void emailRefusedByTheServerIsNotShownAsSaved() throws Exception {
        PersonalActivity a = openFresh(Members.newPhone());
        // Reflection swaps the loaded member's id for m0 without touching any other state, so the
        // server refuses the update with 用户不存在.
        Field member = PersonalActivity.class.getDeclaredField("mMember");
        member.setAccessible(true);
        ((MemberResponse) member.get(a)).setMemberId("m0"); // one the server does not know
        AlertDialog d = click(a, R.id.email_persons);
        ((EditText) d.findViewById(R.id.email_edit)).setText("new@decorapp.example");
        d.findViewById(R.id.email_ok).performClick();
        Wait.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The field must stay empty, as it was for the fresh member, because the refused email is
        // not applied.
        assertEquals("", text(a, R.id.email_person));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndSaved() throws Exception {
        // Writes a 40×40 PNG into the public pictures directory before the screen opens, so the
        // choose-photo path has a picture to work with.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"));
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PersonalActivity a = openFresh(Members.newPhone());
        AlertDialog d = click(a, R.id.user_photo);
        d.findViewById(R.id.choose_photo_btn).performClick();
        // The crop request can start later than the click, so the test waits for it before taking
        // it.
        Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Robolectric hands the result straight to the activity. The data extra carries a 120×120
        // bitmap as the cropped picture.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        Wait.until(() -> Members.pref("Avatar").startsWith("http://"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MMJZ/img/avatar.jpg").exists());
    }

    /** Taps the row below the middle of a wheel and lets it settle. */
    private static void nextRow(ScrollerNumberPicker wheel) {
        // Runs pending main-looper work first, so the wheel has been measured and its rows filled
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Half the height plus a fifth puts the tap below the centre; for example, a 500 px wheel
        // is tapped at y = 350.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        // Thirty rounds of 20 ms, about 600 ms in all, step the wheel's scroller forward, because
        // no frames are drawn in the test.
        for (int i = 0; i < 30; i++) {
            SystemClock.sleep(20);
            wheel.computeScroll();
        }
    }

    @Test
    public void addressNeedsARegionThenIsSavedAndShown() {
        final PersonalActivity p = openFresh(Members.newPhone());
        p.findViewById(R.id.address_persons).performClick();
        // The address row starts AddressActivity for a result. The test builds that activity
        // itself from the captured intent and returns its result by hand later.
        Intent open = shadowOf(p).getNextStartedActivityForResult().intent;
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.raddr_name_tv)).setText("王小木");
        ((EditText) a.findViewById(R.id.rphone_num_edit)).setText("19912345678");
        ((EditText) a.findViewById(R.id.raddress_detail)).setText("幸福路1号");
        a.findViewById(R.id.top_title_save).performClick();
        // Saving with a name, phone and detail but no region is refused, and the province prompt
        // comes first.
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.r_city_tv).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Moves each wheel one row, province, then city, then district, and confirms. The expected
        // text fixes which rows this reaches.
        nextRow((ScrollerNumberPicker) d.findViewById(R.id.province));
        nextRow((ScrollerNumberPicker) d.findViewById(R.id.city));
        nextRow((ScrollerNumberPicker) d.findViewById(R.id.couny));
        d.findViewById(R.id.finish_btn).performClick();
        assertEquals("北京 北京市 朝阳区", text(a, R.id.r_city_tv));
        a.findViewById(R.id.top_title_save).performClick();
        Wait.until(() -> a.isFinishing());
        // Hands the result back to the profile screen with request code 5. The screen must then
        // show the saved province, district and detail.
        shadowOf(p).receiveResult(open, 5, shadowOf(a).getResultIntent());
        assertEquals("北京", text(p, R.id.readdr_province));
        assertEquals("朝阳区", text(p, R.id.readdr_district));
        assertEquals("幸福路1号", text(p, R.id.readdr_detail));
    }
}
