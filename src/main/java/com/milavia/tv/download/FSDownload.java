/*
 * Operations a download manager offers its clients: init and destroy, reading the 3G setting,
 * listing, adding, looking up, starting, stopping and deleting tasks, batch variants of these, and
 * observers that follow list changes through DownloadObserver. Tasks are addressed by the text id
 * that DownloadTask.getSId gives.
 */
package com.milavia.tv.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The download manager as its clients see it; FSDownloadImpl, the binder of FSDownloadService,
 * implements it.
 */
public interface FSDownload {
    void init(Context c);

    void destroy();

    void deleteEmptyFolder();

    boolean isAllow3GDownload();

    void setAllow3GDownload(boolean allow);

    List<DownloadTask> getAllTask();

    void registerObserver(DownloadObserver.DObserver observer);

    void unRegisterObserver(DownloadObserver.DObserver observer);

    long addTask(DownloadTask downloadTask);

    void deleteTask(String sId);

    void deleteAllTask(boolean isOnlyCompleted);

    void deletTasks(ArrayList<DownloadTask> tasks);

    DownloadTask getTask(String sId);

    DownloadTask getTaskByVideoId(String videoId);

    void startTask(String sId);

    void stopTask(String sId);

    void stopTask(String sId, int errorCode);

    void stopTaskS(ArrayList<DownloadTask> tasks);

    void beginTransaction();

    void finishTransaction();

    List<DownloadTask> filter(DownloadTaskFilter filter);
}
