/*
 * Runs three app screens in Robolectric against a local StandInServer and checks that expected
 * text becomes visible. HTTP is routed to that server through the JVM proxy properties. Each test
 * builds its activity, acts as a user would, then calls awaitText. awaitText polls through await,
 * which advances the main looper 100 ms at a time until a condition holds or 20 seconds pass. It
 * matches against texts, a depth-first list of the strings shown by visible TextViews, so text
 * that is bound but hidden never counts. setUp and tearDown pair up, so each test gets its own
 * server and leaves no proxy settings behind.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.tv.download.FSDownloadService;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/** The home tab, search, and the downloaded list, as FSVPlusApp starts them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Replaced in every setUp and closed in every tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started with 0, so the port actually in use is read back with port() below rather than
        // assumed.
        server = StandInServer.start(0);
        // These JDK-standard properties are read by the default proxy selector for plain HTTP, so
        // app requests reach the local server without changing their hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void tearDown() {
        // The properties are JVM-wide; left set, they would send later tests' HTTP to a closed
        // port.
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void homeTabListsTheChannelsAndTheFirstChannelsVideos() throws Exception {
        // setup() runs create, start, resume and visible, so the views exist before the click.
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navi_bar_main_layout).performClick();
        awaitText(activity, R.id.main_viewpager, "猫咪偷吃被当场抓包");
        List<String> tabs = texts(activity.findViewById(R.id.main_indicator));
        // If the indicator shows no text, get(0) throws instead of failing the assert; the list is
        // the message, so a mismatch prints the actual tab titles.
        assertTrue(tabs.toString(), tabs.get(0).equals("搞笑") && tabs.contains("资讯") && !tabs.contains("热播"));
    }

    @Test
    public void searchShowsHotWordsAndHistoryAndAKeywordShowsResults() throws Exception {
        final Activity activity = Robolectric.buildActivity(SearchFragmentActivity.class).setup().get();
        awaitText(activity, R.id.search_hot_word_list, "猫咪");
        EditText box = activity.findViewById(R.id.search_subscription_edittext);
        box.setText("吉他");
        // Only a key-down ENTER is sent, with no key-up, so the search must start from this event
        // alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitText(activity, R.id.fragment_container, "街头吉他弹唱晴天");

        // Clicking search_delete_text must bring back the history list, which now holds the
        // keyword searched above.
        activity.findViewById(R.id.search_delete_text).performClick();
        awaitText(activity, R.id.search_history_list, "吉他");
    }

    @Test
    public void downloadedTabListsAFinishedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // StatFs queries on "/" then report 1000000 blocks, with 500000 free and 500000 available.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // the system's part: Wi-Fi, and the download service handed to the app that bound it
        Intent bind = new Intent(app, FSDownloadService.class);
        // The service is created by hand and its binder taken from onBind, because Robolectric
        // records bindService calls without connecting them.
        IBinder binder = Robolectric.buildService(FSDownloadService.class, bind).create().get().onBind(bind);
        // Each connection the app registered through bindService gets the binder, as the system
        // would, before the download is added below.
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, FSDownloadService.class), binder);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // idle() delivers this broadcast on the main looper before the download starts, so
        // receivers see the Wi-Fi state set above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        VMISVideoInfo info = new VMISVideoInfo();
        info.setMis_vid("1001");
        info.setVideo_id("1001");
        info.setTitle("猫咪偷吃被当场抓包");
        info.setTemplate("video");
        // Any state other than STARTED fails at once instead of waiting out the 20 seconds.
        assertTrue(PersonDownloadCtl.getInstance().addNewDownload(info, 0, "hd", "高清") == PersonDownloadCtl.PerDownloadCtlState.STARTED);
        // The screen is opened only after getDownLoadDate(false) returns a non-empty list, so the
        // activity reads a list that already holds the entry.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !PersonDownloadCtl.getInstance().getDownLoadDate(false).isEmpty();
            }
        });
        Activity activity = Robolectric.buildActivity(PersonDownloadActivity.class).setup().get();
        awaitText(activity, R.id.viewpager, "猫咪偷吃被当场抓包");
    }

    /**
     * The view is looked up by id on every poll, so a view replaced after inflation is still
     * found; a missing view gives an empty list and the wait goes on.
     */
    private static void awaitText(final Activity activity, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(activity.findViewById(id)).contains(text);
            }
        });
    }

    /** The texts of the views that show, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden ancestor prunes its whole subtree, so a VISIBLE TextView inside a GONE layout
        // adds nothing.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Each TextView, including EditText, adds its own text before its children's, giving a
        // pre-order list.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The condition is checked before any idling, so one that already holds returns at once;
     * otherwise the deadline is 20000 ms of wall time.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the simulated clock; the real sleep gives background threads time
            // to post their results.
            Thread.sleep(10);
        }
    }
}
