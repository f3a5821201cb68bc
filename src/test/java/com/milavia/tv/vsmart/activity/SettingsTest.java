/*
 * Checks PersonSettingActivity's switches and the pages it opens: push notifications, download
 * over mobile data, automatic download, download definition, concurrent download count and
 * clearing cached files. Before each test Host.device prepares the application, then a fresh
 * activity is built and the main looper idled. click() clicks a view by id and idles again, so
 * whatever the click posted has run before a check. Results are read back from FSPreference,
 * shared preferences, sent broadcasts, AutoDownloadCtl and the reports the server received. Pages
 * started from the settings screen are caught by next(), which checks the started class and builds
 * that activity from the same intent.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.vsmart.fragment.ChannelVideoFragmentTest;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The settings screen and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Replaced in downloadDefinitionChosenAndShown by a new launch that reads the stored choice.
     */
    private PersonSettingActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Before
    public void open() {
        Host.device(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void pushToggleStoresBroadcastsAndReports() throws Exception {
        // One click turns push off from its default; the flag is read with a default of true, so a
        // missing value fails the check.
        click(R.id.setting_notify);
        assertFalse(activity.getSharedPreferences(SettingsFragment.PREF_FS_PUSH_APHONE, Context.MODE_PRIVATE)
                .getBoolean(SettingsFragment.RECEIVE_PUSH_MESSAGE_APHONE, true));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one from this toggle.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("action.receive.notification.update", last.getAction());
        assertFalse(last.getBooleanExtra("showNotification", true));
        // Reports reach the server from another thread, so this polls up to 50 times, 100 ms apart
        // (about 5 seconds), until the latest event report is a switch event.
        List<Map<String, String>> reports = null;
        for (int i = 0; i < 50; i++) {
            reports = Host.server().reports("event");
            if (!reports.isEmpty() && "switch".equals(reports.get(reports.size() - 1).get("event"))) break;
            Thread.sleep(100);
        }
        assertEquals("off", reports.get(reports.size() - 1).get("parm1"));
        // A second click turns push back on; this time the default is false, so only a stored true
        // passes.
        click(R.id.setting_notify);
        assertTrue(activity.getSharedPreferences(SettingsFragment.PREF_FS_PUSH_APHONE, Context.MODE_PRIVATE)
                .getBoolean(SettingsFragment.RECEIVE_PUSH_MESSAGE_APHONE, false));
    }

    @Test
    public void mobileDownloadAfterConfirm() {
        // The cache setting asks for confirmation first; only the positive button allows downloads
        // outside wifi.
        click(R.id.setting_cache);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        assertTrue(FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().isAllow3GDownload());
    }

    @Test
    public void autoDownloadToggleSetsTheCount() {
        // Zeroing the count first means the later equality can only hold if the toggle set it from
        // the stored count preference.
        AutoDownloadCtl.getInstance().setMAX_DOWNLOADED_SIZE(0);
        click(R.id.allow_auto_download);
        assertTrue(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH));
        assertEquals(Integer.parseInt(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE)),
                AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE());
    }

    /**
     * Takes the next activity the settings screen started, fails if it is not cls, and builds it
     * from that intent so it sees the same extras.
     */
    private <T extends android.app.Activity> T next(Class<T> cls) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void downloadDefinitionChosenAndShown() {
        click(R.id.cache_choice_container);
        SettingCacheActivity cache = next(SettingCacheActivity.class);
        // Picking an option finishes the page at once; the choice is read back from FSPreference,
        // not from a result intent.
        cache.findViewById(R.id.setting_play_high).performClick();
        assertTrue(cache.isFinishing());
        assertEquals("hd", FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION));
        // A new settings activity reads the stored definition, hd, and shows its label 高清.
        activity = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        assertEquals("高清", ((TextView) activity.findViewById(R.id.cache_choice_text)).getText().toString());
    }

    @Test
    public void downloadCountChosen() {
        click(R.id.setting_download_count);
        SettingNubActivity nub = next(SettingNubActivity.class);
        // The high option stores the count as the string 10 and sets AutoDownloadCtl to the same
        // number.
        nub.findViewById(R.id.setting_download_high).performClick();
        assertTrue(nub.isFinishing());
        assertEquals("10", FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE));
        assertEquals(10, AutoDownloadCtl.getInstance().getMAX_DOWNLOADED_SIZE());
    }

    @Test
    public void clearCacheAfterConfirm() throws Exception {
        // A file placed in the cache directory shows whether clearing removes it.
        File file = new File(activity.getCacheDir(), "x.tmp");
        assertTrue(file.createNewFile());
        click(R.id.setting_clear);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(activity.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
    }

    /** What the app cached while showing home (its images, its HTTP answers) is gone after 清除缓存. */
    @Test
    public void clearCacheEmptiesTheImageAndHttpCaches() throws Exception {
        // Opening home fills the image cache and the HTTP answer cache that this test then clears.
        MainActivityTest.start("1");
        File images = new File(FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE_IMG));
        File answers = new File(FSNetConfig.getV2Cache());
        ChannelVideoFragmentTest.await(() -> images.list().length > 1 && answers.list().length > 1); // entries besides the journal
        click(R.id.setting_clear);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After clearing, both directories hold nothing at all, their journals included.
        assertEquals(0, images.list().length);
        assertEquals(0, answers.list().length);
    }
}
