/*
 * Opens screens from explicit intents and checks what each one shows or starts: the disclaimer's
 * loaded text and close button, the push web page's URL and bridge, and the download page's list.
 * Content comes from the server asynchronously, so waits poll by sleeping and idling the main
 * looper.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Screens that nothing in the app opens, opened from an intent as the host would. */
@RunWith(RobolectricTestRunner.class)
public class OpenedByIntentTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void disclaimerShowsItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent(app, DisclaimerActivity.class)).setup().get();
        TextView text = activity.findViewById(R.id.disclaimer_text);
        // Polls up to 50 times at 50 ms until the text view is non-empty; the check then reads
        // only the text's start.
        for (int i = 0; i < 50 && text.getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(text.getText().toString().startsWith("免责声明"));
        activity.findViewById(R.id.disclaimer_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushPageLoadsItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bundle_url carries the page address, and the web view must load exactly that URL.
        Intent intent = new Intent(app, PushH5Activity.class).putExtra("bundle_url", "http://m.vendor.example/about");
        PushH5Activity activity = Robolectric.buildActivity(PushH5Activity.class, intent).setup().get();
        idle();
        WebView web = activity.findViewById(R.id.userh5_content);
        assertEquals("http://m.vendor.example/about", shadowOf(web).getLastLoadedUrl());
    }

    /** The push page's script asks for login through its bridge, and the login screen opens. */
    @Test
    public void pushPageBridgeOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PushH5Activity.class).putExtra("bundle_url", "http://m.vendor.example/about");
        PushH5Activity activity = Robolectric.buildActivity(PushH5Activity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.userh5_content);
        ((PushH5Activity) shadowOf(web).getJavascriptInterface("FunJSBridge")).login();
        idle();
        // The login intent is read from the application's started activities, not from the
        // activity's.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoDownloadPageListsTheServersVideos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network and broadcasts the connectivity change, so code
        // watching the network sees it before auto-download is switched on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the user has turned auto-download on in the settings
        Robolectric.buildActivity(PersonSettingActivity.class).setup().get().findViewById(R.id.allow_auto_download).performClick();
        idle();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(app, DownloadActivity.class)).setup().get();
        RecyclerView list = null;
        // Up to 80 rounds of 100 ms. The list is searched anew each round because it may not exist
        // yet, and the loop stops once its adapter holds more than one item.
        for (int i = 0; i < 80 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() <= 1); i++) {
            Thread.sleep(100);
            idle();
            list = find(activity.getWindow().getDecorView());
        }
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
