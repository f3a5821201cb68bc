/*
 * Keeps a bounded number of automatic video downloads running while on WiFi with the auto-download
 * preference on, refilling them from a server-provided list. A singleton that, after init, listens
 * to download-module events, network changes and EventBus messages. Many of these paths call
 * shouldStartNewDownload, which hands the next queued video to the download module, or requests a
 * new batch when the queue is empty, while the tracked count is below MAX_DOWNLOADED_SIZE. Events
 * for downloadType 0 tasks update mVMISVideoPregressInfos, the list passed to registered observers
 * alongside currentState. init must run before any method that touches mDownloadImpl.
 */
package com.milavia.tv.vsmart.autodownload;

import android.text.TextUtils;

import com.milavia.tv.download.DownloadObserver;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownload;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 在 WiFi 下自动添加视频下载任务，并跟踪下载进度。
 */

public class AutoDownloadCtl implements DownloadObserver.DObserver {
    /**
     * Eager singleton created at class load, so the constructor reads the preference at that
     * moment.
     */
    private static AutoDownloadCtl ourInstance = new AutoDownloadCtl();

    public static AutoDownloadCtl getInstance() {
        return ourInstance;
    }


    /**
     * Set by init; every method that uses it throws NullPointerException if called before init.
     */
    FSDownload mDownloadImpl;
    /**
     * Every change hands these observers the whole progress list; null entries are skipped when
     * notifying.
     */
    List<AutoDownloadCtlObserver> observerList = new ArrayList<>();
    /**
     * Videos fetched from the server but not yet handed to the download module;
     * shouldStartNewDownload consumes it from the front.
     */
    private List<VMISVideoInfo> mVMISVideoInfos = new ArrayList<>();
    /**
     * Videos marked as played, deleted together by deletePlayedVideo.
     */
    private List<VMISVideoInfo> mWatchedVMISVideoInfos = new ArrayList<>();
    /**
     * One entry per downloadType 0 task, appended in the order event 1 reports them; its size is
     * compared with MAX_DOWNLOADED_SIZE to decide whether another download may start.
     */
    private List<VMISVideoPregressInfo> mVMISVideoPregressInfos = new ArrayList<>();
    /**
     * Upper bound on tracked auto downloads; at 0 no new download can start, because a list size
     * is never below 0.
     */
    private int MAX_DOWNLOADED_SIZE = 0;
    /**
     * Replaced on every network notification; shouldStartNewDownload and deletePlayedVideo do
     * nothing unless it reports WiFi.
     */
    private FSNetObserver.NetAction currentNetAction = new FSNetObserver.NetAction(false, false, false);
    /**
     * Prevents a second list request while one is pending; cleared on both success and failure.
     */
    private boolean isRequestingNewData = false;
    AutoDownloadCtlState currentState = AutoDownloadCtlState.STARTED;
    /**
     * On WiFi the refill runs before the state is set, so a NOT_OPEN set inside
     * shouldStartNewDownload is overwritten by STARTED; off WiFi observers hear of NET_ERROR
     * before running tasks are stopped.
     */
    private FSNetObserver fsNetObserver = new FSNetObserver() {
        @Override
        public void notify(FSNetObserver.NetAction netAction) {
            currentNetAction = netAction;
            if (currentNetAction.isWifi()) {
                shouldStartNewDownload();
                currentState = AutoDownloadCtlState.STARTED;
                notifyObserver();
            } else {
                currentState = AutoDownloadCtlState.NET_ERROR;
                notifyObserver();
                pauseAllDownload();
            }
        }
    };

    /**
     * Only the two named app types read the concurrent-download count from preferences, and the
     * stored string must parse as an integer or Integer.valueOf throws NumberFormatException.
     * Other builds start at 0, which blocks auto downloads until setMAX_DOWNLOADED_SIZE raises it.
     */
    private AutoDownloadCtl() {
        if ("aphone_v_smart".equals(FSAppType.getName()) || "aphone_v_popular".equals(FSAppType.getName())) {
            MAX_DOWNLOADED_SIZE = Integer.valueOf(FSPreference.instance().getString(FSPreference.PrefID.PREF_NUM_OF_DOWNLOAD_MEANWHILE));
        } else {
            MAX_DOWNLOADED_SIZE = 0;
        }
    }

    /**
     * Registers this object as download observer, EventBus subscriber and network observer;
     * release removes all three registrations.
     */
    public void init(FSDownloadImpl fsDownload) {
        mDownloadImpl = fsDownload;
        mDownloadImpl.registerObserver(this);
        EventBus.getDefault().register(this);
        FSNetMonitor.getInstance().addObserver(fsNetObserver);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(fsNetObserver);
        mDownloadImpl.unRegisterObserver(this);
    }

    public void setMAX_DOWNLOADED_SIZE(int MAX_DOWNLOADED_SIZE) {
        // Changing the limit tries a refill at once: raising it from 2 to 3 with two tracked tasks
        // starts a third when on WiFi with the switch on.
        this.MAX_DOWNLOADED_SIZE = MAX_DOWNLOADED_SIZE;
        shouldStartNewDownload();
    }

    public int getMAX_DOWNLOADED_SIZE() {
        return this.MAX_DOWNLOADED_SIZE;
    }

    @Override
    public void onChange(int event, List<DownloadTask> changedList) {
        // Dispatches on the download module's numeric event codes; only tasks whose attach object
        // has downloadType 0 are tracked. Every event, including unknown codes, ends with
        // notifyObserver.
        switch (event) {
            // Event 1: each new type-0 task gets a fresh progress entry and its still image is
            // prefetched, then another download may start.
            case 1:
                for (DownloadTask task : changedList) {
                    VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject());
                    if (attachObj.downloadType != 0) {
                        continue;
                    }
                    mVMISVideoPregressInfos.add(convertToVMISVideoPreogressInfo(task, null));
                    FSImageLoader.downloadOnly(FSVPlusApp.mFSVPlusApp, attachObj.still);
                }
                shouldStartNewDownload();
                break;
            // Event 2: removes the first entry whose video id matches each task; this frees a
            // slot, but no refill is attempted here.
            case 2:
                for (DownloadTask task : changedList) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject());
                        if (attachObj.downloadType != 0) {
                            continue;
                        }
                        if (mVMISVideoPregressInfos.get(i).getVideo_id().equals(attachObj.videoId)) {
                            mVMISVideoPregressInfos.remove(i);
                            break;
                        }
                    }
                }
                break;
            // Event 3: refreshes matching entries in place and counts them; a nonzero count is
            // posted as a DownloadNotice, so two matched tasks post nums 2.
            case 3:
                int changedSize = 0;
                for (DownloadTask task : changedList) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject());
                        if (attachObj.downloadType != 0) {
                            continue;
                        }
                        VMISVideoPregressInfo progressInfo = mVMISVideoPregressInfos.get(i);
                        if (progressInfo.getVideo_id().equals(attachObj.videoId)) {
                            convertToVMISVideoPreogressInfo(task,progressInfo);
                            changedSize++;
                            break;
                        }
                    }
                }
                if(changedSize!=0){
                    EventBus.getDefault().post(new DownloadNotice(changedSize));
                }
                shouldStartNewDownload();
                break;
            // Event 4: refreshes matching entries in place, with no notice and no refill.
            case 4:
                for (DownloadTask task : changedList) {
                    for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
                        VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject());
                        if (attachObj.downloadType != 0) {
                            continue;
                        }
                        VMISVideoPregressInfo progressInfo = mVMISVideoPregressInfos.get(i);
                        if (progressInfo.getVideo_id().equals(attachObj.videoId)) {
                            convertToVMISVideoPreogressInfo(task,progressInfo);
                            break;
                        }
                    }
                }
                break;
        }
        notifyObserver();
    }

    private void notifyObserver() {
        // Observers receive the internal list object itself, so edits they make change the tracked
        // state.
        for (AutoDownloadCtlObserver observer : observerList) {
            if (observer != null) {
                observer.onDataChanged(mVMISVideoPregressInfos);
            }
        }
    }

    private void notifyObserverOnError(Throwable throwable) {
        for (AutoDownloadCtlObserver observer : observerList) {
            if (observer != null) {
                observer.onFailed(throwable);
            }
        }
    }

    public void addObserver(AutoDownloadCtlObserver observer) {
        // A new observer receives the current list immediately; removal also renotifies the
        // remaining observers.
        observerList.add(observer);
        notifyObserver();
    }

    public void removeObserver(AutoDownloadCtlObserver observer) {
        observerList.remove(observer);
        notifyObserver();
    }

    /**
     * 请求新的自动下载视频列表。
     */
    private void requestNewDownloadData() {
        // Fetches only when the queue is empty and asks for 30 videos. On success the result
        // replaces the queue and a refill is tried; on failure observers get the error and the
        // state becomes REQUEST_FAIL.
        if (mVMISVideoInfos.size() == 0) {
            isRequestingNewData = true;
            VMIS.instance().getAutoDownloadVideoList(30, new FSSubscriber<VMISVideoDataList>() {
                @Override
                public void onSuccess(VMISVideoDataList vmisVideoDataList) {
                    isRequestingNewData = false;
                    mVMISVideoInfos.clear();
                    // The queue becomes the list object from the response, so later removals act
                    // on that list.
                    mVMISVideoInfos = vmisVideoDataList.getVideos();
                    shouldStartNewDownload();
                    currentState = AutoDownloadCtlState.STARTED;
                }

                @Override
                public void onFailed(Throwable e) {
                    isRequestingNewData = false;
                    notifyObserverOnError(e);
                    currentState = AutoDownloadCtlState.REQUEST_FAIL;
                }
            });
        }
    }


    public void shouldStartNewDownload() {
        // Starts at most one task per call; later tasks start when event 1 calls back in. Example:
        // limit 3, two entries, empty queue, so a list is requested, and when it arrives onSuccess
        // calls here again and takes its first video.
        if (!currentNetAction.isWifi() || !FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH)) {
            return;
        }
        // NOT_OPEN marks a zero limit; the size check below then cannot pass.
        if (MAX_DOWNLOADED_SIZE == 0) {
            currentState = AutoDownloadCtlState.NOT_OPEN;
        }
        if (mVMISVideoPregressInfos.size() < MAX_DOWNLOADED_SIZE && currentNetAction.isWifi()) {
            if (mVMISVideoInfos.size() > 0) {
                VMISVideoInfo videoInfo = mVMISVideoInfos.get(0);
                // The video leaves the queue before addNewDownload checks it, so one already
                // tracked is dropped rather than retried.
                mVMISVideoInfos.remove(0);
                addNewDownload(videoInfo);
                currentState = AutoDownloadCtlState.STARTED;
            } else {
                if (!isRequestingNewData) {
                    requestNewDownloadData();
                }
            }
        }
    }



    private void addNewDownload(VMISVideoInfo vmisVideoInfo) {
        // Rechecks the switch and skips a video whose id already has an entry. The entry appears
        // only when event 1 reports the task, so until then the size check does not count it.
        if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD_SWITCH)) {
            return;
        }
        for (int i = 0; i < mVMISVideoPregressInfos.size(); i++) {
            VMISVideoPregressInfo videoInfo = mVMISVideoPregressInfos.get(i);
            if (TextUtils.equals(vmisVideoInfo.getVideo_id(), videoInfo.getVideo_id())) {
                return;
            }
        }
        mDownloadImpl.addTask(createDownloadTask(vmisVideoInfo));
    }

    /**
     * 设置已播放的视频，等待结束后删除该视频
     */
    public void setTagPlayed(VMISVideoInfo vmisVideoInfo) {
        // Played videos accumulate here until deletePlayedVideo runs.
        mWatchedVMISVideoInfos.add(vmisVideoInfo);
    }

    /**
     * 删除已播放的视频
     */
    public void deletePlayedVideo() {
        // Off WiFi the played list is kept for a later call; otherwise each matching task is
        // deleted, the list cleared, and freed slots refilled.
        if (!currentNetAction.isWifi()) {
            return;
        }
        if (mWatchedVMISVideoInfos != null) {
            for (VMISVideoInfo videoInfo : mWatchedVMISVideoInfos) {
                deleteVideo(videoInfo);
            }
        }
        mWatchedVMISVideoInfos.clear();
        shouldStartNewDownload();
    }

    private void deleteVideo(String misVid) {
        // Deletes only the first task whose misVid equals the argument; each task's misVid must be
        // non-null or equals throws.
        List<DownloadTask> taskList = mDownloadImpl.getAllTask();
        for (DownloadTask task1 : taskList) {
            if (((VideoDownloadTask.VideoDownloadTaskAttachObject) task1.getAttachObject()).misVid.equals(misVid)) {
                mDownloadImpl.deleteTask(task1.getSId());
                break;
            }
        }
    }

    public void deleteVideo(VMISVideoInfo videoInfo) {
        // Same first-match deletion keyed on the video's mis_vid; tasks of any download type can
        // match.
        List<DownloadTask> taskList = mDownloadImpl.getAllTask();
        for (DownloadTask task1 : taskList) {
            if (((VideoDownloadTask.VideoDownloadTaskAttachObject) task1.getAttachObject()).misVid.equals(videoInfo.getMis_vid())) {
                mDownloadImpl.deleteTask(task1.getSId());
                break;
            }
        }
    }

    public void startDownloadVideo(String misVid) {
        // Starts the first task whose misVid matches; nothing happens when none does.
        List<DownloadTask> taskList = mDownloadImpl.getAllTask();
        for (DownloadTask task1 : taskList) {
            if (((VideoDownloadTask.VideoDownloadTaskAttachObject) task1.getAttachObject()).misVid.equals(misVid)) {
                mDownloadImpl.startTask(task1.getSId());
                break;
            }
        }
    }

    public void deleteAllVideo() {
        // Deletes every task whose downloadType is not 1; the index steps back when the list
        // shrinks. Example: [A type 0, B type 1, C type 0] deletes A, size drops 3 to 2, i returns
        // to 0 (B, skipped), then C at 1 is deleted.
        List<DownloadTask> taskList = mDownloadImpl.getAllTask();
        int taskSize = taskList.size();
        for (int i = 0; i < taskList.size(); i++) {
            VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) taskList.get(i).getAttachObject());
            if (attachObj.downloadType != 1) {
                mDownloadImpl.deleteTask(taskList.get(i).getSId());
                if (taskSize != taskList.size()) {//之前少了一个
                    i--;
                    taskSize = taskList.size();
                }
            }
        }
        shouldStartNewDownload();
    }

    private DownloadTask createDownloadTask(VMISVideoInfo videoInfo) {
        // Tags the task downloadType 0 so the event handlers track it; definition name and code
        // both come from the default-definition preference read here.
        VideoDownloadTask vdt = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = new VideoDownloadTask.VideoDownloadTaskAttachObject();
        vdt.setDisPalyName(videoInfo.getTitle());
        vdt.setTemplate(videoInfo.getTemplate());
        attachObject.misVid = videoInfo.getMis_vid();
        attachObject.videoId = videoInfo.getVideo_id();
        attachObject.title = videoInfo.getTitle();
        attachObject.still = videoInfo.getStill();
        attachObject.playnum = videoInfo.getPlaynum();
        attachObject.duration = videoInfo.getDuration();
        attachObject.definitionName = FSPlayUtil.getNameByCode(FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION));
        attachObject.definitionCode = FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION);
        attachObject.downloadType = 0;//vmis的下载
        vdt.setAttachObject(attachObject);
        return vdt;
    }

    private VMISVideoPregressInfo convertToVMISVideoPreogressInfo(DownloadTask downloadTask, VMISVideoPregressInfo vmisVideoPregressInfo) {
        // Creates a new entry when the second argument is null, otherwise overwrites the given one
        // in place; the template is set to the download template in both cases.
        if (vmisVideoPregressInfo == null) {
            vmisVideoPregressInfo = new VMISVideoPregressInfo();
        }
        VideoDownloadTask.VideoDownloadTaskAttachObject attachObj = ((VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject());
        vmisVideoPregressInfo.setState(downloadTask.getState());
        vmisVideoPregressInfo.setErrorCode(downloadTask.getErrorCode());
        vmisVideoPregressInfo.setProgress(downloadTask.getProgress());
        vmisVideoPregressInfo.setVideo_id(attachObj.videoId);
        vmisVideoPregressInfo.setMis_vid(attachObj.misVid);
        vmisVideoPregressInfo.setTitle(attachObj.title);
        vmisVideoPregressInfo.setStill(attachObj.still);
        vmisVideoPregressInfo.setPlaynum(attachObj.playnum);
        vmisVideoPregressInfo.setDuration(attachObj.duration);
        vmisVideoPregressInfo.setTemplate(VMISVideoInfo.Template.DOWNLOAD.name);
        return vmisVideoPregressInfo;
    }

    ////////////////////////   EventBus  ///////////////////////
    @Subscribe
    public void onDownloadNumMeanwhileUpdate(DownloadNumMeanwhileUpdate downloadNumMeanwhileUpdate) {
        // Lets other components change the limit via EventBus, with an immediate refill through
        // setMAX_DOWNLOADED_SIZE.
        setMAX_DOWNLOADED_SIZE(downloadNumMeanwhileUpdate.nums);
    }

    private void pauseAllDownload() {
        // Stops each tracked task in state 3 or 0, passing 1 as the second argument to stopTask.
        for (VMISVideoPregressInfo progress : mVMISVideoPregressInfos) {
            DownloadTask task = mDownloadImpl.getTaskByVideoId(progress.getVideo_id());
            if (task.getState() == 3 || task.getState() == 0) {
                mDownloadImpl.stopTask(task.getSId(), 1);
            }
        }
    }

    public FSNetObserver.NetAction getCurrentNetAction() {
        return this.currentNetAction;
    }

    public List<VMISVideoPregressInfo> getVMISVideoPregressInfos() {
        // Returns the same internal list object that observers receive.
        return this.mVMISVideoPregressInfos;
    }

    public boolean isDownloading() {
        // True when any tracked entry is in state 3.
        for (VMISVideoPregressInfo videoPregressInfo : mVMISVideoPregressInfos) {
            if (videoPregressInfo.getState() == 3) {
                return true;
            }
        }
        return false;
    }

    public AutoDownloadCtlState getCurrentState() {
        return currentState;
    }


    public DownloadTask getDownloadTask(String videoMisVid) {
        // Returns the first task of any download type whose misVid matches, or null;
        // TextUtils.equals treats two nulls as equal.
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        DownloadTask task = null;
        for (int i = 0; i < downloadTasks.size(); i++) {
            task = downloadTasks.get(i);
            VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = ((VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject());
            if (TextUtils.equals(attachObject.misVid, videoMisVid)) {
                return task;
            }
        }
        return null;
    }

    public int getDownloadingSize(){
        // Counts entries in state 3 or 0, the states pauseAllDownload stops.
        int size =0;
        for(int i=0;i<mVMISVideoPregressInfos.size();i++){
            VMISVideoPregressInfo info = mVMISVideoPregressInfos.get(i);
            if(info.getState()==3||info.getState()==0){
                size++;
            }
        }
        return size;
    }

    public boolean hasDownloadedSuccessed(){
        // True when any tracked entry reports progress 100.
        for(int i=0;i<mVMISVideoPregressInfos.size();i++){
            VMISVideoPregressInfo info = mVMISVideoPregressInfos.get(i);
            if(info.getProgress()==100){
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the full progress list on each change, and the error when a list request fails.
     */
    public interface AutoDownloadCtlObserver {
        void onDataChanged(List<VMISVideoPregressInfo> list);

        void onFailed(Throwable throwable);
    }

    /**
     * Set by the network observer, list requests and refill attempts; read through
     * getCurrentState.
     */
    public enum AutoDownloadCtlState {
        STARTED, REQUEST_FAIL, NOT_OPEN, NET_ERROR
    }

    /**
     * Posted from event 3 with the number of entries refreshed.
     */
    public static class DownloadNotice{
        public int nums;
        public DownloadNotice(int i){
            nums = i;
        }
    }


    /**
     * Posting this on EventBus replaces the concurrent-download limit; nums is package-private, so
     * only this package reads it.
     */
    public static class DownloadNumMeanwhileUpdate {
        int nums;

        public DownloadNumMeanwhileUpdate(int nums) {
            this.nums = nums;
        }
    }
}
