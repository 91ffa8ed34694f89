/*
 * Drives the image tab through Robolectric against a stub server. It covers the 3D gallery's
 * paging and reload, the switch to the 2D gallery, the filter drawer's room mode and style filter,
 * and the two filter-menu adapters fed new node trees. The gallery tests start MainActivity and
 * reach the galleries and fragment through their static instance fields. They then poll with
 * Wait.until, because loads finish asynchronously. The helpers list, names and count read the
 * ListView inside the pull-to-refresh view, so assertions see what the adapter holds rather than
 * what is laid out.
 */
package com.jalvidor.decorationapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.adapter.ExAdapter;
import com.jalvidor.decorationapp.adapter.ExRoomAdapter;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.bean.DesignApartBeen;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.user.Image2DActivity;
import com.jalvidor.decorationapp.user.Image3DActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Tab 0: the 3D and 2D galleries, whole house or room, the filter drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ImageTabTest {

    /**
     * Runs once before the tests in this class, so the gallery loads that MainActivity starts have
     * a server to answer them.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Fakes an upward drag at the view's horizontal centre: a down 10 px above the bottom edge,
     * moves to 400 and 900 px above it, and an up where the last move ended. For a view 1500 px
     * tall, the finger goes from y 1490 to y 600. Event times are 20 ms apart on the uptime clock.
     */
    public static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        int[] ys = {v.getHeight() - 10, v.getHeight() - 400, v.getHeight() - 900, v.getHeight() - 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time t, so the view reads all four as one gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            // obtain takes events from a pool, so each one is returned after it has been
            // dispatched.
            e.recycle();
        }
    }

    /**
     * Unwraps the pull-to-refresh wrapper to the ListView whose adapter holds the cards.
     */
    private static ListView list(Activity gallery) {
        return ((com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView)
                gallery.findViewById(R.id.getPic_list)).getRefreshableView();
    }

    /** The names of the cards the gallery holds, in order. */
    private static String names(Activity gallery) {
        ListView list = list(gallery);
        StringBuilder sb = new StringBuilder();
        // Stops at once when no adapter is set, which gives an empty string. Two cards named A and
        // B give "A|B|", with a trailing separator.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Whole-house mode holds DesignBeen and room mode holds DesignApartBeen, so both are
            // read. Any other item type would fail the cast.
            sb.append(o instanceof DesignBeen ? ((DesignBeen) o).getName() : ((DesignApartBeen) o).getName()).append('|');
        }
        return sb.toString();
    }

    private static int count(Activity gallery) {
        // Gives zero before the first load sets an adapter, so Wait.until can poll from the start.
        return list(gallery).getAdapter() == null ? 0 : list(gallery).getAdapter().getCount();
    }

    @Test
    public void galleriesLoadPageOnPullUpAndReloadOnPullDown() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The static field is read after setup, so it refers to the gallery created by this
        // launch.
        final Image3DActivity gallery = Image3DActivity.image3DActivity;
        Wait.until(() -> count(gallery) == 4);

        pullUp(gallery.findViewById(R.id.getPic_list));
        // The second page adds two cards, for six in all.
        Wait.until(() -> count(gallery) == 6);
        pullUp(gallery.findViewById(R.id.getPic_list));
        // A third pull finds no more cards; only the toast shows it, so the test waits on the
        // toast text.
        Wait.until(() -> "没有更多数据了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ((com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView)
                gallery.findViewById(R.id.getPic_list)).doPullRefreshing(0);
        // A pull-down refresh reloads from the first page, so the count drops from six back to
        // four.
        Wait.until(() -> count(gallery) == 4);

        RadioGroup tabs = (RadioGroup) ImageViewFragment.imageViewFragment.getView().findViewById(R.id.tab_radiogroup);
        tabs.getChildAt(1).performClick();
        final Image2DActivity gallery2d = Image2DActivity.image2DActivity;
        // The 2D gallery must also hold four cards, with names that differ from the 3D list, which
        // shows it loaded its own data.
        Wait.until(() -> count(gallery2d) == 4 && !names(gallery2d).equals(names(gallery)));
    }

    @Test
    public void roomModeAndAFilterFromTheDrawerReloadTheGallery() {
        Robolectric.buildActivity(MainActivity.class).setup();
        final Image3DActivity gallery = Image3DActivity.image3DActivity;
        Wait.until(() -> count(gallery) == 4);
        // The drawer is in the activity's layout, not the fragment's, so it is found through
        // getActivity().
        View drawer = ImageViewFragment.imageViewFragment.getActivity().findViewById(R.id.right_frame);

        // The drawer opens and closes.
        ImageViewFragment.imageViewFragment.getView().findViewById(R.id.img5).performClick();
        Wait.until(() -> drawer.getVisibility() == View.VISIBLE);
        // The first tap on img5 must both show the drawer and set MainActivity.state; the second
        // tap hides it again.
        assertTrue(MainActivity.state);
        ImageViewFragment.imageViewFragment.getView().findViewById(R.id.img5).performClick();
        Wait.until(() -> drawer.getVisibility() != View.VISIBLE);

        // Room mode: the gallery lists scenes.
        RadioGroup mode = (RadioGroup) drawer.findViewById(R.id.btn_group);
        mode.getChildAt(1).performClick();
        // Room mode shows as the adapter's first item becoming a DesignApartBeen.
        Wait.until(() -> count(gallery) > 0 && list(gallery).getAdapter().getItem(0) instanceof DesignApartBeen);

        // Back to whole house, then style 中式 in the drawer: only the Chinese-style designs.
        mode.getChildAt(0).performClick();
        Wait.until(() -> count(gallery) == 4 && list(gallery).getAdapter().getItem(0) instanceof DesignBeen);
        ExpandableListView menu = (ExpandableListView) drawer.findViewById(R.id.exlistview);
        // The five menu groups arrive asynchronously, so group 3, which holds the styles here, is
        // only expanded after they are present.
        Wait.until(() -> menu.getExpandableListAdapter().getGroupCount() == 5);
        menu.expandGroup(3);
        // A fixed 800 by 3000 measure and layout gives the expanded list bounds even though no
        // window lays it out.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 3000);
        View styles = menu.getExpandableListAdapter().getChildView(3, 0, true, null, menu);
        android.widget.GridView grid = (android.widget.GridView) styles.findViewById(R.id.gridview);
        // Position 2 of the style grid must be 中式. The view is built from the grid's adapter and
        // clicked directly.
        View chinese = grid.getAdapter().getView(2, null, grid);
        assertEquals("中式", ((TextView) chinese.findViewById(R.id.child_tv)).getText().toString());
        chinese.findViewById(R.id.child_tv).performClick();
        // Only the two 中式 designs remain, in this order.
        Wait.until(() -> names(gallery).equals("阳光花园 三室中式|紫金山庄 两室中式|"));
    }

    /** The filter menus' grids follow a replaced node tree instead of the grid built for the old one. */
    @Test
    public void filterMenusShowTheGroupsOfANewTree() {
        // A bare Activity is enough: the adapters are driven directly, without MainActivity or the
        // server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView menu = new ExpandableListView(activity);
        ExAdapter house = new ExAdapter(activity, "all");
        ExRoomAdapter room = new ExRoomAdapter(activity);
        // Two passes, with 2 and then 3 options. The second tree replaces the first, so a grid
        // still built from the old tree would report 2 and fail on the second pass.
        for (int n = 2; n <= 3; n++) {
            ExAdapter.TreeNode a = new ExAdapter.TreeNode();
            ExRoomAdapter.TreeNode b = new ExRoomAdapter.TreeNode();
            a.groupId = b.groupId = "1";
            for (int i = 0; i < n; i++) {
                // Each child map is copied from the immutable Map.of result into a mutable
                // HashMap.
                a.childList.add(new HashMap<>(Map.of("name", "选项" + i, "code", "c" + i)));
                b.childList.add(new HashMap<>(Map.of("name", "选项" + i, "code", "c" + i)));
            }
            house.updateTreeNode(new ArrayList<>(List.of(a)));
            room.updateTreeNode(new ArrayList<>(List.of(b)));
            assertEquals(n, ((GridView) house.getChildView(0, 0, true, null, menu).findViewById(R.id.gridview)).getAdapter().getCount());
            assertEquals(n, ((GridView) room.getChildView(0, 0, true, null, menu).findViewById(R.id.gridview)).getAdapter().getCount());
        }
        // A room group expanded before its options came.
        ExRoomAdapter.TreeNode empty = new ExRoomAdapter.TreeNode();
        // A group whose child list is null must give an empty grid rather than throwing.
        empty.childList = null;
        room.updateTreeNode(new ArrayList<>(List.of(empty)));
        assertEquals(0, ((GridView) room.getChildView(0, 0, true, null, menu).findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
