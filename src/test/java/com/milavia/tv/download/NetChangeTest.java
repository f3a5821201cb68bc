package com.milavia.tv.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** K4: leaving Wi-Fi pauses the downloads (mobile download off) and tells the download page; Wi-Fi again resumes them. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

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
        assertEquals(PersonDownloadCtl.PerDownloadCtlState.STARTED,
                PersonDownloadCtl.getInstance().addNewDownload(info, 0, "sdvd", "sdvd"));
        DownloadTask task = PersonDownloadCtl.getInstance().getDownloadTask("1001");
        assertNotNull(task);
        network(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals(-1, task.getState());
        assertEquals(1, task.getErrorCode());
        network(app, ConnectivityManager.TYPE_WIFI);
        org.junit.Assert.assertNotEquals(-1, task.getState());
    }
}
