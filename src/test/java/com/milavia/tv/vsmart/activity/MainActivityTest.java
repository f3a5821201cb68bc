/*
 * Checks MainActivity's bottom-bar navigation, back handling, push intents, interstitial ad and
 * permission result. start sets the app's mSwitchx before building the activity, and the value
 * changes which screen each tab shows. With "1", hot play shows first and the main tab shows
 * MainFragment. With "0", the hot-play button shows MainFragment and the main button shows
 * HotPlayFragment. settle is public and reused elsewhere in the package.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.FollowMainContentFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.fragment.PersonalFragment;
import com.milavia.xm.ad.adview.FSInterstitialADView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    public static MainActivity start(String switchx) {
        Host.device(RuntimeEnvironment.getApplication());
        FSVPlusApp.mFSVPlusApp.mSwitchx = switchx;
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle();
        return a;
    }

    /**
     * Ten rounds of a real 50 ms sleep, then running main-looper tasks due within the next 100 ms.
     * An interrupted sleep becomes an unchecked exception, so callers need not declare it.
     */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the class of the first fragment in main_content that is not hidden, or null when
     * none is.
     */
    private static Class<?> shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_content && !f.isHidden()) return f.getClass();
        }
        return null;
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    @Test
    public void tabsShowTheirScreensInBothLayouts() {
        MainActivity a = start("1");
        assertEquals(HotPlayFragment.class, shown(a));
        tap(a, R.id.navi_bar_main_layout);
        assertEquals(MainFragment.class, shown(a));
        tap(a, R.id.navi_bar_follow_layout);
        assertEquals(FollowMainContentFragment.class, shown(a));
        tap(a, R.id.navi_bar_person_layout);
        assertEquals(PersonalFragment.class, shown(a));
        MainActivity b = start("0");
        tap(b, R.id.navi_bar_hotplay_layout);
        assertEquals(MainFragment.class, shown(b));
        tap(b, R.id.navi_bar_main_layout);
        assertEquals(HotPlayFragment.class, shown(b));
    }

    /**
     * Counts event reports whose event is bootclick and whose parm1 is home.
     */
    private static long homeClicks() {
        return server.reports("vendor.example/event").stream()
                .filter(p -> "bootclick".equals(p.get("event")) && "home".equals(p.get("parm1"))).count();
    }

    @Test
    public void firstHomeTapReportsBootclickHome() {
        MainActivity a = start("1");
        // The baseline is taken after start, so exactly one new report must follow the first home
        // tap; the wait lasts up to 20 settle rounds.
        long before = homeClicks();
        tap(a, R.id.navi_bar_main_layout);
        for (int i = 0; i < 20 && homeClicks() == before; i++) settle();
        assertEquals(before + 1, homeClicks());
    }

    @Test
    public void backOnFollowGoesToHotPlayAndTwiceExits() {
        MainActivity a = start("1");
        tap(a, R.id.navi_bar_follow_layout);
        // From the follow tab, back returns to hot play instead of leaving. The next back only
        // shows the exit hint, and a further back finishes the activity.
        a.onBackPressed();
        settle();
        assertEquals(HotPlayFragment.class, shown(a));
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushFragmentOpensTab() {
        MainActivity a = start("1");
        // The pushfragment extra names the screen to show; "PersonalFragment" selects the person
        // tab.
        a.onNewIntent(new Intent().putExtra("pushfragment", "PersonalFragment"));
        settle();
        assertEquals(PersonalFragment.class, shown(a));
    }

    @Test
    public void interstitialShowsAndCloses() {
        MainActivity a = start("1");
        // Waits up to 20 settle rounds for the ad view to be added; clicking its close view must
        // set the layout to GONE.
        for (int i = 0; i < 20 && a.mAdLayout.getChildCount() == 0; i++) settle();
        FSInterstitialADView ad = (FSInterstitialADView) a.mAdLayout.getChildAt(0);
        assertEquals(View.VISIBLE, a.mAdLayout.getVisibility());
        ad.closeView.performClick();
        assertEquals(View.GONE, a.mAdLayout.getVisibility());
    }

    @Test
    public void deniedPermissionShowsToast() {
        MainActivity a = start("1");
        // One denied result out of the two is enough to show the failure toast.
        a.onRequestPermissionsResult(0, new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请求权限失败，请手动在设置里开启权限！", ShadowToast.getTextOfLatestToast());
    }
}
