/*
 * Opens the screens reachable from tab 0 of MainActivity, with StubServer supplying their data.
 * open() starts the app, clicks a view in the activity held by ImageViewFragment's static field,
 * checks the started intent and builds the target activity from it. The building search is driven
 * through CommercialHouseFragment's fields, and the region and address pickers through synthetic
 * taps that step their wheels one row at a time. The designs list is driven by changing
 * Robolectric's connectivity state. rows() builds every adapter row through getView, so it also
 * sees rows that are not laid out.
 */
package com.jalvidor.decorationapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotix.decorationapp.widget.AddressCityPicker;
import com.elvotix.decorationapp.widget.CityPicker1;
import com.elvotix.decorationapp.widget.ScrollerNumberPicker;
import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.bean.DesignBeen;
import com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView;
import com.jalvidor.decorationapp.user.BuildingActivity;
import com.jalvidor.decorationapp.user.BuildingListActivity;
import com.jalvidor.decorationapp.user.GuidePicActivity;
import com.jalvidor.decorationapp.user.VRListActivity;
import com.jalvidor.decorationapp.user.VRWebViewActivity;
import com.jalvidor.decorationapp.util.DBHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** What tab 0's drawer and title bar open: buildings, VR tours, the guide picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DrawerScreensTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Starts the app, taps the view with this id in tab 0 and builds the screen it starts. */
    private static <T extends Activity> T open(int viewId, Class<T> screen) {
        // The returned controller is not kept; the running MainActivity is reached through
        // ImageViewFragment's static field.
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = ImageViewFragment.imageViewFragment.getActivity();
        // Discards intents started during startup, so the next one read is from the click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        main.findViewById(viewId).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target screen with the intent exactly as it was started.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String rows(CommercialHouseFragment f) {
        StringBuilder sb = new StringBuilder();
        // Builds a fresh row for every adapter position, so the whole list is covered. For
        // example, "紫金山庄|" for one match and "" for none.
        for (int i = 0; i < f.mAdapter.getCount(); i++) {
            View row = f.mAdapter.getView(i, null, f.good_list);
            sb.append(((TextView) row.findViewById(R.id.commercial_name)).getText()).append('|');
        }
        return sb.toString();
    }

    private static String chips(ViewGroup g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Each chip is read as a TextView and followed by '|'.
            sb.append(((TextView) g.getChildAt(i)).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void buildingsSearchHistoryHotChipsRegionPickerAndABuildingsDesigns() {
        // Clears the saved searches, so the history chips start empty.
        new DBHelper(RuntimeEnvironment.getApplication()).deleteHistory();
        final BuildingActivity[] opened = new BuildingActivity[1];
        // The hot lists are asked for off the UI thread.
        assertFalse(DiscoverTabTest.mainThreadRequests(() -> opened[0] = open(R.id.tv_loupan, BuildingActivity.class)).toString().contains("getHot"));
        final CommercialHouseFragment f = (CommercialHouseFragment) opened[0].getSupportFragmentManager()
                .findFragmentById(R.id.fragment_building);
        // Four buildings and at least one hot city mean both the list and the hot lists have
        // answered.
        Wait.until(() -> rows(f).equals("阳光花园|翠湖名邸|紫金山庄|金鸡湖壹号|") && f.linear_hotCity.getChildCount() > 0);

        // Text search, saved to the history.
        f.search_ed.performClick();
        // Tapping the search box shows the search panel with its hot chips.
        assertEquals(View.VISIBLE, f.search_rt.getVisibility());
        assertEquals("阳光花园|紫金山庄|", chips(f.linear_hotBuilding));
        assertEquals("北京|南京市|", chips(f.linear_hotCity));
        f.search_ed.setText("紫金");
        f.search_tv.performClick();
        Wait.until(() -> rows(f).equals("紫金山庄|"));
        // The submitted query becomes the only history chip.
        assertEquals("紫金|", chips(f.linear_history));
        // A region name finds that region's buildings.
        f.search_ed.setText("海淀");
        f.search_tv.performClick();
        Wait.until(() -> rows(f).equals("翠湖名邸|"));

        // Hot chips filter by building and by region.
        f.search_ed.setText("");
        // With the text cleared, the first hot-building chip searches for that building.
        f.linear_hotBuilding.getChildAt(0).performClick();
        Wait.until(() -> rows(f).equals("阳光花园|"));
        // The second hot-city chip, 南京市, filters the list to the building there.
        f.linear_hotCity.getChildAt(1).performClick();
        Wait.until(() -> rows(f).equals("紫金山庄|"));

        // No match: the empty-result panel.
        f.search_ed.setText("无此楼盘");
        f.search_tv.performClick();
        // Both conditions are required: the panel is shown and the list is empty.
        Wait.until(() -> f.ll_search_null.getVisibility() == View.VISIBLE && rows(f).isEmpty());
        f.search_ed.setText("");

        // Clearing the history removes its chips and hides the whole history block.
        f.clear_rt.performClick();
        assertEquals(0, f.linear_history.getChildCount());
        assertEquals(View.GONE, f.ll_hotHistory.getVisibility());

        // The region picker holds the server's regions; 完成 applies the choice.
        f.search_city.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.getWindow().findViewById(R.id.citypicker) instanceof CityPicker1);
        // Finish without turning a wheel keeps the starting choice, under which all four buildings
        // are listed again.
        picker.getWindow().findViewById(R.id.finish_btn).performClick();
        assertFalse(picker.isShowing());
        Wait.until(() -> rows(f).equals("阳光花园|翠湖名邸|紫金山庄|金鸡湖壹号|"));

        // A row opens that building's designs.
        f.good_list.getAdapter().getView(0, null, f.good_list).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuildingListActivity.class.getName(), intent.getComponent().getClassName());
        BuildingListActivity designs = Robolectric.buildActivity(BuildingListActivity.class, intent).setup().get();
        // The building name passes through the intent as the title.
        assertEquals("阳光花园", ((TextView) designs.findViewById(R.id.top_title_id)).getText().toString());
        final ListView list = ((PullToRefreshListView) designs.findViewById(R.id.getPic_list)).getRefreshableView();
        // Building b1 has three designs, and the first has id d1.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("d1", ((DesignBeen) list.getAdapter().getItem(0)).getId());
    }

    /** Turns a picker wheel by this many rows (a tap above or below the middle). */
    private static void turn(View wheel, int rows) {
        // Offsets the tap by rows × 36 dp from the centre: +1 is one row below, -1 one row above.
        // For example, at density 3 with a 540 px wheel, rows = -1 gives y = 270 − 108 = 162.
        float y = wheel.getHeight() / 2f + rows * wheel.getResources().getDisplayMetrics().density * 36;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // The wheel only moves when computeScroll is called, so twenty 20 ms looper steps, each
        // followed by computeScroll, carry its scroll through.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wheel.computeScroll();
        }
    }

    private static String region(CityPicker1 p) {
        // The picker's current code and name joined by a space, for example "110105 朝阳区".
        return p.getCity_code_string() + " " + p.getCity_string();
    }

    /** The region picker: a "不限" row stands for the level above; its VM policy kills nothing. */
    @Test
    public void regionPickerNoLimitRowsStandForTheLevelAbove() throws Exception {
        BuildingActivity building = open(R.id.tv_loupan, BuildingActivity.class);
        CommercialHouseFragment f = (CommercialHouseFragment) building.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_building);
        f.search_city.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        CityPicker1 p = (CityPicker1) d.findViewById(R.id.citypicker);
        // Reads the VM policy's private mask and the PENALTY_DEATH flag by reflection; their
        // bitwise AND must be zero.
        Field mask = StrictMode.VmPolicy.class.getDeclaredField("mask");
        mask.setAccessible(true);
        Field death = StrictMode.class.getDeclaredField("PENALTY_DEATH");
        death.setAccessible(true);
        assertEquals(0, mask.getInt(StrictMode.getVmPolicy()) & death.getInt(null));

        View province = d.findViewById(R.id.province), city = d.findViewById(R.id.city), county = d.findViewById(R.id.couny);
        // From their top rows, one step down on each wheel in turn ends on a county.
        turn(province, 1);
        turn(city, 1);
        turn(county, 1);
        assertEquals("110105 朝阳区", region(p));
        // With the county wheel back on its top row, the city is reported.
        turn(county, -1);
        assertEquals("110100 北京市", region(p));
        // With the city wheel back on its top row too, the province is reported.
        turn(city, -1);
        assertEquals("110000 北京", region(p));
        // Another province's city at the same row as the last one.
        turn(city, 1);
        turn(province, 1);
        turn(city, 1);
        assertEquals("320100 南京市", region(p));
    }

    /** The address picker: a province picked right after inflation fills its cities and counties. */
    @Test
    public void addressPickerFillsTheCitiesOfAPickedProvince() {
        AddressCityPicker a = new AddressCityPicker(RuntimeEnvironment.getApplication(), null) {
            {
                // The anonymous subclass calls the protected onFinishInflate from its initializer,
                // because this picker is built in code rather than inflated.
                onFinishInflate();
            }
        };
        // Measures and lays out at 1080×600 px, so the wheels have the height the tap offset is
        // computed from.
        a.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        a.layout(0, 0, 1080, 600);
        // Right after inflation, with no other turn, a province step must fill the city and county
        // wheels.
        turn(a.findViewById(R.id.province), 1);
        assertEquals("北京市", ((ScrollerNumberPicker) a.findViewById(R.id.city)).getSelectedText());
        assertEquals("朝阳区", ((ScrollerNumberPicker) a.findViewById(R.id.couny)).getSelectedText());
    }

    @Test
    public void vrListOpensAToursPageAndPullUpEnds() {
        VRListActivity vr = open(R.id.tv_vr, VRListActivity.class);
        final PullToRefreshListView list = (PullToRefreshListView) vr.findViewById(R.id.vr_list);
        // The server lists three tours.
        Wait.until(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() == 3);

        ImageTabTest.pullUp(list);
        // A pull-up with no further page ends, and the footer is hidden again.
        assertFalse(list.isFooterShown());

        View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        assertEquals("紫金山庄全景", ((TextView) row.findViewById(R.id.title_vr)).getText().toString());
        // Clicks position 1 with id 1, the second tour.
        list.getRefreshableView().performItemClick(row, 1, 1);
        Intent intent = shadowOf(vr).getNextStartedActivity();
        assertEquals(VRWebViewActivity.class.getName(), intent.getComponent().getClassName());
        VRWebViewActivity page = Robolectric.buildActivity(VRWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_vr);
        // The tour page loads the second tour's URL into its WebView.
        assertEquals("http://oa.decorapp.example:8082/vr/v2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theGuideButtonShowsTheGuidePicture() {
        GuidePicActivity guide = open(R.id.xszy, GuidePicActivity.class);
        View picture = guide.findViewById(R.id.guide_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        assertTrue(guide.isFinishing());
    }

    /** The designs of building b1, as its row opens them. */
    private static Intent designsOfB1() {
        // The extras a building row passes: the id used for the query and the name shown as the
        // title.
        return new Intent(RuntimeEnvironment.getApplication(), BuildingListActivity.class)
                .putExtra("buildingId", "b1").putExtra("name", "阳光花园");
    }

    private static int count(PullToRefreshListView list) {
        // Returns 0 until an adapter is set.
        return list.getRefreshableView().getAdapter() == null ? 0 : list.getRefreshableView().getAdapter().getCount();
    }

    /** A Wi-Fi-only device (no mobile network info) opens a building's designs offline: they load
     *  once the network is back, and a pull while offline again ends. */
    @Test
    public void designsOnAWifiOnlyDeviceLoadWhenTheNetworkIsBackAndAnOfflinePullEnds() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The mobile network info is removed entirely and Wi-Fi is registered but not active, so
        // the screen starts with no active network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setActiveNetworkInfo(null);
        // setup() runs while offline, so the first load cannot reach the server.
        ActivityController<BuildingListActivity> designs = Robolectric.buildActivity(BuildingListActivity.class, designsOfB1()).setup();
        network.setActiveNetworkInfo(wifi);
        // With the network back, a pause and resume make the screen load again.
        designs.pause().resume();
        final PullToRefreshListView list = (PullToRefreshListView) designs.get().findViewById(R.id.getPic_list);
        // The three designs of b1 appear.
        Wait.until(() -> count(list) == 3);
        designs.pause().resume();

        network.setActiveNetworkInfo(null);
        // Offline again, the pull-up ends at once and its footer is hidden.
        ImageTabTest.pullUp(list);
        assertFalse(list.isFooterShown());
    }
}
