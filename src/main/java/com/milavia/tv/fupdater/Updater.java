package com.milavia.tv.fupdater;

import android.content.Context;

import com.milavia.tv.fsnet.entity.FSUpdateEntity;

/**
 * Checks for a new version of the app, downloads it and installs it (UpdaterImpl).
 */
public abstract class Updater {
    /** resume() 通知上次下载的状态 */
    public UpdaterCallback.StatusListener statusListener;

    public abstract void init(Context context, String savePath, UpdaterCallback.CheckUpdateCallback checkCallback, UpdaterCallback.DownloadCallback downloadCallback);

    public abstract void destroy();

    public abstract void check(String version, String appPkg, String clientId, String devisId);

    public abstract void download(FSUpdateEntity model, boolean mobileEnable, boolean isForce);

    public abstract boolean install(String version, String filePath);

    public abstract void resume();
}
