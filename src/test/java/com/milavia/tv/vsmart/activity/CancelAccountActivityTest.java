package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Cancel account: confirm page, captcha, SMS code, cancelled and logged out. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    /**
     * Scans the server's recorded requests for the captcha fetch and returns the text after its
     * first space, which is what Uri.parse gets below. It returns null until the page has asked
     * for a captcha.
     */
    private static String captchaUrl() {
        for (String s : server.requests()) {
            if (s.contains("pcap.example/")) return s.substring(s.indexOf(' ') + 1);
        }
        return null;
    }

    @Test
    public void captchaSmsCodeCancelLogsOut() throws Exception {
        LoginActivityTest.logIn(null, "13800000001", "pass1234");
        Activity confirm = Robolectric.buildActivity(CancelAccountConformActivity.class).setup().get();
        confirm.findViewById(R.id.apply_cancel_btn).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(CancelAccountActivity.class, next).setup().get();
        LoginActivityTest.await(() -> captchaUrl() != null);
        // The ucid parameter keys the captcha on the server, so server.captcha(ucid) gives the
        // exact text the page will accept.
        String ucid = Uri.parse(captchaUrl()).getQueryParameter("ucid");
        ((EditText) a.findViewById(R.id.captcha_code)).setText(server.captcha(ucid));
        a.findViewById(R.id.get_sms_code).performClick();
        // The server knows the SMS code only after the click's request reaches it, so the test
        // waits until it holds one for this number.
        LoginActivityTest.await(() -> server.cancelCode("13800000001") != null);
        ((EditText) a.findViewById(R.id.sms_code)).setText(server.cancelCode("13800000001"));
        a.findViewById(R.id.cancel_user).performClick();
        LoginActivityTest.await(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(FSUser.getInstance().isLogin());
    }
}
