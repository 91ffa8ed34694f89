/*
 * Robolectric tests of the comment list screen, run against the stub server, which is started once
 * for the class. Each test builds AllDiscussActivity from an intent naming a design and a type,
 * then waits for the pull-to-refresh list to fill before driving it. The first test opens a
 * comment image in the large-image dialog and then pulls up for a next page. The second test
 * refreshes with every request sent to a dead proxy, then checks the emptied list and the empty
 * state.
 */
package com.jalvidor.decorationapp.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.pulltorefresh.library.internal.LoadingLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** All comments of a design or an article: the paged list, its images in the large view, no reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AllDiscussActivityTest {

    @BeforeClass
    public static void server() {
        // Started before any test runs, because each activity here asks the server for its
        // comments during setup.
        StubServer.start();
    }

    /**
     * setup() runs create, start and resume, so the first request for comments has already been
     * made when this returns. The designid and type extras decide which comments the server lists.
     */
    private static AllDiscussActivity open(String designid, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllDiscussActivity.class)
                .putExtra("designid", designid).putExtra("type", type).putExtra("title", "标题");
        return Robolectric.buildActivity(AllDiscussActivity.class, i).setup().get();
    }

    @Test
    public void listsCommentsAndOpensTheirImagesLarge() {
        AllDiscussActivity a = open("d1", "design");
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.discuss_pull)).getRefreshableView();
        // Rows appear only after the reply comes back off the main thread and the list lays out,
        // so the test waits instead of checking at once.
        Wait.until(() -> list.getChildCount() > 0);

        // The seeded comment has one image; its cell opens the large-image dialog.
        View image = null;
        // Not every row has images. The loop stops at the first row whose grid is visible; if no
        // row has one, image stays null and the click below throws NullPointerException.
        for (int i = 0; image == null && i < list.getChildCount(); i++) {
            GridView grid = (GridView) list.getChildAt(i).findViewById(R.id.img_grid);
            if (grid != null && grid.getVisibility() == View.VISIBLE) {
                // Robolectric builds no GridView children until populateItems is called, so the
                // cell is created here before it is looked up.
                shadowOf(grid).populateItems();
                image = grid.getChildAt(0).findViewById(R.id.my_grid_img);
            }
        }
        image.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog));

        // One page holds all of them: a pull-up says there is no more.
        View pull = a.findViewById(R.id.discuss_pull);
        // A down near the bottom, two moves ending 890 px higher, then an up, each 20 ms apart,
        // make up a pull-up gesture. The tall w360dp-h1600dp qualifier gives the view room for
        // these offsets.
        long t = SystemClock.uptimeMillis();
        int[] ys = {pull.getHeight() - 10, pull.getHeight() - 400, pull.getHeight() - 900, pull.getHeight() - 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
        // The next-page request returns asynchronously, so the test waits for the toast that says
        // the last page is already loaded.
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** No reply (the server out of reach) to a refresh: the list is emptied and told so, the empty state shows and the refresh ends. */
    @Test
    public void noReplyShowsTheEmptyStateAndEndsTheRefresh() {
        final AllDiscussActivity a = open("d1", "design");
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.discuss_pull);
        final ListView list = pull.getRefreshableView();
        Wait.until(() -> list.getChildCount() > 0);
        // Registered after the first load, so the flag records only changes made by the failed
        // refresh.
        final boolean[] told = Members.watch(list.getAdapter());
        // Inside this block every HTTP request goes to a proxy on port 9, so the refresh fails.
        // The proxy properties are cleared afterwards even if an assertion throws.
        Members.withoutServer(() -> {
            // Starts a refresh from code instead of a touch gesture.
            pull.doPullRefreshing(0);
            Wait.until(() -> a.findViewById(R.id.frame_discuss).getVisibility() == View.VISIBLE);
            // Child 0 of the pull view is taken as its LoadingLayout, which must be closed again
            // once the failed refresh ends.
            assertFalse(((LoadingLayout) ((ViewGroup) a.findViewById(R.id.discuss_pull)).getChildAt(0)).isOpen());
            assertEquals(0, list.getAdapter().getCount());
            assertTrue(told[0]);
        });
    }
}
