package com.milavia.tv.vsmart.activity;

import static com.milavia.tv.vsmart.activity.SearchFragmentActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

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
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, intentFor("cp3", CommonFragment.FragmentType.SEARCH_RESULT)).setup().get();
        RecyclerView list = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.com_fragment_rv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2));
        a.findViewById(R.id.recent_type).performClick();
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(u -> u.contains("/funsite/pgcvideos") && u.contains("cp3") && u.contains("type=" ))));
        TextView follow = a.findViewById(R.id.tv_follow);
        assertEquals(a.getString(R.string.add_follow), follow.getText().toString());
        follow.performClick();
        assertTrue(waitFor(() -> a.getString(R.string.followed).equals(follow.getText().toString())));
        FSUser.getInstance().logout();
    }
}
