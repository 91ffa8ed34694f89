/*
 * Robolectric tests of the member's collections, likes and feedback screens, run against the stub
 * server. Each test first calls member(), which registers a fresh phone, records the requested
 * marks through the consume calls and stores the login in shared preferences, so the activity
 * built next loads that member's data. Empty cases repeat this in the same test with no marks, and
 * that replaces the stored login. Network failures are forced with Members.withoutServer, and
 * feedback is checked through the server's log file.
 */
package com.jalvidor.decorationapp.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** The member's lists: collected designs (getMyAddDesignPage), liked designs (getMemberUpvote), and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void noEndlessAnimations() {
        // A duration scale of zero makes animators finish at once, so long or repeating animations
        // on these screens cannot keep the looper busy while Wait polls.
        ValueAnimator.setDurationScale(0f);
    }

    /** A fresh member, logged in, who marked the given designs (objectAdd or objectUpvote). */
    private static String member(String call, String... designs) {
        // A new phone for each call keeps members of different tests apart, since a phone can be
        // registered only once.
        String phone = Members.newPhone();
        String id = Members.register(phone, "abc123");
        for (String d : designs) {
            // Marks go to the server over HTTP before the login is stored, so the activity sees
            // them on its first load. The browse type design files them under designs.
            Members.call("consume/" + call, "MemberId", id, "entityid", d, "BrowseType", "design");
        }
        // Writes MemberId and Mobile into the preferences that the screens read the member from.
        Members.logIn(id, phone);
        return id;
    }

    @Test
    public void collectedDesignsAreListedOrTheEmptyHintShown() {
        member("objectAdd", "d1", "d4");
        final MyShouCActivity a = Robolectric.buildActivity(MyShouCActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.getPic_list)).getRefreshableView();
        // Waits for at least two items, because both marked designs must arrive. Items that are
        // not DesignBeen are recorded as empty names in the loop below.
        Wait.until(() -> list.getAdapter().getCount() >= 2);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.append(item instanceof DesignBeen ? ((DesignBeen) item).getName() : "").append('|');
        }
        // The failure message is the joined list of names, so a failure shows what did arrive.
        // Each name is matched together with its trailing bar, so a longer name that merely starts
        // with it does not count.
        assertTrue(names.toString(), names.toString().contains("阳光花园 两室现代|") && names.toString().contains("阳光花园 三室中式|"));

        // A second member with no collections becomes the logged-in one; their screen must show
        // the empty frame sc_fm instead of a list.
        member("objectAdd");
        final MyShouCActivity empty = Robolectric.buildActivity(MyShouCActivity.class).setup().get();
        Wait.until(() -> empty.findViewById(R.id.sc_fm).getVisibility() == View.VISIBLE);
    }

    /** On a wifi-only device (no mobile network) the list loads; a refresh with no reply empties it and tells the list. */
    @Test
    public void collectedDesignsOnWifiOnlyThenARefreshWithNoReply() {
        member("objectAdd", "d1");
        // Robolectric's connectivity shadow is set to report wifi as connected and active, with no
        // mobile network info at all, before the screen is built.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setActiveNetworkInfo(wifi);
        // A null entry makes a lookup of the mobile network return null, and the screen must still
        // load.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        final MyShouCActivity a = Robolectric.buildActivity(MyShouCActivity.class).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.getPic_list);
        final ListView list = pull.getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() > 0);
        final boolean[] told = Members.watch(list.getAdapter());
        Members.withoutServer(() -> {
            pull.doPullRefreshing(0);
            // This toast is the screen's message for a failed request. Waiting for it also means
            // the request has returned before the list is checked.
            Wait.until(() -> "获取失败，请查看网络".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(told[0]);
        });
    }

    /**
     * Flattens a two-level layout: each child of rows is a row, and each cell of a row adds its
     * room name, its type text and a bar. For example, a name of 阳光花园 两室现代 with a type of -3D
     * gives "阳光花园 两室现代-3D|". A cell without wddz_room_tv adds only a bar; a cell that has it must
     * also have type_shouc.
     */
    private static String rowNames(ViewGroup rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView name = (TextView) row.getChildAt(j).findViewById(R.id.wddz_room_tv);
                TextView type = (TextView) row.getChildAt(j).findViewById(R.id.type_shouc);
                sb.append(name == null ? "" : name.getText() + "" + type.getText()).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void likedDesignsAreListedOrTheEmptyHintShown() {
        member("objectUpvote", "d1", "d6");
        MyZanActivity a = Robolectric.buildActivity(MyZanActivity.class).setup().get();
        final ViewGroup rows = (ViewGroup) a.findViewById(R.id.img_linear);
        // The names are rebuilt on every poll, because the rows are added only when the reply
        // arrives.
        Wait.until(() -> rowNames(rows).contains("阳光花园 两室现代-3D|") && rowNames(rows).contains("翠湖名邸 两室北欧-2D|"));

        member("objectUpvote");
        MyZanActivity empty = Robolectric.buildActivity(MyZanActivity.class).setup().get();
        final ViewGroup none = (ViewGroup) empty.findViewById(R.id.img_linear);
        // With no likes, the container must hold exactly one child, the hint text view, so both
        // the count and the text are checked.
        Wait.until(() -> none.getChildCount() == 1
                && "亲还没有点赞过，赶紧去点赞吧".equals(((TextView) none.getChildAt(0)).getText().toString()));
    }

    @Test
    public void feedbackNeedsTextThenIsSent() throws Exception {
        String id = member("objectAdd");
        final MyFanKActivityV2 a = Robolectric.buildActivity(MyFanKActivityV2.class).setup().get();
        // A tap with an empty memo is refused on the spot with a toast, so the test checks it
        // without waiting.
        a.findViewById(R.id.finish_tv).performClick();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.txt_memo)).setText("希望多些北欧风格");
        a.findViewById(R.id.finish_tv).performClick();
        // The activity finishes after a successful send. The server's log line then shows that
        // both the member id and the text reached it.
        Wait.until(a::isFinishing);
        assertTrue(Files.readAllLines(StubServer.logFile().toPath(), StandardCharsets.UTF_8)
                .contains("feedback from " + id + ": 希望多些北欧风格"));
    }
}
