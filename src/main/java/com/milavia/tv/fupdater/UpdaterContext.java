/*
 * Keeps the state an updater shares across its steps and across runs. The last download's id,
 * version, APK path and MD5 live in fields that loadLastDownloadInfo reads from preferences and
 * saveLastDownloadInfo writes back, all as strings. An id of -1 and empty strings mean none.
 * getLastDownloadStatus and deleteLastDownload work from those fields against DownloadManager, and
 * deleteLastDownload needs the manager set whenever an id is stored.
 */
package com.milavia.tv.fupdater;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.milavia.tv.fscommon.config.FSPreference;

import java.io.File;

/**
 * What UpdaterImpl works with: its context, callbacks and DownloadManager, and the last APK download
 * (id, version, path, md5), which is kept in the preferences across runs.
 */
public class UpdaterContext {
    private static final String KEY_ID = "updater_last_download_id";
    private static final String KEY_VERSION = "updater_last_version";
    private static final String KEY_APK_PATH = "updater_last_apk_path";
    private static final String KEY_APK_MD5 = "updater_last_apk_md5";

    private Context mContext;
    private DownloadManager mDownloadManager;
    private String mSavePath;
    private UpdaterCallback.CheckUpdateCallback mCheckCallback;
    private UpdaterCallback.DownloadCallback mDownloadCallback;
    /**
     * Volatile, so a flag set on one thread is seen by others without locking.
     */
    private volatile boolean mChecking;
    /**
     * -1 stands for no download, matching the "-1" default read from preferences.
     */
    private long mLastDownloadID = -1;
    private String mLastVersion = "";
    private String mLastApkPath = "";
    private String mLastApkMD5 = "";

    public void loadLastDownloadInfo() {
        FSPreference pref = FSPreference.instance();
        // The id is stored as a string, so it is parsed back here; an absent key gives -1.
        mLastDownloadID = Long.parseLong(pref.getString(KEY_ID, "-1"));
        mLastVersion = pref.getString(KEY_VERSION, "");
        mLastApkPath = pref.getString(KEY_APK_PATH, "");
        mLastApkMD5 = pref.getString(KEY_APK_MD5, "");
    }

    public void saveLastDownloadInfo() {
        FSPreference pref = FSPreference.instance();
        // Example: id 42 is stored as "42" and read back as 42 by loadLastDownloadInfo.
        pref.putString(KEY_ID, String.valueOf(mLastDownloadID));
        pref.putString(KEY_VERSION, mLastVersion);
        pref.putString(KEY_APK_PATH, mLastApkPath);
        pref.putString(KEY_APK_MD5, mLastApkMD5);
    }

    /** 移除上次的下载和它的文件 */
    public void deleteLastDownload() {
        // Removes the entry from DownloadManager and resets the id to -1 in memory only;
        // saveLastDownloadInfo must run for the reset to persist.
        if (mLastDownloadID != -1) {
            mDownloadManager.remove(mLastDownloadID);
            mLastDownloadID = -1;
        }
        // The file at the stored path is deleted even when no id was recorded.
        if (mLastApkPath.length() > 0) {
            new File(mLastApkPath).delete();
        }
    }

    /** 上次下载在 DownloadManager 中的状态; 已完成但文件不在时为 NONE */
    public UpdaterCallback.DownloadStatus getLastDownloadStatus() {
        // With no manager or no id there is nothing to ask, so the result is NONE.
        if (mDownloadManager == null || mLastDownloadID == -1) {
            return UpdaterCallback.DownloadStatus.NONE;
        }
        Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(mLastDownloadID));
        if (c == null) {
            return UpdaterCallback.DownloadStatus.NONE;
        }
        try {
            // An id unknown to DownloadManager, for example one removed earlier, yields an empty
            // cursor and NONE.
            if (!c.moveToFirst()) {
                return UpdaterCallback.DownloadStatus.NONE;
            }
            // Pending, running and paused downloads all fall to the default branch and count as
            // DOWNLOADING.
            switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // A successful download whose file was removed reports NONE, so it is not
                    // treated as complete.
                    return new File(mLastApkPath).exists() ? UpdaterCallback.DownloadStatus.DOWNLOAD_COMPLETE : UpdaterCallback.DownloadStatus.NONE;
                case DownloadManager.STATUS_FAILED:
                    return UpdaterCallback.DownloadStatus.DOWNLOAD_FAILED;
                default:
                    return UpdaterCallback.DownloadStatus.DOWNLOADING;
            }
        } finally {
            // The cursor is closed on every return path, including the early NONE.
            c.close();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public UpdaterCallback.CheckUpdateCallback getCheckCallback() {
        return mCheckCallback;
    }

    public void setCheckCallback(UpdaterCallback.CheckUpdateCallback checkCallback) {
        mCheckCallback = checkCallback;
    }

    public UpdaterCallback.DownloadCallback getDownloadCallback() {
        return mDownloadCallback;
    }

    public void setDownloadCallback(UpdaterCallback.DownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
    }

    public boolean isChecking() {
        return mChecking;
    }

    public void setChecking(boolean checking) {
        mChecking = checking;
    }

    public long getLastDownloadID() {
        return mLastDownloadID;
    }

    public void setLastDownloadID(long lastDownloadID) {
        mLastDownloadID = lastDownloadID;
    }

    public String getLastVersion() {
        return mLastVersion;
    }

    public void setLastVersion(String lastVersion) {
        mLastVersion = lastVersion;
    }

    public String getLastApkPath() {
        return mLastApkPath;
    }

    public void setLastApkPath(String lastApkPath) {
        mLastApkPath = lastApkPath;
    }

    public String getLastApkMD5() {
        return mLastApkMD5;
    }

    public void setLastApkMD5(String lastApkMD5) {
        mLastApkMD5 = lastApkMD5;
    }
}
