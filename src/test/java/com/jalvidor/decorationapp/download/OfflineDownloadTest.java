/*
 * Drives the offline-download screen under Robolectric against StubServer, which starts once for
 * the class. Each UI test opens OfflineActivity, waits for the package rows, clicks a row's
 * download button and then polls until the row's state text, the files under the download
 * directory and the DBHelper records match. DownloadManager keeps a static instance, so
 * freshManager clears it by reflection before every test. That way the next getInstance call
 * builds a manager on the current test's database. holdPool blocks the download pool with three
 * tasks on a latch, so a click leaves a download queued and the pause and resume paths can be
 * reached. The last two tests check a half-written zip and ZipTool directly.
 */
package com.jalvidor.decorationapp.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.Wait;
import com.jalvidor.decorationapp.data.DownloadFile;
import com.jalvidor.decorationapp.user.OffineActivity;
import com.jalvidor.decorationapp.user.OfflineActivity;
import com.jalvidor.decorationapp.util.DBHelper;
import com.jalvidor.decorationapp.util.ZipTool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Offline downloads: the package list, a row's download with pause and resume, and the local tour. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /**
     * Controller of the screen opened last. Tests call pause, stop and destroy on it before open()
     * builds a new one.
     */
    private ActivityController<OfflineActivity> screen;
    private OfflineActivity activity;
    /**
     * The ListView inside the PullToRefreshListView. row() scans only its attached children, so a
     * row has to be laid out before it can be found.
     */
    private ListView list;

    @BeforeClass
    public static void server() {
        // Serves the package list, the region data and the zip files these tests request.
        StubServer.start();
    }

    @Before
    public void freshManager() throws Exception {
        // DownloadManager is a process-wide singleton holding the first test's database.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        // The field is private, so access is forced. The static field takes null as its receiver.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Works like Wait.until, but each poll first advances the main looper by another 100 ms, so
     * delayed posts such as progress updates run between checks. It gives up with an
     * AssertionError after 30 s.
     */
    private static void await(BooleanSupplier condition) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 30000);
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the first page of the
        // package list is requested here.
        screen = Robolectric.buildActivity(OfflineActivity.class).setup();
        activity = screen.get();
        list = ((com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.list_download)).getRefreshableView();
        // Every test starts only after the first page of rows is on screen.
        await(() -> row("阳光花园") != null);
    }

    /**
     * Returns the attached child whose download_file_name text equals name, or null if none is
     * attached yet. The await conditions treat null as "not yet".
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.download_file_name);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String state(String name) {
        // The download_file_size label also carries the row's state: a queue marker, a percentage,
        // an update notice or the finished marker. The row must be present when this is called.
        return ((TextView) row(name).findViewById(R.id.download_file_size)).getText().toString();
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.dl_search_ed)).setText(text);
        activity.findViewById(R.id.dl_search_tv).performClick();
    }

    @Test
    public void listSearchesByNameAndRegion() {
        open();
        assertNotNull(row("紫金山庄"));
        search("紫金");
        // The count and the row are both checked, because the adapter can change before the
        // visible rows are rebuilt.
        await(() -> list.getAdapter().getCount() == 1 && row("紫金山庄") != null);
        // A search with no hit is an empty page: the list empties, nothing fails.
        search("无此楼盘");
        await(() -> list.getAdapter().getCount() == 0);

        // The region picker: 北京 / 北京市 keeps the two buildings there.
        search("");
        // Clearing the query brings back the full list before the region filter is tried.
        await(() -> row("紫金山庄") != null);
        activity.findViewById(R.id.dl_search_city).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // One step down on the province wheel and then on the city wheel, from their starting
        // rows.
        tapRowBelowMiddle(picker.findViewById(R.id.province));
        tapRowBelowMiddle(picker.findViewById(R.id.city));
        picker.findViewById(R.id.finish_btn).performClick();
        // Finish closes the dialog and writes the chosen city into the search-city label.
        assertFalse(picker.isShowing());
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.dl_search_city)).getText().toString());
        // Exactly the two rows of that region remain: 翠湖名邸 shows and 紫金山庄 is gone.
        await(() -> list.getAdapter().getCount() == 2 && row("翠湖名邸") != null && row("紫金山庄") == null);
    }

    private static void tapRowBelowMiddle(View wheel) {
        // Places the tap 36 dp below the wheel's centre. For example, at density 2 a 300 px wheel
        // gets y = 150 + 72 = 222, which the tests use to step the wheel by one row.
        float y = wheel.getHeight() / 2f + wheel.getResources().getDisplayMetrics().density * 36;
        long now = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // The wheel turns in computeScroll, which the drawing frames call.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            wheel.computeScroll();
        }
        // Drains the rest of the looper so the picker's selection callbacks have run before the
        // caller reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadUnzipsRecordsAndOpensTheLocalTour() {
        open();
        // download_pic is the row's action button; the first click starts the download.
        row("阳光花园").findViewById(R.id.download_pic).performClick();
        // The checks below show that the finished label appears only after the package is unzipped
        // and recorded.
        await(() -> "已下载".equals(state("阳光花园")));

        Context context = RuntimeEnvironment.getApplication();
        String dir = DownLoadFileUtil.getDownloadDir(context);
        // The package unzips into a folder named after its id, and the zip itself is removed.
        assertTrue(new File(dir, "b1/d1/tour.html").isFile());
        assertFalse(new File(dir, "b1.zip").exists());
        List<DownloadFile> stored = new DBHelper(context).listSelectAll("");
        // The download is stored in the database under the package id b1.
        assertEquals("b1", stored.get(0).getFileId());

        // The manager tab lists it; a design opens the local tour page.
        RadioGroup tabs = activity.findViewById(R.id.download_bar);
        // The second button of the bottom bar switches to the list of downloaded packages.
        tabs.getChildAt(1).performClick();
        final ExpandableListView downloaded = ((com.jalvidor.decorationapp.pulltorefresh.library.PullToRefreshExpandableListView)
                activity.findViewById(R.id.dl_xlistview)).getRefreshableView();
        // The adapter is attached only after the asynchronous reload, so null is checked first.
        // One group means one downloaded building.
        await(() -> downloaded.getExpandableListAdapter() != null && downloaded.getExpandableListAdapter().getGroupCount() == 1);
        downloaded.expandGroup(0);
        // Expanding the group adds child rows after the group row, so index 1 is its first design.
        await(() -> downloaded.getChildCount() > 1);
        downloaded.getChildAt(1).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tour = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffineActivity.class.getName(), tour.getComponent().getClassName());
        // A 2D design carries its local address in d2Url; any other type carries it in url.
        String url = tour.getStringExtra("type").equals("2D") ? tour.getStringExtra("d2Url") : tour.getStringExtra("url");
        assertTrue(url, url.startsWith("file://" + dir + "/b1/"));
        OffineActivity page = Robolectric.buildActivity(OffineActivity.class, tour).setup().get();
        // The tour screen loads exactly the file URL it was started with into its WebView.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.offine_webview)).getLastLoadedUrl());

        // Searching the downloaded list by name.
        ((EditText) activity.findViewById(R.id.dm_search_ed)).setText("翠湖");
        activity.findViewById(R.id.dm_search_tv).performClick();
        // Searching for a building that was not downloaded empties the group list.
        await(() -> downloaded.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void aDownloadLeftByBackFinishesAndIsRecorded() {
        open();
        row("阳光花园").findViewById(R.id.download_pic).performClick();
        // Reloads of the downloaded list run at once, so the one that follows the download is over with it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Back leaves the screen and it is then destroyed with the download still in flight; the
        // unzipped file and the record must still appear.
        activity.onBackPressed();
        screen.pause().stop().destroy();
        Context context = RuntimeEnvironment.getApplication();
        await(() -> new File(DownLoadFileUtil.getDownloadDir(context), "b1/d1/tour.html").isFile());
        // Runs the posted work that finishes recording before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b1", new DBHelper(context).listSelectAll("").get(0).getFileId());
    }

    @Test
    public void finishedDownloadAndUpdateAreRecordedAsDownloaded() {
        open();
        row("阳光花园").findViewById(R.id.download_pic).performClick();
        await(() -> "已下载".equals(state("阳光花园")));
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The finished state is stored in the database, not only shown in the row.
        assertEquals(DownloadManager.STATE_DOWNLOADED, db.dlfSelect("b1").getDownloadState());

        // An older package on record: the list offers the update, which ends recorded as downloaded too.
        db.getWritableDatabase().execSQL("UPDATE lsmy1 SET downloadTime = '0' WHERE fileId = 'b1'");
        screen.pause().stop().destroy();
        // Reopening builds the list again, so each row is compared with the edited record.
        open();
        // The state label starts with the app_state_updated string.
        assertTrue(state("阳光花园").startsWith(activity.getString(R.string.app_state_updated)));
        row("阳光花园").findViewById(R.id.download_pic).performClick();
        await(() -> "已下载".equals(state("阳光花园")));
        assertEquals(DownloadManager.STATE_DOWNLOADED, db.dlfSelect("b1").getDownloadState());
    }

    /** Three other downloads hold the pool until the latch is counted down, so the next one waits in the queue. */
    private static CountDownLatch holdPool() {
        // A single count releases all three tasks at once.
        final CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            // Each task blocks on the latch until countDown, so three pool threads stay busy and a
            // download submitted meanwhile has to wait.
            ThreadManager.getDownloadPool().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        return busy;
    }

    @Test
    public void pausedDownloadResumes() throws Exception {
        open();
        // Three other downloads hold the pool, so this one waits in the queue.
        final CountDownLatch busy = holdPool();
        try {
            row("翠湖名邸").findViewById(R.id.download_pic).performClick();
            // The row shows its queued state.
            await(() -> "等待中".equals(state("翠湖名邸")));
            // A click on a queued row pauses it; the label then shows its progress, 0%.
            row("翠湖名邸").findViewById(R.id.download_pic).performClick();
            await(() -> "0%".equals(state("翠湖名邸")));
        } finally {
            // Releasing the latch in finally keeps a failed assertion from leaving pool threads
            // blocked for later tests.
            busy.countDown();
        }
        // Once the pool is free, half a second and a drained looper give any queued task time to
        // start; the paused row must stay at 0%.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", state("翠湖名邸"));

        // A third click resumes the download and it runs to the end.
        row("翠湖名邸").findViewById(R.id.download_pic).performClick();
        await(() -> "已下载".equals(state("翠湖名邸")));
    }

    @Test
    public void anEarlierTaskOfTheSameRowEndingLeavesTheQueuedTaskPausable() throws Exception {
        open();
        final CountDownLatch busy = holdPool();
        // The same singleton the screen uses, so the task and the pause below act on the row's
        // download info.
        DownloadManager manager = DownloadManager.getInstance(activity);
        DownLoadFileBeen b2 = new DownLoadFileBeen();
        b2.setId("b2");
        // b2 is the id of the 翠湖名邸 row. The host is in the reserved .invalid domain, so this
        // task's connection fails and the task ends.
        b2.setDownloadUrl("http://gone.invalid/b2.zip");
        try {
            row("翠湖名邸").findViewById(R.id.download_pic).performClick();
            await(() -> "等待中".equals(state("翠湖名邸")));
            // A task from an earlier start of this row ends now, then the row is paused.
            manager.new DownloadTask(DownloadInfo.clone(b2)).run();
            manager.pause(b2);
        } finally {
            busy.countDown();
        }
        Thread.sleep(500);
        // After the pool frees and the queued task gets its turn, b2 must still be recorded as
        // paused.
        assertEquals(DownloadManager.STATE_PAUSED, manager.getDownloadInfo("b2").getDownloadState());
    }

    @Test
    public void partlyLoadedPackageResumesIntact() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the whole package straight from the server, so the test knows the exact served
        // bytes.
        byte[] zip = fetch("http://oa.files.example:8082/package/b3.zip");
        File part = new File(DownLoadFileUtil.getDownloadDir(context), "b3.zip");
        FileOutputStream out = new FileOutputStream(part);
        // Writes only the first half, so the app finds a partial b3.zip in its download directory.
        out.write(zip, 0, zip.length / 2);
        out.close();

        open();
        await(() -> row("紫金山庄") != null);
        // The row shows partial progress computed with integer halving and truncation. For
        // example, a 1001-byte zip gives 500 bytes and (int)(100 × 500 / 1001f) = 49%.
        assertEquals((int) (100f * (zip.length / 2) / zip.length) + "%", state("紫金山庄"));
        row("紫金山庄").findViewById(R.id.download_pic).performClick();
        await(() -> "已下载".equals(state("紫金山庄")));
        // Every entry comes out whole: the resumed file is the served zip byte for byte.
        ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
            // Each entry is compared byte for byte with the file unzipped under the b3 folder.
            File unzipped = new File(DownLoadFileUtil.getDownloadDir(context), "b3/" + entry.getName());
            assertArrayEquals(entry.getName(), entries.readAllBytes(), Files.readAllBytes(unzipped.toPath()));
        }
    }

    @Test
    public void unzipKeepsADirectoryInATargetWithoutSeparatorAndAFailedZipIsReported() throws Exception {
        File dir = Files.createTempDirectory("zip").toFile();
        File archive = new File(dir, "a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
        // A lone directory entry, with no file data.
        out.putNextEntry(new ZipEntry("x/y/"));
        out.close();
        // The target path has no trailing separator, and the directory must still be created
        // beneath it.
        ZipTool.unzip(dir + "/out", archive.getPath());
        assertTrue(new File(dir, "out/x/y").isDirectory());
        // Zipping into a folder that does not exist raises IOException.
        assertThrows(java.io.IOException.class, () -> ZipTool.zip(dir.getPath(), dir + "/missing/b.zip"));
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body into memory through a 4 KB buffer.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
