/*
 * Catches crashes and uploads them on a later run. Installed as the process-wide default
 * uncaught-exception handler, it writes each crash's stack trace to a timestamped text file in the
 * dump directory, then passes the crash on to the handler that was default before. upload() lists
 * that directory and posts each file as the body of an HTTP POST on the shared background
 * executor, deleting a file only when the server answers 200. init must run before upload, because
 * the directory path is set only there; destroy puts the earlier handler back.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.obrilor.video.task.FSExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 崩溃转储: 未捕获的异常写入 dump/app 目录，下次启动时 upload() 上传到日志服务器后删除。
 */
public class FSDump implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "FSDump";
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still share
     * one instance.
     */
    private static FSDump mInstance;
    /**
     * Handler that was default before init. Being non-null also marks this object as installed.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mDumpDir;

    public static synchronized FSDump getInstance() {
        if (mInstance == null) {
            mInstance = new FSDump();
        }
        return mInstance;
    }

    public void init(Context context) {
        mDumpDir = FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_APP);
        // Without this guard a second init would capture this object as the "previous" handler,
        // and uncaughtException would then call itself without end.
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(mDumpDir);
            dir.mkdirs();
            // The millisecond timestamp in the name keeps dumps from separate crashes apart.
            PrintStream out = new PrintStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            FSLogcat.e(TAG, "write dump failed: " + e.getMessage());
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 在后台线程上传已有的转储文件，上传成功的文件删除
     */
    public void upload() {
        // A null directory (init not called) and a null listFiles result (directory missing or
        // unreadable) both mean there is nothing to upload.
        final File[] files = mDumpDir == null ? null : new File(mDumpDir).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // The URL and the file array are read on the calling thread; the background task works on
        // this snapshot.
        final String url = FSConfig.getInstance().getString(FSConfig.ConfigID.URL_POST_DUMP_FILE);
        FSExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    // A failed post keeps its file, so the next upload() call tries it again.
                    if (post(url, file)) {
                        file.delete();
                    }
                }
            }
        });
    }

    private boolean post(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                os.close();
            }
            // The response code is read after the body stream is closed. Any code other than 200,
            // including other 2xx codes, counts as failure and keeps the file.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            FSLogcat.e(TAG, "upload dump failed: " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Restores the earlier handler and clears the field, so a later init can install this object
     * again.
     */
    public void destroy() {
        if (mDefaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
            mDefaultHandler = null;
        }
    }
}
