/*
 * Turns a media id into a playable stream. It fetches play metadata from the PV service (the video
 * or the media endpoint), optionally after a VMIS detail check, then wraps the video entries in
 * FSBaseEntityPlayVideoDecortor. A ResolutionSelector picks the entry to play, and a Transfer p2p
 * task is started for it. The task's play URL comes back through mP2pCallback, goes through the
 * single-thread executor, and reaches the StreamCallback only if its info hash still matches
 * mPlayInfo. Public entry points and ResponseTask share mParam, mPlayInfo, mSelected and
 * mResolutionSelector under the instance lock. init must run first, since the request paths call
 * mCallback and the response handlers drop results while mIsActive is false.
 */
package com.milavia.tv.vsmart.play;

import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.PV.PVMediaEntityV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.fsnet.entity.PV.PVVideoEntityV5;
import com.milavia.tv.fsnet.entity.VMISV2.VMISVideoDetailEntityV2;
import com.milavia.tv.fsnet.entity.bean.NewPVVideoEntityV5;
import com.milavia.tv.fsnet.entity.play.FSBaseEntityPlayVideoDecortor;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.obrilor.video.mobile.manage.Task;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferCallBack;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.mobile.utils.MaxSizeHashMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FSStreamer {

    /**
     * Created when the class loads and returned by getInstance; the constructor is public, so
     * other instances can still be made.
     */
    private static FSStreamer ourInstance = new FSStreamer();
    private final String TAG = "FSStreamer";
    /**
     * Set by init and cleared by destroy; the success and failure handlers return early while it
     * is false, so network responses that arrive after destroy are dropped.
     */
    protected boolean mIsActive = false;
    protected List<FSResolution> mResolutions;
    /**
     * The active request; response handlers compare its mediaId with the id in the response to
     * ignore answers to an earlier request.
     */
    protected PlayParam mParam;
    /**
     * Request used only by the preload path, kept apart so preloading never replaces mParam.
     */
    protected PlayParam mPreParam;
    protected ResolutionSelector mResolutionSelector;
    /**
     * Resolution code of the entry now playing; switchResolution returns early when asked for this
     * same code.
     */
    protected String mSelected;
    /**
     * Entry being played; its info hash names the Transfer task for pause, reStart, seek and
     * delete, and ResponseTask uses it to filter late URLs.
     */
    protected PVVideoEntityDetialInfoV5 mPlayInfo;
    protected PVVideoEntityDetialInfoV5 mLastPlayInfo;
    protected StreamCallback mCallback;
    /**
     * Keyed by mediaId, with the Gson JSON of a NewPVVideoEntityV5 as value; filled by the preload
     * path and read by requestVideo, created with a size of 50.
     */
    protected MaxSizeHashMap<String, String> mVideoEntityV5Cached = new MaxSizeHashMap<>(50);

    /**
     * A single worker thread, so URLs from Transfer are handled one at a time in the order they
     * arrive.
     */
    private ExecutorService mExeService;
    /**
     * Set to true once the media endpoint answers and to false once the video endpoint answers;
     * switchResolution reads it to choose playMedia or playVideo.
     */
    private boolean isMedia = false;
    /**
     * Set by setOfflinePlay and reset by requestVideo and requestMedia; while true, reStart leaves
     * the Transfer task alone.
     */
    private boolean isDownload = false;

    /**
     * Transfer calls this with a task's info hash and URL; the work is queued on mExeService while
     * holding the instance lock.
     */
    private TransferCallBack.PlayCallback mP2pCallback = new TransferCallBack.PlayCallback() {
        @Override
        public void onRecievePlayURL(String infoHash, String url) {
            FSLogcat.i(TAG, "PlayTimeTest onRecievePlayURL() url=" + url);
            synchronized (FSStreamer.this) {
                mExeService.execute(new ResponseTask(url, infoHash));
            }
        }
    };

    /**
     * Delivers one play URL to the StreamCallback, but only if it belongs to the current entry.
     */
    class ResponseTask implements Runnable {

        private String mUrl;
        private String mInfoHash;

        ResponseTask(String url, String infoHash) {
            mUrl = url;
            mInfoHash = infoHash;
        }

        @Override
        public void run() {
            if (FSStreamer.this.mCallback == null) {
                return;
            }
            if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mInfoHash)) {
                FSLogcat.i(TAG, "run() mUrl(" + mUrl + ") mInfoHash(" + mInfoHash + ") is null");
                return;
            }
            // With no current entry there is nothing to match against, so the URL is passed on
            // with a null fInfoHash and the H265 flag set to true.
            if (FSStreamer.this.mPlayInfo == null) {
                if (FSStreamer.this.mCallback == null) {
                    return;
                }
                String fInfoHash = null;
                FSLogcat.d("HEVC", "Return url to player with video infoHans    " + mInfoHash + " Url    " + mUrl);
                FSStreamer.this.mCallback.onRecievePlayURL(mInfoHash, fInfoHash, mUrl,true);
                return;
            }
            // mPlayInfo is checked again under the lock because a switch, clear or new response
            // may replace it between the check above and this point.
            synchronized (FSStreamer.this) {
                if (FSStreamer.this.mPlayInfo == null) {
                    return;
                }
                // A URL for any other hash comes from a task that has since been replaced, for
                // example the old resolution after switchResolution, so it is dropped.
                if (!mInfoHash.equalsIgnoreCase(FSStreamer.this.mPlayInfo.getInfohash())) {
                    FSLogcat.i(TAG, "run() p2p return data is not lastest request !");
                    return;
                }
                String fInfoHash = null;
                // Only the decorator carries the fInfoHash; a plain entry sends null.
                if (FSBaseEntityPlayVideoDecortor.class.isInstance(FSStreamer.this.mPlayInfo)) {
                    fInfoHash = ((FSBaseEntityPlayVideoDecortor) FSStreamer.this.mPlayInfo).getfInfoHash();
                }
                FSLogcat.d(TAG, "run() p2p return play url=" + mUrl);

                if (FSStreamer.this.mCallback == null) {
                    return;
                }
                FSLogcat.d("HEVC", "Return url to player with video infoHans    " + mInfoHash + " Url    " + mUrl);
                // The H265 flag comes from the selector's view of the current entry; with no
                // selector it is false.
                if (mResolutionSelector != null) {
                    FSStreamer.this.mCallback.onRecievePlayURL(mInfoHash, fInfoHash, mUrl, mResolutionSelector.ifPlayIsH265(mPlayInfo));
                } else {
                    FSStreamer.this.mCallback.onRecievePlayURL(mInfoHash, fInfoHash, mUrl, false);
                }
            }
        }
    }

    public FSStreamer() {
        mExeService = Executors.newSingleThreadExecutor();
    }

    public static FSStreamer getInstance() {
        return ourInstance;
    }

    /**
     * Marks the streamer active and installs the callback; the executor is only created again if
     * it is missing.
     */
    public void init(StreamCallback streamcallback) {
        mIsActive = true;
        mCallback = streamcallback;
        if (mExeService == null) {
            mExeService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Stores the param without any network call and marks download mode, which makes reStart a
     * no-op.
     */
    public void setOfflinePlay(PlayParam param) {
        this.mParam = param;
        isDownload = true;
    }

    /**
     * Pauses the current task before anything else; a null param is reported through mCallback, so
     * init must have set it.
     */
    public synchronized void requestVideo(PlayParam param) {
        isDownload = false;
        pauseAction();
        if (param == null) {
            FSLogcat.d(TAG, "request() param must not be null");
            mCallback.onFail(new Exception("param must not be null !"));
            return;
        }
        mParam = param;

        // With the check enabled, the VMIS detail request runs first and the PV fetch starts only
        // when it succeeds.
        if (mParam.isNeedCheckValid) {
            isVideoUsable(mParam.mediaId, false);
        } else {
            NewPVVideoEntityV5 data = null;
            // A hit returns the JSON stored by the preload path; it is parsed back and converted
            // as if it had just come from the network, which skips the PV request.
            String videoString = getCachechedData(mParam);
            FSLogcat.d(TAG, "request() :" + videoString);
            if (videoString != null) {
                Gson gson = new Gson();
                data = gson.fromJson(videoString, NewPVVideoEntityV5.class);
            }
            if (data != null) {
                isMedia = false;
                FSLogcat.d(TAG, "PlayTimeTest data:" + data.toString());
                onDataGetSucess(getPvVideoEntityV5(data));
            } else {
                startVideoProcess(mParam);
            }
        }
    }

    //视频播放信息缓存
    private String getCachechedData(PlayParam param) {
        return mVideoEntityV5Cached.get(param.mediaId);
    }

    /**
     * The first stored entry for an id is kept: a later fetch for the same mediaId does not
     * overwrite it.
     */
    private void add2Cache(NewPVVideoEntityV5 data, PlayParam param) {
        FSLogcat.d(TAG, "PlayTimeTest(),cache:" + data.toString());
        if (getCachechedData(param) == null) {
            Gson gson = new Gson();
            mVideoEntityV5Cached.put(param.mediaId, gson.toJson(data));
        }
    }

    /**
     * Fetches and preloads an upcoming item without touching mParam, mPlayInfo or the current
     * task.
     */
    public synchronized void preRequestVideo(PlayParam param) {
        if (param == null) {
            FSLogcat.d(TAG, "preRequestVideo() param must not be null");
            return;
        }
        mPreParam = param;
        startPreVideoProcess(param);
    }

    /**
     * Unlike requestVideo, the current task is paused and then deleted, both by mPlayInfo's hash,
     * before mParam is replaced.
     */
    public synchronized void requestMedia(PlayParam param) {
        isDownload = false;
        pauseAction();
        if (param == null) {
            FSLogcat.d(TAG, "request() param must not be null");
            mCallback.onFail(new Exception("param must not be null !"));
            return;
        }
        delete();
        mParam = param;

        if (mParam.isNeedCheckValid) {
            isVideoUsable(mParam.mediaId, true);
        } else {
            startMediaProcess(mParam);
        }

    }

    //判断视频的可用性; a media request goes on to the media endpoint, a video request to the video one
    public synchronized void isVideoUsable(String id, final boolean isMedia) {
        // The returned detail is not inspected; success alone starts the PV fetch, using mParam as
        // it is when the response arrives rather than the id argument.
        VMIS.instance().getVideoDetail(id, new FSSubscriber<VMISVideoDetailEntityV2>() {
            @Override
            public void onSuccess(VMISVideoDetailEntityV2 videoDetailEntityV2) {
                if (isMedia) {
                    startMediaProcess(mParam);
                } else {
                    startVideoProcess(mParam);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (FSStreamer.this.mCallback != null) {
                    FSStreamer.this.mCallback.onFail(new Exception("Net error"));
                }
            }
        });
    }

    /**
     * Only an OK response is cached and preloaded; network failures are ignored without notice.
     */
    private void startPreVideoProcess(PlayParam param) {
        PV.instance().getPlayVideo(param.mediaId, new FSSubscriber<NewPVVideoEntityV5>() {
            @Override
            public void onSuccess(NewPVVideoEntityV5 data) {
                if (data.isOK()) {
                    add2Cache(data, param);
                    PVVideoEntityV5 dataV5 = getPvVideoEntityV5(data);
                    onPreDataGetSucess(dataV5);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    /**
     * isMedia is reset on both outcomes, so a later switchResolution uses playVideo for this
     * response.
     */
    private void startVideoProcess(PlayParam param) {
        PV.instance().getPlayVideo(param.mediaId, new FSSubscriber<NewPVVideoEntityV5>() {
            @Override
            public void onSuccess(NewPVVideoEntityV5 data) {
                isMedia = false;
                if (data.isOK()) {
                    PVVideoEntityV5 dataV5 = getPvVideoEntityV5(data);
                    onDataGetSucess(dataV5);
                } else {
                    onDataGetFailed(new IllegalStateException("返回状态错误"));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                isMedia = false;
                onDataGetFailed(throwable);
            }
        });
    }

    /**
     * Builds the older entity shape from the playlist response: each playlist item becomes one mp4
     * entry in the same order, using only the first playinfo. An empty playinfo list throws
     * IndexOutOfBoundsException, and a non-numeric filesize throws NumberFormatException. For
     * example, a playlist of two items yields an mp4 list of two entries whose codes and names
     * come from the items and whose hash, file name and size come from each item's first playinfo.
     */
    private PVVideoEntityV5 getPvVideoEntityV5(NewPVVideoEntityV5 data) {
        String video = data.getVideo();
        List<NewPVVideoEntityV5.PlaylistDTO> list = data.getPlaylist();
        PVVideoEntityV5 dataV5 = new PVVideoEntityV5();
        List<PVVideoEntityDetialInfoV5> mp4 = new ArrayList<>();
        dataV5.setVideo(video);
        for (int i = 0; i < list.size(); i++) {
            NewPVVideoEntityV5.PlaylistDTO dto = list.get(i);
            NewPVVideoEntityV5.PlaylistDTO.PlayinfoDTO playinfoDTO = dto.getPlayinfo().get(0);
            PVVideoEntityDetialInfoV5 detialInfoV5 = new PVVideoEntityDetialInfoV5();
            detialInfoV5.setCode(dto.getCode());
            detialInfoV5.setName(dto.getName());
            detialInfoV5.setFilename(playinfoDTO.getFilename());
            detialInfoV5.setFilesize(Long.parseLong(playinfoDTO.getFilesize()));
            detialInfoV5.setInfohash(playinfoDTO.getInfohash());
            mp4.add(detialInfoV5);
        }
        dataV5.setMp4(mp4);
        return dataV5;
    }

    /**
     * Media responses skip the conversion and decorator wrapping and go straight to the media
     * success handler.
     */
    private void startMediaProcess(PlayParam param) {
        PV.instance().getPlayMedia(param.mediaId, new FSSubscriber<PVMediaEntityV5>() {
            @Override
            public void onSuccess(PVMediaEntityV5 data) {
                isMedia = true;
                if (data.isOK()) {
                    onDataGetSucess(data);
                } else {
                    onDataGetFailed(new IllegalStateException("返回状态错误"));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                isMedia = true;
                onDataGetFailed(throwable);
            }
        });
    }

    public synchronized void switchResolution(String code) {
        if (code == null) {
            FSLogcat.d(TAG, "switchResolution() param code must not be null");
            return;
        }
        // Pause has not been issued yet at this point, so a repeated code returns with the current
        // task still playing.
        if (code.equals(mSelected)) {
            FSLogcat.d(TAG, "switchResolution() the same resolution code ,don't switch");
            return;
        }
        // The old task is paused, the new entry is looked up, and then the old task is deleted. If
        // the code is unknown, the old task is already gone when the failure is reported.
        // mResolutionSelector must have been set by a successful response.
        pauseAction();
        PVVideoEntityDetialInfoV5 info = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, code);
        delete();
        if (info == null) {
            FSLogcat.d(TAG, "switchResolution() can't find out infomation of special param code !");
            mCallback.onFail(new Exception("switchResolution() can't find out infomation of special param code !"));
            return;
        }
        mSelected = info.getCode();
        mLastPlayInfo = mPlayInfo;
        mPlayInfo = info;

        // The flag set by the last endpoint that answered decides how the new task is started.
        if (isMedia) {
            Transfer.getInstance().playMedia("", mPlayInfo.getInfohash(), mParam.mediaId,
                    mParam.mediaName, mPlayInfo.getFilesize(), -1L, mPlayInfo.getName(), mP2pCallback);
        } else {
            FSBaseEntityPlayVideoDecortor playData;
            // Video entries are decorators after onDataGetSucess wrapped them; if the cast fails,
            // the stack trace is printed and no task is started.
            try {
                playData = (FSBaseEntityPlayVideoDecortor) mPlayInfo;
                Transfer.getInstance().playVideo(mParam.mediaId, playData.getInfohash(), playData.getfInfoHash(),
                        playData.getFilename(), mParam.mediaName, playData.getFilesize(), -1L, playData.getName(), playData.getFilename(), mP2pCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * @param isVoice 为true时按媒体(playMedia)播放
     */
    public void onEGLError(boolean isVoice){
        // Falls back to a non-H265 entry with the same resolution code as the current one.
        Log.d("HEVC", " 遇到 播放器 EGL错误 ");
        if (mParam == null || mPlayInfo == null || mResolutionSelector == null) {
            return;
        }
        playOnlyMP4Video(mParam.mediaId,mPlayInfo.getCode(),isVoice);
    }
    /**
     * 卡顿
     * @param isVoice 为true时按媒体(playMedia)播放
     */
    public void onHevcBlock(boolean isVoice) {
        // Same fallback as onEGLError, used when stalls reach their limit.
        Log.d("HEVC", " 卡顿到达上限，切换视频为Mp4 ");
        if (mParam == null || mPlayInfo == null || mResolutionSelector == null) {
            return;
        }
        playOnlyMP4Video(mParam.mediaId,mPlayInfo.getCode(),isVoice);
    }
    /**
     * 只播放Mp4视频
     * @param mediaID 视频ID
     * @param currCode 当前切换分辨率的Code
     * @param isVoice 为true时按媒体(playMedia)播放
     */
    private void playOnlyMP4Video(String mediaID,String currCode,boolean isVoice){
        // 取消播放任务
        if (mCallback == null) {
            return;
        }
        // The current task is paused and then deleted before the replacement is looked up, so a
        // failed lookup leaves nothing playing.
        pauseAction();
        delete();
        // Clears the H265 permission on the request itself, so it stays off for the rest of this
        // request.
        mParam.allowH265 = false;
        PVVideoEntityDetialInfoV5 info = mResolutionSelector.getPlayByResolutionCode(mediaID,currCode);
        if (info == null) {
            info = mResolutionSelector.getPlayByResolutionCode(mediaID,currCode);
            if (info == null) {
                mCallback.onFail(new Exception("No video able to play"));
                return;
            }
        }
        mSelected = info.getCode();
        mLastPlayInfo = mPlayInfo;
        mPlayInfo = info;

        // The UI receives the chosen resolution and the full list before the new task starts.
        mCallback.onResolution(
                new FSResolution(mPlayInfo.getName(),
                        mPlayInfo.getCode()), mResolutionSelector.getAllResolutions());

        // The caller decides media or video here, rather than the isMedia field used by
        // switchResolution.
        if (isVoice){
            Transfer.getInstance().playMedia("", mPlayInfo.getInfohash(), mParam.mediaId,
                    mParam.mediaName, mPlayInfo.getFilesize(), -1L, mPlayInfo.getName(), mP2pCallback);
        }else {
            FSBaseEntityPlayVideoDecortor playData;
            try {
                playData = (FSBaseEntityPlayVideoDecortor) mPlayInfo;
                Transfer.getInstance().playVideo(mParam.mediaId, playData.getInfohash(), playData.getfInfoHash(),
                        playData.getFilename(), mParam.mediaName, playData.getFilesize(), -1L, playData.getName(), playData.getFilename(), mP2pCallback);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public synchronized void pause() {
        pauseAction();
    }

    /**
     * Stops the task with the PAUSE state, which keeps it in Transfer so reStart can resume it;
     * delete removes it instead. Does nothing without a current hash.
     */
    private void pauseAction() {
        if (mPlayInfo == null || mPlayInfo.getInfohash() == null) {
            return;
        }
        FSLogcat.i(TAG, "pause() p2p will pause !");
        Transfer.getInstance().stop(mPlayInfo.getInfohash(), true, TransferConstants.TaskState.PAUSE);
    }

    //下载模式下不重新开始
    public synchronized void reStart() {
        if (mPlayInfo == null || mPlayInfo.getInfohash() == null) {
            return;
        }
        if (isDownload) {
            return;
        }
        Transfer.getInstance().start(mPlayInfo.getInfohash(), true, true);
    }

    public synchronized void seekTo(int mSec) {

        if (mPlayInfo == null) {
            return;
        }
        FSLogcat.i(TAG, "seekTo() position=" + mSec);

        // The value is passed on unchanged, keyed by the current entry's hash.
        Transfer.getInstance().setPlayPosition(mPlayInfo.getInfohash(), mSec);
    }

    public synchronized PVVideoEntityDetialInfoV5 getCurrPlayInfo() {
        return mPlayInfo;
    }

    public synchronized List<FSResolution> getSuppResolution() {
        return mResolutions;
    }

    public synchronized PlayParam getParam() {
        return mParam;
    }

    /**
     * Looks up the live Transfer task for the current entry; null when nothing is selected.
     */
    public synchronized Task getCurrTask() {
        if (mPlayInfo == null) {
            return null;
        }
        Task task = Transfer.getInstance().get(mPlayInfo.getInfohash());

        return task;
    }

    /**
     * Drops the callback and all selection state and marks the streamer inactive; the Transfer
     * task and the executor are not touched here.
     */
    public synchronized void destroy() {
        clear();
        mIsActive = false;
    }

    /**
     * Resets the selection and the callback but keeps mParam, mPreParam, isMedia and the cache.
     */
    protected void clear() {
        mSelected = null;
        mResolutionSelector = null;
        mPlayInfo = null;
        mLastPlayInfo = null;
        mResolutions = null;
        mCallback = null;
    }

    /**
     * Clears the callback only if it is the same instance, so a page releasing its callback late
     * cannot remove one installed after it.
     */
    public void releaseCallBack(StreamCallback callback) {
        if (mCallback == callback) {
            mCallback = null;
        }
    }

    //删除任务：注意先停后删。
    protected void deleteSpecTask(String infoHash) {
        if (infoHash == null) {
            return;
        }

        // Returns when there is no current entry with a hash, even though the task stopped and
        // deleted is the one named by the argument.
        if (mPlayInfo == null || mPlayInfo.getInfohash() == null) {
            return;
        }
        //先停后删
        Transfer.getInstance().stop(infoHash, true, TransferConstants.TaskState.PAUSE);
        Transfer.getInstance().delete(infoHash, true);
        FSLogcat.i(TAG, "deleteCurrTask() delete p2p task");
    }

    /**
     * Deletes the current task without stopping it first; exceptions from Transfer are logged and
     * swallowed.
     */
    public synchronized void delete() {

        if (mPlayInfo == null || TextUtils.isEmpty(mPlayInfo.getInfohash())) {
            return;
        }
        try {
            Transfer.getInstance().delete(mPlayInfo.getInfohash(), true);
            FSLogcat.i(TAG, "delete() delete p2p task");
        } catch (Exception ex) {
            FSLogcat.d(TAG, "delete()", ex);
        }
    }

    /**
     * Skips the delete when the current hash equals the argument. For example, with current hash
     * "a", delete("a") keeps the task and delete("b") removes task "a".
     */
    public synchronized void delete(String param) {

        if (mPlayInfo == null
                || TextUtils.isEmpty(mPlayInfo.getInfohash()) || TextUtils.equals(mPlayInfo.getInfohash(), param)) {
            return;
        }
        try {
            Transfer.getInstance().delete(mPlayInfo.getInfohash(), true);
            FSLogcat.i(TAG, "delete() delete p2p task");
        } catch (Exception ex) {
            FSLogcat.d(TAG, "delete()", ex);
        }
    }

    /**
     * 数据请求成功，初始化相关数据
     */
    private void onDataGetSucess(PVVideoEntityV5 punVideoEntityV5) {
        FSLogcat.d(TAG, "Video onDataGetSucess");
        if (!mIsActive) {
            FSLogcat.d(TAG, "FSMediaStrmer object has been destructed");
            return;
        }
        String id = punVideoEntityV5.getVideo();
        // A response whose id differs from mParam answers an earlier request and is ignored.
        if (!TextUtils.equals(mParam.mediaId, id)) {
            return;
        }
        if (mCallback == null) {
            return;
        }

        //构造最终要播放的地址信息
        String ps = FSPlayUtil.getDefinitionSelected();
        if (ps == null) {
            mSelected = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
        } else {
            mSelected = ps;
        }
        PVVideoEntityDetialInfoV5 lastInfo = mPlayInfo;

        // Each mp4 and H265 entry is replaced in place by a decorator, which the casts before
        // playVideo and in ResponseTask depend on.
        List list = punVideoEntityV5.getMp4();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PVVideoEntityDetialInfoV5 objDecortor = (PVVideoEntityDetialInfoV5) list.get(i);
                objDecortor = new FSBaseEntityPlayVideoDecortor(objDecortor);
                list.set(i, objDecortor);
            }
        }
        list = punVideoEntityV5.getH265();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PVVideoEntityDetialInfoV5 objDecortor = (PVVideoEntityDetialInfoV5) list.get(i);
                objDecortor = new FSBaseEntityPlayVideoDecortor(objDecortor);
                list.set(i, objDecortor);
            }
        }


        mResolutionSelector = new ResolutionSelector(punVideoEntityV5);
        // H265 is turned off on every new selector, so only mp4 entries are chosen here.
        mResolutionSelector.setAllowH265Play(false);

        mLastPlayInfo = mPlayInfo;
        // Lookup order is the chosen code, or "tv" when there is none, then the first mp4 entry's
        // code; with no mp4 entries the request fails.
        if (mSelected != null) {
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, mSelected);
        } else {
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, "tv");
        }
        // 此处表示mSelected在缓存中找不到
        if (mPlayInfo == null) {
            if (punVideoEntityV5.getMp4() == null || punVideoEntityV5.getMp4().size() <= 0) {
                mCallback.onFail(new Exception("Get play info faile"));
                return;
            }
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, punVideoEntityV5.getMp4().get(0).getCode());
        }
        mSelected = mPlayInfo.getCode();
        // The callback gets onResolution and then onNtwkSuc before the task is added; the URL
        // arrives later through ResponseTask.
        mCallback.onResolution(
                new FSResolution(mPlayInfo.getName(),
                        mPlayInfo.getCode()), mResolutionSelector.getAllResolutions());
        mCallback.onNtwkSuc();

        try {
            FSBaseEntityPlayVideoDecortor playDatas = (FSBaseEntityPlayVideoDecortor) mPlayInfo;
            FSLogcat.d(TAG, "PlayTimeTest Video onDataGetSucess add Task infohash:" + playDatas.getInfohash());
            Transfer.getInstance().playVideo(mParam.mediaId, playDatas.getInfohash(), playDatas.getfInfoHash(),
                    playDatas.getFilename(), mParam.mediaName, playDatas.getFilesize(), -1L, playDatas.getName(), playDatas.getFilename(), mP2pCallback);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Mirrors onDataGetSucess with local mSelected and selector variables, so the current playback
     * state is left alone.
     */
    private void onPreDataGetSucess(PVVideoEntityV5 punVideoEntityV5) {
        FSLogcat.d(TAG, "Video onPreDataGetSucess");
        String id = punVideoEntityV5.getVideo();
        // Compared with mPreParam, so a preload response that arrives after another
        // preRequestVideo is dropped.
        if (!TextUtils.equals(mPreParam.mediaId, id)) {
            return;
        }
        String ps = FSPlayUtil.getDefinitionSelected();
        String mSelected = "";
        if (ps == null) {
            mSelected = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
        } else {
            mSelected = ps;
        }

        List<PVVideoEntityDetialInfoV5> list = punVideoEntityV5.getMp4();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PVVideoEntityDetialInfoV5 objDecortor = list.get(i);
                objDecortor = new FSBaseEntityPlayVideoDecortor(objDecortor);
                list.set(i, objDecortor);
            }
        }
        list = punVideoEntityV5.getH265();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PVVideoEntityDetialInfoV5 objDecortor = list.get(i);
                objDecortor = new FSBaseEntityPlayVideoDecortor(objDecortor);
                list.set(i, objDecortor);
            }
        }


        ResolutionSelector mResolutionSelector = new ResolutionSelector(punVideoEntityV5);
        mResolutionSelector.setAllowH265Play(false);

        PVVideoEntityDetialInfoV5 aPlayInfo;
        if (mSelected != null) {
            aPlayInfo = mResolutionSelector.getPlayByResolutionCode(mPreParam.mediaId, mSelected);
        } else {
            aPlayInfo = mResolutionSelector.getPlayByResolutionCode(mPreParam.mediaId, "tv");
        }
        if (aPlayInfo == null) {
            if (punVideoEntityV5.getMp4() == null || punVideoEntityV5.getMp4().size() <= 0) {
                return;
            }
            aPlayInfo = mResolutionSelector.getPlayByResolutionCode(mPreParam.mediaId, punVideoEntityV5.getMp4().get(0).getCode());
        }
        try {
            FSLogcat.d(TAG, "Video onDataGetSucess add Task");
            FSBaseEntityPlayVideoDecortor playDatas = (FSBaseEntityPlayVideoDecortor) aPlayInfo;
            // No callback is passed, so Transfer delivers no play URL for the preloaded task.
            Transfer.getInstance().preloadVideo(mPreParam.mediaId, playDatas.getInfohash(), playDatas.getfInfoHash(),
                    playDatas.getFilename(), mPreParam.mediaName, playDatas.getFilesize(), -1L, playDatas.getName(), playDatas.getFilename(), null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 数据请求成功，初始化相关数据
     */
    private void onDataGetSucess(PVMediaEntityV5 punMedia) {
        if (!mIsActive) {
            FSLogcat.d(TAG, "FSMediaStrmer object has been destructed");
            return;
        }
        // Media responses are matched by their episode id rather than a video id.
        String id = punMedia.getEpisode();
        if (!TextUtils.equals(mParam.mediaId, id)) {
            return;
        }
        if (mCallback == null) {
            return;
        }
        String ps = FSPlayUtil.getDefinitionSelected();
        if (ps == null) {
            mSelected = FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION);
        } else {
            mSelected = ps;
        }

        // The previous task is stopped and deleted before the new selector replaces the state.
        if (mPlayInfo != null) {
            deleteSpecTask(mPlayInfo.getInfohash());
        }
        mResolutionSelector = new ResolutionSelector(punMedia);
        mResolutionSelector.setAllowH265Play(false);

        mLastPlayInfo = mPlayInfo;
        if (mSelected != null) {
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, mSelected);
        } else {
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, "tv");
        }
        // 此处表示mSelected在缓存中找不到
        if (mPlayInfo == null) {
            if (punMedia.getMp4() == null || punMedia.getMp4().size() <= 0) {
                mCallback.onFail(new Exception("Get play info faile"));
                return;
            }
            mPlayInfo = mResolutionSelector.getPlayByResolutionCode(mParam.mediaId, punMedia.getMp4().get(0).getCode());
        }
        mSelected = mPlayInfo.getCode();
        mCallback.onResolution(
                new FSResolution(mPlayInfo.getName(),
                        mPlayInfo.getCode()), mResolutionSelector.getAllResolutions());
        mCallback.onNtwkSuc();
        // Media entries are not wrapped in decorators; the hash, size and name come straight from
        // the selected entry.
        Transfer.getInstance().playMedia("", mPlayInfo.getInfohash(),
                mParam.mediaId, mParam.mediaName, mPlayInfo.getFilesize(),
                -1L, mPlayInfo.getName(), mP2pCallback);

    }

    /**
     * 数据请求失败，调用播放失败接口，通知播放页面
     */
    private void onDataGetFailed(Throwable throwable) {
        // Failures after destroy, or with no callback, are dropped without notice.
        if (!mIsActive) {
            FSLogcat.d(TAG, "FSMediaStrmer object has been destructed");
            return;
        }
        if (mCallback == null) {
            return;
        }
        // The message combines fixed text with the cause's message.
        mCallback.onFail(new Exception("network return failed !" + throwable.getMessage()));
    }

    public String getCurrentPlayMediaId(){
        if (mParam == null){
            return null;
        }
        return mParam.mediaId;
    }

    /**
     * Reports which endpoint answered last: true for media, false for video.
     */
    public boolean isMedia(){
        return isMedia;
    }
}
