package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.LoginActivityTest;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The personal tab: tasks and login prompt when logged out; name and points once logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void showsTasksPromptsLoginThenNameAndPoints() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalFragment f = new PersonalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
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
        LoginActivityTest.await(() -> points.getText().toString().matches("积分：\\d+分"));
        assertEquals("小明", name.getText().toString());
        assertTrue(points.getText().toString(), points.getText().toString().matches("积分：\\d+分"));
        FSUser.getInstance().logout();
    }
}
