/*
 * Tests the hot play tab on a fresh MainActivity against the test server: paging, ads, like,
 * collect, follow, share, comments, mobile data and error retry. pager() opens the tab's player
 * pager and waits until the fragment for its current page is registered. page() then returns that
 * page's view, and tests tap its buttons. Server effects are counted with requests(), which counts
 * logged requests containing a path, waits reuse ChannelVideoFragmentTest.await, and each test
 * that logs in logs out at its end.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.adapter.HotPlayPageFragmentAdapter;
import com.milavia.tv.vsmart.adapter.NewCommentItemAdapter;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.milavia.tv.vsmart.playcontrol.CommentPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class HotPlayFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * Counts play requests; a rise after a page change shows the new page started playing.
     */
    static long plays() {
        return requests("/v6/video/play");
    }

    /**
     * Each await round sends a fresh ACTION_UP at (10, 10) to the gesture layout, stamped with the
     * current uptime, so the tap repeats until the pager has more than one page. It then waits
     * until the adapter holds a fragment for the current item, which page() needs.
     */
    static ViewPager pager(MainActivity a) {
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        ChannelVideoFragmentTest.await(() -> {
            long t = SystemClock.uptimeMillis();
            a.findViewById(R.id.play_open_gesture_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
        });
        ChannelVideoFragmentTest.await(() -> ((HotPlayPageFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()) != null);
        return pager;
    }

    /**
     * Reads the current item on each call, so after a page change it returns the new page's view.
     */
    static android.view.View page(MainActivity a) {
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        return ((HotPlayPageFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    /**
     * Counts matching requests rather than just detecting them, so tests can compare before and
     * after; IOException is rethrown unchecked for use in lambdas.
     */
    static long requests(String path) {
        try {
            return Host.server().requests().stream().filter(r -> r.contains(path)).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void swipingPlaysTheNextVideo() {
        MainActivity a = MainActivityTest.start("1");
        ViewPager pager = pager(a);
        Host.surfaces(a.getWindow().getDecorView());
        // The baseline is taken before the swipe so plays from the first page don't count.
        long before = plays();
        pager.setCurrentItem(1);
        ChannelVideoFragmentTest.await(() -> {
            Host.surfaces(a.getWindow().getDecorView());
            return plays() > before;
        });
    }

    @Test
    public void pushingBeforeTheFirstVideoToasts() {
        MainActivity a = MainActivityTest.start("1");
        ViewPager pager = pager(a);
        // A fake drag with no movement on the first page counts as pushing back before it, which
        // shows the first-video toast.
        pager.beginFakeDrag();
        pager.endFakeDrag();
        MainActivityTest.settle();
        assertEquals(a.getString(R.string.hot_play_first_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlike() {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        // Baseline of like requests before the first tap.
        long likes = requests("api-vmis.example/like");
        page(a).findViewById(R.id.video_praise).performClick();
        MainActivityTest.settle();
        // The first tap stores one like locally.
        assertEquals(1, FSDB.instance().getPersonLikeAPI().getAllPersonLike().size());
        page(a).findViewById(R.id.video_praise).performClick();
        // Waits for both the unlike request and the like request from the first tap, so the server
        // saw both before the local store is checked empty.
        ChannelVideoFragmentTest.await(() -> requests("/del_like") > 0 && requests("api-vmis.example/like") > likes);
        assertEquals(0, FSDB.instance().getPersonLikeAPI().getAllPersonLike().size());
    }

    @Test
    public void collectAndUncollect() {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        // Tapping collect twice adds and then removes one collection.
        page(a).findViewById(R.id.video_collect).performClick();
        MainActivityTest.settle();
        assertEquals(1, FSDB.instance().getMyCollectionAPI().getAllMyCollection(true).size());
        page(a).findViewById(R.id.video_collect).performClick();
        MainActivityTest.settle();
        assertEquals(0, FSDB.instance().getMyCollectionAPI().getAllMyCollection(true).size());
    }

    @Test
    public void searchAndChannelOpenTheirScreens() {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        page(a).findViewById(R.id.search_btn).performClick();
        // Starts are read from the application's shadow, and each read pops one.
        assertEquals(SearchFragmentActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page(a).findViewById(R.id.tv_pgc_name).performClick();
        assertEquals(TopicActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged out, follow logs in first, then the channel is followed. */
    @Test
    public void followLogsInFirstThenFollows() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        android.view.View page = page(a);
        // Logged out, the follow button starts the login activity, whose intent is handed to the
        // login helper.
        page.findViewById(R.id.iv_focus_on).performClick();
        com.milavia.tv.vsmart.activity.LoginActivityTest.logIn(shadowOf(a).getNextStartedActivity(), "13800000003", "wang2024");
        ChannelVideoFragmentTest.await(() -> requests("/v2/cp/subscribe") > 0);
        MainActivityTest.settle();
        // The follow icon must now be the followed drawable, checked by the resource it was
        // created from.
        android.widget.ImageView follow = page.findViewById(R.id.iv_focus_on);
        assertEquals(R.drawable.has_focus_on, shadowOf(follow.getDrawable()).getCreatedFromResId());
        com.milavia.tv.vsmart.login.FSUser.getInstance().logout();
    }

    /** The splash stores the hot-play ad parameters, as a start from the launcher does. */
    private static void adParameters() {
        Host.device(org.robolectric.RuntimeEnvironment.getApplication());
        // Launching the start activity is what stores both parameter strings; the wait ends once
        // each contains "$".
        org.robolectric.Robolectric.buildActivity(com.milavia.tv.vsmart.activity.StartActivity.class).setup();
        ChannelVideoFragmentTest.await(() -> com.milavia.tv.vsmart.FSVPlusApp.mFSVPlusApp.getFeedSkExtParam().contains("$")
                && com.milavia.tv.vsmart.FSVPlusApp.mFSVPlusApp.getSkExtParam().contains("$"));
    }

    /** The splash's ad parameters give the first video a banner, the GDT ad of the banner position. */
    @Test
    public void bannerOnTheFirstVideo() {
        adParameters();
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        // The current page's ad container stays empty until an ad view is added.
        android.view.ViewGroup banner = page(a).findViewById(R.id.adContainer);
        ChannelVideoFragmentTest.await(() -> {
            Host.surfaces(a.getWindow().getDecorView());
            return banner.getChildCount() > 0;
        });
        assertEquals("GDT ad gdt-hot-banner-1 #1", ((android.widget.TextView) banner.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The third page is the full-page feed ad: the GDT ad's title over its picture from the server. */
    @Test
    public void thirdPageShowsTheGdtFeedAd() {
        adParameters();
        MainActivity a = MainActivityTest.start("1");
        ViewPager pager = pager(a);
        // Index 2 is the full-page ad slot.
        pager.setCurrentItem(2);
        // page(a) is re-read each round because the third page's fragment may be registered only
        // after the switch.
        ChannelVideoFragmentTest.await(() -> page(a).findViewById(R.id.feed_ad_title) != null);
        android.view.View ad = page(a);
        assertEquals("GDT ad gdt-hot-full-1 #1", ((android.widget.TextView) ad.findViewById(R.id.feed_ad_title)).getText().toString());
        android.widget.ImageView poster = ad.findViewById(R.id.img_poster);
        // The poster counts as loaded once Glide has set a bitmap drawable on it.
        ChannelVideoFragmentTest.await(() -> poster.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);
        // The picture must have been fetched from the ad's image address.
        assertTrue(requests("img.adnet.example/gdt/gdt-hot-full-1/1.png") > 0);
    }

    /** On mobile data the player asks first; "continue" plays, and the hot list remembers it. */
    @Test
    public void mobileDataAsksBeforePlaying() {
        MainActivity a = MainActivityTest.start("1");
        // Wi-Fi is turned off before the pager opens, so playback meets the mobile-data check.
        Host.wifi(a.getApplication(), false);
        pager(a);
        android.view.View decor = a.getWindow().getDecorView();
        ChannelVideoFragmentTest.await(() -> {
            Host.surfaces(decor);
            return page(a).findViewById(R.id.play_mobile_continue).isShown();
        });
        com.milavia.tv.fsplayview.FSHotPlayView player = page(a).findViewById(R.id.hot_player_view);
        // Nothing plays before the user agrees.
        assertTrue(!player.isPlaying());
        page(a).findViewById(R.id.play_mobile_continue).performClick();
        ChannelVideoFragmentTest.await(() -> {
            Host.surfaces(decor);
            return player.isPlaying();
        });
        // The agreement is kept in a static field of HotPlayFragment.
        assertTrue(HotPlayFragment.allowMobilePlay);
    }

    /** With the servers out of reach the hot list shows its error with retry; once they are back, retry loads it. */
    @Test
    public void noNetworkThenRetryLoads() throws Exception {
        // The servers are taken away before the activity starts, so the first load fails.
        Host.serversGone();
        MainActivity a;
        android.view.View error;
        try {
            a = MainActivityTest.start("1");
            error = hotPlay(a).getView().findViewById(R.id.loading_error);
            ChannelVideoFragmentTest.await(() -> error.findViewById(R.id.error_retry).isShown());
        } finally {
            // Runs even when a wait fails, so the tests after this one still have a server.
            Host.server();
        }
        // With the server back, retry loads the list, and pager() waits for it.
        error.findViewById(R.id.error_retry).performClick();
        assertTrue(pager(a).getAdapter().getCount() > 1);
    }

    /**
     * Finds the hot play fragment among the activity's fragments and fails the test when there is
     * none.
     */
    private static HotPlayFragment hotPlay(MainActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HotPlayFragment) return (HotPlayFragment) f;
        }
        throw new AssertionError("no hot play tab");
    }

    static android.widget.PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void shareOpensTheShareSheet() {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        page(a).findViewById(R.id.video_share).performClick();
        MainActivityTest.settle();
        assertTrue(popup() instanceof SharePopupWindow && popup().isShowing());
    }

    /** Logged out, the sheet's "write a comment" logs in first; the posted comment tops the sheet. */
    @Test
    public void commentingLogsInFirstThenTheCommentTopsTheSheet() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        page(a).findViewById(R.id.ll_comment).performClick();
        ChannelVideoFragmentTest.await(() -> popup() instanceof CommentPopupWindow && popup().isShowing());
        // Kept so its adapter can still be read after the login round trip.
        CommentPopupWindow sheet = (CommentPopupWindow) popup();
        // Logged out, this tap starts the login activity, whose intent goes to the login helper.
        sheet.getContentView().findViewById(R.id.tv_content).performClick();
        com.milavia.tv.vsmart.activity.LoginActivityTest.logIn(shadowOf(a).getNextStartedActivity(), "13800000003", "wang2024");
        MainActivityTest.settle();
        // The comment input is a window added through the window manager; Robolectric's shadow
        // lists those views, and the last one added is the input.
        java.util.List<android.view.View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews();
        android.view.View input = views.get(views.size() - 1);
        ((android.widget.EditText) input.findViewById(R.id.comment_input_editview)).setText("好看");
        input.findViewById(R.id.publish_comment).performClick();
        // The posted comment must be the first item of the sheet's adapter.
        ChannelVideoFragmentTest.await(() -> sheet.getmCommentItemAdapter().getCount() > 0
                && "好看".equals(((NewCommentItemAdapter.CommentItem2) sheet.getmCommentItemAdapter().getItem(0)).getContent()));
        assertTrue(requests("interact.streamhost.example/v2/comment?") > 0);
        com.milavia.tv.vsmart.login.FSUser.getInstance().logout();
    }

    @Test
    public void commentsOpenInTheirSheet() {
        MainActivity a = MainActivityTest.start("1");
        pager(a);
        page(a).findViewById(R.id.ll_comment).performClick();
        // Passes once the latest popup is a comment sheet that is showing.
        ChannelVideoFragmentTest.await(() -> popup() instanceof CommentPopupWindow && popup().isShowing());
    }
}
