/*
 * Tests RoomDetailActivity and DetailModelActivity, both started by intent, against the stub
 * server in a tall window. Room detail hosts tab activities. inTab searches the tab content for a
 * view, and tiles reads a waterfall's tile names into a |-separated string, which each filter step
 * compares with the designs expected to remain. Tile clicks start detail activities; the tests
 * catch them by draining intents already started on the application shadow and then waiting for a
 * new one. Model detail is checked against getModelDetail's reply, and its comment section appears
 * only when a drag happens at the bottom of the page.
 */
package com.jalvidor.decorationapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.download.DownLoadFileUtil;
import com.jalvidor.decorationapp.fragment.ImageTabTest;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Screens started by intent: a building's room effects and a model's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RoomAndModelDetailTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The names on the tiles of a waterfall, in order. */
    private static String tiles(View waterfall) {
        // Each direct child of the waterfall is treated as a row, and each row's children as
        // tiles. Only children holding a wddz_room_tv contribute, so three tiles give "a|b|c|"
        // with a trailing separator, and an empty waterfall gives "".
        StringBuilder sb = new StringBuilder();
        ViewGroup rows = (ViewGroup) waterfall;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            for (int j = 0; row instanceof ViewGroup && j < ((ViewGroup) row).getChildCount(); j++) {
                TextView name = (TextView) ((ViewGroup) row).getChildAt(j).findViewById(R.id.wddz_room_tv);
                if (name != null) {
                    sb.append(name.getText()).append('|');
                }
            }
        }
        return sb.toString();
    }

    /** A view of the tab activities, whose windows the tab host holds. */
    private static View inTab(RoomDetailActivity room, int id) {
        // The tab activities' windows are children of tabcontent, searched in order with the first
        // match returned. The result is null when no tab holds the view or the tab content is not
        // there yet.
        ViewGroup content = (ViewGroup) room.findViewById(android.R.id.tabcontent);
        for (int i = 0; content != null && i < content.getChildCount(); i++) {
            View v = content.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static MotionEvent event(int action) {
        // Places the touch at (10,10) with down time and event time both now; the tests depend
        // only on the action.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    @Test
    public void roomDetailShowsTheBuildingsDesignsFiltersThemAndATileOpensItsDetail() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomDetailActivity.class).putExtra("buildingId", "b1");
        final RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, start).setup().get();
        // The 3D waterfall exists only once its tab activity has been created, so the test waits
        // for it before reading tiles.
        Wait.until(() -> inTab(room, R.id.room_img1_linear) != null);
        final View waterfall3d = inTab(room, R.id.room_img1_linear);
        Wait.until(() -> !tiles(waterfall3d).isEmpty());
        // Building b1 is expected to list these three 3D designs in this order.
        assertEquals("阳光花园 两室现代|阳光花园 三室中式|阳光花园 一室北欧|", tiles(waterfall3d));
        // Pulling up past the last page requests more results; the server has none, which produces
        // the no-more-data toast.
        ImageTabTest.pullUp(inTab(room, R.id.pull_refresh_scrollview));
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // Style 中式 in the room filter.
        final ExpandableListView menu = (ExpandableListView) room.findViewById(R.id.exlistview1);
        // The filter list is ready when it has four groups and the style group's grid has four
        // entries. getChildView builds the child on demand, so it is called again for each
        // condition.
        Wait.until(() -> menu.getExpandableListAdapter() != null && menu.getExpandableListAdapter().getGroupCount() == 4
                && menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu) != null
                && ((GridView) menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu)
                .findViewById(R.id.gridview)).getAdapter().getCount() == 4);
        // Tonality 暖色: its swatch shows the colour code, and the warm designs stay.
        GridView tones = (GridView) menu.getExpandableListAdapter().getChildView(3, 0, true, null, menu).findViewById(R.id.gridview);
        // Clicking entry 1 of the tonality grid applies that tone, which drops the first design
        // from the waterfall.
        tones.getAdapter().getView(1, null, tones).findViewById(R.id.child_tv1).performClick();
        Wait.until(() -> tiles(waterfall3d).equals("阳光花园 三室中式|阳光花园 一室北欧|"));
        GridView styles = (GridView) menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu).findViewById(R.id.gridview);
        // Entry 2 of the style grid must be 中式. Combined with the tone already chosen, it leaves
        // one design.
        View chinese = styles.getAdapter().getView(2, null, styles);
        assertEquals("中式", ((TextView) chinese.findViewById(R.id.child_tv)).getText().toString());
        chinese.findViewById(R.id.child_tv).performClick();
        Wait.until(() -> tiles(waterfall3d).equals("阳光花园 三室中式|"));

        // The drawer flag is cleared by the touch that closes the drawer.
        MainActivity.state = true;
        ((android.app.Activity) waterfall3d.getContext()).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertFalse(MainActivity.state);

        // A tile opens the 3D detail on that design's page.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        ((ViewGroup) ((ViewGroup) waterfall3d).getChildAt(0)).getChildAt(0).findViewById(R.id.wddz_room_img).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailImage3DActivity.class.getName(), detail.getComponent().getClassName());
        // After both filters, the first tile is design d3.
        assertEquals("d3", detail.getStringExtra("id"));
        DetailImage3DActivity page = Robolectric.buildActivity(DetailImage3DActivity.class, detail).setup().get();
        // The 3D page must load the tour URL built from the design id.
        assertEquals("http://decor.example:8082/pano/d3/tour.html?LSMY=MMJZ", shadowOf(page.wv_3d).getLastLoadedUrl());

        // The 2D tab lists the 2D designs.
        ((TabWidget) room.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        Wait.until(() -> inTab(room, R.id.room_img_linear) != null
                && tiles(inTab(room, R.id.room_img_linear)).equals("阳光花园 两室现代|阳光花园 三室中式|"));
        // Clears the earlier no-more-data toast so it cannot satisfy the next wait.
        ShadowToast.reset();
        // Child 1 of tabcontent is the 2D tab's window, where the pull-up is sent.
        ImageTabTest.pullUp(((ViewGroup) room.findViewById(android.R.id.tabcontent)).getChildAt(1).findViewById(R.id.pull_refresh_scrollview));
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A downloaded building: a 2D tile with no related 3D design opens its own page from the download folder. */
    @Test
    public void aDownloaded2DTileOpensItsOwnOfflinePage() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RoomDetailActivity.class).putExtra("buildingId", "b2");
        final RoomDetailActivity room = Robolectric.buildActivity(RoomDetailActivity.class, start).setup().get();
        ((TabWidget) room.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // Waits for b2's 2D tab to list its designs, with 翠湖名邸 两室北欧 first.
        Wait.until(() -> inTab(room, R.id.room_img_linear) != null && tiles(inTab(room, R.id.room_img_linear)).startsWith("翠湖名邸 两室北欧|"));
        View waterfall2d = inTab(room, R.id.room_img_linear);
        MainActivity.state = true;
        ((android.app.Activity) waterfall2d.getContext()).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        assertFalse(MainActivity.state);

        // Creating a folder named after the building in the download directory marks b2 as
        // downloaded, so the tile click takes the offline path.
        String dir = DownLoadFileUtil.getDownloadDir(RuntimeEnvironment.getApplication());
        new File(dir, "b2").mkdirs();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        ((ViewGroup) ((ViewGroup) waterfall2d).getChildAt(0)).getChildAt(0).findViewById(R.id.wddz_room_img).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The expected d2Url is dir/b2/d6/tour2d.html, a file URL under the download folder built
        // from the building and design ids.
        assertEquals("file://" + dir + "/b2/d6/tour2d.html", detail.getStringExtra("d2Url"));
    }

    @Test
    public void modelDetailShowsWhatGetModelDetailReturns() throws Exception {
        // Reads data with getString and parses it again, which works whether the reply carries
        // data as a JSON string or as an object.
        JSONObject d = new JSONObject(Members.call("consume/getModelDetail", "designid", "d2").getString("data"));
        // Adds a comment to d2, so the comment count checked below is at least one.
        Members.call("consume/addDiscuss", "MemberId", "m1", "designid", "d2", "type", "design", "text", "客厅很好看");
        // Copies the fields from the detail reply into the extras; sceneList is passed as a JSON
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailModelActivity.class)
                .putExtra("id", d.getString("id")).putExtra("name", d.getString("name"))
                .putExtra("buildingName", d.getString("buildingName")).putExtra("realArea", d.getString("realArea"))
                .putExtra("layoutDiagram", d.getString("layoutDiagram")).putExtra("layout", d.getString("layout"))
                .putExtra("style", d.getString("style")).putExtra("sceneList", d.getString("sceneList"));
        DetailModelActivity model = Robolectric.buildActivity(DetailModelActivity.class, intent).setup().get();

        assertEquals("阳光花园 两室现代", model.xq_name.getText().toString());
        assertEquals("阳光花园", model.xq_name1.getText().toString());
        assertEquals("86m²", model.realArea_xq.getText().toString());
        // The scroll view's single child holds one thumbnail per scene; d2 has two.
        ViewGroup strip = (ViewGroup) ((ViewGroup) model.findViewById(R.id.de_horizontalScrollView)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        // The first scene is shown at start, with its remark prefixed by two spaces, its name and
        // its two furniture items.
        assertEquals("  浅灰布艺沙发配胡桃木茶几。", ((TextView) model.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals("现代客厅", model.fur_name.getText().toString());
        assertEquals(2, ((ListView) model.findViewById(R.id.fur_List)).getAdapter().getCount());
        assertEquals(View.VISIBLE, model.findViewById(R.id.convenientBanner).getVisibility());

        // Clicking the second thumbnail replaces the remark and the furniture list with that
        // scene's, which has one item.
        strip.getChildAt(1).performClick();
        assertEquals("  简洁的双人床和衣柜。", ((TextView) model.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(1, ((ListView) model.findViewById(R.id.fur_List)).getAdapter().getCount());

        // At the bottom of the page a drag shows the comments.
        model.scroll_all.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        model.scroll_all.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE));
        assertEquals(View.VISIBLE, model.discess_layout.getVisibility());
        // The total is read from the server rather than fixed, because each run adds another
        // comment to d2.
        final int total = Members.call("consume/getDiscussList", "designid", "d2", "type", "design")
                .getJSONObject("data").getInt("totalCount");
        Wait.until(() -> model.sum_discuss != null && model.sum_discuss.getText().toString().equals("(" + total + ")"));
        // The list shows at most five comments, for example five when the server holds seven.
        assertEquals(Math.min(total, 5), ((ListView) model.findViewById(R.id.img1_linear)).getAdapter().getCount());
    }

    /** The comments load when a drag reaches the bottom of the page, not at its top; adding one
     *  after logging in from the prompt opens the editor. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void commentsLoadAtTheBottomAndAddingOneAfterLoggingInOpensTheEditor() throws Exception {
        // Storing empty id and phone leaves the page logged out, so adding a comment first shows
        // the login prompt.
        Members.logIn("", "");
        JSONObject d = new JSONObject(Members.call("consume/getModelDetail", "designid", "d2").getString("data"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailModelActivity.class)
                .putExtra("id", d.getString("id")).putExtra("name", d.getString("name"))
                .putExtra("sceneList", d.getString("sceneList"));
        final DetailModelActivity model = Robolectric.buildActivity(DetailModelActivity.class, intent).setup().get();
        // In the 640dp window the page is taller than the view, so a drag at the top leaves the
        // comment section hidden.
        model.scroll_all.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        model.scroll_all.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE));
        assertEquals(View.GONE, model.discess_layout.getVisibility());
        // Scrolling by the content's full measured height moves the view to its bottom, so the
        // next move reveals the comments.
        model.scroll_all.scrollTo(0, model.scroll_all.getChildAt(0).getMeasuredHeight());
        model.scroll_all.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE));
        assertEquals(View.VISIBLE, model.discess_layout.getVisibility());

        model.add_discuss.performClick();
        assertEquals("亲，您还没有登录！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.com_message_tv)).getText().toString());
        // After a member id and phone are stored, the same click starts the comment editor instead
        // of the prompt.
        Members.logIn("m1", "13800000001");
        model.add_discuss.performClick();
        assertEquals(DiscoverDiscussActivityN.class.getName(),
                shadowOf(model).getNextStartedActivity().getComponent().getClassName());
    }
}
