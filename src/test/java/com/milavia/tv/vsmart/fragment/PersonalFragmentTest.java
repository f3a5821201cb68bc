/*
 * Tests the personal tab twice: once hosting PersonalFragment alone in a plain FragmentActivity,
 * and once through MainActivity's navigation, logging in through LoginActivityTest each time.
 * Expected point totals are computed from the server's own data and logs. devicePoints() sums the
 * units of tasks reported without a user, logins() counts login reports for user u1, and records()
 * counts point-record requests for a user, which shows whether the tab asked again.
 */
package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.LoginActivityTest;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;


/** The personal tab: tasks and login prompt when logged out; name and points once logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * Read by the helpers for the server's data and logs.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    @Test
    public void showsTasksPromptsLoginThenNameAndPoints() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment f = new PersonalFragment();
        // commitNow adds the fragment at once, so its views can be found straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The visible hint is set by hand because no pager is here to set it.
        f.setUserVisibleHint(true);
        RecyclerView tasks = host.findViewById(R.id.record_list);
        LoginActivityTest.await(() -> tasks.getAdapter() != null);
        assertEquals(3, tasks.getAdapter().getItemCount()); // the two shown records and the footer
        TextView name = host.findViewById(R.id.user_name);
        assertEquals(host.getString(R.string.login_hint), name.getText().toString());

        name.performClick();
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivityTest.logIn(login, "13800000001", "pass1234");
        TextView points = host.findViewById(R.id.user_record);
        // Waits until the points text has the points format with a number, i.e. the logged-in
        // user's record has loaded.
        LoginActivityTest.await(() -> points.getText().toString().matches("积分：\\d+分"));
        assertEquals("小明", name.getText().toString());
        assertTrue(points.getText().toString(), points.getText().toString().matches("积分：\\d+分"));
        FSUser.getInstance().logout();
    }

    /**
     * Logged out, the tab shows the device's points with no toast; log in, show the tab again: the points are
     * asked again and are the user's, the device's added.
     */
    @Test
    public void devicePointsShownLoggedOutThenAddedToTheAccountAtLogin() throws Exception {
        MainActivity a = MainActivityTest.start("1");
        a.findViewById(R.id.navi_bar_person_layout).performClick();
        MainActivityTest.settle();
        TextView points = a.findViewById(R.id.user_record);
        // Logged out, the points must equal what the device earned, recomputed each round because
        // reports may still arrive.
        LoginActivityTest.await(() -> points.getText().toString().equals("积分：" + devicePoints() + "分"));
        assertEquals("积分：" + devicePoints() + "分", points.getText().toString());
        // The record error toast must not be the latest toast.
        assertNotEquals(a.getString(R.string.record_error_default_text), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.user_name).performClick();
        LoginActivityTest.logIn(shadowOf(a).getNextStartedActivity(), "13800000001", "pass1234");
        LoginActivityTest.await(() -> logins() > 0);
        MainActivityTest.settle(); // the login's own reports and requests are answered
        // Baseline of record requests for u1 before the tab is shown again.
        long asked = records("u1");
        // For example, two login reports and 15 device points give 20 × 2 + 15 = 55.
        long credit = 20 * logins() + devicePoints(); // the login task's, once per report, and the device's
        // Leaving the tab and coming back makes it ask for the record again.
        a.findViewById(R.id.navi_bar_follow_layout).performClick();
        MainActivityTest.settle();
        a.findViewById(R.id.navi_bar_person_layout).performClick();
        LoginActivityTest.await(() -> records("u1") > asked && points.getText().toString().equals("积分：" + credit + "分"));
        assertTrue(records("u1") > asked);
        assertEquals("积分：" + credit + "分", points.getText().toString());
        FSUser.getInstance().logout();
    }

    /** The points of the reports sent without a user, by the tasks' units. */
    private static long devicePoints() {
        // Maps each task code to its points per report, read from the server's credit data.
        Map<String, Long> unit = new HashMap<>();
        for (JsonElement type : server.data().getAsJsonArray("credit")) {
            for (JsonElement t : type.getAsJsonObject().getAsJsonArray("tasks")) {
                unit.put(t.getAsJsonObject().get("code").getAsString(), t.getAsJsonObject().get("unit").getAsLong());
            }
        }
        // Sums the unit of each report whose uid is absent or empty; two reports of a task with
        // unit 10 give 20, and an unknown task code adds 0.
        return server.reports("credit/report").stream().filter(m -> m.getOrDefault("uid", "").isEmpty())
                .mapToLong(m -> unit.getOrDefault(m.get("task_code"), 0L)).sum();
    }

    private static long logins() {
        // Counts login-task reports made for user u1.
        return server.reports("credit/report").stream().filter(m -> "login".equals(m.get("task_code")) && "u1".equals(m.get("uid"))).count();
    }

    /**
     * Counts point-record requests that name the given user_id.
     */
    private static long records(String user) {
        return server.requests().stream().filter(r -> r.contains("/credit/record?") && r.contains("user_id=" + user)).count();
    }
}
