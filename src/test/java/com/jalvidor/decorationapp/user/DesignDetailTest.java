/*
 * Checks the design detail screens. A gallery card opens DetailImage2DActivity or
 * DetailImage3DActivity, which load the design page in a WebView. The panel opened from dlg_zan
 * likes, collects, shares, opens comments, shows recommendations or guesses, and switches between
 * the 2D and 3D versions. Like and collect are checked on the server through showInfo, which asks
 * the stub server for the flags of a design and member. Started activities are read one at a time
 * from the application's queue, which is drained before a card tap. Some tests replace the
 * AsyncTask executor so background work runs at a moment they choose.
 */
package com.jalvidor.decorationapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.fragment.ImageViewFragment;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.user.mine.AllDiscussActivity;
import com.jalvidor.decorationapp.user.mine.Members;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A design card opens its detail: the page, the right panel and what it does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DesignDetailTest {

    @BeforeClass
    public static void server() {
        // Starts the stub server once for all tests in this class.
        StubServer.start();
    }

    /** The flags and share fields the server holds for this design and member. */
    static JSONObject showInfo(String type, String id, String memberId) {
        try {
            // The reply's data field is itself a JSON string, so it is parsed a second time. A
            // failed call or parse fails the test.
            return new JSONObject(Members.call("consume/getShowInfo", "type", type, "designid", id, "memberid", memberId).getString("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted() {
        // Reads the application's queue, so starts made by any activity in the app are seen, one
        // per call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the 2D gallery from the app's start and taps the first card. */
    private static DetailImage2DActivity openFirst2DCard() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) ImageViewFragment.imageViewFragment.getView().findViewById(R.id.tab_radiogroup)).getChildAt(1).performClick();
        final ListView list = ((PullToRefreshListView) Image2DActivity.image2DActivity.findViewById(R.id.getPic_list)).getRefreshableView();
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Empties the queue of starts left by earlier steps, so the next read is the one started
        // by the card tap.
        while (nextStarted() != null) {
        }
        // The card view at position 0 is built from the adapter, and its image is clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.wddz_room_img).performClick();
        Intent intent = nextStarted();
        assertEquals(DetailImage2DActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailImage2DActivity.class, intent).setup().get();
    }

    @Test
    public void aCardOpensItsPageAndThePanelLikesAndCollectsOnceLoggedIn() {
        // With an empty member id, liking must ask to log in.
        Members.logIn("", "");
        DetailImage2DActivity detail = openFirst2DCard();
        String id = detail.id;
        // The page address is the design id with the host, .html and the LSMY=MMJZ query.
        assertEquals("http://decor.example:8082/design/" + id + ".html?LSMY=MMJZ", shadowOf(detail.wv_2d).getLastLoadedUrl());

        // Logged out: liking asks to log in, and OK opens the login screen.
        detail.findViewById(R.id.dlg_zan).performClick();
        // change_btn becomes visible once the panel's state reply is handled, so the panel is
        // ready before like is tapped.
        Wait.until(() -> detail.change_btn.getVisibility() == View.VISIBLE);
        detail.like.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("亲，您还没有登录！", ((TextView) ask.findViewById(R.id.com_message_tv)).getText().toString());
        ask.findViewById(R.id.com_message_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String phone = Members.newPhone();
        final String member = Members.register(phone, "abc123");
        // The screen that is already open must see the new login at the next tap, without being
        // reopened.
        Members.logIn(member, phone);
        detail.like.performClick();
        // Each tap toggles the server flag: like sets voteFlag to 1 and then back to 0, and shouc
        // does the same for addFlag.
        Wait.until(() -> showInfo("2D", id, member).optInt("voteFlag") == 1);
        detail.like.performClick();
        Wait.until(() -> showInfo("2D", id, member).optInt("voteFlag") == 0);
        detail.shouc.performClick();
        Wait.until(() -> showInfo("2D", id, member).optInt("addFlag") == 1);
        detail.shouc.performClick();
        Wait.until(() -> showInfo("2D", id, member).optInt("addFlag") == 0);
    }

    @Test
    public void thePanelSharesOpensCommentsRecommendsGuessesAndSwitchesTo3D() {
        DetailImage2DActivity detail = openFirst2DCard();
        String id = detail.id;
        detail.findViewById(R.id.dlg_zan).performClick();

        detail.share.performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share tap must open a dialog titled 分享到.
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        board.dismiss();

        detail.judgement.performClick();
        Intent comments = nextStarted();
        assertEquals(AllDiscussActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen must receive this design's id as designid.
        assertEquals(id, comments.getStringExtra("designid"));

        detail.findViewById(R.id.dlg_zan).performClick();
        detail.recommend.performClick();
        // The recommendation list is filled asynchronously and must reach four items while its
        // popup shows.
        Wait.until(() -> detail.recommend_recycle.getAdapter().getItemCount() == 4);
        PopupWindow recommend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(recommend.isShowing());
        recommend.getContentView().findViewById(R.id.close_popuwindow).performClick();

        // A "guess" link inside the page, with the panel open, opens the guess-you-like popup.
        detail.findViewById(R.id.dlg_zan).performClick();
        WebView page = detail.wv_2d;
        // Calls the WebView client's override directly with a guess link, as if the page had
        // navigated. The screen must open the guess popup with three items under the title 猜你喜欢.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://decor.example:8082/guess?sceneType=living");
        Wait.until(() -> detail.recommend_recycle.getAdapter().getItemCount() == 3);
        assertEquals("猜你喜欢", detail.title_two.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.close_popuwindow).performClick();

        // The related 3D design.
        detail.findViewById(R.id.dlg_zan).performClick();
        // Asks for the design's relationid with no member, to compare with the id the switch
        // passes on.
        JSONObject info = showInfo("2D", id, "");
        assertEquals(View.VISIBLE, detail.change_btn.getVisibility());
        // Switching must start the 3D screen for the related design and finish this one.
        detail.change_3D.performClick();
        Intent to3d = nextStarted();
        assertEquals(DetailImage3DActivity.class.getName(), to3d.getComponent().getClassName());
        assertEquals(info.optString("relationid"), to3d.getStringExtra("id"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void a3DCardOpensThe3DPageWhoseLikeAndSwitchTo2DWork() {
        Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = ((PullToRefreshListView) Image3DActivity.image3DActivity.findViewById(R.id.getPic_list)).getRefreshableView();
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        while (nextStarted() != null) {
        }
        list.getAdapter().getView(0, null, list).findViewById(R.id.wddz_room_img).performClick();
        Intent intent = nextStarted();
        assertEquals(DetailImage3DActivity.class.getName(), intent.getComponent().getClassName());
        DetailImage3DActivity detail = Robolectric.buildActivity(DetailImage3DActivity.class, intent).setup().get();
        // The first 3D card is design d1, which loads its page with the same host and suffix.
        assertEquals("http://decor.example:8082/design/d1.html?LSMY=MMJZ", shadowOf(detail.wv_3d).getLastLoadedUrl());

        String phone = Members.newPhone();
        final String member = Members.register(phone, "abc123");
        Members.logIn(member, phone);
        detail.findViewById(R.id.dlg_zan).performClick();
        // On the 3D screen the panel's buttons are found through the latest popup's content view,
        // not through fields of the activity.
        final View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Wait.until(() -> panel.findViewById(R.id.change_btn).getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.like_btn).performClick();
        Wait.until(() -> showInfo("3D", "d1", member).optInt("voteFlag") == 1);

        panel.findViewById(R.id.change_3D).performClick();
        Intent to2d = nextStarted();
        assertEquals(DetailImage2DActivity.class.getName(), to2d.getComponent().getClassName());
        // d2 is the 2D design related to d1.
        assertEquals("d2", to2d.getStringExtra("id"));

        // The 2D tab has not been opened (other tests may have opened it): liking stores and the screen stays.
        Image2DActivity.image2DActivity = null;
        // With the static 2D gallery cleared, liking on the 2D screen must still store the vote
        // and leave the screen open.
        DetailImage2DActivity detail2d = Robolectric.buildActivity(DetailImage2DActivity.class, to2d).setup().get();
        detail2d.findViewById(R.id.dlg_zan).performClick();
        // Running each AsyncTask inline finishes the like request during the click. Idling the
        // looper then delivers the result, so the flag is read once, with no polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        detail2d.like.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, showInfo("2D", "d2", member).optInt("voteFlag"));
        assertFalse(detail2d.isFinishing());
    }

    /** Room details put d2Url and smallDiagram, no scaleType: the screen opens on that page. */
    @Test
    public void startedFromARoomTileItShowsThePageTheTileNames() {
        // These are the extras a room tile passes: id, url, d2Url, smallDiagram and detailType,
        // but no scaleType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImage2DActivity.class)
                .putExtra("id", "d2").putExtra("url", "design/d2.html").putExtra("d2Url", "pano/d2/tour2d.html")
                .putExtra("smallDiagram", "img/design/d2.png").putExtra("detailType", "Room2D");
        DetailImage2DActivity detail = Robolectric.buildActivity(DetailImage2DActivity.class, intent).setup().get();
        // d2Url, not url, decides the loaded page, with the host and LSMY suffix added.
        assertEquals("http://decor.example:8082/pano/d2/tour2d.html?LSMY=MMJZ", shadowOf(detail.wv_2d).getLastLoadedUrl());
        // scaleType falls back to all. imageUrl is smallDiagram with the host put in front.
        assertEquals("all", detail.scaleType);
        assertEquals("http://decor.example:8082/img/design/d2.png", detail.imageUrl);
        detail.findViewById(R.id.dlg_zan).performClick();
        assertNotNull(detail.like);
    }

    /** The page of design d2 as a room tile opens it. */
    private static DetailImage2DActivity openD2() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailImage2DActivity.class)
                .putExtra("id", "d2").putExtra("url", "design/d2.html");
        // Only id and url are passed, as a room tile does for this design.
        return Robolectric.buildActivity(DetailImage2DActivity.class, intent).setup().get();
    }

    /** Opening the panel does not wait for the server on the UI thread: its state is read from the reply later. */
    @Test
    public void thePanelAsksForItsStateInTheBackground() {
        DetailImage2DActivity detail = openD2();
        List<Runnable> held = new ArrayList<>();
        // Holding each submitted task lets the test look at the screen before the reply.
        // change_btn must still be GONE, and exactly one task must have been queued by opening the
        // panel.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        detail.findViewById(R.id.dlg_zan).performClick();
        assertEquals(View.GONE, detail.change_btn.getVisibility());
        assertEquals(1, held.size());
        // Running the held task and then idling the looper delivers its reply to the UI thread,
        // which shows change_btn.
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.change_btn.getVisibility());
    }

    /** The recommendations closed by BACK (or a touch outside): a guess link then shows the guesses. */
    @Test
    public void aGuessLinkAfterThePopupWasClosedByBackShowsTheGuesses() {
        final DetailImage2DActivity detail = openD2();
        detail.findViewById(R.id.dlg_zan).performClick();
        detail.recommend.performClick();
        // Dismissing the popup directly acts like BACK or a touch outside, without the close
        // button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        shadowOf(detail.wv_2d).getWebViewClient().shouldOverrideUrlLoading(detail.wv_2d, "http://decor.example:8082/guess?sceneType=living");
        // The title is set and the popup is showing straight after the link. The three guesses
        // arrive later, so only they are waited for.
        assertEquals("猜你喜欢", detail.title_two.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Wait.until(() -> detail.recommend_recycle.getAdapter().getItemCount() == 3);
    }
}
