/*
 * Drives the app update flow through an Updater. checkUpdate initialises it lazily, marks the
 * shared UpdateState as CHECKING and asks about the current version. The check callback either
 * records NOUPDATE or offers the new version in a dialog on the asking activity. Accepting
 * installs an APK already on disk, or starts a download whose completion leads to install. resume
 * lets the updater report the last download's status, which the status listener maps onto
 * UpdateState; destroy tears the updater down and drops the activity, and the next call
 * initialises again.
 */
package com.milavia.tv.fupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.appinfo.FSUdid;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUpdateEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;

import java.io.File;

/**
 * 应用升级: 检查新版本 (启动时和"关于"页), 提示用户, 用 DownloadManager 下载 APK 后安装.
 * 进度记在 UpdateState 中.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Preference key holding the version seen on the last run, which reportVersionChange compares
     * against.
     */
    private static final String KEY_RUN_VERSION = "update_run_version";

    public enum CheckTiming {
        onStart, onPersonal
    }

    private static UpdateManager sInstance;
    private final Context mContext;
    private final Updater mUpdater = new UpdaterImpl();
    /**
     * Guards initUpdater so init runs once, until destroy clears it.
     */
    private boolean mInit = false;
    /** 发起检查的页面, 提示框显示在它上面 */
    private Activity mActivity;

    private UpdateManager(Context context) {
        mContext = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the singleton from holding on to an activity.
            sInstance = new UpdateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** 版本变化 (升级安装之后) 时上报一次 */
    public static void reportVersionChange(Activity activity) {
        // Example: a first run stores version A and reports nothing, because the stored value is
        // empty. A later run on version B reports upgrade from A to B and stores B. Runs on an
        // unchanged version do nothing.
        String last = FSPreference.instance().getString(KEY_RUN_VERSION, "");
        String current = FSAppInfo.instance().version;
        if (current != null && !current.equals(last)) {
            FSPreference.instance().putString(KEY_RUN_VERSION, current);
            if (!TextUtils.isEmpty(last)) {
                STAT.instance().reportEvent("upgrade", last, current, "", "", activity);
            }
        }
    }

    /** 启动时的检查 */
    public void init(Activity activity) {
        checkUpdate(activity, CheckTiming.onStart);
    }

    public void resume() {
        initUpdater();
        mUpdater.resume();
    }

    public void destroy() {
        if (mInit) {
            mInit = false;
            mUpdater.destroy();
        }
        mActivity = null;
    }

    public void checkUpdate(Activity activity, CheckTiming timing) {
        // The timing is used only in this log line.
        FSLogcat.i(TAG, "checkUpdate " + timing);
        initUpdater();
        // Kept so offer has an activity for its dialog; a newer check replaces it.
        mActivity = activity;
        UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.CHECKING);
        mUpdater.check(FSAppInfo.instance().version, FSAppType.getName(), FSUdid.getInstance().get(), FSDevice.Dev.getDeviceID(mContext));
    }

    private void initUpdater() {
        if (mInit) {
            return;
        }
        mInit = true;
        // getExternalFilesDir returns null when external storage is unavailable, and an empty save
        // path is passed then.
        File saveDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        mUpdater.init(mContext, saveDir == null ? "" : saveDir.getAbsolutePath(), mCheckCallback, mDownloadCallback);
        // The status listener goes into the updater's public field rather than through init.
        mUpdater.statusListener = mStatusListener;
    }

    /** 提示新版本; 确定后安装已下载的 APK, 或者开始下载 */
    private void offer(final FSUpdateEntity model, final String apkPath) {
        final Activity activity = mActivity;
        // When the asking page is gone or finishing, the offer is skipped without a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built on the UI thread, because this can be reached from a callback on
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.update_new_version, model.getVersion()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty path means nothing is on disk yet, so a download
                                // starts; the true and false arguments are mobileEnable and
                                // isForce.
                                if (TextUtils.isEmpty(apkPath)) {
                                    UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.DOWNLOADING);
                                    mUpdater.download(model, true, false);
                                } else {
                                    install(model.getVersion(), apkPath);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    private void install(String version, String apkPath) {
        // A successful install leaves the state at DOWNLOADED, and a false return moves it to
        // INSTALLFAILLED.
        UpdateState.getInstance().setCurState(mUpdater.install(version, apkPath)
                ? UpdateState.UpdateStateType.DOWNLOADED : UpdateState.UpdateStateType.INSTALLFAILLED);
    }

    private final UpdaterCallback.CheckUpdateCallback mCheckCallback = new UpdaterCallback.CheckUpdateCallback() {
        @Override
        public void onSuccess(FSUpdateEntity model, String apkPath) {
            // flag 0: 没有比当前更新的版本
            if (TextUtils.isEmpty(model.getFlag()) || "0".equals(model.getFlag())) {
                UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.NOUPDATE);
                return;
            }
            // Example: flag "1" with an empty path gives CHECKED and a download offer; with a path
            // it gives DOWNLOADED and an install offer.
            UpdateState.getInstance().setCurState(TextUtils.isEmpty(apkPath)
                    ? UpdateState.UpdateStateType.CHECKED : UpdateState.UpdateStateType.DOWNLOADED);
            offer(model, apkPath);
        }

        @Override
        public void onError() {
            // A failed check falls back to PRECHECK, the state before checking.
            UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.PRECHECK);
        }
    };

    private final UpdaterCallback.DownloadCallback mDownloadCallback = new UpdaterCallback.DownloadCallback() {
        @Override
        public void onComplete(String version, String apkPath) {
            install(version, apkPath);
        }

        @Override
        public void onError(int code) {
            FSLogcat.e(TAG, "download error " + code);
            // A failed download returns to CHECKED, so the update still shows as available.
            UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.CHECKED);
        }
    };

    /** 回到前台时按上次下载的状态更新 */
    private final UpdaterCallback.StatusListener mStatusListener = new UpdaterCallback.StatusListener() {
        @Override
        public void onStatus(UpdaterCallback.DownloadStatus status) {
            UpdateState.UpdateStateType cur = UpdateState.getInstance().getCurState();
            // A running download always maps to DOWNLOADING. Other statuses only reset INIT or
            // DOWNLOADING to PRECHECK, so CHECKED, DOWNLOADED or INSTALLFAILLED stay as they were.
            if (status == UpdaterCallback.DownloadStatus.DOWNLOADING) {
                UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.DOWNLOADING);
            } else if (cur == UpdateState.UpdateStateType.INIT || cur == UpdateState.UpdateStateType.DOWNLOADING) {
                UpdateState.getInstance().setCurState(UpdateState.UpdateStateType.PRECHECK);
            }
        }
    };
}
