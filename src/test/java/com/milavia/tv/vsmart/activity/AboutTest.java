package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.util.FSTime;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** About: version and copyright, and the update check against the update server. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void showsVersionAndChecksForUpdate() throws Exception {
        Host.device(RuntimeEnvironment.getApplication());
        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        // Idling the main looper runs what the settings page posted during setup, so the click
        // below acts on a settled page.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.setting_about).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FSApp.getInstance().getVersion(), ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_copyright_tag)).getText().toString().contains(FSTime.getCurrentYearString()));
        TextView check = about.findViewById(R.id.check_update);
        check.performClick();
        String want = about.getString(R.string.personal_about_update_introduce_check);
        // Polls at most 50 times, 100 ms apart, which is about five seconds in all, and stops
        // early once a dialog appears. The update request answers off the main thread, and each
        // idle delivers what it posted back.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Host.server().requests().stream().anyMatch(r -> r.contains("update.example")));
        assertEquals(want, check.getText().toString());
    }
}
