/*
 * Exercises the channel feeds on the home tab. tab() is shared with other test classes: it opens
 * the home tab, selects the page with the given title and returns the visible child fragment of
 * "MainFragment". first() polls until a view of a given class appears in a fragment, and find()
 * performs that depth-first search. started() pops the next recorded start intent, so successive
 * calls check launches in order. The server starts once per class; one test edits its JSON data in
 * place and restores it in a finally block.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.InterestActivity;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;
import com.milavia.tv.vsmart.activity.NewsDetailActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.widget.FunInterestHint;
import com.milavia.tv.vsmart.widget.NewsPhotoView;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TopicCommonView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicCommonFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /** Opens the home tab and the channel tab of that name, as a user taps it. */
    static Fragment tab(MainActivity a, String name) {
        a.findViewById(R.id.navi_bar_main_layout).performClick();
        MainActivityTest.settle();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        // More than one page means the channel list has arrived.
        ChannelVideoFragmentTest.await(() -> pager.getAdapter().getCount() > 1);
        int i = 0;
        while (!name.equals(pager.getAdapter().getPageTitle(i).toString())) i++;
        pager.setCurrentItem(i);
        MainActivityTest.settle();
        // Returns the first child whose getUserVisibleHint() is true, or null if none is.
        Fragment main = a.getSupportFragmentManager().findFragmentByTag("MainFragment");
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) return f;
        }
        return null;
    }

    /**
     * The returned intent is removed, so two calls in one test see two successive launches.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View first(TopicCommonFragment f, Class<?> type) {
        // Searches once more after the wait to return the match; it is still the first match in
        // pre-order.
        ChannelVideoFragmentTest.await(() -> find(f.getView(), type) != null);
        return find(f.getView(), type);
    }

    /**
     * v itself is tested first; a null v matches no class and is no ViewGroup, so it returns null.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newsFeedItemOpensDetailAndFollowAsksLogin() {
        MainActivity a = MainActivityTest.start("1");
        TopicCommonFragment f = (TopicCommonFragment) tab(a, "资讯");
        View news = first(f, NewsPhotoView.class);
        news.findViewById(R.id.content).performClick();
        MainActivityTest.settle();
        assertEquals(NewsDetailActivity.class.getName(), started().getComponent().getClassName());
        // more, then follow: logged out, the login page opens first
        news.findViewById(R.id.more).performClick();
        MainActivityTest.settle();
        ((ViewGroup) f.morePopupWindow.getContentView()).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A photo post without photos still shows in the news feed, with an empty grid. */
    @Test
    public void photoPostWithoutPhotosShows() throws Exception {
        JsonArray posts = Host.server().data().getAsJsonArray("news");
        List<JsonElement> pics = new ArrayList<>();
        // Each post's "pics" value is kept in order and then replaced with an empty array.
        for (JsonElement post : posts) {
            pics.add(post.getAsJsonObject().get("pics"));
            post.getAsJsonObject().add("pics", new JsonArray());
        }
        try {
            MainActivity a = MainActivityTest.start("1");
            TopicCommonFragment f = (TopicCommonFragment) tab(a, "资讯");
            View news = first(f, NewsPhotoView.class);
            MainActivityTest.settle();
            assertEquals(0, ((android.support.v7.widget.RecyclerView) news.findViewById(R.id.news_grid)).getAdapter().getItemCount());
        } finally {
            // Restores by index, which relies on posts keeping its size and order.
            for (int i = 0; i < pics.size(); i++) posts.get(i).getAsJsonObject().add("pics", pics.get(i));
        }
    }

    @Test
    public void recommendFeedLoadsAndAsksForInterests() {
        MainActivity a = MainActivityTest.start("1");
        TopicCommonFragment f = (TopicCommonFragment) tab(a, "推荐");
        first(f, FunInterestHint.class).performClick();
        assertEquals(InterestActivity.class.getName(), started().getComponent().getClassName());
        // The common block view must still be in the feed next to the hint.
        assertTrue(find(f.getView(), TopicCommonView.class) != null);
    }

    /** A common block's title opens its page, which lists the block's videos with no error view over them. */
    @Test
    public void blockTitleOpensPageListingItsVideos() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        TopicCommonFragment f = (TopicCommonFragment) tab(a, "推荐");
        first(f, TopicCommonView.class).findViewById(R.id.topic_title_container).performClick();
        Intent page = started();
        assertEquals(TopicActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the captured intent, carrying its extras.
        TopicActivity t = Robolectric.buildActivity(TopicActivity.class, page).setup().get();
        View list = t.findViewById(R.id.com_fragment_rv);
        ChannelVideoFragmentTest.await(() -> find(list, RadioView.class) != null);
        MainActivityTest.settle();
        // Assumes the activity's first fragment is the list fragment.
        TopicCommonListFragment listed = (TopicCommonListFragment) t.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, listed.mLoadingView.getVisibility()); // no error view over the videos
        String bid = ((com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo) page.getSerializableExtra("video_entity")).getBlock_id();
        // The request log must hold a block_videos request carrying this block's bid.
        assertTrue(Host.server().requests().stream().anyMatch(u -> u.contains("/block_videos") && u.contains("bid=" + bid)));
    }

    /** The feed ad (APE_FPV) lands in the row its channel names (2: the ranked 音乐 row), third as its location says. */
    @Test
    public void recommendFeedAdInsideARow() {
        MainActivity a = MainActivityTest.start("1");
        TopicCommonFragment f = (TopicCommonFragment) tab(a, "推荐");
        // More than 3 items, so the scroll to position 3 has a target.
        ChannelVideoFragmentTest.await(() -> f.mRecyclerView.getAdapter().getItemCount() > 3);
        f.mRecyclerView.scrollToPosition(3); // under the header and the interest card
        ViewGroup ad = (ViewGroup) first(f, com.milavia.tv.fsad.views.FSAdLandView.class);
        // The cast assumes the ad view is a direct child of the feed's RecyclerView.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) ad.getParent()).getChildAdapterPosition(ad));
        boolean titled = false;
        for (int i = 0; i < ad.getChildCount(); i++) {
            // Only direct children are checked; |= keeps the flag true once a title matches.
            titled |= ad.getChildAt(i) instanceof android.widget.TextView && "信息流推荐".equals(((android.widget.TextView) ad.getChildAt(i)).getText().toString());
        }
        assertTrue(titled);
    }
}
