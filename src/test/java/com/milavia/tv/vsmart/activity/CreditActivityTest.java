/*
 * Reaches the points mall and the points detail pages through the personal fragment's two entries
 * and checks the URL each WebView loads. It then calls the page's JS bridge and its WebViewClient
 * directly, as page script and a tapped link would. A second test leaves no app able to dial and
 * expects a phone link to be consumed without closing the page.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.PersonalFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points mall and points detail pages and their JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void mallAndDetailLoadAndBridgeOpensLoginAndDialer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commitNow();
        host.findViewById(R.id.layout_shop).performClick();
        Intent mall = shadowOf(host).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.user_record).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(CreditActivity.class, mall).setup().get();
        WebView web = a.findViewById(R.id.userh5_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(CreditActivity.BASE_URL));
        ((CreditActivity) shadowOf(web).getJavascriptInterface("duiba_app")).login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A tel: link arrives as a navigation, and the page turns it into a dial intent instead of
        // loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());

        Activity d = Robolectric.buildActivity(CreditActivity.class, detail).setup().get();
        String url = shadowOf((WebView) d.findViewById(R.id.userh5_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://v.media.example/point/?"));
    }

    @Test
    public void phoneLinkOnADeviceWithoutADialerKeepsThePage() {
        // With activity checking on, Robolectric refuses to start an intent that no registered
        // activity resolves, so the dial has nowhere to go.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers ACTION_DIAL
        Activity a = Robolectric.buildActivity(CreditActivity.class).setup().get();
        WebView web = a.findViewById(R.id.userh5_content);
        // The return of true means the page consumed the link itself; despite the failed dial the
        // page must stay open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertFalse(a.isFinishing());
    }
}
