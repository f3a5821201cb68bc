/*
 * Drives the login screen under Robolectric against the server that Host.server returns, which is
 * kept static so tests can read the SMS codes and request paths it recorded. Each test fills in
 * fields and clicks, then polls with await until the network result lands on the main looper. It
 * then checks FSUser's login state, the intents started or the latest toast. Tests that log in
 * call logout at the end, so FSUser's shared state does not carry over. logIn is public so other
 * tests can reach a logged-in state the way a user does.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The login page: phone code, password, agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = Host.server();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running queued main-looper work so callbacks
     * posted from network threads execute. After about 5 s it returns quietly, and the caller's
     * next assertion fails instead.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void phoneCodeLogsInAfterWrongCodeIsRefused() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.code_login_name)).setText("13800000002");
        a.findViewById(R.id.btn_query_code).performClick();
        // The server records the code it would send by SMS, so the wait ends once one exists for
        // this number.
        await(() -> server.smsCode("13800000002") != null);
        String code = server.smsCode("13800000002");
        ((EditText) a.findViewById(R.id.cod_login_password)).setText("x" + code);
        a.findViewById(R.id.login_button).performClick();
        // This only waits for the login request to reach the server; the idle that follows lets
        // the refusal's response run on the main thread.
        await(() -> server.requests().stream().anyMatch(s -> s.contains("/user/phone/login")));
        shadowOf(Looper.getMainLooper()).idle();
        // The refused login leaves the code button showing its countdown label and leaves the user
        // logged out.
        assertEquals("59s后再次获取", ((TextView) a.findViewById(R.id.btn_query_code)).getText().toString());
        assertFalse(FSUser.getInstance().isLogin());
        ((EditText) a.findViewById(R.id.cod_login_password)).setText(code);
        a.findViewById(R.id.login_button).performClick();
        await(a::isFinishing);
        assertTrue(FSUser.getInstance().isLogin());
        assertEquals("阿花", FSUser.getInstance().getUserInfo().getNickName());
        // A successful login finishes the page with result code 1 for its caller.
        assertEquals(1, shadowOf(a).getResultCode());
        FSUser.getInstance().logout();
    }

    /** A code request that fails for want of network leaves the button able to ask again. */
    @Test
    public void codeIsAskedAgainAfterAFailedRequest() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.code_login_name)).setText("13800000005");
        // The code request is made while offline so it fails with the toast awaited below; the
        // network is then brought back before the second click.
        Host.offline(RuntimeEnvironment.getApplication());
        a.findViewById(R.id.btn_query_code).performClick();
        await(() -> "请求验证码异常".equals(ShadowToast.getTextOfLatestToast()));
        Host.server();
        Host.wifi(RuntimeEnvironment.getApplication(), true);
        a.findViewById(R.id.btn_query_code).performClick();
        await(() -> server.smsCode("13800000005") != null);
        assertTrue(server.smsCode("13800000005") != null);
    }

    /** Logs in by password on the login page the intent opens, as a user does. */
    public static Activity logIn(Intent intent, String phone, String password) throws InterruptedException {
        Activity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Clicking login_info_mode first switches the page to the password form whose fields are
        // filled next.
        a.findViewById(R.id.login_info_mode).performClick();
        ((EditText) a.findViewById(R.id.pwd_login_name)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_login_password)).setText(password);
        a.findViewById(R.id.login_button).performClick();
        // Returns when the page finishes or after about 5 s, so callers check the login state
        // themselves.
        await(a::isFinishing);
        return a;
    }

    @Test
    public void passwordLogsInAndForgotOpensItsPage() throws Exception {
        Activity a = logIn(null, "13800000003", "wang2024");
        assertEquals("老王", FSUser.getInstance().getUserInfo().getNickName());
        // Clicking the same view after logging in starts the forgot-password page, read back as
        // the next started intent.
        a.findViewById(R.id.login_info_mode).performClick();
        Intent forgot = shadowOf(a).getNextStartedActivity();
        assertEquals(FSUserH5Activity.class.getName(), forgot.getComponent().getClassName());
        FSUser.getInstance().logout();
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_user_agreement).performClick();
        a.findViewById(R.id.btn_user_privacy).performClick();
        // Started intents are taken newest first, so the privacy intent comes out before the
        // agreement intent even though agreement was clicked first.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        List<String> urls = new ArrayList<>();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        // Each intent is opened as a real page and its web view's last loaded URL is recorded, in
        // agreement-then-privacy order to match the expected list.
        for (Intent i : new Intent[]{agreement, privacy}) {
            Activity page = Robolectric.buildActivity(FSUserH5Activity.class, i).setup().get();
            urls.add(shadowOf((WebView) page.findViewById(R.id.userh5_content)).getLastLoadedUrl());
        }
        assertEquals(Arrays.asList(FSUserH5Activity.Model.AGREEMENT.url, FSUserH5Activity.Model.PRIVACY.url), urls);
    }

    /** A new third-party account has no phone yet: the app sends it to bind one. */
    @Test
    public void qqWeiboAndWeChatAuthThenBindPhone() throws Exception {
        // Each row pairs the provider segment the server sees with the button's view id, kept as a
        // string to fit the array and parsed back when clicked.
        String[][] ways = {{"qq", "" + R.id.login_third_party_qq}, {"sina", "" + R.id.login_third_party_weibo},
                {"weixin", "" + R.id.login_third_party_weixin}};
        for (String[] way : ways) {
            Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            a.findViewById(Integer.parseInt(way[1])).performClick();
            // For QQ and Weibo the first started intent is already the bind page; for WeChat it is
            // handed to WXEntryActivity, and the bind page is the next one started after that.
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent bind = shadowOf(a).getNextStartedActivity();
            if ("weixin".equals(way[0])) { // WeChat answers through the app's entry activity
                Robolectric.buildActivity(WXEntryActivity.class, bind).setup();
                await(() -> shadowOf(a).peekNextStartedActivity() != null);
                bind = shadowOf(a).getNextStartedActivity();
            }
            // The provider name is the assertion message, so a failure shows which login way
            // broke.
            assertEquals(way[0], FSUserH5Activity.class.getName(), bind.getComponent().getClassName());
            assertEquals(way[0], FSUserH5Activity.Model.MOBILE.name, bind.getStringExtra("model_name"));
            // The server must have received the OAuth call for this provider.
            assertTrue(way[0], server.requests().stream().anyMatch(s -> s.contains("/oauth/sdk/" + way[0])));
        }
    }
}
