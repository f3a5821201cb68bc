/*
 * Groups the callback types an Updater reports through: check results, download results and the
 * last download's status.
 */
package com.milavia.tv.fupdater;

import com.milavia.tv.fsnet.entity.FSUpdateEntity;

/**
 * Callbacks of the updater.
 */
public class UpdaterCallback {

    /** 上次下载的 APK 的状态 */
    public enum DownloadStatus {
        /**
         * NONE also covers a finished download whose file has since gone, as UpdaterContext
         * reports it.
         */
        NONE, DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED
    }

    public interface CheckUpdateCallback {
        /** @param apkPath 该版本已下载好的 APK, 没有时为 "" */
        void onSuccess(FSUpdateEntity model, String apkPath);

        void onError();
    }

    public interface DownloadCallback {
        void onComplete(String version, String apkPath);

        void onError(int code);
    }

    public interface StatusListener {
        void onStatus(DownloadStatus status);
    }
}
