/*
 * Drives the download list end to end under Robolectric. Each test adds VideoDownloadTasks to a
 * fresh FSDownloadImpl whose Transfer engine fetches from a local StandInServer reached as the
 * HTTP proxy. setUp repeats the app's start-up order, so the database, network monitor and engine
 * exist before the list. The tests then steer network state with shadow broadcasts and poll task
 * state, files and database rows, letting both the main looper and the engine threads run.
 */
package com.milavia.tv.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.download.utils.DownloadDaoManager;
import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.DownloadVideo;
import com.milavia.tv.fsnet.FSNet;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferCallBack;
import com.obrilor.video.mobile.manage.TransferConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

/** The download list: FSDownloadImpl runs VideoDownloadTasks through Transfer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTest {

    /**
     * Started for each test on a free port and closed in tearDown.
     */
    private StandInServer server;
    private Application app;
    private FSDownloadImpl impl;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        // the device: storage with room, and Wi-Fi until a test says otherwise
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        network(ConnectivityManager.TYPE_WIFI);
        // the start-up steps of FSVPlusApp that the downloads rest on
        FSAppType.init((short) 1, "aphone_v_smart");
        FSCommon.instance().init(app, "1", (short) 1, "aphone_v_smart", FSAppCanonialType.APHONE);
        FSNet.instance().init(app, app.getCacheDir().getPath(), FSAppInfo.instance(), "test-udid", "00:11:22:33:44:55");
        FSDB.instance().init(app);
        FSNetMonitor.getInstance().init(app);
        // The engine gets the root, media and dump directories from FSDirManager, and the same cap
        // on running tasks that the list uses.
        Transfer.getInstance().init(FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT),
                FSDirManager.instance().getPath(FSDirManager.MediaDir.MEDIA), FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_P2P),
                DownloadConstants.MAX_RUNNING_TASK_COUNT, app, new Transfer.TransferInitParam());
        impl = new FSDownloadImpl();
        impl.init(app);
    }

    @After
    public void tearDown() {
        // Destroyed before the server stops; the proxy properties are then cleared so later test
        // classes connect directly.
        impl.destroy();
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void downloadRunsFromAddedToCompleteWithFileAndRow() throws Exception {
        VideoDownloadTask task = add("1001", 1);
        waitFor(() -> task.getState() == 2);

        assertEquals(66567, new File(task.getFilePath()).length());
        assertEquals(100, task.getProgress());
        // Exactly one database row, holding the same state code and file path as the task.
        List<DownloadVideo> rows = FSDB.instance().getDownloadVideoAPI().getAllDownloadVideos();
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getDownloadState());
        assertEquals(task.getFilePath(), rows.get(0).getPath());
    }

    @Test
    public void pauseStopsTheTransferAndResumeContinuesThePartialFile() throws Exception {
        VideoDownloadTask task = add("1002", 1);
        Transfer transfer = Transfer.getInstance();
        // holding the engine's lock keeps its transfer thread from writing before the pause
        synchronized (transfer) {
            // Waits, still holding the lock, until the task has an infohash and the engine lists
            // that transfer as DOWNLOADING.
            waitFor(() -> attach(task).infohash != null && transfer.get(attach(task).infohash) != null
                    && transfer.get(attach(task).infohash).getStatus() == TransferConstants.TaskState.DOWNLOADING);
            // The stop is issued inside the lock, so the later check can expect no bytes on disk.
            impl.stopTask(task.getSId());
        }
        String hash = attach(task).infohash;
        // 1600 ms is eight idle rounds of 200 ms of looper time, giving the pause time to settle.
        idle(1600);
        // State 1 is the task's paused state, and the engine agrees by reporting PAUSE.
        assertEquals(1, task.getState());
        assertEquals(TransferConstants.TaskState.PAUSE, transfer.get(hash).getStatus());
        File file = new File(transfer.get(hash).getFilePath());
        // Passes whether the file is missing or empty.
        assertFalse(file.exists() && file.length() > 0);

        // what a paused transfer had fetched: the first part of the file the player's URL serves
        byte[] whole = read(playUrl(attach(task)));
        // The engine's own file path is used, so the resume finds the planted half.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the first half, rounded down: a 66567-byte file would give 33283 bytes.
            out.write(whole, 0, whole.length / 2);
        }

        impl.startTask(task.getSId());
        waitFor(() -> task.getState() == 2);
        // Resuming must end with a file byte-for-byte equal to what the play URL served.
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        VideoDownloadTask task = add("1003", 1);
        waitFor(() -> task.getState() == 2);
        File file = new File(task.getFilePath());
        assertTrue(file.exists());

        // Deleting a finished task must remove its file, its database row, its place in the list
        // and the engine's transfer for its infohash.
        impl.deleteTask(task.getSId());

        assertFalse(file.exists());
        assertTrue(FSDB.instance().getDownloadVideoAPI().getAllDownloadVideos().isEmpty());
        assertTrue(impl.getAllTask().isEmpty());
        assertEquals(null, Transfer.getInstance().get(attach(task).infohash));
    }

    @Test
    public void downloadWaitsOffWifiWhenOnlyWifiIsAllowed() throws Exception {
        // The mobile network is active before the add, and mobile downloading has not been
        // allowed.
        network(ConnectivityManager.TYPE_MOBILE);
        VideoDownloadTask task = add("1004", 1);
        // 2400 ms is twelve idle rounds, during which the task must not start.
        idle(2400);
        // State -1 with error code 1 is how a task waiting off Wi-Fi shows, and no bytes have
        // arrived yet.
        assertEquals(-1, task.getState());
        assertEquals(1, task.getErrorCode());
        assertEquals(0, task.getDownloadSize());

        // Back on Wi-Fi the same task runs to completion; 69660 is the length served for video
        // 1004.
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> task.getState() == 2);
        assertEquals(69660, new File(task.getFilePath()).length());
    }

    @Test
    public void allowingMobileResumesUserDownloadsBehindAnAutoDownload() throws Exception {
        // -1 clears the active network, so both tasks start out in state -1.
        network(-1);
        VideoDownloadTask auto = add("1005", 0);
        VideoDownloadTask user = add("1006", 1);
        assertEquals(-1, auto.getState());
        assertEquals(-1, user.getState());
        network(ConnectivityManager.TYPE_MOBILE);

        // Allowing mobile download must resume the user's task even though the auto task was added
        // first, while the auto task stays at -1.
        impl.setAllow3GDownload(true);

        waitFor(() -> user.getState() == 2);
        assertEquals(-1, auto.getState());
    }

    /** A stored task is read back, as at the next start, with the video id it was stored with. */
    @Test
    public void reloadedTaskKeepsItsVideoId() {
        // Built by hand with only the ids set, then stored without a row id, as a new download
        // would be.
        VideoDownloadTask task = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject obj = new VideoDownloadTask.VideoDownloadTaskAttachObject();
        obj.misVid = "m1001";
        obj.videoId = "1001";
        task.setAttachObject(obj);
        FSDB.instance().getDownloadVideoAPI().addNewDownload(DownloadDaoManager.convertDownloadTaskWithoutID(task));

        // A fresh DownloadDaoManager reads the rows back as the next start would, and the first
        // row must keep both ids.
        DownloadTask loaded = new DownloadDaoManager().getAllDownloadTasks().get(0);
        assertEquals("m1001", attach(loaded).misVid);
        assertEquals("1001", attach(loaded).videoId);
    }

    /** A task as PersonDownloadCtl (downloadType 1) or AutoDownloadCtl (0) makes it, added to the list. */
    private VideoDownloadTask add(String videoId, int downloadType) {
        VideoDownloadTask task = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject obj = new VideoDownloadTask.VideoDownloadTaskAttachObject();
        task.setDisPalyName("video " + videoId);
        task.setTemplate("video");
        obj.misVid = videoId;
        obj.videoId = videoId;
        obj.title = "video " + videoId;
        obj.definitionCode = "hd";
        obj.definitionName = "高清";
        obj.downloadType = downloadType;
        task.setAttachObject(obj);
        // A result of -1 fails the test at once rather than letting later waits time out.
        assertTrue(impl.addTask(task) != -1);
        return task;
    }

    private static VideoDownloadTask.VideoDownloadTaskAttachObject attach(DownloadTask task) {
        // Every task here carries a VideoDownloadTaskAttachObject holding the ids, infohash and
        // file fields the tests read.
        return (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
    }

    /** The URL the engine gives the player for the file, as FSStreamer asks for it. */
    private static String playUrl(VideoDownloadTask.VideoDownloadTaskAttachObject obj) throws Exception {
        AtomicReference<String> url = new AtomicReference<>();
        // Passes the task's ids, hashes, file name, title and size, with -1L for the remaining
        // argument; the URL arrives through the callback, so an AtomicReference carries it back to
        // this thread.
        Transfer.getInstance().playVideo(obj.videoId, obj.infohash, obj.finfohash, obj.filename, obj.title, obj.filesize, -1L,
                obj.definitionName, obj.filename, new TransferCallBack.PlayCallback() {
            @Override
            public void onRecievePlayURL(String infoHash, String playURL) {
                url.set(playURL);
            }
        });
        // Polls with waitFor, so a callback that never comes fails the test after 20 seconds.
        waitFor(() -> url.get() != null);
        return url.get();
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the whole response into memory before the stream closes.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The device's network as ConnectivityManager reports it; -1 is none. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; otherwise a connected NetworkInfo of that
        // type is installed.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Receivers see the change only once the broadcast is sent and the main looper idles, and
        // both happen before this returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) throws InterruptedException {
        // Advances looper time in 200 ms steps and sleeps 20 ms of real time per step so engine
        // threads progress: idle(1600) is eight steps, about 160 ms of real time.
        for (long t = 0; t < ms; t += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The 20 second deadline is wall-clock time, checked before each further idle round; a
        // condition already met returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(200);
        }
    }
}
