/*
 * Converts download tasks to and from stored DownloadVideo database records. getAllDownloadTasks
 * reads every stored record through the FSDB download-video API and turns each one into a
 * VideoDownloadTask whose video-specific fields live in a VideoDownloadTaskAttachObject. The two
 * reverse converters build a DownloadVideo from a task. One carries the record ID and file path
 * and the other leaves them out. Both pass the task state through stateFilter, so only the
 * completed state survives into storage. The reverse converters cast the attach object without a
 * check, so they expect tasks built the way convertDownloadVideo builds them.
 */
package com.milavia.tv.download.utils;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.download.tasks.VideoDownloadTask.VideoDownloadTaskAttachObject;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.DownloadVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责下载任务与数据库记录（DownloadVideo）之间的读取与相互转换。
 */
public class DownloadDaoManager {

  public DownloadDaoManager() {

  }

  /**
   * 取得所有的下载任务
   */
  public List<DownloadTask> getAllDownloadTasks() {
    List<DownloadTask> taskList = new ArrayList<DownloadTask>();
    taskList.addAll(getAllVideoDownloadTasks());
    return taskList;
  }

  /**
   * Yields one task per stored record, in the order the database API returns them, with no
   * filtering by state.
   */
  private List<DownloadTask> getAllVideoDownloadTasks() {
    List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
    List<DownloadVideo> downloadVideos =
        FSDB.instance().getDownloadVideoAPI().getAllDownloadVideos();
    for (DownloadVideo video : downloadVideos) {
      DownloadTask task = convertDownloadVideo(video);
      downloadTasks.add(task);
    }
    return downloadTasks;
  }

  /**
   * Copies field by field. Task-level fields (ID, size, state, times, title, path, template) go on
   * the task, and the rest go on a new attach object. The stored state is used as is, so a task
   * rebuilt from a record written by convertDownloadTask has state 0 or 2.
   */
  public static DownloadTask convertDownloadVideo(DownloadVideo dbVideo) {
    VideoDownloadTask task = new VideoDownloadTask();
    VideoDownloadTaskAttachObject object = new VideoDownloadTaskAttachObject();

    task.setId(dbVideo.getRecordID());
    task.setTotalSize(dbVideo.getFilesize());
    task.setState(dbVideo.getDownloadState());
    task.setCreateTime(dbVideo.getCreateTM());
    task.setUpdateTime(dbVideo.getUpdateTM());
    task.setDisPalyName(dbVideo.getTitle());
    task.setFilePath(dbVideo.getPath());
    task.setTemplate(dbVideo.getTemplate());
    object.misVid = dbVideo.getMis_vid();
    object.videoId = dbVideo.getVideo_id();
    object.title = dbVideo.getTitle();
    object.still = dbVideo.getStill();
    object.playnum = dbVideo.getPlaynum();
    object.duration = dbVideo.getDuration();
    object.definitionCode = dbVideo.getDefinitionCode();
    object.definitionName = dbVideo.getDefinitionName();
    object.name = dbVideo.getName();
    object.infohash = dbVideo.getInfohash();
    object.finfohash = dbVideo.getFinfohash();
    object.filename = dbVideo.getFilename();
    object.filesize = dbVideo.getFilesize();
    object.http = dbVideo.getHttp();
    object.fsp = dbVideo.getFsp();
    object.downloadType = dbVideo.getDownloadtype();
    task.setAttachObject(object);

    return task;
  }

  public static DownloadVideo convertDownloadTask(DownloadTask task) {
    DownloadVideo dbVideo = new DownloadVideo();
    // The cast throws ClassCastException when the attach object is of another type. A null attach
    // object passes the cast but fails on the first field read below.
    VideoDownloadTaskAttachObject object =
        (VideoDownloadTaskAttachObject) task.getAttachObject();

    dbVideo.setRecordID(task.getId());
    // This size is provisional, because the attach object's filesize set further down overwrites
    // it and is the value stored.
    dbVideo.setFilesize(task.getTotalSize());
    // Collapses progress states, so a running task (3) is stored as 0 rather than as running.
    dbVideo.setDownloadState(stateFilter(task.getState()));
    dbVideo.setCreateTM(task.getCreateTime());
    dbVideo.setUpdateTM(task.getUpdateTime());
    dbVideo.setPath(task.getFilePath());
    dbVideo.setTitle(task.getDisPalyName());
    dbVideo.setTemplate(task.getTemplate());
    dbVideo.setMis_vid(object.misVid);
    dbVideo.setVideo_id(object.videoId);
    dbVideo.setName(object.name);
    dbVideo.setStill(object.still);
    dbVideo.setPlaynum(object.playnum);
    dbVideo.setDuration(object.duration);
    dbVideo.setDefinitionCode(object.definitionCode);
    dbVideo.setDefinitionName(object.definitionName);
    dbVideo.setName(object.name);
    dbVideo.setInfohash(object.infohash);
    dbVideo.setFinfohash(object.finfohash);
    dbVideo.setFilename(object.filename);
    dbVideo.setFilesize(object.filesize);
    dbVideo.setHttp(object.http);
    dbVideo.setFsp(object.fsp);
    dbVideo.setDownloadtype(object.downloadType);
    return dbVideo;
  }

  /**
   * Uses the same mapping as convertDownloadTask but sets neither the record ID nor the file path,
   * so both keep whatever DownloadVideo's constructor gives them.
   */
  public static DownloadVideo convertDownloadTaskWithoutID(DownloadTask task) {
    DownloadVideo dbVideo = new DownloadVideo();
    VideoDownloadTaskAttachObject object =
        (VideoDownloadTaskAttachObject) task.getAttachObject();

    dbVideo.setFilesize(task.getTotalSize());
    dbVideo.setDownloadState(stateFilter(task.getState()));
    dbVideo.setCreateTM(task.getCreateTime());
    dbVideo.setUpdateTM(task.getUpdateTime());
    dbVideo.setTitle(task.getDisPalyName());
    dbVideo.setTemplate(task.getTemplate());
    dbVideo.setMis_vid(object.misVid);
    dbVideo.setVideo_id(object.videoId);
    dbVideo.setName(object.name);
    dbVideo.setStill(object.still);
    dbVideo.setPlaynum(object.playnum);
    dbVideo.setDuration(object.duration);
    dbVideo.setDefinitionCode(object.definitionCode);
    dbVideo.setDefinitionName(object.definitionName);
    dbVideo.setName(object.name);
    dbVideo.setInfohash(object.infohash);
    dbVideo.setFinfohash(object.finfohash);
    dbVideo.setFilename(object.filename);
    dbVideo.setFilesize(object.filesize);
    dbVideo.setHttp(object.http);
    dbVideo.setFsp(object.fsp);
    dbVideo.setDownloadtype(object.downloadType);
    return dbVideo;
  }

  // 除已完成（2）外，其余状态均存为 0
  private static int stateFilter(int state) {
    // For example, running (3) and -1 both map to 0, 2 maps to 2, and an unlisted code such as 5
    // also falls through to 0.
    int filterState;
    switch (state) {
      case -1:
      case 0:
      case 3:
        filterState = 0;
        break;
      case 1:
        filterState = 0;
        break;
      case 2:
        filterState = 2;
        break;
      default:
        filterState = 0;
    }
    return filterState;
  }
}
