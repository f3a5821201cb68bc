/*
 * Exercises MainActivity's background work with Robolectric, Host's download-manager shadow and
 * the server from Host.server. open resets the update manager's singleton and builds the activity.
 * settle moves time forward by sleeping and idling the main looper, and count and firstBuffer
 * query what the server recorded. Tests move the lifecycle through the ActivityController, then
 * assert on requests, reports, dialogs and started intents.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

/** MainActivity's background work: the fudid and usage reports, the update check and download, the splash ad on return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DeviceDownloadManager.class)
public class MainActivityBackgroundTest {
    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    private static ActivityController<MainActivity> open() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        // each test is a new process: the update manager starts anew, with this test's application
        java.lang.reflect.Field update = com.milavia.tv.fupdater.UpdateManager.class.getDeclaredField("sInstance");
        // setAccessible allows the reflective write whatever the field's access modifier is; the
        // null receiver works because the field is static.
        update.setAccessible(true);
        update.set(null, null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /**
     * Twenty rounds of a real 50 ms sleep followed by a main-looper idle, about 1 s in all, so
     * results from background threads get posted and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Matches any recorded request containing part anywhere in its text, so "/fudid?" counts every
     * fudid request whatever its query string.
     */
    private static long count(String part) {
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void fudidReportedOnce() throws Exception {
        ActivityController<MainActivity> c = open();
        long before = count("/fudid?");
        // Pausing sends the fudid report and sets PREF_REPORT_FUDID. A second resume and pause
        // must add no request, so the count stays at after, and after must exceed the count taken
        // before the first pause.
        c.pause();
        settle();
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_REPORT_FUDID));
        long after = count("/fudid?");
        c.resume().pause();
        settle();
        assertEquals(after, count("/fudid?"));
        assertTrue(after > before);
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndInstallsItsDownload() throws Exception {
        ActivityController<MainActivity> c = open();
        // Window focus is reported by hand. The loop then waits up to 40 settle rounds for a
        // request to the update host, and one more settle lets its answer show the dialog.
        c.get().onWindowFocusChanged(true);
        for (int i = 0; i < 40 && count("update.example") == 0; i++) settle();
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Host.downloads runs after the positive button is clicked. The application's next started
        // activity must be an APK install intent whose data path points at a non-empty file.
        Host.downloads(RuntimeEnvironment.getApplication());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    /** The first first-buffer report with that outcome ("0" played, "-100" no play address), or null. */
    static Map<String, String> firstBuffer(StandInServer server, String ok) {
        // The report that comes first in the server's recorded order wins.
        return server.reports("vendor.example/fbuffer").stream().filter(p -> ok.equals(p.get("ok"))).findFirst().orElse(null);
    }

    @Test
    public void usageOfTheOpeningHotPlayReported() throws Exception {
        ActivityController<MainActivity> c = open();
        // Up to 100 rounds until a played first-buffer report exists. Each round gives the views
        // surfaces, dismisses the gesture guide with an ACTION_UP at (10,10) if it is shown,
        // sleeps 50 ms and advances the looper 200 ms.
        for (int i = 0; i < 100 && firstBuffer(server, "0") == null; i++) {
            Host.surfaces(c.get().getWindow().getDecorView());
            View guide = c.get().findViewById(R.id.play_open_gesture_layout);
            long t = SystemClock.uptimeMillis();
            if (guide.isShown()) guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Tearing the activity down ends playback, and the loop then waits for the play-time
        // report.
        c.pause().stop().destroy();
        for (int i = 0; i < 40 && server.reports("vendor.example/playtm").isEmpty(); i++) settle();
        assertTrue(server.reports("vendor.example/event").stream()
                .anyMatch(p -> "bootclick".equals(p.get("event")) && "hotvideo".equals(p.get("parm1"))));
        // The first exposure's cid must equal the played buffer report's vid, and the play-time
        // report must share its ih, which ties all three reports to one play.
        String shown = server.reports("vendor.example/exposure").get(0).get("cid");
        Map<String, String> buffered = firstBuffer(server, "0");
        assertEquals(shown, buffered.get("vid"));
        Map<String, String> played = server.reports("vendor.example/playtm").get(0);
        assertEquals(buffered.get("ih"), played.get("ih"));
        assertTrue(Long.parseLong(played.get("vtm")) > 0);
    }

    /** Leaves the app, lets the app's 10 s background check run, then comes back after away seconds. */
    private static Intent returnAfter(ActivityController<MainActivity> c, int away) {
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // the stop time the app keeps, moved back as if that long had passed
        FSVPlusApp.pauseTime = System.currentTimeMillis() - away * 1000L;
        // Clearing first means the returned intent can only come from this return; null means
        // nothing was started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        c.restart().resume();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashAdAgainAfterMoreThan30sAway() throws Exception {
        ActivityController<MainActivity> c = open();
        // After 20 s away no splash is started, while after 31 s StartActivity opens with its
        // "data" extra set to "data".
        assertNull(returnAfter(c, 20));
        Intent splash = returnAfter(c, 31);
        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("data", splash.getStringExtra("data"));
    }
}
