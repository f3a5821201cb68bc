/*
 * Runs downloads and hands out play addresses for tasks held in mTasks, one per key, so a play and
 * a download of the same key share a Task. start moves a download from PAUSE to WAITING. schedule
 * then launches up to mMaxTask fetch runs on the pool, each owning a fresh token object in
 * Task.run. A run stops writing once halt replaces that token. Play requests never fetch: they
 * receive the local file once complete, otherwise the peer address. Status and token changes
 * happen under this object's lock.
 */
package com.obrilor.video.mobile.manage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.obrilor.video.mobile.manage.TransferConstants.NetWorkType;
import com.obrilor.video.mobile.manage.TransferConstants.TaskState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载与播放引擎. 原生 P2P 内核在这里用 Java 的 HTTP 实现: 文件按 hash 和文件名从对端源取得,
 * 下载任务写入媒体目录, 断点续传用 HTTP Range. 任务以 infohash 为键; 同一 hash 的播放和下载共用一个任务.
 */
public class Transfer {
    private static final String TAG = "Transfer";
    /** 对端源: GET PEER_SOURCE + hash [+ "/" + 文件名] */
    static final String PEER_SOURCE = "http://p2p.streamhost.example/";

    private static final Transfer sInstance = new Transfer();

    /**
     * Insertion order decides which waiting download schedule starts first.
     */
    private final Map<String, Task> mTasks = new LinkedHashMap<String, Task>();
    /** 运行下载 (同时不超过 mMaxTask 个) 和播放地址的回调 */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private File mMediaDir;
    private int mMaxTask = 3;
    private NetWorkType mNetType = NetWorkType.MOBILE;

    public static Transfer getInstance() {
        return sInstance;
    }

    public static class TransferInitParam {
        public String ip;
        public String mac;
        public String version;
        public String appType;
        public int clientType;
    }

    public synchronized void init(String rootDir, String mediaDir, String dumpDir, int maxTask, Context context, TransferInitParam param) {
        // Only the media directory and the limit are kept, and nothing is rescheduled here. A new
        // limit applies from the next schedule, and running downloads above a lowered limit keep
        // running.
        mMediaDir = new File(mediaDir);
        mMaxTask = maxTask;
        FSLogcat.i(TAG, "init media:" + mediaDir + " max:" + maxTask);
    }

    /** 网络断开时暂停运行中的下载 (NO_USER_PAUSE), 恢复后继续 */
    public synchronized void setNetInfo(String ip, NetWorkType type) {
        mNetType = type;
        for (Task t : mTasks.values()) {
            // Going offline halts every running or waiting task; clearing the token makes the
            // fetch thread drop out at its next check.
            if (type == NetWorkType.OFF_UNKNOWN && (t.run != null || t.status == TaskState.WAITING)) {
                halt(t, TaskState.NO_USER_PAUSE);
            } else if (type != NetWorkType.OFF_UNKNOWN && t.download && t.status == TaskState.NO_USER_PAUSE) {
                t.status = TaskState.WAITING;
            }
        }
        schedule();
    }

    /** 已保存的任务全部加回之后调用 */
    public synchronized void notifyAddComplete() {
        schedule();
    }

    public synchronized Task get(String infoHash) {
        return infoHash == null ? null : mTasks.get(infoHash);
    }

    public void downloadVideo(String infoHash, String fInfoHash, String videoId, String name, long fileSize, long startPos, String definition, String fileName) {
        // The peer file is fInfoHash plus fileName, while the task and its folder are keyed by
        // infoHash.
        addDownload(infoHash, fInfoHash, fileName, fileSize, mMediaDir);
    }

    public void downloadMedia(String infoHash, String mediaId, String name, long fileSize, long startPos, String definition) {
        addDownload(infoHash, infoHash, null, fileSize, mMediaDir);
    }

    public void download(String infoHash, String vid, String name, long fileSize, long startPos, String fileName, String extra, String dirPath) {
        addDownload(infoHash, infoHash, fileName, fileSize, new File(dirPath));
    }

    /** 加入下载任务 (暂停状态, start 后运行). 文件已完整时直接为 COMPLETE */
    private synchronized void addDownload(String key, String peerHash, String peerName, long fileSize, File dir) {
        Task t = obtain(key, peerHash, peerName, fileSize);
        // A second add for the same key keeps the existing file, progress and state; only the
        // fields obtain refreshes change.
        if (t.download) {
            return;
        }
        t.download = true;
        // The file is saved as dir/key/name. File.length gives 0 for a missing file, so a fresh
        // task starts at 0.
        t.file = new File(new File(dir, key), TextUtils.isEmpty(peerName) ? key : peerName);
        t.downloadedSize = t.file.length();
        // Example: a known size of 1000 with 1000 bytes on disk gives COMPLETE, while an unknown
        // size of 0 gives PAUSE even for a full file.
        t.status = t.fileSize > 0 && t.downloadedSize >= t.fileSize ? TaskState.COMPLETE : TaskState.PAUSE;
    }

    public void playVideo(String uniqueId, String infoHash, String fInfoHash, String seedHash, String taskName, long fileSize, long startPos, String name, String fileName, TransferCallBack.PlayCallback callback) {
        play(infoHash, fInfoHash, fileName, fileSize, callback);
    }

    public void preloadVideo(String uniqueId, String infoHash, String fInfoHash, String seedHash, String taskName, long fileSize, long startPos, String name, String fileName, TransferCallBack.PlayCallback callback) {
        play(infoHash, fInfoHash, fileName, fileSize, callback);
    }

    public void playMedia(String uniqueId, String infoHash, String mediaId, String taskName, long fileSize, long startPos, String name, TransferCallBack.PlayCallback callback) {
        play(infoHash, infoHash, null, fileSize, callback);
    }

    public void preloadMedia(String uniqueId, String infoHash, String mediaId, String taskName, long fileSize, long startPos, String name, TransferCallBack.PlayCallback callback) {
        play(infoHash, infoHash, null, fileSize, callback);
    }

    /** 播放地址: 已下载完的文件用本地路径, 否则是对端源的地址, 播放器自己按 Range 取 */
    private synchronized void play(final String key, String peerHash, String peerName, long fileSize, final TransferCallBack.PlayCallback callback) {
        Task t = obtain(key, peerHash, peerName, fileSize);
        // A play-only task is just marked DOWNLOADING and no fetch run starts for it; a download
        // task keeps its own state.
        if (!t.download) {
            t.status = TaskState.DOWNLOADING;
        }
        // The address is chosen now, so a download that completes later does not change an address
        // already handed out.
        final String url = t.status == TaskState.COMPLETE ? t.getFilePath() : peerUrl(t);
        if (callback != null) {
            // The callback runs on a pool thread, outside this method's lock, and receives the key
            // rather than the peer hash.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onRecievePlayURL(key, url);
                }
            });
        }
    }

    public void setPlayPosition(String infoHash, int mSec) {
        // 播放器按 Range 直接从对端源取数据, 不需要按播放位置调度
    }

    /** 开始或继续: 下载任务进入等待, 有空位且有网络时运行 */
    public synchronized void start(String infoHash, boolean isPlay, boolean resume) {
        Task t = mTasks.get(infoHash);
        if (t == null) {
            return;
        }
        if (!t.download) {
            t.status = TaskState.DOWNLOADING;
        } else if (!isPlay && t.run == null && t.status != TaskState.COMPLETE) {
            // Reached only for a download that is not running, not complete and not started from
            // the play side. schedule starts it at once if a slot is free and the network is up;
            // otherwise it waits its turn.
            t.status = TaskState.WAITING;
            schedule();
        }
    }

    /** 暂停; 播放方的暂停不影响同一 hash 的下载 */
    public synchronized void stop(String infoHash, boolean isPlay, TaskState state) {
        Task t = mTasks.get(infoHash);
        // A complete task cannot be paused, and a play-side stop never pauses a download of the
        // same key.
        if (t == null || t.status == TaskState.COMPLETE || (isPlay && t.download)) {
            return;
        }
        halt(t, state);
        schedule();
    }

    /** 删除任务; 下载任务连同其文件. 播放方的删除留下同一 hash 的下载 */
    public synchronized void delete(String infoHash, boolean isPlay) {
        Task t = mTasks.get(infoHash);
        if (t == null || (isPlay && t.download)) {
            return;
        }
        // Clearing the token first means the fetch thread writes no more bytes, since each write
        // checks the token under the same lock.
        halt(t, TaskState.PAUSE);
        // Play-only tasks have no file; a failed delete is only logged and the task is removed
        // anyway.
        if (t.file != null && t.file.exists() && !t.file.delete()) {
            FSLogcat.e(TAG, "delete file failed " + t.file);
        }
        mTasks.remove(infoHash);
        schedule();
    }

    private Task obtain(String key, String peerHash, String peerName, long fileSize) {
        Task t = mTasks.get(key);
        if (t == null) {
            t = new Task();
            mTasks.put(key, t);
        }
        // Each call overwrites the peer hash and name with its own arguments. An empty peer hash
        // falls back to the key, and a size of 0 or less keeps the size already known.
        t.peerHash = TextUtils.isEmpty(peerHash) ? key : peerHash;
        t.peerName = peerName;
        if (fileSize > 0) {
            t.fileSize = fileSize;
        }
        return t;
    }

    private static String peerUrl(Task t) {
        // Example: hash ab and name a b.mp4 give PEER_SOURCE followed by ab/a%20b.mp4; an empty
        // name leaves only the hash.
        return PEER_SOURCE + Uri.encode(t.peerHash) + (TextUtils.isEmpty(t.peerName) ? "" : "/" + Uri.encode(t.peerName));
    }

    private void halt(Task t, TaskState state) {
        // Dropping the token is what cancels a running fetch; the rate is zeroed because no bytes
        // flow after this.
        t.run = null;
        t.rate = 0;
        t.status = state;
    }

    /** 按先后运行等待中的下载, 同时运行的不超过 mMaxTask */
    private void schedule() {
        if (mNetType == NetWorkType.OFF_UNKNOWN) {
            return;
        }
        // Counts tasks holding a token. A halted task stops counting as soon as its token is
        // cleared, even if its thread has not returned yet.
        int running = 0;
        for (Task t : mTasks.values()) {
            if (t.run != null) {
                running++;
            }
        }
        // Example: with limit 3, one task running and A, B, C waiting in that order, A and B are
        // launched and C stays WAITING.
        for (final Task t : mTasks.values()) {
            if (running >= mMaxTask) {
                break;
            }
            if (t.status == TaskState.WAITING) {
                // A new token per launch lets a restarted task run alongside an older thread that
                // is still exiting; that older thread sees the mismatch and stops.
                final Object run = new Object();
                t.run = run;
                t.status = TaskState.DOWNLOADING;
                running++;
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetch(t, run);
                    }
                });
            }
        }
    }

    /** 从文件现有长度处续传; run 被换掉 (暂停/删除) 后不再写入 */
    private void fetch(Task t, Object run) {
        HttpURLConnection conn = null;
        try {
            long offset;
            // The token check and the resume offset are read under the lock, so a pause between
            // scheduling and this thread's start is honoured.
            synchronized (this) {
                if (t.run != run) {
                    return;
                }
                offset = t.file.length();
            }
            // When a known size is already reached on disk, the request is skipped and the task
            // goes straight to the completion step; an unknown size always fetches.
            if (t.fileSize <= 0 || offset < t.fileSize) {
                t.file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(peerUrl(t)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " " + peerUrl(t));
                }
                // 对端不支持 Range 时回 200, 从头写
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = conn.getContentLengthLong();
                InputStream in = conn.getInputStream();
                // Without append the stream truncates the file, which matches resetting
                // downloadedSize to 0 below.
                OutputStream out = new FileOutputStream(t.file, append);
                try {
                    synchronized (this) {
                        if (t.run != run) {
                            return;
                        }
                        // Example: 400 bytes on disk and a 206 reply of length 600 give
                        // downloadedSize 400 and fileSize 1000.
                        t.downloadedSize = append ? offset : 0;
                        if (length >= 0) {
                            t.fileSize = t.downloadedSize + length;
                        }
                    }
                    byte[] buf = new byte[16 * 1024];
                    long windowStart = System.nanoTime();
                    long windowBytes = 0;
                    int n;
                    // Reading stays outside the lock so a slow peer does not block other Transfer
                    // calls, while each write and counter update is locked and checked against the
                    // token.
                    while ((n = in.read(buf)) != -1) {
                        synchronized (this) {
                            if (t.run != run) {
                                return;
                            }
                            out.write(buf, 0, n);
                            t.downloadedSize += n;
                        }
                        windowBytes += n;
                        long elapsed = System.nanoTime() - windowStart;
                        // Rate is in bytes per second over windows of at least one second:
                        // 3,000,000 bytes in 1.5 s give 2,000,000. Moving windowStart forward by
                        // elapsed starts the next window at now.
                        if (elapsed >= 1000000000L) {
                            t.rate = (int) (windowBytes * 1000000000L / elapsed);
                            windowStart += elapsed;
                            windowBytes = 0;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stream that ends short of a known size fails the run, for example at 800 of
                // 1000 bytes. The task pauses as NO_USER_PAUSE, and a later restart resumes from
                // 800.
                if (t.fileSize > 0 && t.downloadedSize < t.fileSize) {
                    throw new IOException("connection closed at " + t.downloadedSize + "/" + t.fileSize);
                }
            }
            synchronized (this) {
                if (t.run == run) {
                    // The final size comes from the file itself, so if the server sent more than
                    // expected, fileSize matches what is on disk.
                    t.downloadedSize = t.file.length();
                    t.fileSize = t.downloadedSize;
                    halt(t, TaskState.COMPLETE);
                    schedule();
                }
            }
        } catch (IOException e) {
            FSLogcat.e(TAG, "fetch failed", e);
            synchronized (this) {
                if (t.run == run) {
                    halt(t, TaskState.NO_USER_PAUSE);
                    schedule();
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
