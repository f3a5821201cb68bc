/*
 * Drives the my-downloads page against the Transfer engine and the server. add queues a video
 * through PersonDownloadCtl and returns its DownloadTask. find, shown and row lay out the window
 * and search a tab page's views by text. waitFor polls with looper time and surfaces, and fetching
 * asks Transfer whether a task's transfer is downloading. Holding Transfer's monitor keeps
 * downloads from finishing while the test clicks, so states can be checked in a set order.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.obrilor.video.mobile.manage.Task;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My downloads: the downloading tab's pause all / toggle / start all, the downloaded tab's offline play and deletes. */
@RunWith(RobolectricTestRunner.class)
public class PersonDownloadActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * Each video uses misVid for both ids and "video " plus misVid as its title, which the text
     * searches look for; addNewDownload must report STARTED.
     */
    private static DownloadTask add(String misVid) {
        VMISVideoInfo info = new VMISVideoInfo();
        info.setMis_vid(misVid);
        info.setVideo_id(misVid);
        info.setTitle("video " + misVid);
        assertEquals(PersonDownloadCtl.PerDownloadCtlState.STARTED, PersonDownloadCtl.getInstance().addNewDownload(info, 0, "hd", "高清"));
        return PersonDownloadCtl.getInstance().getDownloadTask(misVid);
    }

    /**
     * Idles first so pending adapter updates apply, then lays out at 720x1280 so rows exist as
     * views.
     */
    private static void layout(PersonDownloadActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The view with this text on tab page (0 downloaded, 1 downloading). */
    private static View find(PersonDownloadActivity a, int page, String text) {
        layout(a);
        ArrayList<View> found = new ArrayList<>();
        // Text matching finds views whose text contains the search text, ignoring case, so "video
        // 100" matches both "video 1001" and "video 1002".
        a.fragmentList.get(page).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** How many views on tab page (0 downloaded, 1 downloading) show the text. */
    private static int shown(PersonDownloadActivity a, int page, String text) {
        layout(a);
        ArrayList<View> found = new ArrayList<>();
        a.fragmentList.get(page).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** The list row on that page showing the text. */
    private static View row(PersonDownloadActivity a, int page, String text) {
        // Climbs from the matched text view to the ancestor directly under the RecyclerView, which
        // is the row, so clicks reach the row's handler.
        View v = find(a, page, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Up to 100 rounds of a 50 ms sleep, 200 ms of looper time and Host.surfaces on the window;
     * unlike a plain wait, it asserts the condition at the end.
     */
    private static void waitFor(PersonDownloadActivity a, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.surfaces(a.getWindow().getDecorView());
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether the engine runs the task's transfer (the video's file answered). */
    private static boolean fetching(DownloadTask task) {
        // The engine keys tasks by the infohash kept in the task's attach object; a null answer
        // means the engine has no such task.
        Task t = Transfer.getInstance().get(((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject()).infohash);
        return t != null && t.getStatus() == TransferConstants.TaskState.DOWNLOADING;
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadingPausedToggledStartedThenPlayedOfflineAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        PersonDownloadActivity a;
        DownloadTask one;
        DownloadTask two;
        // the engine's lock keeps its fetching threads waiting until the user has paused all
        synchronized (Transfer.getInstance()) {
            one = add("1001");
            two = add("1002");
            a = Robolectric.buildActivity(PersonDownloadActivity.class, new Intent(app, PersonDownloadActivity.class)).setup().get();
            a.getViewPager().setCurrentItem(1);
            // Both transfers must be downloading before pause all is clicked.
            waitFor(a, () -> fetching(one) && fetching(two));
            find(a, 1, a.getString(R.string.downloading_pause_all)).performClick();
        }
        // Five rounds of sleep and layout after the lock is released give the pause time to reach
        // both tasks before their states are read.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            layout(a);
        }
        assertEquals(1, one.getState());
        assertEquals(1, two.getState());

        synchronized (Transfer.getInstance()) { // a finished download leaves the tab, so both are started before either ends
            // Clicking one row resumes only that task, so the other keeps its paused state until
            // start all.
            row(a, 1, "video 1001").performClick();
            waitFor(a, () -> fetching(one));
            assertEquals(1, two.getState());
            find(a, 1, a.getString(R.string.downloading_start_all)).performClick();
            waitFor(a, () -> fetching(two));
        }
        // Outside the lock both downloads can finish.
        waitFor(a, () -> one.getState() == 2 && two.getState() == 2);
        // Because matching is by contained text, "video 100" counts both titles; zero on the
        // downloading page means both have left it.
        waitFor(a, () -> shown(a, 1, "video 100") == 0); // finished: out of 下载中, once each in 已下载
        assertEquals(1, shown(a, 0, "video 1001"));
        assertEquals(1, shown(a, 0, "video 1002"));

        a.getViewPager().setCurrentItem(0);
        row(a, 0, "video 1002").performClick();
        FSPlayView player = a.findViewById(R.id.player_view);
        waitFor(a, player::isPlaying);
        // Offline play must not ask the server for a play address for video 1002.
        assertFalse(Host.server().requests().stream().anyMatch(r -> r.contains("/v6/video/play") && r.contains("id=1002")));

        // In edit mode, clicking a row selects it; delete plus confirmation removes that file and
        // its database entry, leaving one.
        a.findViewById(R.id.cancle_text).performClick();
        row(a, 0, "video 1001").performClick();
        a.fragmentList.get(0).getView().findViewById(R.id.downloading_delete).performClick();
        confirm();
        assertFalse(new File(one.getFilePath()).exists());
        assertEquals(1, FSDB.instance().getDownloadVideoAPI().getAllDownloadVideos().size());

        a.findViewById(R.id.cancle_text).performClick();
        // Edit mode again: select all, then delete, clears the remaining download.
        a.fragmentList.get(0).getView().findViewById(R.id.downloading_select_all).performClick();
        a.fragmentList.get(0).getView().findViewById(R.id.downloading_delete).performClick();
        confirm();
        assertFalse(new File(two.getFilePath()).exists());
        assertTrue(FSDB.instance().getDownloadVideoAPI().getAllDownloadVideos().isEmpty());
    }

    @Test
    public void deletingOneOfTwoDownloadsKeepsTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        synchronized (Transfer.getInstance()) { // both stay in 下载中 while the user deletes
            add("2001");
            PersonDownloadActivity a = Robolectric.buildActivity(PersonDownloadActivity.class, new Intent(app, PersonDownloadActivity.class)).setup().get();
            a.getViewPager().setCurrentItem(1);
            waitFor(a, () -> shown(a, 1, "video 2001") == 1);
            // A download added while the page is open must appear on it without reopening the
            // page.
            add("2002"); // started while the page is open
            waitFor(a, () -> shown(a, 1, "video 2002") == 1);
            a.findViewById(R.id.cancle_text).performClick();
            row(a, 1, "video 2001").performClick();
            a.fragmentList.get(1).getView().findViewById(R.id.downloading_delete).performClick();
            confirm();
            // Deleting 2001 drops only its task, while 2002 remains.
            assertTrue(PersonDownloadCtl.getInstance().getDownloadTask("2001") == null);
            assertTrue(PersonDownloadCtl.getInstance().getDownloadTask("2002") != null);
        }
    }
}
