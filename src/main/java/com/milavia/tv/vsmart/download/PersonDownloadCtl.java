/*
 * Keeps a singleton bridge between a download engine and UI observers for video downloads tagged
 * with downloadType 1. Task-change events from the engine are turned into VMISVideoPregressInfo
 * entries in one shared list, which is pushed to every registered PersonDownloadCtlObserver. A
 * network listener records the latest connection state, and new downloads are gated on Wi-Fi, free
 * storage and duplicates before a task is built and handed to the engine. init must run before the
 * other methods, because it sets the engine and the storage manager they use.
 */
package com.milavia.tv.vsmart.download;

import android.text.TextUtils;

import com.milavia.tv.download.DownloadObserver;
import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownload;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.login.FSUser;

import java.util.ArrayList;
import java.util.List;

public class PersonDownloadCtl implements DownloadObserver.DObserver {

    public enum PerDownloadCtlState{
        STARTED, REQUEST_FAIL, NET_ERROR, SDCARD_LESS_256, VIDEO_DOWNLOAD, SDCARD_LESS_100, DOWNLOADED
    }

    /**
     * Created eagerly when the class loads, but unusable until init supplies the engine.
     */
    private static PersonDownloadCtl ourInstance = new PersonDownloadCtl();
    private ContainSizeManager manager;

    public static PersonDownloadCtl getInstance() {
        return ourInstance;
    }

    /**
     * Live mirror of tracked tasks; notifyObserver hands this same list object to observers, so
     * they see later changes to it.
     */
    private List<VMISVideoPregressInfo> mVMISVideoProgressInfos = new ArrayList<VMISVideoPregressInfo>();
    private FSDownload mDownloadImpl;
    /**
     * Reused buffers that getDownLoadDate clears and refills on each call, so a list returned
     * earlier is emptied by the next call.
     */
    private List<VMISVideoPregressInfo> mDownloadingInfos = new ArrayList<VMISVideoPregressInfo>();
    private List<VMISVideoPregressInfo> mDownloadedInfos = new ArrayList<VMISVideoPregressInfo>();

    /**
     * Registers with both the engine and the network monitor; release undoes both registrations
     * but leaves the lists and observers as they are.
     */
    public void init(FSDownloadImpl downloadimpl){
        mDownloadImpl = downloadimpl;
        mDownloadImpl.registerObserver(this);

        FSNetMonitor.getInstance().addObserver(fsNetObserver);
        manager = new ContainSizeManager();
    }

    public void release(){
        FSNetMonitor.getInstance().delObserver(fsNetObserver);
        mDownloadImpl.unRegisterObserver(this);
    }


    @Override
    public void onChange(int i, List<DownloadTask> list) {
        switch (i){
            case 1:
                for (DownloadTask task : list) {
                    VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
                    if (attachObject.downloadType == 0){
                        return;
                    }
                    mVMISVideoProgressInfos.add(convertToVMISVideoProgressInfo(task, null, 1));
                    FSImageLoader.downloadOnly(FSVPlusApp.mFSVPlusApp, attachObject.still);
                }
                break;
            case 2:
                for (DownloadTask task : list) {
                    // Stops at the first matching entry, so only one entry per task is removed
                    // even if duplicates exist.
                    for(int j = 0; j < mVMISVideoProgressInfos.size(); j++){
                        VMISVideoPregressInfo info = mVMISVideoProgressInfos.get(j);
                        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
                        if (attachObject.downloadType == 0){
                            return;
                        }
                        if(info.getVideo_id().equals(attachObject.videoId)){
                            mVMISVideoProgressInfos.remove(j);
                            break;
                        }
                    }
                }
                break;
            case 3:
                for (DownloadTask task : list) {
                    // The converted info is built first so it can be used as the search key;
                    // finding the existing entry depends on how VMISVideoPregressInfo defines
                    // equals.
                    VMISVideoPregressInfo pregressInfo = convertToVMISVideoProgressInfo(task, null, 3);
                    VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
                    if (attachObject.downloadType == 1) {
                        int idx = mVMISVideoProgressInfos.indexOf(pregressInfo);
                        if (idx != -1) {
                            VMISVideoPregressInfo info = mVMISVideoProgressInfos.get(idx);
                            // Overwrites the found entry in place instead of replacing it, so
                            // observers holding the list see the updated object.
                            convertToVMISVideoProgressInfo(task, info, 3);
                        } else {
                            mVMISVideoProgressInfos.add(pregressInfo);
                        }
                    }
                }
                break;
            case 4:
                for (DownloadTask task : list) {
                    // Same update-or-append logic as code 3, but the template depends on the task
                    // state (see the converter's action 4).
                    VMISVideoPregressInfo pregressInfo = convertToVMISVideoProgressInfo(task, null, 4);
                    VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) task.getAttachObject();
                     if (attachObject.downloadType == 1) {
                        int idx = mVMISVideoProgressInfos.indexOf(pregressInfo);
                        if (idx != -1) {
                            VMISVideoPregressInfo info = mVMISVideoProgressInfos.get(idx);
                            convertToVMISVideoProgressInfo(task, info, 4);
                        } else {
                            mVMISVideoProgressInfos.add(pregressInfo);
                        }
                    }
                }
            default:
                break;
        }

        notifyObserver();
    }



    /**
     * Fills info, or a new object when info is null, with the task's state, progress, sizes, rate
     * and attach-object fields. action picks the template: 1 means downloading, 3 means
     * downloaded, and 4 decides from the state. Any other action leaves the template unchanged, so
     * a new object keeps its default.
     */
    private VMISVideoPregressInfo convertToVMISVideoProgressInfo(DownloadTask downloadTask, VMISVideoPregressInfo info, int action)  {
        if(info == null){
             info = new VMISVideoPregressInfo();
        }

        VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
        info.setState(downloadTask.getState());
        info.setErrorCode(downloadTask.getErrorCode());
        info.setProgress(downloadTask.getProgress());
        switch (action){
            case 1:
                info.setTemplate(VMISVideoInfo.Template.PERDOWNLOADING.name);
                break;
            case 3:
                info.setTemplate(VMISVideoInfo.Template.PERDOWNLOADED.name);
                break;
            case 4:
                // state 2: download finished
                if(downloadTask.getState() == 2){
                    info.setTemplate(VMISVideoInfo.Template.PERDOWNLOADED.name);
                }else {
                    info.setTemplate(VMISVideoInfo.Template.PERDOWNLOADING.name);
                }
                break;
        }
        info.setVideo_id(attachObject.videoId);
        info.setMis_vid(attachObject.misVid);

        // Title falls back in order: the attach-object title, then its name, then the task's
        // display name. Empty and null strings count as missing.
        if(!TextUtils.isEmpty(attachObject.title)){
            info.setTitle(attachObject.title);
        }else if(!TextUtils.isEmpty(attachObject.name)){
            info.setTitle(attachObject.name);
        } else {
            info.setTitle(downloadTask.getDisPalyName());
        }

        info.setStill(attachObject.still);
        info.setPlaynum(attachObject.playnum);
        info.setDuration(attachObject.duration);
        info.setDownloadSize(downloadTask.getDownloadSize());
        info.setTotalSize(downloadTask.getTotalSize());
        info.setRate(downloadTask.getRate());
        return info;
    }


    /**
     * Package-visible and unsynchronized; null entries are skipped when notifying.
     */
    List<PersonDownloadCtlObserver> observerList = new ArrayList<PersonDownloadCtlObserver>();

    public interface PersonDownloadCtlObserver{
        void onDataChanged(List<VMISVideoPregressInfo> curData);
        void onFailed(Throwable e);
    }

    /**
     * Holds the last action from the network monitor; until the first notify arrives, the Wi-Fi
     * check uses this action built with three false flags.
     */
    private FSNetObserver.NetAction currentNetAction = new FSNetObserver.NetAction(false, false, false);

    /**
     * Updated only by the network observer; observers are passed the list, not this state, so
     * callers must read it directly.
     */
    PerDownloadCtlState currentState = PerDownloadCtlState.STARTED;

    private void notifyObserver(){
        for (PersonDownloadCtlObserver observer : observerList) {
            if(observer != null){
                observer.onDataChanged(mVMISVideoProgressInfos);
            }
        }
    }

    /**
     * Every network change re-notifies all observers with the unchanged list, so a UI can refresh
     * its Wi-Fi-dependent view.
     */
    private FSNetObserver fsNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction action) {

            currentNetAction = action;

            if(currentNetAction.isWifi()){
                currentState = PerDownloadCtlState.STARTED;
                notifyObserver();
            }else {
                 currentState = PerDownloadCtlState.NET_ERROR;
                notifyObserver();
            }

        }
    };

    /**
     * The order of checks matters. Without Wi-Fi the task is still queued and NET_ERROR is
     * returned, skipping the storage and duplicate checks. With Wi-Fi, storage is tested next,
     * then duplicates in the mirror list, and only then is the task added. The duration parameter
     * is not read.
     */
    public PerDownloadCtlState shouldStartNewDownload(VMISVideoInfo info, long duration, String format, String formatName){
        if(!currentNetAction.isWifi()){
            mDownloadImpl.addTask(createDownloadTask(info, format, formatName));
            return PerDownloadCtlState.NET_ERROR;
        }

        // countFreeMBSize returns a string that is parsed again for each later test, so each
        // comparison uses a fresh reading.
        double Sd = Double.parseDouble(manager.countFreeMBSize());
        if(Sd > 256){
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, false);
        }
        // Example: a free value of 180 returns SDCARD_LESS_256 without queuing. A value of exactly
        // 256 passes both tests and continues, and it does not clear the preference either,
        // because that needs more than 256.
        if(Double.parseDouble(manager.countFreeMBSize()) < 256 && Double.parseDouble(manager.countFreeMBSize()) > 100){
            return PerDownloadCtlState.SDCARD_LESS_256;
        }

        // 100 or less returns SDCARD_LESS_100, which also leaves the preference flag unchanged.
        if(Double.parseDouble(manager.countFreeMBSize()) <= 100){
            return PerDownloadCtlState.SDCARD_LESS_100;
        }

        for (int i = 0; i < mVMISVideoProgressInfos.size(); i++) {
            VMISVideoPregressInfo pregressInfo = mVMISVideoProgressInfos.get(i);
            // Compared with TextUtils.equals, so two null ids count as a match.
            if(TextUtils.equals(info.getVideo_id(), pregressInfo.getVideo_id())){
                return PerDownloadCtlState.VIDEO_DOWNLOAD;
            }
        }

        long videoId = mDownloadImpl.addTask(createDownloadTask(info, format, formatName));

        // The engine's addTask result of -1 is taken as a refused request.
        if(videoId == -1){
            return PerDownloadCtlState.REQUEST_FAIL;
        }

        return PerDownloadCtlState.STARTED;
    }

    /**
     * Rebuilds both buffers from the engine's full task list on every call, ignoring tasks not of
     * downloadType 1. Finished tasks (state 2) get the downloaded template and all others the
     * downloading one. When init has not run, it returns an empty buffer.
     */
    public List<VMISVideoPregressInfo> getDownLoadDate(boolean isDownloading){
        mDownloadingInfos.clear();
        mDownloadedInfos.clear();
        if(mDownloadImpl != null){
            List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
            for (DownloadTask downloadTask : downloadTasks) {
                VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
                if(attachObject.downloadType != 1){
                    continue;
                }
                if(downloadTask.getState() == 2){
                    mDownloadedInfos.add(convertToVMISVideoProgressInfo(downloadTask, null, 3));
                }else {
                    mDownloadingInfos.add(convertToVMISVideoProgressInfo(downloadTask, null, 1));
                }
            }
        }
        if(isDownloading){
            return mDownloadingInfos;
        }else {
            return mDownloadedInfos;
        }
    }

    /**
     * Deletes only the first task whose misVid matches; the mirror list is left as it is and is
     * updated later through onChange.
     */
    public void deleteVideo(VMISVideoInfo info){
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (DownloadTask downloadTask : downloadTasks) {
            VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
            if(attachObject.misVid.equals(info.getMis_vid())){
                mDownloadImpl.deleteTask(downloadTask.getSId());
                break;
            }
        }
    }

    /**
     * Toggles the first matching task: a stopped task (state 1) is started, and a task in any
     * other state, including a finished one, is stopped.
     */
    public void changeDownloadState(String mis_vid){
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (DownloadTask downloadTask : downloadTasks) {

            VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
            if(!attachObject.misVid.equals(mis_vid)){
                continue;
            }

            // state 1: stopped
            if(downloadTask.getState() == 1){
                mDownloadImpl.startTask(downloadTask.getSId());
            } else {
                mDownloadImpl.stopTask(downloadTask.getSId());
            }

            break;
        }
    }

    /**
     * Both delete-all methods clear the whole mirror list without notifying observers, whatever
     * the boolean passed to the engine selects.
     */
    public void deleteAllDownloadedVideo(){
        mDownloadImpl.deleteAllTask(true);
        mVMISVideoProgressInfos.clear();
    }

    public void deleteAllDownLoadingVideo(){
        mDownloadImpl.deleteAllTask(false);
        mVMISVideoProgressInfos.clear();
    }

    /**
     * The task list is fetched again for each selected item, because each delete may change the
     * engine's tasks. Afterwards the whole mirror list is cleared, not only the selected entries.
     */
    public void deleteSelectedVideo(List<VMISVideoPregressInfo> selectedInfos){
        for (VMISVideoPregressInfo videoPregressInfo : selectedInfos) {
            List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
            for (DownloadTask downloadTask : downloadTasks) {
                VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
                if(attachObject.misVid.equals(videoPregressInfo.getMis_vid())){
                    mDownloadImpl.deleteTask(downloadTask.getSId());
                    break;
                }
            }
        }
        mVMISVideoProgressInfos.clear();
    }

    /**
     * Adding or removing an observer immediately pushes the current list to all remaining
     * observers, so a new observer gets data without waiting for an event.
     */
    public void addObserver(PersonDownloadCtlObserver observer){
        observerList.add(observer);
        notifyObserver();
    }

    public void removeObserver(PersonDownloadCtlObserver observer){
        observerList.remove(observer);
        notifyObserver();
    }

    /**
     * Reports a download credit first, using the logged-in user's id and token or empty strings.
     * It then returns DOWNLOADED if any engine task of any downloadType already has this misVid;
     * otherwise it runs the full start checks.
     */
    public PerDownloadCtlState addNewDownload(VMISVideoInfo info, long duration, String format, String formatName){
        if(FSUser.getInstance().getUserInfo() != null){
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "download", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
        }else {
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "download", "", "");
        }
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (DownloadTask downloadTask : downloadTasks) {
            VideoDownloadTask.VideoDownloadTaskAttachObject   obj =  (VideoDownloadTask.VideoDownloadTaskAttachObject)downloadTask.getAttachObject();
            if(TextUtils.equals(obj.misVid, info.getMis_vid())){
                return PerDownloadCtlState.DOWNLOADED;
            }
        }

        return shouldStartNewDownload(info, duration, format, formatName);
    }

    /**
     * videoId and misVid are both set from getMis_vid, so onChange matching by videoId and the
     * other methods matching by misVid refer to the same value. downloadType 1 marks the task as
     * one this class tracks.
     */
    private DownloadTask createDownloadTask(VMISVideoInfo vmisVideoInfo, String format, String formatName){
        VideoDownloadTask task = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject obj = new VideoDownloadTask.VideoDownloadTaskAttachObject();

        task.setDisPalyName(vmisVideoInfo.getTitle());
        task.setTemplate(vmisVideoInfo.getTemplate());

        obj.misVid = vmisVideoInfo.getMis_vid();
        obj.videoId = vmisVideoInfo.getMis_vid();
        obj.title = vmisVideoInfo.getTitle();
        obj.still = vmisVideoInfo.getStill();
        obj.playnum = vmisVideoInfo.getPlaynum();
        obj.duration = vmisVideoInfo.getDuration();
        obj.definitionName = formatName;
        obj.definitionCode = format;
        obj.downloadType = 1;
        task.setAttachObject(obj);
        return task;
    }

    /**
     * Reads the mirror list rather than the engine, so the answer lags until onChange has recorded
     * the latest states.
     */
    public boolean isDownloading(){
        for (VMISVideoPregressInfo info : mVMISVideoProgressInfos) {
            // state 3: downloading
            if(info.getState() == 3){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first engine task whose misVid matches, comparing null-safely, or null when none
     * does.
     */
    public DownloadTask getDownloadTask(String misVid){
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (int i = 0; i < downloadTasks.size(); i++) {
            DownloadTask downloadTask = downloadTasks.get(i);
            if(TextUtils.equals(((VideoDownloadTask.VideoDownloadTaskAttachObject)downloadTask.getAttachObject()).misVid, misVid)){
                return downloadTask;
            }
        }
        return null;
    }

    /**
     * Counts unfinished downloadType 1 tasks, meaning any state but 2, and returns 0 before init.
     * Example: tasks in states 1, 3 and 2 give 2.
     */
    public int getDownloadingSize(){
        int count = 0;
        if(mDownloadImpl != null){
            List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
            for (DownloadTask downloadTask : downloadTasks) {
                VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
                if(attachObject.downloadType != 1){
                    continue;
                }
                if(downloadTask.getState() == 2){
                    continue;
                }
                count += 1;
            }
        }
        return count;
    }

    /**
     * Counts only tasks in state 3, so paused or stopped tasks are excluded, unlike
     * getDownloadingSize. It needs init to have run.
     */
    public int getCurDownloadingSize(){
        int count = 0;
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (DownloadTask downloadTask : downloadTasks) {
            VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
            if(attachObject.downloadType != 1){
                continue;
            }
            if(downloadTask.getState() == 3){
                count += 1;
            }
        }
        return count;
    }

    /**
     * Collects every unfinished task whose downloadType is not 0, a wider test than the
     * downloadType 1 check used elsewhere, and stops them in one batch call.
     */
    public void pauseAllDownloading(){
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        for (DownloadTask downloadTask : downloadTasks) {
            VideoDownloadTask.VideoDownloadTaskAttachObject attachObject = (VideoDownloadTask.VideoDownloadTaskAttachObject) downloadTask.getAttachObject();
            if(downloadTask.getState() != 2){

                if(attachObject.downloadType != 0){
                    tasks.add(downloadTask);
                }
            }
        }
        mDownloadImpl.stopTaskS(tasks);
    }


    /**
     * Starts every engine task one by one, with no filter on downloadType or state, so finished
     * tasks are passed to startTask as well.
     */
    public void startAllDownloading(){
        List<DownloadTask> downloadTasks = mDownloadImpl.getAllTask();
        for (DownloadTask downloadTask : downloadTasks) {
            mDownloadImpl.startTask(downloadTask.getSId());
        }
    }
}
