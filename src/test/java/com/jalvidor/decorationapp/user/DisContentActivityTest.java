/*
 * Drives the article page through Robolectric against a stub server started once for the class.
 * open builds the launch intent from the server's current flags via info. menu taps the share
 * button and clicks one row of the popup list that appears. Server replies arrive off the UI
 * thread, so each test polls with Wait.until. Like and collect are judged by re-reading the
 * server's flags rather than the screen: one click must change the stored value and a second click
 * must restore it. loggedOutTheMenuAsksToLogIn depends on no member id having been written by
 * login.
 */
package com.jalvidor.decorationapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.user.mine.Members;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** The article page: its web content, the menu's like, collect, share and comments, writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class DisContentActivityTest {

    /**
     * Runs once before any test in the class, so every request the page sends reaches the stub
     * server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static void login() {
        // Writes member id m1 under the same preferences file and key the app reads. commit writes
        // synchronously, so the value is stored before the next line builds the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("DecorationappSetting", Context.MODE_PRIVATE)
                .edit().putString("MemberId", "m1").commit();
    }

    /** The article page as the list opens it, with the member's like and collect state. */
    private static DisContentActivity open(String id) {
        // The flags are read from the server first so the isUpvote and isAdd extras match its
        // state. voteFlag 1 gives true; 0 or a missing key gives false, because optInt returns 0
        // for a missing key.
        JSONObject f = info(id);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisContentActivity.class)
                .putExtra("id", id).putExtra("title", "标题" + id).putExtra("summary", "摘要")
                .putExtra("imgUrl", "http://host.example:8082/img/discover/" + id + ".png")
                .putExtra("contentUrl", "http://host.example:8082/discover/" + id + ".html")
                .putExtra("isUpvote", f.optInt("voteFlag") > 0).putExtra("isAdd", f.optInt("addFlag") > 0);
        // setup runs create, start and resume, so the page has already sent its requests when open
        // returns.
        return Robolectric.buildActivity(DisContentActivity.class, i).setup().get();
    }

    /** The article's counts and the member m1's flags, as the server holds them. */
    public static JSONObject info(String id) {
        // Always queries as member m1, whether or not the test has logged in, and returns only the
        // reply's data object.
        return Members.call("consume/getDiscoverInfo", "id", id, "memberId", "m1").optJSONObject("data");
    }

    /** Opens the menu and picks the item at position. */
    private static void menu(Activity a, int position) {
        // The share button opens the popup menu. Its ListView is then taken from the most recent
        // popup window recorded by the shadow application.
        a.findViewById(R.id.dis_share_btn).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popmenu_list);
        // populateItems makes the popup list build its child views; without it
        // getChildAt(position) has nothing to return. The tests use row 0 for like, 1 for collect,
        // 2 for share and 3 for all comments.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void showsTheArticleAndItsComments() {
        final DisContentActivity a = open("n1");
        assertEquals("http://host.example:8082/discover/n1.html",
                shadowOf((WebView) a.findViewById(R.id.jcfx_web)).getLastLoadedUrl());
        final ListView comments = (ListView) a.findViewById(R.id.img1_linear);
        // The comment list fills only after the request completes, so the test waits for a
        // non-empty adapter before checking the empty-state frame and the count text.
        Wait.until(() -> comments.getAdapter().getCount() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.frame_discuss1).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.sum_discuss)).getText().toString().startsWith("("));
    }

    @Test
    public void anArticleWithoutCommentsShowsTheEmptyState() {
        final DisContentActivity a = open("n3");
        // n3 has no comments on the server, so the count settles at "(0)" and the empty-state
        // frame is made visible.
        Wait.until(() -> ((TextView) a.findViewById(R.id.sum_discuss)).getText().toString().equals("(0)"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_discuss1).getVisibility());
    }

    /** No reply (the server out of reach): the empty state shows. */
    @Test
    public void noReplyShowsTheEmptyState() {
        // withoutServer runs the block with the server unreachable. The page is built with only
        // the id extra, and the test passes once the failed request makes the empty state visible.
        Members.withoutServer(() -> {
            final DisContentActivity a = Robolectric.buildActivity(DisContentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DisContentActivity.class).putExtra("id", "n1")).setup().get();
            Wait.until(() -> a.findViewById(R.id.frame_discuss1).getVisibility() == View.VISIBLE);
        });
    }

    @Test
    public void likeAndCollectToggleOnTheServer() {
        login();
        DisContentActivity a = open("n2");
        // Takes the flags before any click and compares against these values rather than fixed
        // ones, so the test holds whatever state an earlier run left on the server.
        final int vote = info("n2").optInt("voteFlag");
        final int add = info("n2").optInt("addFlag");
        menu(a, 0);
        // Polls the server until the stored flag differs; the following click on the same row must
        // bring it back to the snapshot.
        Wait.until(() -> info("n2").optInt("voteFlag") != vote);
        menu(a, 0);
        Wait.until(() -> info("n2").optInt("voteFlag") == vote);
        menu(a, 1);
        Wait.until(() -> info("n2").optInt("addFlag") != add);
        menu(a, 1);
        Wait.until(() -> info("n2").optInt("addFlag") == add);
    }

    @Test
    public void shareAndAllCommentsFromTheMenu() {
        DisContentActivity a = open("n1");
        menu(a, 2);
        // Clicks the first share target in the dialog. The success toast appears asynchronously,
        // and String.valueOf turns a null toast text into "null" so contains can be called before
        // any toast exists.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享成功"));

        menu(a, 3);
        // Row 3 must start the full comment list, passing the article id as designid.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllDiscussActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n1", next.getStringExtra("designid"));
    }

    @Test
    public void loggedOutTheMenuAsksToLogIn() {
        DisContentActivity a = open("n1");
        // With no member id stored, the like row shows a prompt dialog instead of sending a
        // request; confirming the dialog must start the login screen.
        menu(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.com_message_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrittenCommentIsStoredAndShownOnThePage() {
        login();
        final DisContentActivity a = open("n2");
        a.findViewById(R.id.add_discuss).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals("disContent", write.getStringExtra("refresh"));
        // The editor is built from the exact intent the page started, so the refresh extra reaches
        // it just as the page set it.
        final DiscoverDiscussActivityN w = Robolectric.buildActivity(DiscoverDiscussActivityN.class, write).setup().get();
        // nanoTime makes the text unique, so the first list item can match only the comment sent
        // here, not one stored by an earlier run.
        final String text = "好文章 " + System.nanoTime();
        ((EditText) w.findViewById(R.id.discuss_text)).setText(text);
        w.findViewById(R.id.discuss_send).performClick();
        // The editor finishes after the send completes; only then does the page's list show the
        // new comment.
        Wait.until(w::isFinishing);

        final ListView comments = (ListView) a.findViewById(R.id.img1_linear);
        // The new comment is expected at position 0, ahead of older ones.
        Wait.until(() -> comments.getAdapter().getCount() > 0
                && text.equals(((com.jalvidor.decorationapp.bean.DiscussBean) comments.getAdapter().getItem(0)).getText()));
    }
}
