/*
 * Opens the share popup for a video on a blank activity, with QQ reported as installed, and clicks
 * grid positions 0 to 4. It then drains the activities those clicks started, counts WeChat entry
 * launches and runs the Weibo share activity it caught. Share reports are counted from the
 * requests recorded by the Host server, before the clicks and after them. The test expects exactly
 * two WeChat launches and exactly three new reports.
 */
package com.obrilor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.obrilor.share.ui.FSShareView;
import com.obrilor.share.ui.WeiBoShareAcitivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share grid sends to WeChat, moments, QQ, Qzone and Weibo; QQ and Weibo shares report the "share" credit. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void server() throws Exception {
        // credits() reads Host.server() as well. Taking `before` inside the test keeps reports
        // from earlier tests out of the count.
        Host.server();
    }

    /**
     * Searches the tree depth-first and returns the first FSShareView found, or null if there is
     * none. A null result would fail the test at the first item click.
     */
    private static FSShareView grid(View v) {
        if (v instanceof FSShareView) return (FSShareView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FSShareView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    private static int credits() throws Exception {
        int n = 0;
        // A request counts as a credit when its text contains both the reports host and "share".
        for (String r : Host.server().requests()) if (r.contains("api-reports.example") && r.contains("share")) n++;
        return n;
    }

    @Test
    public void sharesToEachPlatform() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing this package makes the shadow package manager list QQ, so the share code
        // finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VMISVideoInfo video = new VMISVideoInfo();
        video.setTitle("t");
        video.setMis_vid("42");
        SharePopupWindow popup = new SharePopupWindow(activity, 720, 1000, video, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                FSShareResultUtils.getShareResultListener());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        FSShareView view = grid(popup.getContentView());
        int before = credits();
        for (int i = 0; i < 5; i++) {
            // Clicking positions 0 to 4 in turn covers all five grid items. Idling the main looper
            // after each click runs the posted work before the next click.
            view.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent weibo = null;
        int wx = 0;
        // Reading the queue of started activities empties it. The loop counts each WXEntryActivity
        // launch and keeps the last Weibo intent seen.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (cls.endsWith(".wxapi.WXEntryActivity")) wx++;
            if (cls.equals(WeiBoShareAcitivity.class.getName())) weibo = next;
        }
        // If no Weibo activity was started, `weibo` is still null here and the activity is built
        // with a null intent.
        Robolectric.buildActivity(WeiBoShareAcitivity.class, weibo).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, wx);
        // Polls up to 50 × 100 ms, about 5 s, for the reports, since they can reach the server
        // after the main looper is idle.
        for (int i = 0; i < 50 && credits() < before + 3; i++) Thread.sleep(100);
        assertEquals(before + 3, credits());
    }
}
