/*
 * Checks a server for a newer app build, downloads the package through the system DownloadManager
 * and launches the package installer for it. init must run first: it fills the shared
 * UpdaterContext with the save path, callbacks and DownloadManager, registers the completion
 * receiver and reloads the last download record. check asks the update service and tells the check
 * callback whether a finished file for that version already exists. download and startDownLoad
 * enqueue the file and save its id, version, path and MD5, which the receiver later matches
 * against the completion broadcast before calling the download callback.
 */
package com.milavia.tv.fupdater;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.FSUpdateEntity;
import com.milavia.tv.fsnet.rest.FSUpdate;

import java.io.File;
import java.net.URLDecoder;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Implements the Updater operations; every public method reads or updates the one UpdaterContext,
 * so state set by one call is seen by the others and by the receiver.
 */
public class UpdaterImpl extends Updater {
    public static final String TAG = "UpdaterImpl";
    public static final String APP_TYPE_POPULAR = "aphone_v_popular";
    public static final String APP_TYPE_GAME = "aphone_v_game";
    public static final String APP_TYPE_CAR = "aphone_v_car";
    public static final String VSMART_APHONE = "aphone_v_smart";
    public static final String VSMART_ALIFE = "aphone_v_life";
    public static final String VSMART_ASOPRT = "aphone_v_sport";

    public static final int APAD_ID = 5;
    public static final int APHONE_ID = 7;
    public static final int KUAIKAN_ID = 31;
    public static final int VPLUS_ID = 39;
    public static final int VSMART_ID = 41;
    public static final int VLIFE_ID = 42;
    public static final int VSPORT_ID = 43;
    public static final int VPOPULAR_ID = 47;
    public static final int VGAME_ID = 49;
    public static final int VCAR_ID = 50;

    /**
     * Shared with UpdateBroadcastReceiver as the same instance, so the download id stored by
     * startDownLoad is the one the receiver compares against.
     */
    private UpdaterContext mUpdaterContext = new UpdaterContext();
    private BroadcastReceiver mReceiver;
    private Context mContext;

    @Override
    public void init(Context context, String savePath, UpdaterCallback.CheckUpdateCallback checkCallback, UpdaterCallback.DownloadCallback downloadCallback) {
        // Kept so destroy can unregister the receiver and isDownLoadMgrAvailable can reach the
        // PackageManager.
        mContext = context;
        mUpdaterContext.setSavePath(savePath);
        mUpdaterContext.setContext(context);
        mUpdaterContext.setCheckCallback(checkCallback);
        mUpdaterContext.setDownloadCallback(downloadCallback);
        mUpdaterContext.setDownloadManager((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        mReceiver = new UpdateBroadcastReceiver(mUpdaterContext);
        IntentFilter intFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver gets every download-complete broadcast and filters them by the stored
        // download id itself.
        context.registerReceiver(mReceiver, intFilter);
        // Restores the record that startDownLoad writes with saveLastDownloadInfo, so check and
        // download know about a download that finished before this instance existed.
        mUpdaterContext.loadLastDownloadInfo();
    }

    @Override
    public void destroy() {
        // A null context means init never ran or destroy already ran, so a second destroy does
        // nothing.
        if (mContext != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, which is why the
                // call is wrapped and only logged.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                FSLogcat.e(TAG, "error: " + e.getMessage());
            }
            mContext = null;
        }
    }

    @Override
    public void check(String version, String appPkg, String clientId, String devisId) {
        // Only one request runs at a time; the flag is cleared in the finally blocks of onError
        // and onNext.
        if (mUpdaterContext.isChecking())
            return;
        // Maps the package type string, ignoring case, to the numeric id sent to the server, e.g.
        // "APHONE_V_LIFE" gives VLIFE_ID (42).
        int aId = 0;
        if(appPkg.equalsIgnoreCase(VSMART_APHONE))
            aId = VSMART_ID;
        else if(appPkg.equalsIgnoreCase(VSMART_ALIFE))
            aId = VLIFE_ID;
        else if(appPkg.equalsIgnoreCase(VSMART_ASOPRT))
            aId = VSPORT_ID;
        else if(appPkg.equalsIgnoreCase(APP_TYPE_POPULAR))
            aId = VPOPULAR_ID;
        else if(appPkg.equalsIgnoreCase(APP_TYPE_GAME))
            aId = VGAME_ID;
        else if(appPkg.equalsIgnoreCase(APP_TYPE_CAR))
            aId = VCAR_ID;
        else {
            // An unknown type returns before the checking flag is set, so later checks are not
            // blocked.
            FSLogcat.e(TAG,"check unknown client:"+appPkg);
            return ;
        }

        mUpdaterContext.setChecking(true);
        // onError and onNext each reset the checking flag in finally, even when the callback
        // itself throws; onCompleted does nothing.
        Subscriber listener = new Subscriber<Response<FSUpdateEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                FSLogcat.e(TAG, "onError:" + e.toString());
                try {
                    mUpdaterContext.getCheckCallback().onError();
                } catch (Exception e_) {
                    FSLogcat.e(TAG, "onFailed:" + e_.getMessage());
                } finally {
                    mUpdaterContext.setChecking(false);
                }
            }

            @Override
            public void onNext(Response<FSUpdateEntity> res) {
                try {
                    FSUpdateEntity model = res.body();
                    // A response without a body, such as an HTTP error, is reported as a check
                    // error, and the finally block still clears the flag.
                    if (model == null) {
                        mUpdaterContext.getCheckCallback().onError();
                        return;
                    }
                    FSLogcat.i(TAG, "onSuccess:" + model.getFlag() + "-->" + model.getVersion());
                    // Passes the saved file path only when the server version equals the last
                    // downloaded version and that download completed; e.g. server "2.1", last
                    // "2.1", DOWNLOAD_COMPLETE gives the stored path, while "2.2" gives an empty
                    // string so the caller knows it must download.
                    if (!TextUtils.isEmpty(model.getVersion()) && model.getVersion().equals(mUpdaterContext.getLastVersion())
                            && mUpdaterContext.getLastDownloadStatus() == UpdaterCallback.DownloadStatus.DOWNLOAD_COMPLETE) {
                        mUpdaterContext.getCheckCallback().onSuccess(model, mUpdaterContext.getLastApkPath());
                    } else {
                        mUpdaterContext.getCheckCallback().onSuccess(model, "");
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, "onSuccess:" + e.getMessage());
                } finally {
                    mUpdaterContext.setChecking(false);
                }
            }
        };
        // The server id is aId, but the version sent comes from FSAppInfo rather than the version
        // argument, and the device MAC address is read from the stored context.
        FSUpdate.instance().checkAppUpdate(String.valueOf(aId), FSAppInfo.instance().version, clientId, FSDevice.Wifi.getMacAddress(mUpdaterContext.getContext()), devisId, listener);
    }


    @Override
    public void download(FSUpdateEntity model, boolean mobileEnable, boolean isForce) {
        try {
            FSLogcat.i(TAG, "entry version :" + model.getVersion() + " =!= module version :" + mUpdaterContext.getLastVersion());
            // A new download starts in every case except one: the same version whose last status
            // is DOWNLOADING, so a running download is not restarted.
            if (model.getVersion().equals(mUpdaterContext.getLastVersion())) {
                UpdaterCallback.DownloadStatus status = mUpdaterContext.getLastDownloadStatus();
                FSLogcat.i(TAG, "status is :" + status);
                if (status == UpdaterCallback.DownloadStatus.DOWNLOAD_COMPLETE) {
                    startDownLoad(model, mobileEnable, isForce);
                } else if (status != UpdaterCallback.DownloadStatus.DOWNLOADING) {
                    startDownLoad(model, mobileEnable, isForce);
                }
            } else {
                startDownLoad(model, mobileEnable, isForce);
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, "download:" + e.getMessage());
        }
    }

    @Override
    public boolean install(String version,String filePath) {
        boolean ret = false;
        try {
            // Compares the file's MD5 with the one the server gave for the last download, ignoring
            // case; a mismatch returns false without starting the installer.
            String curApkFile_md5 = FSDigest.md5(new File(filePath));
            if(curApkFile_md5 != null && (! curApkFile_md5.equalsIgnoreCase(mUpdaterContext.getLastApkMD5())) ){
                FSLogcat.e(TAG,"pass md5String: "+curApkFile_md5);
                FSLogcat.e(TAG,"Last md5String: "+mUpdaterContext.getLastApkMD5());
                return false;
            }
            // Makes the file readable to the package installer before the view intent hands it its
            // file URI.
            String cmd = "chmod 755 " + filePath;
            Runtime.getRuntime().exec(cmd);
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mUpdaterContext.getContext().startActivity(intent);
            ret = true;
        } catch (Exception e) {
            FSLogcat.e(TAG, "install:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public void resume() {
        // statusListener comes from Updater; when it is set, the last stored download status is
        // sent to it again, for example when a screen returns to the foreground.
        if (statusListener != null) {
            statusListener.onStatus(mUpdaterContext.getLastDownloadStatus());
        }
    }

    private void startDownLoad(FSUpdateEntity model, boolean mobileEnable, boolean isForce) {
        try {
            FSLogcat.i(TAG, "startDownLoad lastDownloadID is :" + mUpdaterContext.getLastDownloadID());
            // Clears the previous download before a new one is enqueued, so only one download id
            // is tracked at a time.
            mUpdaterContext.deleteLastDownload();
            File file = new File(mUpdaterContext.getSavePath() + "/" + model.getName());
            // Rejects server file names that resolve outside the save directory before any request
            // is made.
            if (!isInsideSaveDir(file)) {
                FSLogcat.e(TAG, "startDownLoad invalid name:" + model.getName());
                mUpdaterContext.getDownloadCallback().onError(0);
                return;
            }
            // The server sends the URL encoded, so it is decoded before parsing.
            Uri uri = Uri.parse(URLDecoder.decode(model.getUrl()));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationUri(Uri.fromFile(file));
            request.setTitle(model.getName());
            request.setMimeType("application/vnd.android.package-archive");
            if (!mobileEnable) {
                // Without mobile permission the download is limited to Wi-Fi, so DownloadManager
                // waits for Wi-Fi instead of failing.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            long downloadID = mUpdaterContext.getDownloadManager().enqueue(request);
            FSLogcat.i(TAG, "startDownLoad downloadId is :" + downloadID);
            // All four values are set together and then saved, so the receiver, check and install
            // read a consistent record for this version.
            mUpdaterContext.setLastDownloadID(downloadID);
            mUpdaterContext.setLastVersion(model.getVersion());
            mUpdaterContext.setLastApkPath(file.getAbsolutePath());
            mUpdaterContext.setLastApkMD5(model.getMd5());
            mUpdaterContext.saveLastDownloadInfo();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if(isDownLoadMgrAvailable()){
                mUpdaterContext.getDownloadCallback().onError(0);
            }else{
                mUpdaterContext.getDownloadCallback().onError(-3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FSLogcat.e(TAG, "startDownLoad Exception:" + e.getMessage());
            mUpdaterContext.getDownloadCallback().onError(0);
        }
    }

    /**
     * Resolves both paths canonically and requires a prefix match with a trailing separator; e.g.
     * save path "/base/apk" and name "../x.apk" give "/base/x.apk", which does not start with
     * "/base/apk/", so the result is false.
     */
    private boolean isInsideSaveDir(File file) throws java.io.IOException {
        String basePath = new File(mUpdaterContext.getSavePath() + "/").getCanonicalPath();
        // The appended separator keeps a sibling such as "/base/apk2/x.apk" from matching the
        // "/base/apk" prefix.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private boolean isDownLoadMgrAvailable(){
        final String download_packagename = "com.android.providers.downloads";
        int  enabled = mContext.getPackageManager().getApplicationEnabledSetting(download_packagename);
        FSLogcat.i(TAG,"isDownLoadMgrAvailable:"+enabled);
        // Any of the three disabled states counts as unavailable; default and enabled states count
        // as available.
        if(enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                ||enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                ||enabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                ){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Static so that it holds no reference to the outer updater; it only needs the shared
     * UpdaterContext.
     */
    private static class UpdateBroadcastReceiver extends BroadcastReceiver {
        UpdaterContext mContext;

        UpdateBroadcastReceiver(UpdaterContext context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Ignores broadcasts for other apps' downloads and those with no id extra, for
                    // which getLongExtra returns -1.
                    if (downloadId != mContext.getLastDownloadID() || downloadId == -1) {
                        FSLogcat.e(TAG, "extra downloadId:" + downloadId);
                        FSLogcat.e(TAG, "LastDownloadID  :" + mContext.getLastDownloadID());
                        return;
                    }
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    String fileUri = null;
                    try {
                        // An empty cursor means the download entry no longer exists, so fileUri
                        // stays null and the callback gets onError(0).
                        if (c.moveToFirst()) {
                            fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        }
                    } finally {
                        // The cursor is closed in finally even when reading the column throws.
                        c.close();
                    }
                    if (fileUri != null) {
                        mContext.getDownloadCallback().onComplete(mContext.getLastVersion(), fileUri);
                    } else {
                        mContext.getDownloadCallback().onError(0);
                    }
                }
            } catch (Exception error) {
                // On any failure while handling the broadcast, the saved file still counts as
                // complete if its MD5 matches the stored one; otherwise onError(0) is reported.
                String curApkFile_md5 = FSDigest.md5(new File(mContext.getLastApkPath()));
                Log.i("1321", String.valueOf(mContext.getLastApkMD5()));
                if((curApkFile_md5 != null) && (curApkFile_md5.equalsIgnoreCase(mContext.getLastApkMD5())) ){
                    mContext.getDownloadCallback().onComplete(mContext.getLastVersion(), mContext.getLastApkPath());
                }else {
                    mContext.getDownloadCallback().onError(0);
                }
            }
        }
    }

}
