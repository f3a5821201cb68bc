/*
 * Runs StartActivity, the splash screen, against the StandInServer. It covers the privacy dialog
 * and its links, the splash ad with its skip and tap, the credit task counts and ad parameters
 * saved at start, and deep links handed to TalkingDataAppCpa. Each test begins from an activity
 * that open() builds after Host.device, followed by settle(). settle() advances the main looper's
 * clock in steps and grants permissions through Host.permissions, so the splash can move from step
 * to step. Where a test edits the server's ad data in place, it puts the ad back in a finally
 * block so later tests see it again.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.xm.ad.fsadview.FSSplashView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/** The splash: privacy consent, permissions, splash ad, credit tasks, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Static so every test in the class reads the same server's requests and data.
     */
    private static StandInServer server;
    /**
     * The splash under test; splashAd and splashAdAskedThenNoAdGoesOn replace it with a newer one.
     */
    private StartActivity start;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.server();
    }

    @Before
    public void open() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
    }

    /**
     * Thirty rounds of 200 ms of looper time each, 6 seconds of splash time in all, with a real 50
     * ms sleep per round so background work can answer; permissions are granted each round because
     * a request for them may come at any step.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Host.permissions(start);
        }
    }

    /**
     * The latest dialog must exist and be showing; tests compare it with one taken earlier to tell
     * a new dialog from an old one.
     */
    private Dialog privacy() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void agreeStoresConsentAsksPermissionsAndOpensMain() throws Exception {
        // Agreeing stores consent, and after settle the next started activity must be MainActivity
        // with the splash finishing.
        privacy().findViewById(R.id.okay_btn).performClick();
        settle();
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AGREE_CONFIRMED));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void refuseClosesTheApp() throws Exception {
        // Refusing finishes the splash without storing consent.
        privacy().findViewById(R.id.refuse_btn).performClick();
        settle();
        assertTrue(start.isFinishing());
        assertFalse(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AGREE_CONFIRMED));
    }

    @Test
    public void linksOpenAgreementAndPrivacyPages() throws Exception {
        // Both links start FSUserH5Activity; their extras must differ, so each opens its own page.
        privacy().findViewById(R.id.content_agreement).performClick();
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        privacy().findViewById(R.id.content_privacy).performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FSUserH5Activity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(FSUserH5Activity.class.getName(), privacy.getComponent().getClassName());
        assertFalse(agreement.getExtras().toString().equals(privacy.getExtras().toString()));
    }

    @Test
    public void splashAdAskedThenNoAdGoesOn() throws Exception {
        // The splash ad was already requested while open() ran.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/deliver/xk_aphone_kp")));
        // no splash ad: after the minimum splash time the privacy step of the way to MainActivity shows
        JsonArray ads = server.data().getAsJsonObject("ad").getAsJsonArray("ads");
        JsonElement kp = ads.remove(0); // data.json's first ad
        // Checking the ap field makes sure the removed entry is the splash ad and not another one.
        assertEquals("xk_aphone_kp", kp.getAsJsonObject().get("ap").getAsString());
        try {
            // Taken before the new activity is built, so the privacy dialog shown later must be a
            // new one.
            Dialog earlier = ShadowDialog.getLatestDialog();
            start = Robolectric.buildActivity(StartActivity.class).setup().get();
            settle();
            // start_rl stays shown because no ad took its place.
            assertTrue(start.findViewById(R.id.start_rl).isShown());
            assertNotSame(earlier, privacy());
        } finally {
            // Adds the ad back, at the end of the list, even if an assertion failed.
            ads.add(kp);
        }
    }

    /** Starts the splash anew until the server's splash ad shows. */
    private FSSplashView splashAd() throws InterruptedException {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Polls up to 100 rounds of 50 ms while start_rl is shown, then takes the first child of
        // start_ad; getChildAt gives null if no ad came.
        for (int i = 0; i < 100 && start.findViewById(R.id.start_rl).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return (FSSplashView) start.start_ad.getChildAt(0);
    }

    @Test
    public void splashAdFillsTheScreenWithSkipThatGoesOn() throws Exception {
        // The latest dialog before the ad, so the one shown after skipping can be told apart from
        // it.
        Dialog earlier = ShadowDialog.getLatestDialog();
        FSSplashView ad = splashAd();
        View screen = start.findViewById(android.R.id.content);
        assertTrue(ad.isShown());
        // The ad view must have the content view's width and height, that is, fill the screen.
        assertEquals(screen.getWidth(), ad.getWidth());
        assertEquals(screen.getHeight(), ad.getHeight());
        assertTrue(ad.player.skipView.isShown());
        assertTrue(ad.player.skipView.getText().toString().startsWith("点击跳过"));
        // Skipping leads straight on to a new privacy dialog.
        ad.player.skipView.performClick();
        assertNotSame(earlier, privacy());
    }

    @Test
    public void tapOnSplashAdOpensItsPage() throws Exception {
        FSSplashView ad = splashAd();
        // Clears activities already started, so the next one read is the ad's page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(ad.player.imageView.isShown());
        ad.player.imageView.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.milavia.ad.FSADWebActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the ad's link in the fs_ad_link extra.
        assertEquals("http://m.vendor.example/about", page.getStringExtra("fs_ad_link"));
    }

    @Test
    public void creditTasksStoredAndOpenReported() {
        // The credit task counts were stored as strings while the splash started.
        assertEquals("2", FSPreference.instance().getString(FSPreference.PrefID.PREF_CREDIT_OPEN_NUM));
        assertEquals("5", FSPreference.instance().getString(FSPreference.PrefID.PREF_CREDIT_PLAY_NUM));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/credit/report?") && r.contains("task_code=open")));
    }

    @Test
    public void hotPlayAdParametersStored() {
        // Both parameters are kept on the application object after start.
        assertEquals("xk_aphone_vbanner$0,1", com.milavia.tv.vsmart.FSVPlusApp.mFSVPlusApp.getSkExtParam());
        assertEquals("$0,2", com.milavia.tv.vsmart.FSVPlusApp.mFSVPlusApp.getFeedSkExtParam());
    }

    /** A link as the system hands it: resolved by the manifest's filters. */
    private static Intent link(String url) {
        // The BROWSABLE category is added, and resolveActivity then matches only filters that also
        // list it, as with a link opened from a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Setting the class pins the intent to the resolved activity, so buildActivity starts
        // exactly that one.
        return link.setClassName(to.activityInfo.packageName, to.activityInfo.name);
    }

    @Test
    public void deepLinkCampaignHandedOn() {
        // The campaignid query value of the link reaches TalkingDataAppCpa.lastDeepLink.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class, link("vsmart://open?campaignid=c-42")).setup();
        assertEquals("c-42", TalkingDataAppCpa.lastDeepLink);
        // a second link while the splash still shows (singleTask)
        c.newIntent(link("vsmart://open?campaignid=c-43"));
        // newIntent delivers the second link to the same activity, and its value replaces the
        // first.
        assertEquals("c-43", TalkingDataAppCpa.lastDeepLink);
    }
}
