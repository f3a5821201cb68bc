/*
 * Checks what FSVPlusApp's start-up sets in motion. Robolectric creates the application for each
 * test, and Host points its traffic at a single StandInServer shared by the whole class. serve
 * changes some server answers away from the app's defaults, so that stored values can only have
 * come from the server. Each test lets background threads and the main looper run, using settle or
 * a polling loop. It then asserts on the requests and reports the server recorded, on stored
 * preferences, or on activities and views built from the resulting state.
 */
package com.milavia.tv.vsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.vsmart.activity.FSDump;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.activity.HotPlayActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.StartActivity;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The app's start-up and background work, as FSVPlusApp.onCreate joins it. */
@RunWith(RobolectricTestRunner.class)
public class FSVPlusAppTest {
    /**
     * Static, so all tests share one server and its recorded requests. Requests from earlier tests
     * remain, which is why the dump test compares counts before and after.
     */
    private static StandInServer server;
    private FSVPlusApp app;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
        // answers other than the app's defaults, so the tests see the server's choice
        server.data().getAsJsonObject("abtest").addProperty("playtype", "repeat");
        server.data().getAsJsonObject("abtest").addProperty("btm_navi", "follow");
        server.data().getAsJsonObject("switch").getAsJsonObject("55").addProperty("switch", "0");
    }

    @Before
    public void start() throws Exception {
        // Robolectric creates the manifest's application before each test; the cast requires that
        // class to be FSVPlusApp.
        app = (FSVPlusApp) RuntimeEnvironment.getApplication();
        Host.device(app);
    }

    private static void settle() throws InterruptedException {
        // Runs 20 rounds of a 50 ms real sleep plus a main-looper idle, about 1 s, so background
        // answers arrive and the work they post runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> requests(String part) {
        // Substring filter over every request the server has recorded as text.
        return server.requests().stream().filter(r -> r.contains(part)).collect(Collectors.toList());
    }

    @Test
    public void startUpRunsItsInitsAndBindsTheDownloadService() throws Exception {
        settle();
        assertEquals(app, FSVPlusApp.mFSVPlusApp);
        assertNotNull(app.mFSDownloadImpl);
    }

    @Test
    public void abTestAnswersAreStored() throws Exception {
        settle();
        // At least one abtest request must have asked for the playtype code.
        assertTrue(requests("abtest/?").stream().anyMatch(r -> r.contains("code=playtype")));
        // stored for the next start, and read by hot play now
        assertEquals("repeat", FSPreference.instance().getString(FSPreference.PrefID.PREF_HOT_PLAY_MODE));
        assertEquals("repeat", app.videoPlayMode);
        assertEquals("follow", FSPreference.instance().getString(FSPreference.PrefID.PREF_BOTTOM_STYLE));
        // a hot play opened from a list loops its video
        VMISVideoInfo video = new VMISVideoInfo();
        video.setVideo_id("1001");
        video.setMis_vid("1001");
        video.setTitle("1001");
        video.setTemplate("video");
        // start only records the intent; the activity is then built from it by hand.
        HotPlayActivity.start(app, video, new java.util.ArrayList<>(), "101", 1, "hotvideo");
        HotPlayActivity hot = Robolectric.buildActivity(HotPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        com.milavia.tv.fsplayview.HotPlayView player = null;
        // Each round fires the surface callbacks through Host, lifts a touch on the gesture guide
        // if it is shown, and settles. It stops once a HotPlayView is in the tree or 40 rounds
        // have passed.
        for (int i = 0; i < 40 && (player = find(hot.getWindow().getDecorView(), com.milavia.tv.fsplayview.HotPlayView.class)) == null; i++) {
            Host.surfaces(hot.getWindow().getDecorView());
            android.view.View guide = hot.findViewById(R.id.play_open_gesture_layout);
            long t = android.os.SystemClock.uptimeMillis();
            if (guide != null && guide.isShown()) guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
            settle();
        }
        // If no HotPlayView appeared, player is still null here and the test fails with a
        // NullPointerException.
        assertTrue(player.getIsRepeat());
    }

    private static <T> T find(android.view.View v, Class<T> type) {
        // Depth-first search that returns the first match, the root included, or null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void udidKeptAndSentInRequests() throws Exception {
        settle();
        String udid = com.milavia.tv.fscommon.appinfo.FSUdid.getInstance().get();
        // Only the length is checked; it must be more than 10 characters.
        assertTrue(udid.length() > 10);
        // Every recorded abtest request must carry that same udid as its fudid parameter.
        assertTrue(requests("abtest/?").stream().allMatch(r -> r.contains("fudid=" + udid)));
    }

    @Test
    public void bootReportReachesTheServer() throws Exception {
        settle();
        // At least one bootstrap report must carry the apptype aphone_v_smart.
        assertTrue(server.reports("/bootstrap").stream().anyMatch(p -> "aphone_v_smart".equals(p.get("apptype"))));
    }

    @Test
    public void crashDumpUploadedOnNextStart() throws Exception {
        File dir = new File(FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_APP));
        dir.mkdirs();
        // A crash file is placed in the DUMP_APP work directory before upload runs.
        Files.write(new File(dir, "crash_1.txt").toPath(), "java.lang.IllegalStateException: dump me".getBytes());
        // Counted before the upload because the shared server keeps requests from earlier tests.
        int before = requests("service-log.vendor.example").size();
        FSDump.getInstance().upload();
        // Waits up to 40 × 50 ms, about 2 s, for a new request to the log host.
        for (int i = 0; i < 40 && requests("service-log.vendor.example").size() == before; i++) {
            Thread.sleep(50);
        }
        assertTrue(requests("service-log.vendor.example").size() > before);
    }

    @Test
    public void adLayerSyncsConfigAndPreloads() throws Exception {
        settle();
        assertTrue(com.milavia.xm.ad.FSAD.isInitialized());
        assertTrue(requests("conf.vendor.example/ad/config").size() > 0);
        assertTrue(requests("ad.vendor.example/preload").size() > 0);
    }

    @Test
    public void adMaterialsOlderThan45DaysClearedOnStart() throws Exception {
        File dir = new File(com.milavia.tv.fsad.utils.FSAdDirMgmt.getInstance().getPath(FSDirManager.WorkDir.AD_IMG));
        File old = new File(dir, "old.img");
        File fresh = new File(dir, "fresh.img");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(fresh.toPath(), new byte[] {1});
        // Set 46 days back, one past the 45-day limit: 46 × 24 × 60 × 60 × 1000 = 3 974 400 000
        // ms. The L suffix keeps this in long, since the result exceeds the int range.
        old.setLastModified(System.currentTimeMillis() - 46L * 24 * 60 * 60 * 1000);
        // as each start runs it
        com.milavia.tv.fsad.FSAd.getInstance().init(app);
        // Polls up to 40 × 50 ms for the old file to be deleted.
        for (int i = 0; i < 40 && old.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(old.exists());
        // The fresh file keeps its current timestamp and must survive.
        assertTrue(fresh.exists());
    }

    @Test
    public void bottomSwitchTakenFromTheServer() throws Exception {
        settle();
        assertTrue(requests("/v5/switch?").stream().anyMatch(r -> r.contains("type=55")));
        // getSwitchx must hold the 0 that serve set for switch 55.
        assertEquals("0", app.getSwitchx());
        // "0": the home tab hosts hot play
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the main navigation tab, whose fragment is then expected to be a visible
        // HotPlayFragment.
        main.findViewById(R.id.navi_bar_main_layout).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HotPlayFragment && !f.isHidden()));
    }

    @Test
    public void autoLoginChecksTheStoredUserOrClearsIt() throws Exception {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO,
                "{\"user_id\":\"u3\",\"token\":\"tk-u3-0003\",\"phone\":\"13800000003\"}");
        Robolectric.buildActivity(StartActivity.class).setup();
        settle();
        // With a phone field in the stored user, start-up must send the token to is_login and keep
        // the user.
        assertTrue(requests("/is_login?").stream().anyMatch(r -> r.contains("tk-u3-0003")));
        assertTrue(FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_INFO).contains("u3"));
        // The same user stored without a phone field.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_USER_INFO, "{\"user_id\":\"u3\",\"token\":\"tk-u3-0003\"}");
        Robolectric.buildActivity(StartActivity.class).setup();
        // This time setup alone, with no settle, is expected to leave the preference an empty
        // string.
        assertEquals("", FSPreference.instance().getString(FSPreference.PrefID.PREF_USER_INFO));
    }

    @Test
    public void autoDownloadOnWifiPausedOff() throws Exception {
        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH, true);
        // With auto-download switched on and Wi-Fi off, the controller is expected to be in
        // NET_ERROR.
        Host.wifi(app, false);
        settle();
        assertEquals(AutoDownloadCtl.AutoDownloadCtlState.NET_ERROR, AutoDownloadCtl.getInstance().getCurrentState());
        Host.wifi(app, true);
        // Up to 10 settles, about 10 s, for the download service to list a task.
        for (int i = 0; i < 10 && app.mFSDownloadImpl.getAllTask().isEmpty(); i++) {
            settle();
        }
        assertTrue(requests("api-vmis.example/download").size() > 0);
        int tasks = app.mFSDownloadImpl.getAllTask().size();
        // Between 1 and 5 download tasks must exist.
        assertTrue(tasks > 0 && tasks <= 5);
        assertEquals(AutoDownloadCtl.AutoDownloadCtlState.STARTED, AutoDownloadCtl.getInstance().getCurrentState());
    }

    @Test
    public void playerInitReportsTheSdkStart() throws Exception {
        // Up to 10 settles, about 10 s, for a play SDK bootstrap report to arrive.
        for (int i = 0; i < 10 && server.reports("/playsdk/bootstrap").isEmpty(); i++) {
            settle();
        }
        // The report's pn value must be the app's package name.
        assertTrue(server.reports("/playsdk/bootstrap").stream().anyMatch(p -> app.getPackageName().equals(p.get("pn"))));
    }

    @Test
    public void pushClickWithPlayOpensThePlayPageOnThatVideo() throws Exception {
        settle();
        // The payload's custom field is itself a JSON string, which is why its quotes are escaped
        // twice. Its extra intent is play, and custom carries mis_vid 1001.
        assertTrue(PushAgent.getInstance(app).deliverNotificationClick("{\"extra\":{\"intent\":\"play\"},"
                + "\"custom\":\"{\\\"mis_vid\\\":\\\"1001\\\",\\\"title\\\":\\\"猫咪偷吃被当场抓包\\\"}\"}"));
        settle();
        // The play page's intent is taken from the application's started-activity queue, with the
        // video as a serializable extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", ((VMISVideoInfo) started.getSerializableExtra("video_info")).getMis_vid());
    }
}
