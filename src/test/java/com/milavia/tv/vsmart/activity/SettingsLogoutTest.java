/*
 * Logs a user in through LoginActivityTest.logIn, opens PersonSettingActivity, clicks logout and
 * confirms the alert dialog. It then checks that FSUser reports logged out, that the logout entry
 * is hidden and that the tip_logout toast was shown.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: log out after the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called only for its effect; the returned server is not kept.
        Host.server();
    }

    @Test
    public void logoutAfterConfirm() throws Exception {
        // The login must have succeeded before the settings page is built, so the page shows the
        // logout entry.
        LoginActivityTest.logIn(null, "13800000002", "flower88");
        assertTrue(FSUser.getInstance().isLogin());
        Activity a = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        View logout = a.findViewById(R.id.logout);
        logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FSUser.getInstance().isLogin());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(a.getString(R.string.tip_logout), ShadowToast.getTextOfLatestToast());
    }
}
