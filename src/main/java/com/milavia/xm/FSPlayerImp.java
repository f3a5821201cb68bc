/*
 * Implements the player facade that turns a video or media request into a playable URL for the
 * app's FSCallback. requestAndPrepare validates the request and first looks for a completed
 * offline download, which it restarts through the P2P downloader. If there is none, it uses a
 * result cached by preRequestPlayUrl in the shared PreLoadHandler, or asks FSVideoHandler for a
 * media path. Results return through the StreamCallback methods onReceivePlayURL and
 * onFailPlayURL. Those methods and the media-player hooks share mIsReported, mRepData and
 * mFsVideoReqData, so at most one first-buffer report is sent per requestAndPrepare. A network
 * observer registered in the constructor keeps Transfer's network info current until release
 * removes it.
 */
package com.milavia.xm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milavia.xm.download.FsVendorDownloader;
import com.milavia.xm.download.FsVendorUtil;
import com.obrilor.http.FSHttp;
import com.obrilor.http.FsHttpApi;
import com.obrilor.video.config.FSDasConfig;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNative;
import com.obrilor.video.mobile.api.FSNativeResponse;
import com.obrilor.video.mobile.api.Util;
import com.obrilor.video.mobile.db.FSDbVideoDownloadEntity;
import com.obrilor.video.mobile.db.FSVideoDownloadDao;
import com.obrilor.video.mobile.manage.DownloadUrl;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.mobile.utils.FSError;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.net.FSNetObserver;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.util.FSCompleteDeviceInfo;
import com.obrilor.video.util.FSDevice;
import com.obrilor.video.util.PlayUtil;

import java.io.File;

public class FSPlayerImp implements FSIVideoPlayer, FSVideoHandler.StreamCallback {
    private final String TAG = "FSPlayerImp";
    /**
     * Log tag used for lines about the first-buffer report.
     */
    private final String TAGRP = "FSPlayerImpR";
    /**
     * Set true by onMediaPlayerPrepared and reset by requestAndPrepare; while true,
     * onMediaPlayerError sends no report.
     */
    private boolean mIsPrepare = false;
    /**
     * Only reqTime is used: requestAndPrepare stamps it, and each first-buffer report sends the
     * milliseconds elapsed since then.
     */
    private FSReport.ReportKeeper mRepData = new FSReport.ReportKeeper();
    public static final String TIME_TAG = "PlayTimeTAG:";
    /**
     * Serves requestAndPrepare and changeDefinition, and is the source of info hash, definitions,
     * play info, VIP flag, media id and episode used for callbacks and reports.
     */
    private FSVideoHandler mVideoGetter;
    /**
     * Process-wide singleton: preRequestPlayUrl fills it ahead of time, and requestAndPrepare
     * consumes or discards its data with clearData.
     */
    private PreLoadHandler mPreLoadHandler;
    /**
     * Reset by requestAndPrepare. Set by whichever report path runs first with non-null play info,
     * so later paths for the same request return early.
     */
    private boolean mIsReported = false;
    private FSVideoReqData mFsVideoReqData = new FSVideoReqData();
    /**
     * Read only by the network observer; when false, a Wi-Fi connection is announced to Transfer
     * as MOBILE.
     */
    private boolean isAlowP2P = true;

    private Context mCtx;
    /**
     * Set to null by release; the code tests it for null before delivering anything, so results
     * arriving after release are dropped.
     */
    FSCallback mCallback;
    private FSNetObserver mFSNetObserver;

    /**
     * mVideoGetter and mPreLoadHandler are assigned before the argument checks, but the network
     * observer is registered only when both ctx and call are non-null.
     */
    public FSPlayerImp(Context ctx, FSCallback call) throws Exception {
        FSLogcat.r_v("Init VERSION:" + FSSDKVersion.SDK_VERSION_NAME);
        mVideoGetter = new FSVideoHandler();
        mPreLoadHandler = PreLoadHandler.getInstance();
        if (ctx == null) {
            throw new Exception("param ctx must not be null");
        }
        if (call == null) {
            throw new Exception("param call must not be null");
        }

        // Only logs which kind of Context was passed; behaviour does not depend on it.
        if (Activity.class.isInstance(ctx)) {
            FSLogcat.d(TAG, "Activity.class.isInstance(ctx) return true");
        } else {
            FSLogcat.d(TAG, "Activity.class.isInstance(ctx) return false");
        }

        mCtx = ctx;

        mCallback = call;

        mFSNetObserver = new FSNetObserver() {
            @Override
            public void notify(FSNetObserver.NetAction action) {
                if (action.isAvailable()) {
                    if (action.isWifi()) {
                        String localIP = FSDevice.Wifi.getIPAddress(mCtx);
                        if (!FSPlayerImp.this.isAlowP2P) {
                            Transfer.getInstance().setNetInfo(localIP,
                                    TransferConstants.NetWorkType.MOBILE);
                        } else {
                            Transfer.getInstance().setNetInfo(localIP,
                                    TransferConstants.NetWorkType.WIFI);
                        }
                    } else {
                        String localIP = FSDevice.Network.getIPAddress();
                        Transfer.getInstance().setNetInfo(localIP,
                                TransferConstants.NetWorkType.MOBILE);
                    }
                } else {
                    Transfer.getInstance().setNetInfo("0.0.0.0",
                            TransferConstants.NetWorkType.OFF_UNKNOWN);
                }
            }
        };
        // Registered on the shared monitor; release is the only place that removes it, and the
        // anonymous observer keeps this instance and mCtx referenced until then.
        FSNetMonitor.getInstance().addObserver(mFSNetObserver);
    }

    /**
     * sdk initialize method
     *
     * @param mContext          context
     * @param mFsTransferApiKey API code used for requests and transfer
     */
    public static void init(Context mContext, String mFsTransferApiKey) {
        // Both values are global statics. For example, key "abc" gives APP_TYPE_FOR_TRANSFER
        // "aphone_sdk_abc". Later calls to preRequestPlayUrl and requestAndPrepare overwrite
        // APICode with their own apiCode argument.
        ReleaseConfig.APICode = mFsTransferApiKey;
        ReleaseConfig.APP_TYPE_FOR_TRANSFER = "aphone_sdk_" + mFsTransferApiKey;
        FSVideoConfigInit.init(mContext);
        FSReport.sdkStartRep(FSCompleteDeviceInfo.getPackageName(mContext), FSCompleteDeviceInfo.getAPPName(mContext));
    }

    @Override
    public boolean remotePlay(String uri) {
        // Passed straight to the handler, with no check of the argument.
        return mVideoGetter.remotePlay(uri);
    }

    /**
     * Pause and resume only forward to the handler's current play task, and they use the same
     * monitor as the synchronized request methods.
     */
    @Override
    public synchronized void onActivityPause() {

        if (null != mVideoGetter)
            mVideoGetter.pauseCurrentPlayTask();
    }

    @Override
    public synchronized void onActivityResume() {

        if (null != mVideoGetter) {
            mVideoGetter.resumeCurrentPlayTask();

        }
    }

    /**
     * Only logs; teardown happens in release, which the host must call separately.
     */
    @Override
    public synchronized void onActivityDestroy() {
        FSLogcat.d(TAG, "onActivityDestroy() ");
    }

    /**
     * update callback method
     */
    public void setCallBack(FSCallback callback) {
        // The new callback also receives results from requests already in flight, because those
        // paths read mCallback when they deliver.
        mCallback = callback;
    }


    /**
     * Release video player
     */
    @Override
    public void release() {
        // Cleared first, so results that arrive during or after teardown find a null callback and
        // are not delivered.
        mCallback = null;
        mVideoGetter.deleteCurrentPlayingTask();
        // Counterpart to the FSVideoConfigInit.init call made in the static init.
        FSVideoConfigInit.destroy();
        if (mPreLoadHandler != null) {
            mPreLoadHandler.deleteCurrentPlayingTask();
        }

        if (mFSNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFSNetObserver);
        }
    }

    /**
     * Warms up a request without becoming the current one: it does not touch mFsVideoReqData,
     * mIsReported or reqTime. It fills the PreLoadHandler that a later requestAndPrepare for the
     * same request can use through hasCache.
     */
    @Override
    public void preRequestPlayUrl(FSVideoReqData fsVideoReqData, String apiCode) {
        FSLogcat.r_v("[FSPlayerImp][preRequestPlayUrl]fsVideoReqData=" + fsVideoReqData);
        // Overwrites the global API code set by init with this call's value.
        ReleaseConfig.APICode = apiCode;
        // Sets the user agent on the shared default HTTP client before any lookup or request is
        // made.
        FSHttp.defaultHttpClient().setUserAgent(FSDasConfig.getUserAgent(mCtx, "aphone"));
        // Checks run in order: null request, null definition, then the id that matches the request
        // kind. The first failure reports ERROR_PARAMETER and stops.
        if (fsVideoReqData == null) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "FSVideoReqData can not be null");
                mCallback.onFailed(error);
            }
            return;
        }
        if (fsVideoReqData.getSelectedDefinition() == null) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "Definition can not be null");
                mCallback.onFailed(error);
            }
            return;
        }

        // isVideo decides which id is required: VideoId for videos, MediaId otherwise. The offline
        // lookup below uses the same choice.
        if (fsVideoReqData.isVideo() && TextUtils.isEmpty(fsVideoReqData.getVideoId())) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "VideoId can not be null");
                mCallback.onFailed(error);
            }
            return;
        }
        if (!fsVideoReqData.isVideo() && TextUtils.isEmpty(fsVideoReqData.getMediaId())) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "MediaId can not be null");
                mCallback.onFailed(error);
            }
            return;
        }

        // The listener may be called synchronously, or later on the main thread when a stored
        // download is found.
        isOfflineDownload(fsVideoReqData.isVideo() ? fsVideoReqData.getVideoId()
                        : fsVideoReqData.getMediaId()
                , fsVideoReqData.getEpNum()
                , fsVideoReqData.getSelectedDefinition().mDefinition, new OnOfflineDownloadListener() {

                    @Override
                    public void onResult(boolean isOfflineDownload, String playUrl) {
                        // When an offline copy exists, there is nothing to preload, so that result
                        // is ignored.
                        if (!isOfflineDownload) {
                            FSLogcat.r_v("[FSPlayerImp][preRequestPlayUrl] + isOfflineDownload is false");
                            String token = fsVideoReqData.getAccesstoken();
                            if (TextUtils.isEmpty(token)) {
                                if (mCallback != null) {
                                    FSError error = new FSError(FSError.ERROR_PARAMETER, "accesstoken is null ");
                                    mCallback.onFailed(error);
                                }
                                return;
                            }
                            // If init returns false, nothing is requested and the callback hears
                            // nothing.
                            if (mPreLoadHandler.init(fsVideoReqData)) {
                                try {
                                    mPreLoadHandler.requestMediaPath(fsVideoReqData, FSPlayerImp.this);
                                } catch (Exception e) {
                                    // Only exceptions thrown synchronously by requestMediaPath
                                    // reach here; they become ERROR_UNKNOWN.
                                    e.printStackTrace();
                                    if (mCallback != null) {
                                        FSError error = new FSError(FSError.ERROR_UNKNOWN,
                                                "Request media path failed. Maybe param of request network is illegal . Method requestMediaPath() thorw excepiton :"
                                                        + e.toString());
                                        mCallback.onFailed(error);
                                    }
                                }
                            }
                        }
                    }
                }
        );

    }

    /**
     * Main entry point for playback. Validation matches preRequestPlayUrl, and the URL is
     * delivered by one of three routes: offline copy, preload cache, or a fresh request through
     * mVideoGetter.
     */
    @Override
    public synchronized void requestAndPrepare(FSVideoReqData fsVideoReqData, String apiCode) {
        FSLogcat.r_v(TIME_TAG + "[requestAndPrepare]" + System.currentTimeMillis() + "fsVideoReqData=" + fsVideoReqData);
        ReleaseConfig.APICode = apiCode;
        FSHttp.defaultHttpClient().setUserAgent(FSDasConfig.getUserAgent(mCtx, "aphone"));
        if (fsVideoReqData == null) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "FSVideoReqData can not be null");
                mCallback.onFailed(error);
            }
            return;
        }
        if (fsVideoReqData.getSelectedDefinition() == null) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "Definition can not be null");
                mCallback.onFailed(error);
            }
            return;
        }

        if (fsVideoReqData.isVideo() && TextUtils.isEmpty(fsVideoReqData.getVideoId())) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "VideoId can not be null");
                mCallback.onFailed(error);
            }
            return;
        }
        if (!fsVideoReqData.isVideo() && TextUtils.isEmpty(fsVideoReqData.getMediaId())) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PARAMETER, "MediaId can not be null");
                mCallback.onFailed(error);
            }
            return;
        }

        // Reached only after validation passes. The request becomes current and the report state
        // is reset so the next report can be sent.
        mFsVideoReqData = fsVideoReqData;
        mIsPrepare = false;

        mIsReported = false;

        // Starting point for elapsed time in reports: a stamp of 1000 followed by prepare at 3500
        // reports 2500.
        mRepData.reqTime = System.currentTimeMillis();

        isOfflineDownload(mFsVideoReqData.isVideo() ? mFsVideoReqData.getVideoId()
                        : mFsVideoReqData.getMediaId()
                , mFsVideoReqData.getEpNum()
                , mFsVideoReqData.getSelectedDefinition().mDefinition
                , new OnOfflineDownloadListener() {

                    @Override
                    public void onResult(boolean isOfflineDownload, String playUrl) {
                        // The offline route delivers only the P2P play URL; onDefinition is not
                        // called here.
                        if (isOfflineDownload) {
                            FSLogcat.r_v(TIME_TAG + "[requestAndPrepare] + isOfflineDownload is true");
                            if (mCallback != null) {
                                mCallback.onReceiveUrl(playUrl);
                            }
                        } else {
                            FSLogcat.r_v(TIME_TAG + "[requestAndPrepare] + isOfflineDownload is false");
                            // Reads the field at callback time, so if another requestAndPrepare
                            // replaced it before an asynchronous offline answer, the newer request
                            // is used.
                            String token = mFsVideoReqData.getAccesstoken();
                            if (TextUtils.isEmpty(token)) {
                                if (mCallback != null) {
                                    FSError error = new FSError(FSError.ERROR_PARAMETER, "accesstoken is null ");
                                    mCallback.onFailed(error);
                                }
                                return;
                            }

                            // On a cache hit the preloaded definitions and URL are delivered, then
                            // clearData discards them so the cache serves only once.
                            boolean hasCache = mPreLoadHandler.hasCache(mFsVideoReqData);

                            if (hasCache) {
                                FSLogcat.d("[requestAndPrepare] hasCache is true");
                                if (mCallback != null) {
                                    mCallback.onDefinition(DefinitionUtils.convertDefinitionList(mPreLoadHandler.getDefinitions()),
                                            new Definition(mPreLoadHandler.getCurrentDef()));
                                    mCallback.onReceiveUrl(mPreLoadHandler.getPlayUrl());
                                }
                                mPreLoadHandler.clearData();
                                return;
                            }

                            FSLogcat.d("[requestAndPrepare] hasCache is false");
                            // While a preload for this request is still running, its data is
                            // cleared and the method returns without calling mVideoGetter.
                            if (mPreLoadHandler.isProcessing(mFsVideoReqData)) {
                                mPreLoadHandler.clearData();
                                return;
                            }
                            // Leftover preload data is cleared before a fresh request through
                            // mVideoGetter.
                            mPreLoadHandler.clearData();
                            try {
                                mVideoGetter.requestMediaPath(mFsVideoReqData, FSPlayerImp.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mCallback != null) {
                                    FSError error = new FSError(FSError.ERROR_UNKNOWN,
                                            "Request media path failed. Maybe param of request network is illegal . Method requestMediaPath() thorw excepiton :"
                                                    + e.toString());
                                    mCallback.onFailed(error);
                                }
                            }


                        }
                    }
                }
        );
    }

    /**
     * Validates a returned path and hands it to the app. A null info hash or an empty path reports
     * ERROR_P2P_CALLBACK_DATA. A hash that does not match the current episode is dropped without a
     * callback.
     */
    @Override
    public synchronized void onReceivePlayURL(String vid, String infoHash,
                                              String mediaPath) {
        FSLogcat.r_v("Got play url");
        if (infoHash == null) {
            FSLogcat.d(TAG, "onRecievePlayURL() exception result in that infohash is null");
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_P2P_CALLBACK_DATA, "p2p return error info :infohash is null");
                mCallback.onFailed(error);
            }
            return;
        }

        // Compared case-insensitively with the hash mVideoGetter holds for vid; a mismatch means
        // the result belongs to another episode.
        String tempInfoHash = mVideoGetter.getInfoHash(vid);
        if (!infoHash.equalsIgnoreCase(tempInfoHash)) {
            FSLogcat.d(TAG, "onRecievePlayURL() is not same episode, don't process ! infohash=" + infoHash
                    + ", temp=" + tempInfoHash);
            return;
        }

        if (TextUtils.isEmpty(mediaPath)) {
            FSLogcat.d(TAG, "onRecievePlayURL() exception which receive url is null or \"\"");
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_P2P_CALLBACK_DATA, "p2p return error info :receive url is null");
                mCallback.onFailed(error);
            }
            return;
        }

        // Definitions are delivered before the URL, so the app has the list when onReceiveUrl
        // runs.
        if (mCallback != null) {
            mCallback.onDefinition(DefinitionUtils.convertDefinitionList(mVideoGetter.getDefinitions(vid)),
                    new Definition(mVideoGetter.getCurrentDef(vid)));
        }

        FSLogcat.d(TAG, "onRecievePlayURL() there are two players, it will prepare with special player of video url" + mediaPath);

        try {
            FSLogcat.r_v("Call player to play");

            // An exception thrown by the app's onReceiveUrl, or by the report call after it, is
            // caught below and turned into ERROR_PLAY_VIDEO.
            if (mCallback != null) {
                mCallback.onReceiveUrl(mediaPath);
            }

            FSReport.cpRequestRep(ReleaseConfig.APICode, vid, null,
                    2, FSCompleteDeviceInfo.getPackageName(mCtx), FSCompleteDeviceInfo.getAPPName(mCtx));

        } catch (Exception e) {
            e.printStackTrace();
            FSLogcat.d(TAG, "onRecievePlayURL() prepareAsync failed with special player of video");
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_PLAY_VIDEO,
                        "there's error which happened during call video player prepareAsync . Method onReceiveUrl() throw exception : " + e.toString());
                mCallback.onFailed(error);
            }

            // The catch branch sends the first-buffer report only once per request, with result -1
            // and the exception text.
            if (mIsReported) {
                return;
            }

            FSBaseEntity.PlayV6 playInfo = mVideoGetter.getPlayInfo();
            if (playInfo == null) {
                return;
            }

            mIsReported = true;
            FSLogcat.d(TAGRP, "onRecievePlayURL() get Exception Report -1! ");

            // Play type: video gives 2; otherwise getIsVip()==1 with play flag 2 gives 5, with
            // play flag 1 gives 4, and any other case gives 1. For example, a media request with
            // VIP 1 and flag 1 gives 4. The same block appears in three other methods.
            int play_type = -1;
            if (mFsVideoReqData.isVideo()) {
                play_type = 2;
            } else {
                if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 2) {
                    play_type = 5;
                } else if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 1) {
                    play_type = 4;
                } else {
                    play_type = 1;
                }
            }

            // The definition code for vid is mapped through getDefinitionNumber, for example "hd"
            // becomes "3", and the elapsed time is measured from reqTime.
            FSReport.firstBufferRep(ReleaseConfig.APICode,
                    PlayUtil.getH264Play(playInfo).getInfohash(),
                    getDefinitionNumber(mVideoGetter.getDefinationCode(vid)), -1,
                    mVideoGetter.getMediaId(), mVideoGetter.getEpNum(),
                    (System.currentTimeMillis() - mRepData.reqTime),
                    play_type, FSCompleteDeviceInfo.getPackageName(mCtx), FSCompleteDeviceInfo.getAPPName(mCtx), mFsVideoReqData.getUid(), mFsVideoReqData.getCopyright(),
                    "",
                    FSError.ERROR_PLAY_VIDEO + "", e.toString());
        }
    }


    /**
     * Clears preload data and forwards the error. It then sends the first-buffer report once, with
     * result -100 and the error's HTTP code, error code and message.
     */
    @Override
    public synchronized void onFailPlayURL(String vid, FSError e) {
        FSLogcat.d(TAG, "onFailPlayURL() uniqueId is " + vid + " msg is " + e + " mIsReported " + mIsReported);
        mPreLoadHandler.clearData();
        if (mCallback != null) {
            mCallback.onFailed(e);
        }

        if (mIsReported) {
            return;
        }

        FSBaseEntity.PlayV6 playInfo = mVideoGetter.getPlayInfo();
        if (playInfo == null) {
            return;
        }

        mIsReported = true;
        int play_type = -1;
        if (mFsVideoReqData.isVideo()) {
            play_type = 2;
        } else {
            if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 2) {
                play_type = 5;
            } else if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 1) {
                play_type = 4;
            } else {
                play_type = 1;
            }

        }

        FSReport.firstBufferRep(ReleaseConfig.APICode,
                PlayUtil.getH264Play(playInfo).getInfohash(),
                getDefinitionNumber(mVideoGetter.getDefinationCode(vid)),
                -100, mVideoGetter.getMediaId(),
                mVideoGetter.getEpNum(),
                (System.currentTimeMillis() - mRepData.reqTime),
                play_type, FSCompleteDeviceInfo.getPackageName(mCtx), FSCompleteDeviceInfo.getAPPName(mCtx), mFsVideoReqData.getUid(), mFsVideoReqData.getCopyright(),
                e.getHttpCode() + "", e.getErrorCode() + "", e.getErrorMessage());
    }


    /**
     * Forwards the definition's string form to switchSpecDef and passes this instance as its
     * callback. A null mVideoGetter is reported as ERROR_UNKNOWN.
     */
    @Override
    public void changeDefinition(String uniqueId, Definition definition) {
        FSLogcat.d(TAG, "call changeDefinition" + definition);
        if (this.mVideoGetter == null) {
            if (mCallback != null) {
                FSError error = new FSError(FSError.ERROR_UNKNOWN, "Video getter is null switch definition failed !");
                mCallback.onFailed(error);
            }
            return;
        }

        this.mVideoGetter.switchSpecDef(uniqueId, definition.getStringDefinition(), this);
    }

    /**
     *
     * @param what  video player error type
     * @param extra video player error extra code
     *
     * 此方法专门用于上报
     */
    @Override
    public void onMediaPlayerError(int what, int extra) {
        // Reporting only: once the player has prepared, errors are ignored here, and the app's
        // callback is not notified.
        FSLogcat.e(TAG, "play error when play video");
        if (mIsPrepare) {
            return;
        }

        if (mIsReported) {
            return;
        }
        if (mVideoGetter.getPlayInfo() == null) {
            return;
        }
        FSBaseEntity.PlayV6 playInfo = mVideoGetter.getPlayInfo();
        if (playInfo == null) {
            return;
        }

        mIsReported = true;
        try {
            FSLogcat.e(TAGRP, "mVdErrListener onError() Report the error -1");
            int play_type = -1;
            if (mFsVideoReqData.isVideo()) {
                play_type = 2;
            } else {
                if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 2) {
                    play_type = 5;
                } else if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 1) {
                    play_type = 4;
                } else {
                    play_type = 1;
                }
            }

            // Unlike the URL paths, the definition comes from the play info's own code. The
            // player's what and extra values go into the last two fields as strings.
            FSReport.firstBufferRep(ReleaseConfig.APICode,
                    PlayUtil.getH264Play(playInfo).getInfohash(),
                    getDefinitionNumber(playInfo.getCode()), -1,
                    mVideoGetter.getMediaId(),
                    mVideoGetter.getEpNum(),
                    (System.currentTimeMillis() - mRepData.reqTime),
                    play_type, FSCompleteDeviceInfo.getPackageName(mCtx), FSCompleteDeviceInfo.getAPPName(mCtx), mFsVideoReqData.getUid(), mFsVideoReqData.getCopyright(),
                    "", what + "", extra + "");
        } catch (Exception exception) {
            // Failures while building the report are logged and swallowed; mIsReported is already
            // true, so the report is not retried.
            FSLogcat.e(TAG, "onError() video on error:", exception);
            exception.printStackTrace();
        }
    }

    @Override
    public void onMediaPlayerPrepared() {
        FSLogcat.d(TAG, "mVdPrepListener onPrepared()  success! mIsReported" + mIsReported);

        // Set before the mIsReported check, so later player errors are ignored even when a report
        // was already sent.
        mIsPrepare = true;

        if (mIsReported) {
            return;
        }

        FSBaseEntity.PlayV6 playInfo = mVideoGetter.getPlayInfo();

        if (playInfo == null) {
            return;
        }

        mIsReported = true;
        int play_type = -1;
        if (mFsVideoReqData.isVideo()) {
            play_type = 2;
        } else {
            if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 2) {
                play_type = 5;
            } else if (mVideoGetter.getIsVip() == 1 && mFsVideoReqData.getPlayFlag() == 1) {
                play_type = 4;
            } else {
                play_type = 1;
            }
        }

        // Success report: result 0 and FSError.SUCCESS as the code, with the same elapsed-time
        // basis as the failure reports.
        FSReport.firstBufferRep(ReleaseConfig.APICode,
                PlayUtil.getH264Play(playInfo).getInfohash(),
                getDefinitionNumber(playInfo.getCode()), 0,
                mVideoGetter.getMediaId(),
                mVideoGetter.getEpNum(),
                (System.currentTimeMillis() - mRepData.reqTime),
                play_type, FSCompleteDeviceInfo.getPackageName(mCtx), FSCompleteDeviceInfo.getAPPName(mCtx), mFsVideoReqData.getUid(), mFsVideoReqData.getCopyright(),
                "",
                FSError.SUCCESS + "", "");
    }


    @Override
    public void setDebug(boolean isDebug) {
        // Static flag, so it changes logging for every instance.
        FSLogcat.DEBUG = isDebug;
    }


    // ///////////////////////////////////////////////////////////////////////////
    // private methods
    // ///////////////////////////////////////////////////////////////////////////
    private String getDefinitionNumber(String definitionString) {
        // Maps definition names to report codes with exact, case-sensitive matches: "tv" 1, "dvd"
        // 2, "hd" 3, "sdvd" 4, "1080P" 5. Null, empty or anything else, such as "HD", gives "0".
        if (TextUtils.isEmpty(definitionString))
            return "0";

        if (definitionString.equals("tv")) {
            return "1";
        }

        if (definitionString.equals("dvd")) {
            return "2";
        }

        if (definitionString.equals("hd")) {
            return "3";
        }

        if (definitionString.equals("sdvd")) {
            return "4";
        }

        if (definitionString.equals("1080P")) {
            return "5";
        } else {
            return "0";
        }
    }

    /**
     * Called once per isOfflineDownload call that has a non-null listener, either on the caller's
     * thread or posted to the main thread.
     */
    public interface OnOfflineDownloadListener {
        void onResult(boolean isOfflineDownload, String playUrl);
    }

    /**
     * Answers whether a completed download exists for this id, episode and definition, and if so
     * restarts it as a P2P task to get a local play URL.
     */
    private synchronized void isOfflineDownload(final String vid, final String epNum, final int defination,
                                                final OnOfflineDownloadListener listener) {

        // With no listener there is nobody to answer, so the caller gets no result at all.
        if (listener == null) {
            FSLogcat.d(TAG, "isOfflineDownload listener is null");
            return;
        }

        // Only vid and context are checked; a null epNum goes through to makeDownloadId unchanged.
        if (TextUtils.isEmpty(vid) || mCtx == null) {
            FSLogcat.d(TAG, "isOfflineDownload vid, num or context is null");
            listener.onResult(false, "");
            return;
        }
        // The record is found only if this id, built from vid, episode, definition and vendor
        // directory, matches the one stored when the download was recorded.
        final String downloadId = FsVendorUtil.makeDownloadId(vid, epNum, defination, FsVendorUtil.getVendorDir(mCtx));
        FSLogcat.d(TAG, "isOfflineDownload Method downloadId =" + downloadId);

        final FSDbVideoDownloadEntity entity = FSVideoDownloadDao.getInstance().queryEntityByDownloadId(downloadId);

        FSLogcat.d(TAG, "isOfflineDownload Method FSDbVDownloadEntity =" + entity);
        if (entity != null) {
            FSLogcat.d(TAG, "isOfflineDownload Method FSDbVDownloadEntity =" + entity.getSqlValues());
        }

        // Only records with status 0 are used; any other status falls through to the false answer
        // at the end.
        if (entity != null && entity.getStatus() == 0) {
            String filePath = entity.getSaveDirPath();
            FSLogcat.d(TAG, "isOfflineDownload Method saveDirPath =" + filePath);
            // A recorded directory missing on disk makes the record stale, so it is deleted and
            // false is returned. An empty path skips this check.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                FSLogcat.d(TAG, "isOfflineDownload Method filePath =  =" + file.getPath());
                if (!file.exists()) {
                    FSLogcat.d(TAG, "isOfflineDownload Method saveDirPath is not exist");
                    FSVideoDownloadDao.getInstance().delete(downloadId);
                    listener.onResult(false, "");
                    FSLogcat.d(TAG, "isOfflineDownload Method isOfflineDownload false");
                    return;
                }
            }

            // The P2P calls run on FSExecutor, and onEnd posts the answer to the main handler. The
            // method's lock is released before this task finishes.
            FSExecutor.getInstance().submit(new Runnable() {

                private void onEnd(final boolean isOfflineDownload, final String playUrl) {
                    FsHttpApi.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(isOfflineDownload, playUrl);
                        }
                    });
                }

                @Override
                public void run() {
                    try {
                        String savedFileName = entity.getFileName();
                        String savedDirPath = entity.getPath();
                        String url = entity.getDownloadUrl();
												long filesize = entity.getSize();
                        // Encodes the stored URL, vid, size and file name into the form that
                        // p2pAddTask accepts.
                        String downloadUrl = new DownloadUrl()
														.mediaUrl(url, vid, filesize, filesize, -1L, "null.fsp", savedFileName)
		                        				.encode();

                        // 调用 P2P 任务下载
                        FSLogcat.d(TAG, "isOfflineDownload Method downloadUrl =" + downloadUrl);
                        Object response = FsVendorDownloader.p2pAddTask(
                                1,
                                downloadUrl,
                                savedFileName,
                                savedDirPath,
                                0,
                                Util.getAvailableMemorySize(),
                                false,
                                true);
                        // The instanceof test also rules out null; any other response type gives
                        // false.
                        if (response != null && response instanceof FSNativeResponse.ResponseTask) {
                            FSNativeResponse.ResponseTask task = (FSNativeResponse.ResponseTask) response;

                            FSLogcat.d(TAG, "isOfflineDownload Method p2p add task response infohash="
                                    + task.getInfohash() + " fileName=" + task.getFile_name() + " errCode="
                                    + task.getError_code() + " playUrl=" + task.getPlay_url());

                            // Only error codes 0 and 1 go on to p2pManage; any other code falls
                            // through to false.
                            if (task.getError_code() == 0 || task.getError_code() == 1) {
                                // Command bits are ORed together: STARTPLAY always, plus
                                // STARTDOWNLOAD when a network is available. With no network, only
                                // play is requested.
                                int cmd = TransferConstants.TaskManageKey.STARTPLAY.code;
                                if (FSDevice.Network.isAvailable(mCtx)) {
                                    cmd |= TransferConstants.TaskManageKey.STARTDOWNLOAD.code;
																}
																int status = FsVendorDownloader.p2pManage(cmd, url, savedFileName);
                                FSLogcat.d(TAG, "isOfflineDownload Method p2p manage respnse status=" + status
                                                + " cmd=" + cmd);
                                // Success needs manage status 0, and the URL comes from the
                                // add-task response rather than from the record.
                                if (status == 0) {
                                    FSLogcat.d(TAG, "isOfflineDownload Method isOfflineDownload true");
                                    onEnd(true, task.getPlay_url());
                                    return ;
                                }
                            }
                        }
                        // Any outcome other than the success above answers false.
                        onEnd(false, "");
                    } catch (FSNative.NativeException e) {
                        // Both exception paths still answer false, so the listener hears back in
                        // this branch too.
                        onEnd(false, "");
                        e.printStackTrace();
                    } catch (Exception e) {
                        onEnd(false, "");
                        e.printStackTrace();
                    }
                }
            });
		    // Stops the synchronous false below from firing in addition to the asynchronous
		    // answer.
		    return;
        }

	    // Reached when no record exists or its status is not 0.
	    listener.onResult(false, "");
    }
}
