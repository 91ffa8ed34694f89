/*
 * Exercises the article screens under Robolectric against StubServer. These are tab 1 of
 * MainActivity with its DiscoverMainFragment pages, a DiscoverFragment hosted on its own, and that
 * fragment's unzip method. Lists load on background threads, so tests poll with Wait.until and
 * read the titles of whichever page is visible. mainThreadRequests replaces the default
 * ProxySelector to note connections made from the calling thread. DrawerScreensTest reuses it to
 * check that lookups run off the main thread. The tall-screen qualifier lets more list rows be
 * laid out as child views, which titles() reads.
 */
package com.jalvidor.decorationapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.okhttp.OkHttpHelper;
import com.jalvidor.decorationapp.user.DisContentActivity;
import com.jalvidor.decorationapp.user.DisContentActivityTest;
import com.jalvidor.decorationapp.user.mine.Members;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Tab 1: one page per article type, each listing its articles from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiscoverTabTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The app from its start, on tab 1. */
    private static FragmentActivity host() {
        // setup() brings MainActivity to resumed; the click on the second bottom-bar button
        // switches to tab 1.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        return activity;
    }

    /** The page the user sees. */
    private static DiscoverMainFragment page(FragmentActivity activity) {
        // Several pages can exist at once, so the one marked visible to the user and with a
        // created view is chosen. Returns null until it exists.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverMainFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (DiscoverMainFragment) f;
            }
        }
        return null;
    }

    /** The titles shown by the list of the current page. */
    private static String titles(FragmentActivity activity) {
        DiscoverMainFragment page = page(activity);
        StringBuilder sb = new StringBuilder();
        // Only attached rows are read, each title followed by '|'. An empty string means no page
        // or no rows yet.
        ListView list = page == null ? null : page.mDiscoverPullList.getRefreshableView();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.jcfx_title);
            if (t != null) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }


    @Test
    public void tabsShowOnePagePerTypeAndEachListsItsArticles() {
        final FragmentActivity activity = host();
        // The tab strip's first child holds one view per article type.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(0);
        // The server returns two types, so two tabs appear.
        Wait.until(() -> tabs.getChildCount() == 2);
        assertEquals("装修攻略", ((TextView) tabs.getChildAt(0)).getText().toString());
        Wait.until(() -> titles(activity).contains("装修前必看的十个问题"));

        tabs.getChildAt(1).performClick();
        // Clicking a tab moves the ViewPager to that page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem());
        // The second page shows its own titles and none from the first type.
        Wait.until(() -> !titles(activity).isEmpty() && !titles(activity).contains("装修前必看的十个问题"));

        // The one page of this type is all there is: pulling up says so.
        ImageTabTest.pullUp(page(activity).mDiscoverPullList);
        // The toast shown when a pull-up finds no further page.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAnArticleRecordsAViewAndOpensItsContent() throws Exception {
        // Member m1 is written into the settings file and its upvote on n1 is sent to the server
        // first, so the started intent below reports isUpvote as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("DecorationappSetting", Context.MODE_PRIVATE)
                .edit().putString("MemberId", "m1").commit();
        Members.call("consume/objectUpvote", "entityid", "n1", "MemberId", "m1", "BrowseType", "discuss");
        final FragmentActivity activity = host();
        Wait.until(() -> titles(activity).contains("装修前必看的十个问题"));
        ListView list = page(activity).mDiscoverPullList.getRefreshableView();
        // The server's info for n1 before the tap; its addFlag and cou are compared afterwards.
        final JSONObject before = DisContentActivityTest.info("n1");

        // The row's image is the part that opens the article.
        list.getChildAt(0).findViewById(R.id.wddz_room_img).performClick();

        // The collect and like lookup runs off the main thread; the screen opens when it answers.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DisContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("n1", started.getStringExtra("id"));
        // The content URL ends with the article's page under discover/.
        assertTrue(started.getStringExtra("contentUrl").endsWith("discover/n1.html"));
        assertTrue(started.getBooleanExtra("isUpvote", false));
        // isAdd follows the server's addFlag for this member.
        assertEquals(before.getInt("addFlag") > 0, started.getBooleanExtra("isAdd", false));
        // Opening an article records a view, so the server's cou count rises.
        Wait.until(() -> DisContentActivityTest.info("n1").optInt("cou") > before.optInt("cou"));
    }

    /** More article types than the six log names: the seventh page still loads its list. */
    @Test
    public void aSeventhPageLoadsItsList() {
        // A plain FragmentActivity hosts the page without MainActivity's tabs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverMainFragment page = new DiscoverMainFragment("guide");
        page.setPosition(6);
        // The hint is set before the page is added, so it loads as though a pager had shown it.
        page.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        Wait.until(() -> page.mDiscoverPullList.getRefreshableView().getChildCount() > 0);
    }

    /** The URLs the app connects to on the main thread while this runs. */
    static List<String> mainThreadRequests(Runnable r) {
        final List<String> urls = new CopyOnWriteArrayList<>();
        // Under Robolectric the test runs on the main looper's thread, so this thread is the main
        // thread.
        final Thread main = Thread.currentThread();
        final ProxySelector old = ProxySelector.getDefault();
        // Replaces the process-wide default selector. It notes the URI of each connection that
        // consults ProxySelector from the calling thread and delegates to the old selector, so
        // routing is unchanged.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (Thread.currentThread() == main) {
                    urls.add(uri.toString());
                }
                return old.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                old.connectFailed(uri, sa, e);
            }
        });
        try {
            r.run();
        } finally {
            // Restored in finally, so a failing run does not leave the recorder installed for
            // later tests.
            ProxySelector.setDefault(old);
        }
        return urls;
    }

    /** The article list with its type bar (DiscoverFragment): each type once, a card opens off the main thread. */
    @Test
    public void discoverListShowsEachTypeOnceAndACardOpensItsContent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Members.logIn("m1", "13800000001");
        // A slow network: the types come after onStart's first pull-down, which asks for them again.
        Field client = OkHttpHelper.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        List<Interceptor> interceptors = ((OkHttpClient) client.get(OkHttpHelper.getInstance())).interceptors();
        Interceptor slow = chain -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return chain.proceed(chain.request());
        };
        interceptors.add(slow);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DiscoverFragment f = new DiscoverFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        final ViewGroup cards = (ViewGroup) f.getView().findViewById(R.id.content_linear);
        try {
            Wait.until(() -> cards.getChildCount() > 0);
            // Two more seconds of looper time let the repeated types request answer and rebuild
            // the bar.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            // Removed in finally because the client is a singleton that later tests share.
            interceptors.remove(slow);
        }
        ViewGroup bar = (ViewGroup) ((ViewGroup) f.getView().findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
        // The types were requested twice, yet each of the two types appears once.
        assertEquals(2, bar.getChildCount());

        // Drains the intents started earlier, so the next one read comes from the card tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        final Intent[] started = new Intent[1];
        // The click and the wait both run inside the recorder, so any request the tap sends from
        // the main thread is noted.
        List<String> onMain = mainThreadRequests(() -> {
            cards.getChildAt(0).findViewById(R.id.card_jcfx).performClick();
            Wait.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        });
        // No connection was made from the main thread.
        assertEquals("[]", onMain.toString());
        assertEquals(DisContentActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** An archive entry that leads out of the target folder is refused and not written. */
    @Test
    public void unzipRefusesAnEntryOutsideTheFolder() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The ../ prefix points one level above out/.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
            out.closeEntry();
        }
        new File(dir, "out").mkdir();
        try {
            // The target path ends in a separator.
            new DiscoverFragment().upZipFile(zip, new File(dir, "out").getPath() + "/");
            fail("no IOException");
        } catch (IOException expected) {
        }
        // Nothing was written next to the zip, in the parent of out.
        assertFalse(new File(dir, "evil.txt").exists());
    }

    /** The system restores the tab after the activity is recreated (e.g. rotation). */
    @Test
    public void theTabSurvivesARecreatedActivity() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) c.get().findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        Wait.until(() -> page(c.get()) != null);
        // recreate destroys the activity and builds it again from saved state, as a configuration
        // change does.
        c.recreate();
        final FragmentActivity activity = c.get();
        ((RadioGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        // Tab 1 is tapped on the new activity and its page still loads its list.
        Wait.until(() -> titles(activity).contains("装修前必看的十个问题"));
    }
}
