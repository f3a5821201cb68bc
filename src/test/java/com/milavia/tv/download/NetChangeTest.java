/*
 * Runs the real app's download controller and topic list under Robolectric while switching the
 * shadow network between Wi-Fi, mobile and offline. Host supplies the server and device set-up.
 * Each test sends connectivity broadcasts and checks that the downloads and the list react to them
 * without being driven directly.
 */
package com.milavia.tv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** Leaving Wi-Fi pauses the downloads (mobile download off), Wi-Fi again resumes them; a list left empty offline loads when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the tests; the second test calls it again after going offline.
        Host.server();
    }

    /**
     * Unlike DownloadTest's helper, this always installs a connected network; going offline is
     * left to Host.offline.
     */
    private static void network(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsPauseOffWifiAndResumeOnWifi() {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        network(app, ConnectivityManager.TYPE_WIFI);
        VMISVideoInfo info = new VMISVideoInfo();
        info.setMis_vid("1001");
        info.setTitle("t");
        // Adding must start the download at once on Wi-Fi; the task is then looked up by the same
        // video id.
        assertEquals(PersonDownloadCtl.PerDownloadCtlState.STARTED,
                PersonDownloadCtl.getInstance().addNewDownload(info, 0, "sdvd", "sdvd"));
        DownloadTask task = PersonDownloadCtl.getInstance().getDownloadTask("1001");
        assertNotNull(task);
        network(app, ConnectivityManager.TYPE_MOBILE);
        // On mobile the task drops to -1 with error 1 as soon as the broadcast is processed.
        assertEquals(-1, task.getState());
        assertEquals(1, task.getErrorCode());
        network(app, ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi the task need only leave -1; completion is not awaited.
        org.junit.Assert.assertNotEquals(-1, task.getState());
    }

    @Test
    public void anEmptyListLoadsWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        Host.offline(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VMISVideoInfo info = new VMISVideoInfo();
        info.setTopic_id("cp3");
        TopicActivity.start(info, from, CommonFragment.FragmentType.SEARCH_RESULT);
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        CommonFragment list = (CommonFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Ten rounds of 100 ms real sleep and 100 ms of looper time give the offline load about a
        // second to fail.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Offline, the list must still be empty.
        assertTrue(list.mVideoInfoList.isEmpty());

        // The server is restored before the broadcast, so the reload that Wi-Fi triggers can
        // succeed.
        Host.server();
        network(app, ConnectivityManager.TYPE_WIFI);
        // Up to 50 rounds, about five seconds, ending early once items arrive.
        for (int i = 0; i < 50 && list.mVideoInfoList.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(list.mVideoInfoList.isEmpty());
    }
}
