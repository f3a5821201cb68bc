/*
 * Drives the home tab's channel feed inside a Robolectric MainActivity against the test server
 * from Host, checking paging, inline play, feed ads, row clicks and the row menu. feed() is the
 * entry point for every test: it opens the home tab, waits for the pager to get its channels, and
 * returns the visible ChannelVideoFragment once its list holds videos. Tests then read that
 * fragment's fields and reach its rows through item(). Waiting is done by await, which pumps
 * MainActivityTest.settle, and server-side effects are checked by scanning the request log the
 * server keeps.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsnet.entity.VMIS.FeedAdCommonBean;
import com.milavia.tv.vsmart.widget.ADContainer;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.obrilor.share.ui.SharePageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChannelVideoFragmentTest {

    /**
     * Makes sure the server is up once before any test in the class runs; the returned server is
     * not kept here.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /**
     * Polls a condition at most 40 times, calling MainActivityTest.settle between checks, then
     * asserts it. If the condition turns true after three rounds, the loop ends at i = 3; if it
     * never does, 40 rounds run and the assertion fails. Other test classes reuse this method.
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) MainActivityTest.settle();
        assertTrue(done.getAsBoolean());
    }

    static ChannelVideoFragment feed(MainActivity a) {
        // Taps the home navigation entry and lets the resulting work finish before looking for the
        // pager.
        a.findViewById(R.id.navi_bar_main_layout).performClick();
        MainActivityTest.settle();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        // More than one page means the channel list arrived; the pager existing is not enough.
        await(() -> pager.getAdapter().getCount() > 1);
        Fragment main = a.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // The visible channel fragment may not exist yet and its list fills later, so both are
        // checked in one condition that re-reads first(main) each round.
        await(() -> first(main) != null && !first(main).mVideoInfoList.isEmpty());
        return first(main);
    }

    /**
     * Picks, among the home fragment's children, the ChannelVideoFragment whose user-visible hint
     * is set, i.e. the channel page the pager shows; returns null when none is attached and
     * visible yet.
     */
    private static ChannelVideoFragment first(Fragment main) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ChannelVideoFragment && f.getUserVisibleHint()) return (ChannelVideoFragment) f;
        }
        return null;
    }

    @Test
    public void channelFeedLoadsAndLoadsMore() {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        // Scrolling to the last row is what makes the fragment ask for the next page.
        f.mRecyclerView.smoothScrollToPosition(f.mRecyclerView.getAdapter().getItemCount() - 1);
        // Passes once any logged request to the channelhome endpoint carries pg=2; requests()
        // throws IOException, which a lambda cannot throw, so it is rethrown unchecked.
        await(() -> {
            try {
                return Host.server().requests().stream().anyMatch(r -> r.contains("channelhome") && r.contains("pg=2"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Maps a video index to its adapter position by skipping the header rows; with one header,
     * index 0 is position 1. findViewByPosition gives null for a row that is not laid out, so
     * callers use rows near the top or scroll first.
     */
    static RadioView item(ChannelVideoFragment f, int index) {
        return (RadioView) f.mLayoutManager.findViewByPosition(f.mCommonAdapter.getHeaderCount() + index);
    }

    @Test
    public void videoPlaysInlineAfterPreRollThenHistoryAndRelated() {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        View root = a.getWindow().getDecorView();
        VMISVideoInfo first = f.mVideoInfoList.get(0);
        // Tapping the picture starts inline play rather than opening the play page.
        item(f, 0).radioPic.performClick();
        FSPlayView player = a.getPlayView();
        // Becomes true if the activity held fsSimpleView in any round, so a pre-roll seen only
        // briefly before the video starts still counts.
        boolean preRoll = false;
        for (int i = 0; i < 20 && !player.isPlaying(); i++) {
            preRoll |= a.fsSimpleView != null;
            MainActivityTest.settle();
            Host.surfaces(root);
        }
        // Both a pre-roll and real playback must have been seen within the 20 rounds.
        assertTrue(preRoll && player.isPlaying());
        // past a third of the video a related one goes in after it
        await(() -> f.mVideoInfoList.get(1).isRelative());
        Host.surfacesGone(root);
        // The played video must be the newest entry of the play history, compared by its id.
        assertEquals(first.getMis_vid(), FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true).get(0).getMis_vid());
    }

    @Test
    public void feedAdAppearsInList() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        // the ad's "3p1p3": first at the third item
        await(() -> f.mVideoInfoList.get(3) instanceof FeedAdCommonBean);
        // Adapter position of list index 3, past the header rows.
        int at = f.mCommonAdapter.getHeaderCount() + 3;
        // The row has to be scrolled into view and laid out before findViewByPosition returns it.
        f.mRecyclerView.scrollToPosition(at);
        MainActivityTest.settle();
        ADContainer card = (ADContainer) f.mLayoutManager.findViewByPosition(at);
        // The ad row is an ADContainer holding the multi-ad view as its first child.
        assertTrue(card.getChildAt(0) instanceof FSMultiADView);
    }

    /** Closing a feed ad with its close button takes the ad's row out of the list; the video after it moves up. */
    @Test
    public void closedFeedAdLeavesTheList() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        // Waiting for all three ads keeps later ad insertions from shifting the indexes checked
        // below.
        await(() -> f.mVideoInfoList.stream().filter(i -> i instanceof FeedAdCommonBean).count() == 3);
        // Index 4 is the video right after the ad at index 3; once the ad is closed it is expected
        // at index 3.
        VMISVideoInfo next = f.mVideoInfoList.get(4);
        int at = f.mCommonAdapter.getHeaderCount() + 3;
        f.mRecyclerView.scrollToPosition(at);
        MainActivityTest.settle();
        // The close button is looked up inside the ad row at that adapter position.
        f.mLayoutManager.findViewByPosition(at).findViewById(R.id.v_close).performClick();
        MainActivityTest.settle();
        // One ad fewer, with the other two left in place.
        assertEquals(2, f.mVideoInfoList.stream().filter(i -> i instanceof FeedAdCommonBean).count());
        assertEquals(next, f.mVideoInfoList.get(3));
        // The same adapter position now shows a video row.
        assertTrue(f.mLayoutManager.findViewByPosition(at) instanceof RadioView);
    }

    /** The feed's ad places take its ads in turn: a GDT and a Kuaishou card show among the videos. */
    @Test
    public void gdtAndKuaishouAdCardsAmongTheVideos() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        await(() -> f.mVideoInfoList.stream().filter(i -> i instanceof FeedAdCommonBean).count() == 3);
        java.util.List<String> names = new java.util.ArrayList<>(); // of the cards that have a video on either side
        // Starts at 1 and stops before the last index so i - 1 and i + 1 are always in range; ads
        // that sit next to another ad are left out.
        for (int i = 1; i < f.mVideoInfoList.size() - 1; i++) {
            if (f.mVideoInfoList.get(i) instanceof FeedAdCommonBean && !(f.mVideoInfoList.get(i - 1) instanceof FeedAdCommonBean)
                    && !(f.mVideoInfoList.get(i + 1) instanceof FeedAdCommonBean)) {
                // The bean's data is the ad's view; its ad_name TextView gives the name compared
                // below.
                names.add(((TextView) ((FeedAdCommonBean) f.mVideoInfoList.get(i)).getData().findViewById(R.id.ad_name)).getText().toString());
            }
        }
        // The collected names are the failure message, so a failing run shows which cards were
        // found.
        assertTrue(names.toString(), names.contains("GDT ad gdt-channel-feed-1 #1") && names.contains("Kuaishou ad 5001001"));
    }

    /**
     * Pops the next activity start Robolectric recorded on the application; each call consumes
     * one, so starts are read in the order they happened, and null means nothing more was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void itemOpensPlayPageAndPgcPage() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        VMISVideoInfo first = f.mVideoInfoList.get(0);
        // The row body opens the play page, carrying the video under "video_info".
        item(f, 0).findViewById(R.id.item_container).performClick();
        Intent play = started();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getMis_vid(), ((VMISVideoInfo) play.getSerializableExtra("video_info")).getMis_vid());
        // The icon and name area opens the channel page instead, carrying the video under
        // "video_entity".
        item(f, 0).findViewById(R.id.ll_icon_name).performClick();
        Intent pgc = started();
        assertEquals(TopicActivity.class.getName(), pgc.getComponent().getClassName());
        assertEquals(first.getMis_vid(), ((VMISVideoInfo) pgc.getSerializableExtra("video_entity")).getMis_vid());
    }

    @Test
    public void shareOpensShareSheet() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        // The share button must show the fragment's share popup with a SharePageView as its
        // content.
        item(f, 0).findViewById(R.id.radio_share).performClick();
        assertTrue(f.mSharePopupWindow.isShowing());
        assertTrue(f.mSharePopupWindow.getContentView() instanceof SharePageView);
    }

    @Test
    public void itemMenuLikesCollectsReportsDownloadsAndHides() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        VMISVideoInfo first = f.mVideoInfoList.get(0);
        // Order matters: report comes last of these three so the latest toast is its confirmation,
        // and no-interest runs last of all because it removes the first video, after which item(f,
        // 0) is another video.
        menu(f, R.id.layout_praise);
        menu(f, R.id.layout_collect);
        menu(f, R.id.layout_report);
        assertEquals(a.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
        // Like and collection are stored locally at once, while the like request reaches the
        // server later, so it is awaited.
        assertNotNull(FSDB.instance().getPersonLikeAPI().getLikeById(first.getMis_vid()));
        assertNotNull(FSDB.instance().getMyCollectionAPI().getMyCollection(first.getMis_vid(), first.getTitle()));
        await(() -> requested("like/", first.getMis_vid()));
        // download: the popup's download button, in the default definition
        menu(f, R.id.layout_download);
        // Clicks every view in the download popup whose text is the download button label.
        click(f.mDownloadPopupWindow.getContentView(), a.getString(R.string.btn_download));
        MainActivityTest.settle();
        // A download task for the video now exists.
        assertNotNull(PersonDownloadCtl.getInstance().getDownloadTask(first.getMis_vid()));
        // no interest: the item leaves the list
        menu(f, R.id.layout_no_interest);
        assertFalse(f.mVideoInfoList.contains(first));
    }

    /** Opens the first item's menu and, once it is drawn, taps a row. */
    private static void menu(ChannelVideoFragment f, int row) {
        // Opens the menu; settling lets the popup be built before its row is looked up.
        item(f, 0).findViewById(R.id.radio_setting).performClick();
        MainActivityTest.settle();
        f.mSettingPopupWindow.getContentView().findViewById(row).performClick();
        MainActivityTest.settle();
    }

    /**
     * True when any logged request contains both the path and the id; IOException from the log is
     * rethrown unchecked so this can be called inside lambdas.
     */
    private static boolean requested(String path, String id) {
        try {
            return Host.server().requests().stream().anyMatch(r -> r.contains(path) && r.contains(id));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the view tree depth-first and clicks every TextView whose text equals the given
     * string; it keeps searching after a match, so every matching view is clicked.
     */
    private static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            click(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void inlinePlayerFloatsWithTheListAndIsSwipedAway() {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        View root = a.getWindow().getDecorView();
        item(f, 0).radioPic.performClick();
        FSPlayView player = a.getPlayView();
        // Waits up to 20 rounds for playback without asserting; the isPlaying check further down
        // fails if it never started.
        for (int i = 0; i < 20 && !player.isPlaying(); i++) {
            MainActivityTest.settle();
            Host.surfaces(root);
        }
        // the player floats over the list and follows its item
        View flying = a.getFlyingViewScheduler().getmFlyingView();
        // The floating player's Y is read before scrolling and must drop by the scrolled 40 pixels
        // within half a pixel, e.g. from 300 to 260.
        float y = flying.getY();
        f.mRecyclerView.scrollBy(0, 40);
        assertEquals(y - 40, flying.getY(), 0.5f);
        assertTrue(player.isPlaying());
        // swiped out past the top border, it goes away
        f.mRecyclerView.scrollBy(0, 600);
        MainActivityTest.settle();
        assertEquals(View.GONE, a.getFlyingViewScheduler().getDissmisProcesser().getVisibility());
        assertFalse(player.isPlaying());
    }
}
