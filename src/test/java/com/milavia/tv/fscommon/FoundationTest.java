/*
 * Robolectric tests for start-up state: preference defaults and a generated MAC kept across
 * restarts, network-change delivery to observers, and a udid that is made once and read back.
 * setUp binds FSPreference to the Robolectric application before any test runs. It also installs a
 * Wi-Fi connection whose MAC is null, so FSApp.init finds no device MAC to read. The network test
 * switches the shadowed ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION.
 * Those broadcasts reach the monitor only when the main looper is idled.
 */
package com.milavia.tv.fscommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.milavia.tv.fscommon.appinfo.FSUdid;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** Preferences, the net monitor and the udid as the app's start uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationTest {
    private Application app;

    @Before
    public void setUp() {
        // RuntimeEnvironment returns the application built from the @Config class; every singleton
        // below is initialised against it.
        app = RuntimeEnvironment.getApplication();
        FSPreference.instance().init(app);
        // no readable device MAC
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A null MAC on the WifiInfo, installed as the WifiManager's connection info on the next
        // line, is the case in which the first test expects FSApp to produce and store its own
        // MAC.
        shadowOf(info).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void preferenceDefaultsThenStoredValuesSurviveReload() {
        // These are the defaults read before anything is stored: Wi-Fi-only downloads on, 5
        // parallel downloads (kept as a string, hence the parse), and hot play mode "next".
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        assertEquals(5, Integer.parseInt(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE)));
        assertEquals("next", FSPreference.instance().getString(FSPreference.PrefID.PREF_HOT_PLAY_MODE));

        // FSApp makes a random MAC once and stores it; a later start reuses it
        new FSApp().init(app, "aphone", "1.0", "p", "u", "0");
        String mac = FSPreference.instance().getString(FSPreference.PrefID.PREF_MAC);
        // The stored MAC must not be all zeros and must have 12 characters, the length of a MAC
        // written without separators.
        assertNotEquals("000000000000", mac);
        assertEquals(12, mac.length());
        // Re-initialising the preference singleton and building a fresh FSApp stands for the next
        // app start, so getMac must return the first run's stored value and not a new random one.
        FSPreference.instance().init(app);
        FSApp again = new FSApp();
        again.init(app, "aphone", "1.0", "p", "u", "0");
        assertEquals(mac, again.getMac());
    }

    @Test
    public void netChangeReachesObserversOnce() {
        // The active network starts as a connected mobile network, so FSApp.init reads MOBILE and
        // the monitor's first state is not Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FSApp fsApp = new FSApp();
        fsApp.init(app, "aphone", "1.0", "p", "u", "0");
        FSNetMonitor.getInstance().init(app);
        final List<FSNetObserver.NetAction> seen = new ArrayList<>();
        FSNetObserver observer = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                seen.add(action);
            }
        };
        FSNetMonitor.getInstance().addObserver(observer);
        // addObserver delivers the current state to the new observer at once, which is why one
        // action is counted before any broadcast.
        assertEquals(1, seen.size()); // the current state on joining
        assertFalse(seen.get(0).isWifi());
        assertEquals(FSApp.NetType.MOBILE, fsApp.getCurrentNetType());

        // Switching to Wi-Fi and broadcasting twice with no change in between must add only one
        // notification, so the second, identical broadcast is expected to be swallowed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcasts are queued on the main looper, and the receivers run only when it is
        // idled here.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertTrue(seen.get(1).isAvailable() && seen.get(1).isWifi());
        assertEquals(FSApp.NetType.WIFI, fsApp.getCurrentNetType());
        // Removing the observer leaves the monitor singleton holding no reference to this test's
        // list.
        FSNetMonitor.getInstance().delObserver(observer);
    }

    @Test
    public void udidIsMadeOnceAndKept() {
        // The app type and working directories are initialised before either FSUdid is created.
        com.milavia.tv.fscommon.appinfo.FSAppType.init(com.obrilor.video.fudid.FSAppType.APHONE.type, "aphone_v_smart");
        FSDirManager.instance().init(app);
        FSUdid first = new FSUdid();
        first.init(app, new FSUdid.Args((short) 1, 0, "", "", ""));
        String udid = first.get();
        // The generated udid is expected to be 44 characters long.
        assertEquals(44, udid.length());

        FSUdid later = new FSUdid();
        // The later instance passes a different last argument ("other") yet must return the same
        // udid, so the value is stored on first use and not recomputed from the arguments.
        later.init(app, new FSUdid.Args((short) 1, 0, "", "", "other"));
        assertEquals(udid, later.get());

        // The fudid SDK singleton, initialised with the same APHONE type, must expose the
        // identical string in strUDID, so both classes read one stored udid.
        com.obrilor.video.fudid.FSUdid sdk = com.obrilor.video.fudid.FSUdid.getInstance();
        sdk.init(app, new com.obrilor.video.fudid.FSUdid.Args(com.obrilor.video.fudid.FSAppType.APHONE, 0, "", "", ""));
        assertEquals(udid, sdk.strUDID);
    }
}
