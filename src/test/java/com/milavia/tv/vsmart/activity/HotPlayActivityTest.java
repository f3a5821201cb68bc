package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.HotPlayPageFragmentAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotPlayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * Runs MainActivityTest.settle until done holds, at most 40 rounds, then asserts it. A wait
     * that never finishes therefore fails here and not at a later, less telling assert.
     */
    private static void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) MainActivityTest.settle();
        assertTrue(done.getAsBoolean());
    }

    private static long lists() {
        try {
            return Host.server().requests().stream().filter(r -> r.contains("api-vmis.example/list")).count();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Builds a minimal video whose id, mis id and title are all the given id, with the "video"
     * template.
     */
    private static VMISVideoInfo video(String id) {
        VMISVideoInfo v = new VMISVideoInfo();
        v.setVideo_id(id);
        v.setMis_vid(id);
        v.setTitle(id);
        v.setTemplate("video");
        return v;
    }

    /**
     * The default entry: video 1001 with one related video, 1002, taken from the grid's page 1,
     * waiting until two pages exist.
     */
    private HotPlayActivity start() {
        java.util.ArrayList<VMISVideoInfo> related = new java.util.ArrayList<>();
        related.add(video("1002"));
        return start(related, 1, 2);
    }

    private org.robolectric.android.controller.ActivityController<HotPlayActivity> controller;

    /** From the grid: the entry video, the grid's videos after it, the grid's last loaded page; waits for that many pages. */
    private HotPlayActivity start(java.util.ArrayList<VMISVideoInfo> related, int page, int pages) {
        Host.device(RuntimeEnvironment.getApplication());
        // The activity is built from the intent this call sent, not launched directly, so it gets
        // exactly the extras the grid would pass.
        HotPlayActivity.start(RuntimeEnvironment.getApplication(), video("1001"), related, "101", page, "hotvideo");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(HotPlayActivity.class, sent).setup();
        HotPlayActivity a = controller.get();
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        // Each round dismisses the gesture guide with a touch-up if it is showing, since it covers
        // the player. The wait ends once the adapter has at least pages pages and has registered
        // the first page's fragment.
        await(() -> {
            long t = SystemClock.uptimeMillis();
            View guide = a.findViewById(R.id.play_open_gesture_layout);
            if (guide.getVisibility() == View.VISIBLE) guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            return pager.getAdapter() != null && pager.getAdapter().getCount() >= pages
                    && ((HotPlayPageFragmentAdapter) pager.getAdapter()).getRegisteredFragment(0) != null;
        });
        return a;
    }

    private static View page(HotPlayActivity a) {
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        // Gives the view of the fragment at the pager's current item. That fragment must already
        // be registered, or getView fails on null.
        return ((HotPlayPageFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem()).getView();
    }

    @Test
    public void relatedVideosPlayAndBackCloses() {
        HotPlayActivity a = start();
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        pager.setCurrentItem(1);
        await(() -> {
            // Surfaces are handed out on every round because a SurfaceView gets one only once it
            // is shown, and the player plays only after that.
            Host.surfaces(a.getWindow().getDecorView());
            return ((com.milavia.tv.fsplayview.FSHotPlayView) page(a).findViewById(R.id.hot_player_view)).isPlaying();
        });
        assertEquals(1, pager.getCurrentItem());
        page(a).findViewById(R.id.hot_player_back_view).performClick();
        assertTrue(a.isFinishing());
    }

    /** §M: the splash's ad parameters give the first video a delayed ad; back before it, and the page goes cleanly. */
    @Test
    public void backBeforeTheDelayedAdClosesCleanly() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(StartActivity.class).setup();
        // A "$" in the extra parameters shows that StartActivity's splash parameters have arrived,
        // so the entry video is set up with the delayed ad.
        await(() -> com.milavia.tv.vsmart.FSVPlusApp.mFSVPlusApp.getSkExtParam().contains("$"));
        HotPlayActivity a = start();
        await(() -> {
            Host.surfaces(a.getWindow().getDecorView());
            return ((com.milavia.tv.fsplayview.FSHotPlayView) page(a).findViewById(R.id.hot_player_view)).isPlaying();
        });
        page(a).findViewById(R.id.hot_player_back_view).performClick();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // Moves the main looper six seconds on, so any delayed ad request would fire now, after
        // the page is destroyed.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        MainActivityTest.settle(); // an ad asked for now would answer a page that is gone
        // The ad request is recognised by its path and its oltsv parameter, and none of these may
        // have gone out.
        assertTrue(Host.server().requests().stream().noneMatch(r -> r.contains("/deliver/xk_aphone_vbanner") && r.contains("oltsv=")));
    }

    @Test
    public void pushingPastTheLastVideoToasts() {
        // the grid's last video, its list fully loaded: the channel has no next page
        long lists = lists();
        // Starts with no related videos, the grid's page 2 as its last loaded page, and waits for
        // only one page; the activity then asks for the following list page itself.
        HotPlayActivity a = start(new java.util.ArrayList<>(), 2, 1);
        // The test waits until that request is recorded, then settles so the answer, which holds
        // no further video, is applied.
        await(() -> lists() > lists);
        MainActivityTest.settle();
        ViewPager pager = a.findViewById(R.id.player_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // A fake drag with no movement is the swipe the pager sees when pushed past its last page.
        // The toast must appear and the page must stay open.
        pager.beginFakeDrag();
        pager.endFakeDrag();
        MainActivityTest.settle();
        assertEquals(a.getString(R.string.hot_play_last_video), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void moreMenuReports() {
        HotPlayActivity a = start();
        page(a).findViewById(R.id.hot_player_show_more_view).performClick();
        popup().getContentView().findViewById(R.id.layout_report).performClick();
        assertEquals(a.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
        // the menu's clicks wait for it to be shown again (ButterKnife re-enables clicks on its view)
        page(a).findViewById(R.id.hot_player_show_more_view).performClick();
        // The settle lets the reopened menu show, and dismissing it ends the test with no popup
        // open.
        MainActivityTest.settle();
        popup().dismiss();
    }

    /**
     * Searches under v depth first for the first TextView whose text equals text, and returns null
     * if there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The more menu's download sheet opens the downloads page, and downloads the video. */
    @Test
    public void moreMenuDownloadsAndGoesToDownloads() {
        HotPlayActivity a = start();
        // Makes two rounds through the same menu, pressing the download sheet's my-download button
        // first and its download button second. Each round reopens the more menu, opens the sheet
        // and asserts the sheet is showing.
        for (String button : new String[] {a.getString(R.string.my_download), a.getString(R.string.btn_download)}) {
            page(a).findViewById(R.id.hot_player_show_more_view).performClick();
            MainActivityTest.settle();
            popup().getContentView().findViewById(R.id.layout_download).performClick();
            MainActivityTest.settle();
            assertTrue(popup() instanceof com.milavia.tv.vsmart.widget.DownloadPopupWindow && popup().isShowing());
            withText(popup().getContentView(), button).performClick();
            MainActivityTest.settle();
        }
        assertEquals(PersonDownloadActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The task for video 1001 is added asynchronously after the second round's click, so the
        // test waits for it before checking the toast.
        await(() -> com.milavia.tv.vsmart.download.PersonDownloadCtl.getInstance().getDownloadTask("1001") != null);
        assertEquals(a.getString(R.string.toast_video_add_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postingACommentAsksForLoginFirst() {
        HotPlayActivity a = start();
        page(a).findViewById(R.id.comment_input_textview).performClick();
        MainActivityTest.settle();
        // The comment box is added as a window of its own, so it is found as the last view held by
        // the activity's window manager.
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews();
        View input = views.get(views.size() - 1);
        ((android.widget.EditText) input.findViewById(R.id.comment_input_editview)).setText("好看");
        input.findViewById(R.id.publish_comment).performClick();
        MainActivityTest.settle();
        // With no user logged in, publishing starts the login page instead of posting the comment.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
