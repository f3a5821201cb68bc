/*
 * Checks the short-video grid on the home tab using helpers shared with other test classes.
 * MainActivityTest.start and TopicCommonFragmentTest.tab open the 小视频 tab,
 * ChannelVideoFragmentTest.await polls a condition, and MainActivityTest.settle lets pending work
 * run. Assertions read the fragment's mData list and the intents that Robolectric records for
 * started activities. Hot play is launched by hand from such an intent only when its return must
 * be observed. Host.server() runs once per class, and the failure test restarts it in a finally
 * block.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.HotPlayActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmallVideoFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // @BeforeClass runs this once for all three tests.
        Host.server();
    }

    @Test
    public void gridLoadsAndOpensHotPlay() {
        // tab() returns null when no child fragment is visible, which would fail at getView().
        SmallVideoFragment f = (SmallVideoFragment) TopicCommonFragmentTest.tab(MainActivityTest.start("1"), "小视频");
        RecyclerView grid = f.getView().findViewById(R.id.recyclerview);
        ChannelVideoFragmentTest.await(() -> grid.getChildCount() > 1);
        // Read before the click so the launched video can be matched against grid position 0.
        VMISVideoInfo first = f.mData.get(0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // recorded start.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getMis_vid(), ((VMISVideoInfo) play.getSerializableExtra("hot_play_enter_info")).getMis_vid());
    }

    /** Back from hot play, opened on the grid's last video: the grid holds the page hot play went on to, each video once. */
    @Test
    public void backFromHotPlayKeepsEachVideoOnce() {
        SmallVideoFragment f = (SmallVideoFragment) TopicCommonFragmentTest.tab(MainActivityTest.start("1"), "小视频");
        RecyclerView grid = f.getView().findViewById(R.id.recyclerview);
        // Exactly 10 items: the click below must land on the last one, index 9.
        ChannelVideoFragmentTest.await(() -> f.mData.size() == 10);
        grid.scrollToPosition(9);
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the scroll
        // must be laid out by settle() before the click.
        MainActivityTest.settle();
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<HotPlayActivity> hot = Robolectric.buildActivity(HotPlayActivity.class, play).setup();
        ViewPager pager = hot.get().findViewById(R.id.player_viewpager);
        long t = SystemClock.uptimeMillis(); // the first open's gesture guide, tapped away
        // One ACTION_UP at (10, 10), with the same down and event time, is what the test sends to
        // dismiss the guide.
        hot.get().findViewById(R.id.play_open_gesture_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits for 11 pages, one more than the grid's 10, before leaving hot play.
        ChannelVideoFragmentTest.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 11);
        // Lifecycle is driven in order, as finishing the activity would.
        hot.pause().stop().destroy();
        MainActivityTest.settle();
        assertEquals(20, f.mData.size());
        // A video added twice would leave the distinct count below 20.
        assertEquals(20, f.mData.stream().map(VMISVideoInfo::getVideo_id).distinct().count());
    }

    /** The grid's first load fails on a working network: retry is offered, and once the servers are back it fills the grid. */
    @Test
    public void failedFirstLoadOffersRetry() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        // 搞笑 is opened first, so the 小视频 fragment is created only after the servers are gone and
        // its first load is the one that fails.
        TopicCommonFragmentTest.tab(a, "搞笑");
        Host.serversGone();
        SmallVideoFragment f;
        // finally restores the server even if the wait times out, since the other tests in the
        // class use it too.
        try {
            Host.wifi(RuntimeEnvironment.getApplication(), true);
            f = (SmallVideoFragment) TopicCommonFragmentTest.tab(a, "小视频");
            // isShown needs the view and every ancestor to be visible and attached.
            ChannelVideoFragmentTest.await(() -> f.getView().findViewById(R.id.error_retry).isShown());
        } finally {
            Host.server();
        }
        f.getView().findViewById(R.id.error_retry).performClick();
        RecyclerView grid = f.getView().findViewById(R.id.recyclerview);
        ChannelVideoFragmentTest.await(() -> grid.getChildCount() > 1);
    }
}
