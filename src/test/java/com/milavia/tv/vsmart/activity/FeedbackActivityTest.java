package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Feedback: an empty one is refused, a written one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    @Test
    public void emptyRefusedWrittenSent() throws Exception {
        Activity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(a.getString(R.string.feedbback_question_description), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.feedback_problem_content)).setText("播放卡顿");
        ((EditText) a.findViewById(R.id.feedback_contact_edit)).setText("13800000001");
        a.findViewById(R.id.feedback_submit_btn).performClick();
        // Sending is asynchronous, and the page finishes once the server has answered, so
        // finishing is what the test waits for.
        LoginActivityTest.await(a::isFinishing);
        assertEquals(a.getString(R.string.submitsuccess), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = server.reports("feedback");
        // The test reads the last report because the server is shared across the JVM and keeps
        // reports from earlier tests.
        assertEquals("播放卡顿", sent.get(sent.size() - 1).get("content"));
        assertTrue(a.isFinishing());
    }
}
