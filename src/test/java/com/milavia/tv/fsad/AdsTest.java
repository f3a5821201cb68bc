/*
 * Exercises two ad paths against a StandInServer used as the HTTP proxy: the FSAd request flow
 * with FSAdVerticalView and FSAdWebActivity, and FSAD's splash loader with its own views. Tests
 * either read the ad data as the server holds it or edit server.data() first. They then wait for
 * callbacks with await, which runs the main looper, and inspect views, started intents and the
 * download manager. tearDown also resets cached device ids held in static fields.
 */
package com.milavia.tv.fsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadAdapter;
import com.milavia.tv.fsad.views.FSAdVerticalView;
import com.milavia.tv.fsad.views.FSAdWebActivity;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.xm.ad.FSAD;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSSplashAdLoader;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashAD;
import com.obrilor.http.FSHttpParams;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Ads from the app's ad server: shown in their slot and opened on click; the own splash counts down and closes; a position with no ad ends in a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        FSPreference.instance().init(app);
        com.milavia.tv.fscommon.appinfo.FSAppType.init((short) 1, "aphone_v_smart");
        FSDirManager.instance().init(app);
        // Only preferences, app type, directories and networking are set up here; each test
        // initialises the ad SDK it uses.
        FSNet.instance().init(app, app.getCacheDir().getPath(), FSAppInfo.instance(), "test-udid", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // the ad SDK's init made this process's udid; the next test class starts as a new process would
        for (Class<?> udid : new Class<?>[]{com.milavia.tv.fscommon.appinfo.FSUdid.class, com.obrilor.video.fudid.FSUdid.class}) {
            // Reads the private static field named instance on each class and sets it to null; if
            // the field is absent under that name, tearDown throws.
            Field instance = udid.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void playPageAdShowsInItsSlotAndClickOpensItsPage() {
        // FSAd is initialised in the test and asked for the APE_PPV position with no extra
        // parameters.
        FSAd.getInstance().init(app);
        final List<FSAdEntity.AD> delivered = new ArrayList<>();
        FSAd.getInstance().newRequest(FSAdSpot.APE_PPV, new FSAdLoadAdapter() {
            @Override
            public void onDeliver(List<FSAdEntity.AD> ads) {
                delivered.addAll(ads);
            }
        }, new HashMap<String, String>()).request();
        // Delivery happens asynchronously, so await runs the main looper until at least one ad
        // arrives.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !delivered.isEmpty();
            }
        });

        Activity activity = Robolectric.setupActivity(Activity.class);
        FSAdVerticalView slot = new FSAdVerticalView(activity);
        // The first delivered ad fills the slot, and its title must appear among the slot's texts.
        slot.setData(delivered.get(0), activity);
        activity.setContentView(slot);
        assertTrue(texts(slot).contains("播放页推荐"));

        // A click must start FSAdWebActivity, which loads the ad's link and shows its title.
        slot.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FSAdWebActivity.class.getName(), page.getComponent().getClassName());
        FSAdWebActivity web = Robolectric.buildActivity(FSAdWebActivity.class, page).setup().get();
        assertEquals("http://m.vendor.example/about", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("播放页推荐", web.titleView.getText().toString());
        // The click monitor request goes out in the background, so the test waits until the server
        // records a report to that path.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !server.reports("ad.vendor.example/monitor/click").isEmpty();
            }
        });
    }

    @Test
    public void playPageAdWithoutMonitorsOpensItsPageOnClick() {
        FSAd.getInstance().init(app);
        // An ad parsed from JSON with only position, title, image, format and link, and no monitor
        // lists; clicking must still open the web page.
        FSAdEntity.AD ad = new com.google.gson.Gson().fromJson("{\"ap\": \"APE_PPV\", \"title\": \"播放页推荐\", "
                + "\"material\": \"http://img.vendor.example/ad/ppv1.png\", \"format\": \"png\", \"link\": \"http://m.vendor.example/about\"}", FSAdEntity.AD.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        FSAdVerticalView slot = new FSAdVerticalView(activity);
        slot.setData(ad, activity);
        activity.setContentView(slot);

        slot.performClick();
        assertEquals(FSAdWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashPositionWithoutAdsEndsInFailure() {
        // Removes every ad at the xk_aphone_kp position from the server's data; walking backwards
        // keeps the indices valid while removing.
        JsonArray ads = server.data().getAsJsonObject("ad").getAsJsonArray("ads");
        for (int i = ads.size() - 1; i >= 0; i--) {
            if ("xk_aphone_kp".equals(ads.get(i).getAsJsonObject().get("ap").getAsString())) ads.remove(i);
        }
        FSAD.init(app, "xiankan");
        final List<String> failures = new ArrayList<>();
        // Any creation, load success, show or third-party callback sets this flag.
        final boolean[] shown = new boolean[1];
        Activity activity = Robolectric.setupActivity(Activity.class);
        new FSSplashAdLoader(activity).loadAD("xk_aphone_kp", "test-udid", new FSHttpParams(), new FSSplashAdCallBack() {
            public void onCreate(FSSplashAD splashAD) {
                shown[0] = true;
            }

            public void onClose() {
            }

            public void onAdLoadSuccess() {
                shown[0] = true;
            }

            public void onZoomOut() {
            }

            public void onAdsTimeUpdate(int time) {
            }

            public void onADShow() {
                shown[0] = true;
            }

            public void onClick() {
            }

            public void onAdLoadedFail(int code, String msg) {
                failures.add(code + " " + msg);
            }

            public void onCreateThirdAD(List<FSThirdAd> ads) {
                shown[0] = true;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !failures.isEmpty();
            }
        });
        // The first failure must carry code 0 and the empty-list message, with no view shown and
        // the SDK still initialised.
        assertEquals("0 ad list is empty", failures.get(0));
        assertFalse(shown[0]);
        assertTrue(FSAD.isInitialized());
    }

    @Test
    public void ownSplashAdShowsCountsDownAndCloses() {
        FSAD.init(app, "xiankan");
        final List<String> events = new ArrayList<>();
        final Activity activity = Robolectric.setupActivity(Activity.class);
        new FSSplashAdLoader(activity).loadAD("APE_LP", "test-udid", new FSHttpParams(), new FSSplashAdCallBack() {
            public void onCreate(FSSplashAD splashAD) {
                activity.setContentView(splashAD);
                events.add("create");
            }

            public void onClose() {
                events.add("close");
            }

            public void onAdLoadSuccess() {
                events.add("ready");
            }

            public void onZoomOut() {
            }

            public void onAdsTimeUpdate(int time) {
                events.add("time " + time);
            }

            public void onADShow() {
                events.add("show");
            }

            public void onClick() {
            }

            public void onAdLoadedFail(int code, String msg) {
                events.add("fail " + msg);
            }

            public void onCreateThirdAD(List<FSThirdAd> ads) {
                events.add("third");
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the ad is shown or any failure is reported, so a failure surfaces in
                // the final assertion rather than as a timeout.
                return events.contains("show") || events.toString().contains("fail");
            }
        });
        // Moves the looper clock one second at a time, at most five times, stopping once close is
        // recorded.
        for (int i = 0; i < 5 && !events.contains("close"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The exact order: view created, ready, shown, then three one-second ticks reporting 3000,
        // 2000 and 1000 ms left, then close.
        assertEquals("[create, ready, show, time 3000, time 2000, time 1000, close]", events.toString());
    }

    @Test
    public void ownSplashAdWithAPercentInItsSkipTextCountsDown() {
        // Sets the skOeent field of the second ad in the server's list to a text holding a percent
        // sign.
        server.data().getAsJsonObject("ad").getAsJsonArray("ads").get(1).getAsJsonObject().addProperty("skOeent", "100%好礼 跳过");
        FSAD.init(app, "xiankan");
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> events = new ArrayList<>();
        new FSSplashAdLoader(activity).loadAD("APE_LP", "test-udid", new FSHttpParams(), new FSSplashAdCallBack() {
            public void onCreate(FSSplashAD splashAD) { activity.setContentView(splashAD); }
            public void onClose() { events.add("close"); }
            public void onAdLoadSuccess() { }
            public void onZoomOut() { }
            public void onAdsTimeUpdate(int time) { }
            public void onADShow() { events.add("show"); }
            public void onClick() { }
            public void onAdLoadedFail(int code, String msg) { events.add("fail " + msg); }
            public void onCreateThirdAD(List<FSThirdAd> ads) { }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("show") || events.toString().contains("fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the skip view shows the text followed by the remaining 2 seconds, with
        // the percent sign kept as written.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("100%好礼 跳过 2"));
        // Three more seconds end the countdown; this callback records only show and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[show, close]", events.toString());
    }

    /** A click on an own ad opens its web page, its deep link when an app takes it, else downloads its APK. */
    @Test
    public void adClickOpensPageDeepLinkOrApk() {
        FSAD.init(app, "xiankan");
        // The APE_LP ad opens FSADWebActivity with its link in the fs_ad_link extra.
        Activity splash = clickOwnAd("APE_LP");
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(com.milavia.ad.FSADWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.vendor.example/about", page.getStringExtra("fs_ad_link"));

        // no app takes the deep link: the APK downloads
        clickOwnAd("APE_FPV");
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The last DownloadManager request must be for the ad's APK URL.
        assertEquals(android.net.Uri.parse("http://update.vendor.example/ad/app.apk"),
                shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri());

        // an installed app takes it: the deep link opens
        android.content.pm.ResolveInfo taker = new android.content.pm.ResolveInfo();
        taker.activityInfo = new android.content.pm.ActivityInfo();
        taker.activityInfo.packageName = "demo.app";
        taker.activityInfo.name = "demo.app.Video";
        // A ResolveInfo registered for the exact deep-link Intent makes the package manager report
        // an app that can take it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("vsmartdemo://video/1001")), taker);
        Activity feed = clickOwnAd("APE_FPV");
        // This third click starts an activity for the deep link itself.
        assertEquals("vsmartdemo://video/1001", shadowOf(feed).getNextStartedActivity().getDataString());
    }

    /** Loads the position's own ad into an activity, as the splash does, and clicks its picture. */
    private Activity clickOwnAd(String position) {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // One-element arrays let the anonymous callback hand back the view and the shown flag.
        final FSSplashAD[] ad = {null};
        final boolean[] shown = {false};
        new FSSplashAdLoader(activity).loadAD(position, "test-udid", new FSHttpParams(), new FSSplashAdCallBack() {
            public void onCreate(FSSplashAD splashAD) { activity.setContentView(ad[0] = splashAD); }
            public void onClose() { }
            public void onAdLoadSuccess() { }
            public void onZoomOut() { }
            public void onAdsTimeUpdate(int time) { }
            public void onADShow() { shown[0] = true; }
            public void onClick() { }
            public void onAdLoadedFail(int code, String msg) { }
            public void onCreateThirdAD(List<FSThirdAd> ads) { }
        });
        // Clicks only after onADShow, so the picture and its listener are in place.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shown[0];
            }
        });
        // The first ImageView that has a click listener is the one clicked.
        clickable(ad[0]).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the ad ends
        return activity;
    }

    private static View clickable(View view) {
        // Depth-first: the view itself is checked before its children, and the first match in
        // child order wins; null means there is no such ImageView.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        // Collects TextView texts depth-first, a parent's before its children's.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            // Each round runs the main-looper tasks that are due without moving the clock, then
            // sleeps 10 ms so background requests can finish.
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    // AssertionError is an Error, so the catch below lets it pass unchanged; only
                    // checked and runtime exceptions are wrapped.
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
