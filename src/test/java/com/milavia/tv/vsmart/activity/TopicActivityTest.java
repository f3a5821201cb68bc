/*
 * Opens TopicActivity and NewsDetailActivity the way the app starts them and checks what they load
 * from the StandInServer. It covers PGC video lists, sorting, following, inline play after a
 * pre-roll, retry when offline, news topics, common topics opened from home, and news comments,
 * praise and follow. Intents come from the real start methods called from a blank Activity; each
 * is read back with getNextStartedActivity and passed to Robolectric.buildActivity. Waiting uses
 * SearchFragmentActivityTest.waitFor, which idles the main looper between checks. Tests that log
 * in through FollowFragmentTest.login log out again as their last step.
 */
package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.activity.SearchFragmentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.FollowFragmentTest;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The PGC page: header, video list, sort, follow after login. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Kept to read the request URLs the pages sent.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    /**
     * Builds the intent the way TopicActivity.start builds it, for a VMISVideoInfo holding only
     * the topic id and the fragment type. It starts from a throwaway Activity and returns the
     * intent that activity started next.
     */
    private static Intent intentFor(String topicId, CommonFragment.FragmentType type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VMISVideoInfo info = new VMISVideoInfo();
        info.setTopic_id(topicId);
        TopicActivity.start(info, from, type);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pgcPageListsVideosSortsAndFollows() throws Exception {
        FollowFragmentTest.login();
        // Topic cp3 with SEARCH_RESULT opens the PGC page.
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, intentFor("cp3", CommonFragment.FragmentType.SEARCH_RESULT)).setup().get();
        // The list lives in the view of the fragment held in fragment_container.
        RecyclerView list = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.com_fragment_rv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        // recent_type changes the sort, which must send a new pgcvideos request for cp3 that
        // carries a type parameter.
        a.findViewById(R.id.recent_type).performClick();
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/funsite/pgcvideos") && u.contains("cp3") && u.contains("type=" ))));
        TextView follow = a.findViewById(R.id.tv_follow);
        // Before the click the user does not follow cp3, so the button reads add_follow.
        assertEquals(a.getString(R.string.add_follow), follow.getText().toString());
        follow.performClick();
        assertTrue(waitFor(() -> a.getString(R.string.followed).equals(follow.getText().toString())));
        FSUser.getInstance().logout();
    }

    /** A video's picture on the PGC page plays it inline after its pre-roll. */
    @Test
    public void pgcVideoPlaysInlineAfterPreRoll() throws Exception {
        Host.device(org.robolectric.RuntimeEnvironment.getApplication());
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, intentFor("cp3", CommonFragment.FragmentType.SEARCH_RESULT)).setup().get();
        View root = a.getWindow().getDecorView();
        // The page's RadioView appears only after its list loads; it is found by walking the
        // window's whole view tree.
        assertTrue(waitFor(() -> find(root, com.milavia.tv.vsmart.widget.RadioView.class) != null));
        ((com.milavia.tv.vsmart.widget.RadioView) find(root, com.milavia.tv.vsmart.widget.RadioView.class)).radioPic.performClick();
        boolean preRoll = false;
        // Loops up to 40 rounds until the player plays; if fsSimpleView is set in any round, that
        // counts as the pre-roll having shown. Each round settles the main thread and calls
        // Host.surfaces on the view tree.
        for (int i = 0; i < 40 && !a.getPlayView().isPlaying(); i++) {
            preRoll |= a.fsSimpleView != null;
            MainActivityTest.settle();
            Host.surfaces(root);
        }
        // Both a pre-roll and playback must have been seen.
        assertTrue(preRoll && a.getPlayView().isPlaying());
        Host.surfacesGone(root);
    }

    /** Opened without a network, the PGC page offers retry instead of loading for ever. */
    @Test
    public void pgcPageOpenedOfflineOffersRetry() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Host.offline(app);
        // a page not opened before, so no cached answer stands in for the network
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, intentFor("cp5", CommonFragment.FragmentType.SEARCH_RESULT)).setup().get();
        View retry = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.error_retry);
        // The result is held until the server and wifi are put back, so the network is restored
        // for later tests before the assertion can fail.
        boolean offered = waitFor(retry::isShown);
        Host.server();
        Host.wifi(app, true);
        assertTrue(offered);
    }

    /**
     * Depth-first search that returns the first view, itself or a descendant, that is an instance
     * of type, or null. For a view that is not a ViewGroup the loop ends at once.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void newsTopicListsNewsAndFollows() throws Exception {
        FollowFragmentTest.login();
        // Topic cp1 with NEWS_TOPIC_LIST opens the news topic page.
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, intentFor("cp1", CommonFragment.FragmentType.NEWS_TOPIC_LIST)).setup().get();
        View page = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView list = page.findViewById(R.id.com_fragment_rv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        TextView follow = page.findViewById(R.id.tv_follow);
        // Only a change of label is checked, not which label it changes to.
        String before = follow.getText().toString();
        follow.performClick();
        assertTrue(waitFor(() -> !before.equals(follow.getText().toString())));
        // The news list came from a topic_news request for cp1.
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/topic_news") && u.contains("topic_id=cp1")));
        FSUser.getInstance().logout();
    }

    @Test
    public void commonTopicOpenedFromHomeListsItsVideos() throws Exception {
        Host.device(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VMISVideoInfo more = new VMISVideoInfo();
        more.setTopic_id("cp2");
        // showFragment with TOPIC_COMMON starts TopicActivity; the intent it started is taken from
        // MainActivity's shadow.
        main.showFragment(more, CommonFragment.PageType.TOPIC_COMMON);
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        RecyclerView list = page.findViewById(R.id.com_fragment_rv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/topic_videos") && u.contains("topic_id=cp2")));
        // The title shown must be the one the server's data holds for cp2.
        assertEquals("音乐现场", ((TextView) page.findViewById(R.id.topic_title_text)).getText().toString());
    }

    /** A news item without pictures still opens its page and loads its comments. */
    @Test
    public void newsWithoutPicturesOpens() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VMISVideoInfo news = new VMISVideoInfo();
        // No pictures are set on this pnews item.
        news.setTemplate("pnews");
        news.setNews_id("n12");
        news.setTopic_id("cp1");
        news.setTitle("news");
        NewsDetailActivity.start(from, news, CommonFragment.FragmentType.NEWS_TOPIC_LIST, false);
        Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Comments loading shows up as a comment list request with mid=n12.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/v2/comment/list") && u.contains("mid=n12"))));
    }

    @Test
    public void newsDetailCommentsPraiseAndFollow() throws Exception {
        FollowFragmentTest.login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VMISVideoInfo news = new VMISVideoInfo();
        news.setTemplate("pnews");
        news.setNews_id("n11");
        news.setTopic_id("cp1");
        news.setTitle("news");
        // One picture that is not a GIF, so the detail page has an image to show.
        VMISVideoInfo.Photo pic = new VMISVideoInfo.Photo();
        pic.setPic_view("http://img.streamhost.example/news/n11_0.jpg");
        pic.setIs_gif("0");
        news.setPics(java.util.Collections.singletonList(pic));
        NewsDetailActivity.start(from, news, CommonFragment.FragmentType.NEWS_TOPIC_LIST, false);
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/v2/comment/list") && u.contains("mid=n11"))));
        // Praise is stored locally at once, so the FSDB check needs no wait.
        a.findViewById(R.id.praise_button).performClick();
        assertTrue(FSDB.instance().getPersonLikeAPI().getLikeById("n11") != null);
        // Idling lets the work posted by the praise finish before the follow click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView follow = a.findViewById(R.id.add_follow_button);
        follow.performClick();
        // Following sends a subscribe request naming cp1 and ends with the add_follow_success
        // toast.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/v2/cp/subscribe") && u.contains("cp1"))));
        assertTrue(waitFor(() -> a.getString(R.string.add_follow_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        FSUser.getInstance().logout();
    }
}
