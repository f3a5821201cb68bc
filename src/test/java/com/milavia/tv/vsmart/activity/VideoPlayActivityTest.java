/*
 * Robolectric tests that drive the play page end to end on mobile data, as a user would, and check
 * what it shows and records. Each test opens the page through its own start method, or through a
 * push click, and keeps the activity controller in a field. It then clicks, touches and runs the
 * main looper with waitFor until a condition holds, and asserts on views, popups, toasts, dialogs,
 * preferences, the local database and the requests the Host server recorded. The server is started
 * once before any test, and the sent, credits and failedStart helpers read its recorded requests.
 * The view-walking helpers differ in which TextViews they count.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsad.views.FSAdVerticalView;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.login.UserSubscriber;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.vsmart.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/** The play page, entered as the home feed enters it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before every test in the class, so the server exists before any page starts
        // requesting from it.
        Host.server();
    }

    /**
     * Set by each open call and by channelPageFromTag; fullScreen rotates this controller and
     * relatedVideos delivers the next intent to it, so both need a page opened first.
     */
    private ActivityController<VideoPlayActivity> controller;

    /**
     * Builds a bare video in which mis_vid and video_id carry the same value and the template is
     * "video", then opens it.
     */
    private VideoPlayActivity open(String misVid, String title) {
        VMISVideoInfo video = new VMISVideoInfo();
        video.setMis_vid(misVid);
        video.setVideo_id(misVid);
        video.setTitle(title);
        video.setTemplate("video");
        return open(video);
    }

    /**
     * Sets up the device and turns Wi-Fi off before starting, so every page opened here starts on
     * mobile data.
     */
    private VideoPlayActivity open(VMISVideoInfo video) {
        Host.device(RuntimeEnvironment.getApplication());
        Host.wifi(RuntimeEnvironment.getApplication(), false); // on mobile data: the page asks before it plays
        // The page is started the way other screens start it; the intent that call fired is then
        // read back from the shadow application.
        VideoPlayActivity.start(RuntimeEnvironment.getApplication(), video, null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached when the test begins.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Polls until done is true or 100 rounds have passed, then returns quietly in both cases;
     * callers assert afterwards to catch a timeout. Each round sleeps 50 ms of real time, so
     * background threads can finish, and then runs 100 ms of main-looper time. That comes to at
     * most about 5 s of wall time and 10 s of looper time.
     */
    private static void waitFor(View root, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Called each round so that views waiting on a drawing surface can go on.
            Host.surfaces(root);
        }
    }

    /**
     * Depth-first search that returns the first view of the given type whose whole ancestor chain
     * is visible, or null. A hidden match is skipped, but the search still goes into its children.
     */
    private static View shown(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Collects, in tree order, the text of each visible TextView that has non-empty text; hidden
     * or empty ones are left out, unlike in collect.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void watchVideo() throws Exception {
        // The title here is what the test later looks for among the visible texts.
        VideoPlayActivity a = open("1001", "猫咪偷吃被当场抓包");
        View root = a.getWindow().getDecorView();
        FSPlayView player = a.findViewById(R.id.media_player_view);
        // The pre-roll view must appear before the mobile-data prompt is reached.
        waitFor(root, () -> shown(root, FSPreMediaView.class) != null);
        assertNotNull("pre-roll shown", shown(root, FSPreMediaView.class));
        // the device is on mobile data: the user taps on to play
        waitFor(root, () -> root.findViewById(R.id.play_mobile_continue).isShown());
        root.findViewById(R.id.play_mobile_continue).performClick();
        // Both conditions are required, so the page is known to be playing and to show this
        // video's title.
        waitFor(root, () -> player.isPlaying() && texts(root, new ArrayList<>()).contains("猫咪偷吃被当场抓包"));
        assertTrue(player.isPlaying());
        assertTrue(texts(root, new ArrayList<>()).contains("猫咪偷吃被当场抓包"));
        // Runs the player past two seconds of playback before leaving, so the play is long enough
        // to be kept.
        waitFor(root, () -> player.getCurrentPosition() > 2000);
        a.onBackPressed();
        // Leaves time for the page's surfaces to be torn down after back is pressed, before the
        // history is read.
        Host.surfacesGone(root);
        // Index 0 of the full play history must be this video.
        assertEquals("1001", FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true).get(0).getMis_vid());
    }

    /** A video the server has no play address for: its failed start is reported as -100, timed from the address request. */
    @Test
    public void failedPlayAddressReported() throws Exception {
        // The id 1999 is a video for which the server gives no play address.
        VideoPlayActivity a = open("1999", "已下架的视频");
        View root = a.getWindow().getDecorView();
        waitFor(root, () -> root.findViewById(R.id.play_mobile_continue).isShown());
        root.findViewById(R.id.play_mobile_continue).performClick();
        // failedStart returns null until the server has a first-buffer report with the code -100,
        // so this waits for the report.
        waitFor(root, () -> failedStart() != null);
        Map<String, String> report = failedStart();
        assertNotNull("fbuffer -100 sent", report);
        // btm comes back as a decimal string and must lie in [0, 60000).
        long btm = Long.parseLong(report.get("btm"));
        assertTrue("btm " + btm, btm >= 0 && btm < 60000);
    }

    /**
     * Wraps the server's IOException in an AssertionError, so the method can be used inside a
     * BooleanSupplier lambda, which cannot throw checked exceptions.
     */
    private static Map<String, String> failedStart() {
        try {
            return MainActivityBackgroundTest.firstBuffer(Host.server(), "-100");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks the player up again on each call, so the test still finds it after the page swaps
     * videos.
     */
    private static FSPlayView player(VideoPlayActivity a) {
        return a.findViewById(R.id.media_player_view);
    }

    /** Opens the page and plays on past the pre-roll and the mobile-data hint, as a user does. */
    private VideoPlayActivity playing() throws Exception {
        VideoPlayActivity a = open("1001", "猫咪偷吃被当场抓包");
        View root = a.getWindow().getDecorView();
        FSPlayView player = a.findViewById(R.id.media_player_view);
        // Unlike watchVideo, this does not check the pre-roll; it only waits for the mobile-data
        // button, which comes after it.
        waitFor(root, () -> root.findViewById(R.id.play_mobile_continue).isShown());
        root.findViewById(R.id.play_mobile_continue).performClick();
        waitFor(root, player::isPlaying);
        return a;
    }

    /** Taps full screen; the device turns as asked. */
    private void fullScreen(VideoPlayActivity a) throws Exception {
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.player_little_full_btn).performClick();
        // The page only asks for sensor landscape; the configuration does not change until the
        // test rotates the controller.
        waitFor(root, () -> a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Applies the orientation change to the activity; without it the player would not reach
        // FULL mode.
        Host.rotate(controller);
        waitFor(root, () -> player(a).getCurMode() == BaseViewControl.ScreenMode.FULL);
    }

    @Test
    public void fullScreenGesturesAndLock() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        FSPlayView player = a.findViewById(R.id.media_player_view);
        fullScreen(a);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(BaseViewControl.ScreenMode.FULL, player.getCurMode());
        // a slide up on the left half brightens the screen
        View surface = root.findViewById(R.id.surfaceview_container);
        // The points below come from the surface's own size, so the gesture stays in the left
        // half, at x = w/4, whatever size the surface is laid out at.
        int w = surface.getWidth(), h = surface.getHeight();
        touch(surface, MotionEvent.ACTION_DOWN, w / 4, h * 3 / 4);
        // Time must pass after the down event before any move, so the tap detector can give the
        // down on to the gesture handling.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // a single tap hands the down on
        // A small 20 px move comes first, then a move up to mid-height, so the gesture is read as
        // a vertical slide.
        touch(surface, MotionEvent.ACTION_MOVE, w / 4, h * 3 / 4 - 20);
        touch(surface, MotionEvent.ACTION_MOVE, w / 4, h / 2);
        touch(surface, MotionEvent.ACTION_UP, w / 4, h / 2);
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.5f); // from the system's, taken as half
        // dragging the progress bar to half way seeks there
        android.widget.SeekBar progress = root.findViewById(R.id.full_page_progress);
        // The test sets the progress directly and then calls the listener's stop-tracking method,
        // just as the end of a real drag would.
        progress.setProgress(50);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        // Half of the bar must land the position at 30 s or later.
        waitFor(root, () -> player.getCurrentPosition() >= 30000);
        assertTrue(player.getCurrentPosition() >= 30000);
        // the more menu's volume bar sets the media volume
        root.findViewById(R.id.player_show_more).performClick();
        // The volume bar lives in the more-menu popup, not in the page's own view tree, so it is
        // read from the latest popup window.
        android.widget.SeekBar voice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.voice_progress);
        voice.setProgress(60);
        shadowOf(voice).getOnSeekBarChangeListener().onStopTrackingTouch(voice);
        android.media.AudioManager audio = (android.media.AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The expected volume is max × 60 / 100 in integer arithmetic; for a maximum of 15 that
        // gives 900 / 100 = 9.
        assertEquals(audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) * 60 / 100, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        root.findViewById(R.id.player_fs_lock_btn).performClick();
        assertTrue(player.isLockedScreen());
    }

    /**
     * Builds a single event with down time and event time both 0 and no meta state, then sends it
     * through the view's normal dispatch, so its listeners see it as a real touch.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void switchDefinition() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        fullScreen(a);
        TextView button = root.findViewById(R.id.player_fs_definition_btn);
        // The label before switching is the default definition's name.
        assertEquals("流畅", button.getText().toString());
        button.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Rows must be laid out before they can be clicked, and the next assertion checks that row
        // 0 has a height.
        ShadowLooper.idleMainLooper(); // the list lays out its rows
        // Row 0 of the popup list must hold the resolution coded "hd".
        assertEquals("hd", ((FSResolution) list.getAdapter().getItem(0)).code);
        assertTrue(list.getChildAt(0).getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Saving the choice to preferences is the sign that the switch has finished; the button
        // label is checked only after that.
        waitFor(root, () -> "hd".equals(FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION.name(), null)));
        assertEquals("高清", button.getText().toString());
        assertEquals("hd", FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION.name(), null));
    }

    @Test
    public void relatedVideos() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.relate_videos_recyclerview);
        // Waits for both the list's ad view and the related title, so the list is known to be
        // filled before row 0 is clicked.
        waitFor(root, () -> shown(list, FSAdVerticalView.class) != null && texts(list, new ArrayList<>()).contains("办公室午休的十种睡姿"));
        assertNotNull("related-list ad", shown(list, FSAdVerticalView.class));
        assertTrue(texts(list, new ArrayList<>()).contains("办公室午休的十种睡姿"));
        // Clicking row 0 starts a new page instead of changing this one in place, so the intent is
        // read from the activity's shadow.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1002", ((VMISVideoInfo) next.getSerializableExtra("video_info")).getMis_vid());
        // The test delivers the intent to the same controller, so the same activity instance must
        // update its title and related list.
        controller.newIntent(next); // singleTop: the page is reused
        TextView title = a.findViewById(R.id.current_video_title);
        // After the switch, the first video must appear among the new video's related items.
        waitFor(root, () -> title.getText().toString().equals("办公室午休的十种睡姿") && texts(list, new ArrayList<>()).contains("猫咪偷吃被当场抓包"));
        assertEquals("办公室午休的十种睡姿", title.getText().toString());
        assertTrue(texts(list, new ArrayList<>()).contains("猫咪偷吃被当场抓包"));
    }

    @Test
    public void playsNextWhenDone() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        TextView title = a.findViewById(R.id.current_video_title);
        // The related list must be loaded first, since the next video to play is taken from it.
        waitFor(root, () -> shown(a.findViewById(R.id.relate_videos_recyclerview), FSAdVerticalView.class) != null);
        // the video plays to its end, then the first related video plays in place
        for (int i = 0; i < 100 && !title.getText().toString().equals("办公室午休的十种睡姿"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Host.surfaces(root);
        }
        assertEquals("办公室午休的十种睡姿", title.getText().toString());
        // No new activity may be started: the next video must play in this same page.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        waitFor(root, () -> player(a).isPlaying());
        assertTrue(player(a).isPlaying());
    }

    @Test
    public void likeAndCollect() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.btn_praise).performClick();
        root.findViewById(R.id.btn_collection).performClick();
        // Both clicks happen first; the wait then keys on the like request, and the later asserts
        // also check its mid and the two local database rows.
        waitFor(root, () -> sent("/v2/like?", "islike=1&"));
        assertTrue(sent("/v2/like?", "mid=1001&"));
        assertNotNull(FSDB.instance().getPersonLikeAPI().getLikeById("1001"));
        assertNotNull(FSDB.instance().getMyCollectionAPI().getMyCollection("1001", "猫咪偷吃被当场抓包"));
    }

    /**
     * True when any recorded request contains both substrings, in any order and at any position.
     */
    private static boolean sent(String path, String param) {
        try {
            return Host.server().requests().stream().anyMatch(r -> r.contains(path) && r.contains(param));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void readAndPostComment() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        // The comment list must be loaded before signing in, so the test knows reading works
        // without a login.
        waitFor(root, () -> comments(a).contains("太好笑了哈哈哈"));
        assertTrue(comments(a).contains("太好笑了哈哈哈"));
        // signed in as the login page signs in
        FSUser.getInstance().login(FSUser.Model.OBRILOR, "13800000001", "pass1234", new UserSubscriber<FSUserInfoEntity>() {
            public void onSuccess(FSUserInfoEntity info) {
            }

            public void onFailed(Throwable e) {
            }

            public void onError(int code, String msg) {
            }
        });
        waitFor(root, FSUser.getInstance()::isLogin);
        root.findViewById(R.id.comment_bottom_layout).performClick();
        ((TextView) windowView(R.id.comment_input_editview)).setText("小猫好可爱");
        windowView(R.id.publish_comment).performClick();
        waitFor(root, () -> comments(a).contains("小猫好可爱"));
        assertTrue(comments(a).contains("小猫好可爱"));
        // Checks that the comment was also sent to the server for this video, not just added to
        // the list.
        assertTrue(sent("/v2/comment?", "mid=1001"));
    }

    /** Entered from a feed's comment button, the page scrolls its related block up to the comments; they and the 写评论 bar are on screen. */
    @Test
    public void commentsAndBarOnScreen() throws Exception {
        // The static flag is set before the page is opened.
        VideoPlayActivity.isComeFromComment = true;
        VideoPlayActivity a = open("1001", "猫咪偷吃被当场抓包");
        View root = a.getWindow().getDecorView();
        // The first comment's row must exist, as well as its text in the adapter, before its place
        // on screen is checked.
        waitFor(root, () -> comments(a).contains("太好笑了哈哈哈") && root.findViewById(R.id.comment_content) != null);
        assertTrue(onScreen(root.findViewById(R.id.comment_content))); // the first comment shown
        assertTrue(onScreen(root.findViewById(R.id.comment_bottom_layout)));
    }

    /** Entered from a comment button for a video known by its video_id alone, the page shows its comments. */
    @Test
    public void commentsOfAVideoWithoutMisVid() throws Exception {
        VideoPlayActivity.isComeFromComment = true;
        VMISVideoInfo video = new VMISVideoInfo();
        video.setMis_vid("");
        video.setId("");
        video.setVideo_id("1001");
        video.setTitle("猫咪偷吃被当场抓包");
        video.setTemplate("video");
        VideoPlayActivity a = open(video);
        View root = a.getWindow().getDecorView();
        waitFor(root, () -> comments(a).contains("太好笑了哈哈哈"));
        assertTrue(comments(a).contains("太好笑了哈哈哈"));
    }

    /** Laid out with a height and wholly inside the window. */
    private static boolean onScreen(View v) {
        // Only the vertical position is checked: the top must be at y ≥ 0 and the bottom must not
        // pass the root view's height.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    /** A comment opens its replies; the reply sheet's report button reports it. */
    @Test
    public void commentRepliesAndReport() throws Exception {
        VideoPlayActivity a = open("1001", "猫咪偷吃被当场抓包");
        View root = a.getWindow().getDecorView();
        waitFor(root, () -> comments(a).contains("太好笑了哈哈哈"));
        // The comment list is the first child of its container; this is the same lookup that
        // comments makes.
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.load_more_content_view_container)).getChildAt(0);
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, so rows scrolled off screen are
            // reached too.
            View row = list.getAdapter().getView(i, null, list);
            TextView content = row.findViewById(R.id.comment_content);
            if (content != null && "太好笑了哈哈哈".contentEquals(content.getText())) {
                // Every row whose content matches is clicked, not only the first one.
                row.findViewById(R.id.comment_content_layout).performClick();
            }
        }
        // Waits until the latest popup is the reply sheet itself and not some earlier popup.
        waitFor(root, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof com.milavia.tv.vsmart.playcontrol.CommentReplyPopWindow);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView replies = sheet.findViewById(R.id.child_comment_listview);
        List<String> texts = new ArrayList<>();
        // Only reply row 0 is checked, and collect takes every TextView in it, hidden ones
        // included.
        collect(replies.getAdapter().getView(0, null, replies), texts);
        assertTrue(texts.contains("同意楼上"));
        sheet.findViewById(R.id.parent_comment_reply).performClick();
        // The report button's result is checked only through the toast text.
        assertEquals(a.getString(R.string.player_comment_report), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.share_button).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopupWindow && popup.isShowing());
        android.widget.GridView grid = popup.getContentView().findViewById(R.id.share_view_layout);
        // The share sheet must offer exactly five targets.
        assertEquals(5, grid.getAdapter().getCount());
        // No row view is passed; only the position decides the target.
        grid.performItemClick(null, 0, 0); // Weibo
        // The share stat request is sent as soon as a target is picked, before the share page
        // runs.
        waitFor(root, () -> sent("parm1=share&", "cid=1001"));
        assertTrue(sent("parm1=share&", "cid=1001"));
        // the Weibo share page the sheet opens sends the share; its result earns the share credit
        Intent weibo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share page is built from the intent the sheet started, and the credit report follows
        // from running it.
        Robolectric.buildActivity(com.obrilor.share.ui.WeiBoShareAcitivity.class, weibo).setup();
        waitFor(root, () -> sent("/credit/report?", "task_code=share&"));
        assertTrue(sent("/credit/report?", "task_code=share&"));
    }

    /** A WeChat share's answer earns the share credit. */
    @Test
    public void shareToWeChat() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.share_button).performClick();
        android.widget.GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_view_layout);
        // The count is taken before the tap, so the credit from this share can be told apart from
        // any earlier share.
        long before = credits();
        // Position 2 is the WeChat target here.
        grid.performItemClick(null, 2, 2); // 微信
        // Peeks without taking, so the intent is still there for the next line to take.
        waitFor(root, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.milavia.tv.vsmart.wxapi.WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(com.milavia.tv.vsmart.wxapi.WXEntryActivity.class, answer).setup();
        waitFor(root, () -> credits() > before);
        // Exactly one credit report per share.
        assertEquals(before + 1, credits());
    }

    /**
     * Counts the recorded share credit reports, repeats included.
     */
    private static long credits() {
        try {
            return Host.server().requests().stream().filter(r -> r.contains("/credit/report?") && r.contains("task_code=share&")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void download() throws Exception {
        VideoPlayActivity a = playing();
        View root = a.getWindow().getDecorView();
        // The related list's ad appearing is taken as the sign that the page has loaded before
        // downloading.
        waitFor(root, () -> shown(a.findViewById(R.id.relate_videos_recyclerview), FSAdVerticalView.class) != null);
        // Starts on Wi-Fi, so the first download raises no mobile-data prompt.
        Host.wifi(RuntimeEnvironment.getApplication(), true);
        root.findViewById(R.id.btn_download).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.hd_definition_textview).performClick();
        RecyclerView list = window.findViewById(R.id.player_download_recyclerview);
        waitFor(root, () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for both the credit report and the download stat, since they are sent apart.
        waitFor(root, () -> sent("/credit/report?", "task_code=download&") && sent("stat.vendor.example/download?", "cid=1001"));
        assertNotNull(FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getTaskByVideoId("1001"));
        assertTrue(sent("stat.vendor.example/download?", "cid=1001"));
        assertEquals(a.getString(R.string.player_download_already_add), ShadowToast.getTextOfLatestToast());
        // A second tap on the same row gives the already-exists toast instead of adding a task.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(a.getString(R.string.player_download_exit), ShadowToast.getTextOfLatestToast());
        // on mobile data with storage running low: 150 MB free warns, downloads and asks about data; 50 MB free downloads nothing
        Host.wifi(RuntimeEnvironment.getApplication(), false);
        // ShadowStatFs uses 4096-byte blocks: 150 << 8 = 38400 blocks, which is 150 MB free, out
        // of 1 << 22 blocks, which is 16 GB.
        ShadowStatFs.registerStats("/", 1 << 22, 150 << 8, 150 << 8);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(a.getString(R.string.player_download_memory_prompt), ShadowToast.getTextOfLatestToast());
        // On mobile data the download also raises the data-use dialog, besides the low-storage
        // toast.
        assertEquals(a.getString(R.string.player_3g_download_prompt), message(ShadowDialog.getLatestDialog()));
        // 50 << 8 = 12800 blocks, which is 50 MB free.
        ShadowStatFs.registerStats("/", 1 << 22, 50 << 8, 50 << 8);
        // Row 2 may not have a view holder until the list is scrolled to it.
        list.scrollToPosition(2);
        waitFor(root, () -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.downloading_size_full), message(dialog));
        // There are still two tasks, so the 50 MB attempt added none.
        assertEquals(2, FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getAllTask().size()); // 1001 and the 150 MB one
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's click handler finish before reading the started activity.
        ShadowLooper.idleMainLooper();
        assertEquals(PersonDownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelPageFromTag() throws Exception {
        // a pushed video known by its video_id alone, mis_vid and id empty (the lists all give a mis_vid), through the app's click handler
        android.app.Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        Host.wifi(app, false);
        // The push click is retried up to 40 times, 50 ms apart, until the agent accepts it; the
        // custom payload leaves mis_vid and id empty and gives only video_id.
        for (int i = 0; i < 40 && !com.umeng.message.PushAgent.getInstance(app).deliverNotificationClick("{\"extra\":{\"intent\":\"play\"},"
                + "\"custom\":\"{\\\"mis_vid\\\":\\\"\\\",\\\"id\\\":\\\"\\\",\\\"video_id\\\":\\\"1001\\\",\\\"title\\\":\\\"猫咪偷吃被当场抓包\\\",\\\"template\\\":\\\"video\\\"}\"}"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A last looper run, so the click handler can start the page before its intent is read.
        ShadowLooper.idleMainLooper();
        // Builds the page from the intent the push click started, and keeps its controller like
        // open does.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        VideoPlayActivity a = controller.get();
        View root = a.getWindow().getDecorView();
        ViewGroup tags = a.findViewById(R.id.video_tag_layout);
        waitFor(root, () -> tags.getChildCount() > 0);
        assertEquals("猫", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        // The tag opens its page for a result, so the intent is read from the started-for-result
        // queue.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TopicActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("cp1", ((VMISVideoInfo) next.intent.getSerializableExtra("video_entity")).getTopic_id());
    }

    /**
     * Reads the message of a platform-style dialog through android.R.id.message; this fails with a
     * ClassCastException or NullPointerException if the dialog has no such TextView.
     */
    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The texts of every comment row in the list, shown or scrolled off (the list's own header and footer views left alone). */
    private static List<String> comments(VideoPlayActivity a) {
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.load_more_content_view_container)).getChildAt(0);
        List<String> out = new ArrayList<>();
        // Skips header rows at the start and footer rows at the end of the adapter's count, and
        // yields an empty list while the adapter is still null.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Measuring with 0 (UNSPECIFIED) specs lets the fresh, unattached row size itself
            // before its texts are read.
            row.measure(0, 0);
            collect(row, out);
        }
        return out;
    }

    /**
     * Adds every TextView's text in tree order, hidden and empty ones included, so rows that are
     * not attached still count.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @SuppressWarnings("unchecked")
    private static View windowView(int id) throws Exception {
        // mViews is the process-wide list of root views for each window added, so dialogs and
        // popups are included along with the activity.
        java.lang.reflect.Field f = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        // Returns the first match in window order, or null if no window has the id.
        for (View v : (List<View>) f.get(android.view.WindowManagerGlobal.getInstance())) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }
}
