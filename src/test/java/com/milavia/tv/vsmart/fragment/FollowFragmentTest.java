/*
 * Checks the follow tab of MainActivity and the follow list activity against the test server, both
 * logged in and logged out. login() signs in the test account through FSUser and waits until user
 * info is set; each test that calls it logs out at its end, so the tests after it start logged
 * out. Lists are measured and laid out by hand at a fixed size so their rows exist before they are
 * clicked. Popups and started activities are read back from Robolectric's shadows.
 */
package com.milavia.tv.vsmart.fragment;

import static com.milavia.tv.vsmart.activity.SearchFragmentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.vsmart.activity.MyFollowListActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserSubscriber;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.FollowSettingPopupWindow;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The follow tab: updates or hot channels, find more and follow, my follows, search. */
@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest {

    /**
     * Held so tests can read the request log; set once per class.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    @Before
    public void device() {
        // Runs before each test on the application object.
        Host.device(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and starts MainActivity, switches to the follow tab and then waits; waitFor with a
     * condition that never holds serves only as a pause, and its result is ignored.
     */
    private MainActivity followTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.navi_bar_follow_layout).performClick();
        waitFor(() -> false);
        return a;
    }

    /**
     * Public and static so other test classes can log in the same way; the subscriber's callbacks
     * are left empty because success is judged by FSUser holding user info.
     */
    public static void login() throws Exception {
        FSUser.getInstance().login(FSUser.Model.OBRILOR, "13800000001", "pass1234", new UserSubscriber<FSUserInfoEntity>() {
            @Override public void onError(int code, String msg) { }
            @Override public void onSuccess(FSUserInfoEntity info) { }
            @Override public void onFailed(Throwable e) { }
        });
        assertTrue(waitFor(() -> FSUser.getInstance().getUserInfo() != null));
    }

    @Test
    public void loggedInShowsUpdatesOfFollowed() throws Exception {
        login();
        // Following needs a logged-in user; the subscribe request confirms the follow reached the
        // server before the tab is opened.
        FSFollowAPI.instance().addFollow("cp2");
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/v2/cp/subscribe"))));
        MainActivity a = followTab();
        RecyclerView updates = a.findViewById(R.id.list_content);
        // More than two items means the followed channels' updates loaded.
        assertTrue(waitFor(() -> updates.getAdapter() != null && updates.getAdapter().getItemCount() > 2));
        // RecyclerView creates child views only during layout, so a 360 by 4000 layout is forced
        // here.
        updates.measure(0, 0);
        updates.layout(0, 0, 360, 4000);
        // The row at child index 1 is the one whose buttons are tried.
        View item = updates.getChildAt(1);
        item.findViewById(R.id.radio_share).performClick();
        // Each action is checked through the latest popup window Robolectric recorded.
        assertTrue(popup() instanceof SharePopupWindow && popup().isShowing());
        item.findViewById(R.id.radio_setting).performClick();
        assertTrue(popup() instanceof FollowSettingPopupWindow);
        popup().getContentView().findViewById(R.id.layout_download).performClick();
        assertTrue(popup() instanceof DownloadPopupWindow);
        clickText(popup().getContentView(), a.getString(R.string.btn_download));
        assertEquals(a.getString(R.string.toast_video_add_download), ShadowToast.getTextOfLatestToast());
        // The download is confirmed by a stats request that also carries subscribe.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("stat.vendor.example/download?") && u.contains("subscribe"))));
        FSUser.getInstance().logout();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Depth-first search that clicks TextViews whose text equals the given string; because of the
     * else branch, a matching view's children are not searched, and contentEquals compares the
     * CharSequence without converting it.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void myFollowListOpensChannel() throws Exception {
        login();
        FSFollowAPI.instance().addFollow("cp1");
        // A pause so the follow request completes before the list activity asks for follows.
        waitFor(() -> false);
        MyFollowListActivity a = Robolectric.buildActivity(MyFollowListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list_content);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        list.getChildAt(0).performClick();
        // The start is read from the activity's own shadow.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        FSUser.getInstance().logout();
    }

    @Test
    public void loggedOutShowsHotChannelsAndSearchOpens() throws Exception {
        MainActivity a = followTab();
        RecyclerView hot = a.findViewById(R.id.no_follow_list_content);
        // More than one item in the hot channel list shows the logged-out content loaded.
        assertTrue(waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 1));
        a.findViewById(R.id.follow_search_btn).performClick();
        assertEquals(SearchFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findMoreListsChannelsAndOpensOne() throws Exception {
        MainActivity a = followTab();
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The fragment counts as found only once its view exists.
        assertTrue(waitFor(() -> findMore(a) != null));
        RecyclerView grid = findMore(a).getView().findViewById(R.id.list_content);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        grid.measure(0, 0);
        grid.layout(0, 0, 360, 2000);
        grid.getChildAt(1).performClick();
        assertEquals(TopicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findMoreScrolledToTheEndShowsNoMoreOnce() throws Exception {
        MainActivity a = followTab();
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(waitFor(() -> findMore(a) != null));
        FollowFindMoreFragment f = findMore(a);
        RecyclerView grid = f.getView().findViewById(R.id.list_content);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        int loaded = grid.getAdapter().getItemCount();
        grid.measure(0, 0);
        grid.layout(0, 0, 360, 2000);
        // The scroll listener is called directly with the idle state instead of scrolling, to
        // trigger the end-of-list load.
        f.mOnScrollListener.onScrollStateChanged(grid, RecyclerView.SCROLL_STATE_IDLE);
        // The last entity named nomore marks the end of the list; exactly one row is added for it.
        assertTrue(waitFor(() -> "nomore".equals(f.mTopicEntities.get(f.mTopicEntities.size() - 1).getTopic_name())));
        assertEquals(loaded + 1, grid.getAdapter().getItemCount());
    }

    /**
     * Searches the follow fragment's children for the find-more fragment, returning null until its
     * view is created.
     */
    private static FollowFindMoreFragment findMore(MainActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().findFragmentByTag("FollowFragment").getChildFragmentManager().getFragments()) {
            if (f instanceof FollowFindMoreFragment && f.getView() != null) {
                return (FollowFindMoreFragment) f;
            }
        }
        return null;
    }
}
