/*
 * Tests registration on RegisterActivity and password reset on LookforPswActivity against the stub
 * server. Each test uses a fresh phone from Members.newPhone and reads the issued code back
 * through Members.code. Success is judged by the stored MemberId and by a later mmLogin call
 * returning status "0" for the new password. Local format checks show their toast at once, while
 * server replies are polled with Wait.until.
 */
package com.jalvidor.decorationapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.user.mine.Members;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Registration (sendValidateCode with its countdown, registerMobile) and the password reset (sendValidateCode, forgetPasswd, then login). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void noEndlessAnimations() {
        // A duration scale of zero makes the countdown's animations end at once, so they don't
        // keep running while tests poll.
        ValueAnimator.setDurationScale(0f);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void registersWithTheCodeAndSavesTheMember() {
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final Button code = (Button) a.findViewById(R.id.regist_get_code);
        // This 11-digit number is refused by the screen's phone-format check, so the toast appears
        // synchronously and no code is requested.
        type(a, R.id.regist_mobile, "12345678901");
        code.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Replaces the first three characters of a fresh number with 199, giving a number the
        // format check accepts while keeping the rest unique.
        String phone = "199" + Members.newPhone().substring(3);
        type(a, R.id.regist_mobile, phone);
        assertTrue(code.isEnabled());
        code.performClick();
        // After a successful code request, the button is disabled and counts down, its text ending
        // with the retry suffix.
        Wait.until(() -> code.getText().toString().endsWith("秒后重试") && !code.isEnabled());
        type(a, R.id.register_code_et, Members.code(phone));
        type(a, R.id.regist_psw, "abc12");
        // abc12 has five characters, below the six-character minimum, so registration is refused
        // locally and the toast is asserted without waiting.
        a.findViewById(R.id.regist_btn).performClick();
        assertEquals("密码格式错误,请输入包含字母和数字的6-20位密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.regist_psw, "abc123");
        a.findViewById(R.id.regist_btn).performClick();
        assertEquals("", Members.pref("MemberId")); // the request runs off the UI thread
        // The test waits for an id starting with m, the form the stub server's member ids take (as
        // in m1).
        Wait.until(() -> Members.pref("MemberId").startsWith("m"));
        assertEquals(phone, Members.pref("Mobile"));
        // Logging in with the new phone and password must succeed, which proves the account was
        // created on the server.
        assertEquals("0", Members.call("mmLogin", "LoginId", phone, "Password", "abc123").optString("status"));
    }

    @Test
    public void wrongCodeIsRefusedAndBackCloses() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = Members.newPhone();
        // Requests the code directly from the server rather than through the button, so the screen
        // never starts its countdown.
        Members.call("sendValidateCode", "Mobile", phone);
        type(a, R.id.regist_mobile, phone);
        // Chooses a code certain to differ from the issued one: 654321 if the server issued
        // 123456, otherwise 123456.
        type(a, R.id.register_code_et, Members.code(phone).equals("123456") ? "654321" : "123456");
        type(a, R.id.regist_psw, "abc123");
        a.findViewById(R.id.regist_btn).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code stores no member.
        assertEquals("", Members.pref("MemberId"));
        a.findViewById(R.id.ic_back_id).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lookforPasswordSetsANewOneAndLogsIn() {
        String phone = Members.newPhone();
        String id = Members.register(phone, "abc123");
        final LookforPswActivity a = Robolectric.buildActivity(LookforPswActivity.class).setup().get();
        final Button code = (Button) a.findViewById(R.id.lookfor_get_code);
        type(a, R.id.lookfor_mobile, phone);
        // With the server unreachable, the code request fails and the busy toast must appear
        // within 5000 ms. The button stays enabled so the request can be retried.
        Members.withoutServer(() -> {
            code.performClick();
            Wait.until(() -> "当前服务繁忙,请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertTrue(code.isEnabled());
        });
        code.performClick();
        // Once the server is reachable again, the same button succeeds and starts the countdown.
        Wait.until(() -> code.getText().toString().endsWith("秒后重试"));
        type(a, R.id.lookfor_code_et, Members.code(phone).equals("123456") ? "654321" : "123456");
        type(a, R.id.lookfor_psw, "new456");
        a.findViewById(R.id.finish_btn).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.lookfor_code_et, Members.code(phone));
        a.findViewById(R.id.finish_btn).performClick();
        // With the correct code, the page sets the new password and logs in, storing that phone's
        // member id.
        Wait.until(() -> id.equals(Members.pref("MemberId")));
        // Logging in with new456 must now succeed, which confirms the server changed the password.
        assertEquals("0", Members.call("mmLogin", "LoginId", phone, "Password", "new456").optString("status"));
    }
}
