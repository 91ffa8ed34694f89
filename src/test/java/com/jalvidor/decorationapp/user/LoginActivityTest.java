/*
 * Exercises the login screen and the bind screen against the stub server. It covers password
 * login, with its empty-field and wrong-password checks, and two sign-in buttons that start
 * BindActivity with a Type extra of "2" or "3". Accounts come from Members.newPhone and
 * Members.register so each run uses a fresh phone, and verification codes are read back from the
 * server with Members.code. Results are judged by the saved MemberId and Mobile preferences and by
 * toasts, polled with Wait.until because requests finish off the UI thread.
 */
package com.jalvidor.decorationapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.user.mine.BindActivity;
import com.jalvidor.decorationapp.user.mine.Members;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Login with password (mmLogin) and through the QQ / Taobao sign-in stand-ins, binding a phone on BindActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void noEndlessAnimations() {
        // A duration scale of zero makes animators end at once, so no running animation keeps
        // posting frames while the tests poll.
        ValueAnimator.setDurationScale(0f);
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void loginSavesTheMemberAndSetsThePushAlias() {
        String phone = Members.newPhone();
        String id = Members.register(phone, "abc123");
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_btn).performClick();
        // The empty-account and empty-password checks run before any request, so their toasts can
        // be asserted without waiting.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.lg_mobile, phone);
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.lg_psw, "abc999");
        a.findViewById(R.id.login_btn).performClick();
        // The wrong-password toast comes from the server's reply, so this one is awaited.
        Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.lg_psw, "abc123");
        a.findViewById(R.id.login_btn).performClick();
        // The activity finishes only after a successful login, by which point MemberId and Mobile
        // have been saved.
        Wait.until(a::isFinishing);
        assertEquals(id, Members.pref("MemberId"));
        assertEquals(phone, Members.pref("Mobile"));
        // The push tag and alias are set asynchronously; the test waits for the success message
        // logged under the JPush tag.
        Wait.until(() -> ShadowLog.getLogsForTag("JPush").stream()
                .anyMatch(l -> l.msg.equals("Set tag and alias success")));
    }

    @Test
    public void qqSignInRegistersAPhoneOnBindThenLogsInDirectly() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_qq).performClick();
        // BindActivity is started only after the sign-in callback runs, so the test peeks without
        // consuming until an intent appears and then takes it.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("2", bind.getStringExtra("Type"));
        assertTrue(bind.getStringExtra("AccId").startsWith("qq_"));

        final BindActivity b = Robolectric.buildActivity(BindActivity.class, bind).setup().get();
        String phone = Members.newPhone();
        type(b, R.id.regist_mobile, phone);
        b.findViewById(R.id.regist_get_code).performClick();
        // For a phone with no account, the code request turns the bind button into the register
        // label and shows the password field.
        Wait.until(() -> "注册".equals(((TextView) b.findViewById(R.id.bind_btn)).getText().toString()));
        assertEquals(View.VISIBLE, b.findViewById(R.id.regist_psw).getVisibility());
        // Picks a code certain to differ from the issued one: if the server issued 000000 the test
        // types 111111, otherwise 000000.
        type(b, R.id.register_code_et, "000000".equals(Members.code(phone)) ? "111111" : "000000");
        type(b, R.id.regist_psw, "abc123");
        b.findViewById(R.id.bind_btn).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(b, R.id.register_code_et, Members.code(phone));
        b.findViewById(R.id.bind_btn).performClick();
        // Binding has succeeded once Mobile holds the new phone; MemberId then holds the newly
        // created account.
        Wait.until(() -> phone.equals(Members.pref("Mobile")));
        String id = Members.pref("MemberId");

        // Storing empty id and phone logs the member out, so the second sign-in starts from a
        // logged-out state.
        Members.logIn("", "");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_qq).performClick();
        Wait.until(() -> id.equals(Members.pref("MemberId")));
        // With the sign-in account now bound to a member, login completes directly and no activity
        // is started.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void taobaoSignInBindsAnExistingPhone() {
        String phone = Members.newPhone();
        String id = Members.register(phone, "abc123");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_sina).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals("3", bind.getStringExtra("Type"));

        final BindActivity b = Robolectric.buildActivity(BindActivity.class, bind).setup().get();
        type(b, R.id.regist_mobile, phone);
        b.findViewById(R.id.regist_get_code).performClick();
        // For an existing phone, the button shows the bind-phone label and the code-sent toast
        // appears; both conditions are awaited together.
        Wait.until(() -> "绑定手机号".equals(((TextView) b.findViewById(R.id.bind_btn)).getText().toString())
                && "我们已发送一条验证短信到您的手机,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(b, R.id.register_code_et, Members.code(phone));
        b.findViewById(R.id.bind_btn).performClick();
        // Binding an existing phone logs in as that phone's member, the id returned by register.
        Wait.until(() -> id.equals(Members.pref("MemberId")));
        // The back control finishes the bind screen.
        b.findViewById(R.id.ic_back_id).performClick();
        assertTrue(b.isFinishing());
    }
}
