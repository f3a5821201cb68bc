/*
 * Exercises the update check against StandInServer, which the JVM's HTTP proxy properties route
 * plain-HTTP requests to. setUp initialises FSAppType, FSCommon and FSNet in that order before any
 * check. Each test then sets FSAppInfo's version, calls checkUpdate and polls UpdateState's shared
 * current state until it reaches the expected value. In the first test, a matching version gives
 * no dialog. An older version gives a dialog naming 9.9.0, and its positive button stores a
 * DownloadManager request id in preferences.
 */
package com.milavia.tv.fupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.FSNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The update check: UpdateManager asks FSUpdate through UpdaterImpl, offers the new version and hands its APK to DownloadManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and port() then reports it for the proxy
        // setting.
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        FSAppType.init((short) 1, "aphone_v_smart");
        FSCommon.instance().init(app, "1", (short) 1, "aphone_v_smart", FSAppCanonialType.APHONE);
        FSNet.instance().init(app, app.getCacheDir().getPath(), FSAppInfo.instance(), "test-udid", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        // The proxy properties are cleared after each test so they do not carry over to other
        // classes running in the same JVM.
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void sameVersionIsLatestAndNewerVersionIsOfferedAndDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = UpdateManager.getInstance(activity);

        FSAppInfo.instance().version = "9.9.0";
        manager.checkUpdate(activity, UpdateManager.CheckTiming.onPersonal);
        // Once the state reaches NOUPDATE, no alert dialog may have been shown.
        waitFor(UpdateState.UpdateStateType.NOUPDATE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        FSAppInfo.instance().version = "1.0.0";
        manager.checkUpdate(activity, UpdateManager.CheckTiming.onPersonal);
        waitFor(UpdateState.UpdateStateType.CHECKED);
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9.0"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateState.UpdateStateType.DOWNLOADING, UpdateState.getInstance().getCurState());
        // The download id is stored as a string preference; -1 is returned only when nothing was
        // stored.
        long id = Long.parseLong(FSPreference.instance().getString("updater_last_download_id", "-1"));
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("http://update.example/apk/vsmart-9.9.0.apk", shadowOf(request).getUri().toString());
        manager.destroy();
    }

    @Test
    public void serverErrorEndsTheCheck() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = UpdateManager.getInstance(activity);
        // data() holds the server's JSON answers, and this one is changed before the check runs.
        server.data().addProperty("update", "none"); // the update server answers 500

        FSAppInfo.instance().version = "1.0.0";
        manager.checkUpdate(activity, UpdateManager.CheckTiming.onPersonal);
        // After the failed check, the state is expected to fall back to PRECHECK.
        waitFor(UpdateState.UpdateStateType.PRECHECK);
        manager.destroy();
    }

    private static void waitFor(UpdateState.UpdateStateType state) throws InterruptedException {
        // Polls for up to 20 seconds of wall time because the check runs on background threads.
        // Each round runs the queued main-looper tasks and sleeps 20 ms, and if time runs out the
        // assertion message names the state reached.
        long end = System.currentTimeMillis() + 20000;
        while (UpdateState.getInstance().getCurState() != state) {
            assertTrue("state " + UpdateState.getInstance().getCurState(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
