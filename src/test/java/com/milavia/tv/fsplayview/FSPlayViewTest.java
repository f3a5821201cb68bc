/*
 * Drives FSPlayView inside a Robolectric activity, with ShadowMediaPlayer standing in for the
 * device player. setUp registers a 10-second clip for each of three loopback URLs, one of them set
 * to fail, and fakes a Wi-Fi network. It then mounts the view, records its local broadcasts and
 * retry requests, and fires the surface callbacks by hand. Each test calls play, advances the main
 * looper with idle so that simulated playback time passes, and checks the view's controls,
 * position and broadcasts. The onReTry callback does the page's part by playing URL again.
 */
package com.milavia.tv.fsplayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The play view as a play page hosts it: the page hands it a URL, answers its retry and the
 * broadcasts it sends. The device player is ShadowMediaPlayer, told each URL's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FSPlayViewTest {
    private static final String URL = "http://127.0.0.1/v/clip.mp4";
    private static final String URL_HD = "http://127.0.0.1/v/clip-hd.mp4";
    private static final String URL_BROKEN = "http://127.0.0.1/v/broken.mp4";

    private Activity activity;
    private FSPlayView view;
    private PlayData data;
    /**
     * Gets one entry each time the view calls onReTry; the error test expects exactly one.
     */
    private final List<String> retries = new ArrayList<>();
    /**
     * Holds every local broadcast on the view's event action in arrival order; lastEvent and the
     * definition test read the newest one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // MediaInfo(10000, 100) is a 10 000 ms clip that finishes preparing 100 ms after
        // prepareAsync, so an idle of a few seconds both prepares it and plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(10000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_HD), new ShadowMediaPlayer.MediaInfo(10000, 100));
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(10000, 100);
        // The broken clip raises an unknown error at the 1500 ms playback offset, so the error
        // test idles 2200 ms to be sure the error has fired before it checks.
        broken.scheduleErrorAtOffset(1500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_BROKEN), broken);
        // Starts on Wi-Fi so that play is not stopped by the mobile-network prompt;
        // mobileNetworkAsksBeforePlaying switches to mobile itself.
        network(ConnectivityManager.TYPE_WIFI);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FSPlayView(activity);
        activity.setContentView(view);
        // Registered before any play call, so every event the view sends is captured.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.milavia.tv.vsmart.event_notigy"));

        data = new PlayData();
        data.info = new VMISVideoInfo();
        data.videoParam = new VideoParam();
        data.videoParam.setMediaName("clip");
        data.playRootViewWidth = 1080;
        data.playRootViewHeight = 608;
        data.playCallback = new IPlayCallback() {
            @Override public void onStart() { }
            @Override public void onPause() { }
            @Override public void onBuffing() { }
            @Override public void onStop() { }
            @Override public void onRelease() { }
            @Override public void onSeekTo(int sec) { }
            // the page asks for the address again and plays it from the kept position
            @Override public void onReTry() {
                retries.add("retry");
                // Plays URL rather than the failing address, so the retry test can see the address
                // change after a retry.
                view.play(URL, data.videoParam.getHistoryPosition());
            }
        };
        // The surface callbacks are fired after initPlayView, so whatever the view has registered
        // on the fake holder by then receives surfaceCreated.
        view.initPlayView(data, null);
        surfaceCreated();
    }

    @Test
    public void preparedVideoStartsAndReportsProgress() {
        view.play(URL, 0);
        // 3200 ms of looper time is 100 ms of preparation plus about 3100 ms of playback, so the
        // time label reads 00:03 and the position is at least 3000.
        idle(3200);

        assertTrue(view.isPlaying());
        assertEquals("00:03", text(R.id.small_page_play_time));
        // The 10 000 ms duration shows as 00:10.
        assertEquals("00:10", text(R.id.small_page_play_duration));
        assertTrue(view.getCurrentPosition() >= 3000);
    }

    @Test
    public void completionShowsPlayDoneAndReplayStartsOver() {
        // Starting at 8000 ms leaves 2000 ms of the 10 000 ms clip, so 3000 ms of idle reaches
        // completion and the finished event.
        view.play(URL, 8000);
        idle(3000);
        // the player page shows play-done when no next video follows
        assertEquals("on_media_play_finshed", lastEvent());
        view.showPlayDone();
        assertTrue(shown(R.id.play_done_view));

        // Replay starts over: after 1200 ms the position must lie between 0 and 3000, well below
        // the 8000 it began from.
        view.findViewById(R.id.play_done_replay).performClick();
        idle(1200);
        assertFalse(shown(R.id.play_done_view));
        assertTrue(view.getCurrentPosition() > 0 && view.getCurrentPosition() < 3000);
    }

    @Test
    public void errorShowsErrorControlAndRetryPlaysAgain() {
        view.play(URL_BROKEN, 0);
        // 2200 ms covers the 100 ms of preparation plus the 1500 ms error offset.
        idle(2200);
        assertTrue(shown(R.id.play_error_view));

        view.findViewById(R.id.play_error_retry).performClick();
        idle(2200);
        assertEquals(1, retries.size());
        assertFalse(shown(R.id.play_error_view));
        assertEquals(URL, currentUrl());
        // From zero, 2200 ms of idle could reach only about 2100 ms of playback. A position of at
        // least 3000 therefore shows that the retry resumed from a kept position, for example
        // about 1500 plus about 2100.
        assertTrue(view.getCurrentPosition() >= 3000);
    }

    @Test
    public void definitionSwitchKeepsThePosition() {
        view.play(URL, 0);
        idle(4200);
        // Calls the control callback directly, as the resolution menu would, with the hd code. The
        // test then expects a definition-switch broadcast that carries the position.
        funPlayView(view).callBack(BasePlayView.ControlCallBack.CHANGE_RESOLUTION, new FSResolution("高清", "hd"));
        // idle(0) runs the tasks already queued on the main looper without moving the clock.
        idle(0);

        Bundle bundle = broadcasts.get(broadcasts.size() - 1).getBundleExtra("definition_switch_bundle");
        assertEquals("hd", bundle.getString("definition_select"));
        int position = bundle.getInt("play_position");
        // 4200 ms of idle minus 100 ms of preparation puts the position past 4000.
        assertTrue(position >= 4000);
        // the page plays the new definition's address from the position it was handed
        view.play(URL_HD, position);
        idle(1200);
        assertEquals(URL_HD, currentUrl());
        // A position at or past the handed one shows the new address resumed there instead of at
        // zero.
        assertTrue(view.getCurrentPosition() >= position);
    }

    @Test
    public void mobileNetworkAsksBeforePlaying() {
        // Replaces the active network with a connected mobile one before play.
        network(ConnectivityManager.TYPE_MOBILE);
        view.play(URL, 0);
        idle(1200);
        assertTrue(shown(R.id.play_mobile_view));
        assertFalse(view.isPlaying());

        view.findViewById(R.id.play_mobile_continue).performClick();
        idle(1200);
        assertFalse(shown(R.id.play_mobile_view));
        assertTrue(view.isPlaying());
    }

    @Test
    public void nearTheEndWithOnlyAnAdLeftInTheRelatedList() {
        // The related list holds the current video followed by one ad entry, and curPosition 0
        // points at the current video.
        data.relationVideos = new ArrayList<>(Arrays.asList(data.info, new FSAdVMISEntity(new FSAdEntity.AD())));
        data.curPosition = 0;
        // 6000 plus about 2100 ms of playback is roughly 8100 of the 10 000 ms clip; playback is
        // expected to still be running and past 7000.
        view.play(URL, 6000);
        idle(2200);

        assertTrue(view.isPlaying());
        assertTrue(view.getCurrentPosition() >= 7000);
    }

    private void surfaceCreated() {
        // Robolectric creates no real surface, so the callbacks on the fake holder are fired by
        // hand. The callback list is copied first so that a callback can add or remove callbacks
        // during the loop.
        SurfaceView surface = find(view, SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private String currentUrl() {
        // Reads the play URL from the FunPlayView that is found in the view tree.
        return funPlayView(view).mFSPlay.getPlayUrl();
    }

    private static FunPlayView funPlayView(View root) {
        return find(root, FunPlayView.class);
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if there is none.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean shown(int id) {
        // Looks only at the view's own visibility, not at its parents'.
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String lastEvent() {
        // Returns null when nothing has been broadcast yet.
        return broadcasts.isEmpty() ? null : broadcasts.get(broadcasts.size() - 1).getStringExtra("event_name");
    }

    private void network(int type) {
        // Replaces the shadow ConnectivityManager's active network with a connected one of the
        // given type; any later query for the active network sees it.
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that time,
        // which is how simulated playback time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
