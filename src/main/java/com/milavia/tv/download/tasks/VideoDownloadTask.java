/*
 * Downloads one video through the P2P Transfer engine and keeps the local download table in step
 * with it. addToDB inserts the row and then fetches playlist data to fill in the hashes. start
 * either requests that data first and starts the P2P task from the success callback, or, when an
 * infohash is already known, adds and starts the task at once. update polls the Transfer task,
 * copies any changed values into this task and writes them to the database. mNoticeUpdate is
 * shared by update and the network callbacks so that one change is reported even when the P2P data
 * did not move.
 */
package com.milavia.tv.download.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.utils.DownloadDaoManager;
import com.milavia.tv.download.utils.P2pStateConverter;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.PVVideoEntityV6;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.obrilor.video.mobile.manage.Task;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;

import java.util.List;

/**
 * 视频下载
 * <p/>
 */
public class VideoDownloadTask extends DownloadTask {
    /**
     * Starts at 0 for each new instance and is changed only in onLoadedFromDb.
     */
    private int retryTimes = 0;

    /**
     * 需要告知下载器， 额外更新一次
     */
    private boolean mNoticeUpdate = false;

    @Override
    public long addToDB() {
        // The row is inserted without an id, and the id the database assigns is stored on the
        // task, so later updateDownloadVideo and deleteDownloads calls reach this row.
        long id = FSDB.instance().getDownloadVideoAPI().addNewDownload(DownloadDaoManager.convertDownloadTaskWithoutID(VideoDownloadTask.this));
        setId(id);

        try {
            // The cast and the hash request share one guard, so a wrong-typed attach object still
            // lets the new id be returned; the row just stays without hash data until start
            // requests it.
            VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
            preRequestHashInfo(attachObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onLoadedFromDb() {
        // After a reload, a task that already has an infohash is registered with Transfer again so
        // that update can find it; addP2pTask skips registration when Transfer already holds a
        // downloading task for that hash.
        VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
        if (attachObj != null) {
            if (!TextUtils.isEmpty(attachObj.infohash)) {
                addP2pTask(attachObj);
            }
        }

        // 只记录重试次数, 最多3次
        if (getState() == 2) {
            if (attachObj != null) {
                if (TextUtils.isEmpty(attachObj.infohash)) {
                    try {
                        // For a state 2 task with no infohash, the counter goes up by one on each
                        // load while it is 3 or less; at 4 the method returns before incrementing.
                        if (retryTimes > 3) {
                            return;
                        }

                        retryTimes++;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void start(Context mContext) {
        // With no hash, the network request runs and the P2P task is added and started only inside
        // its success callback, after the hash has been filled. With a hash, the task is added
        // first so that Transfer holds it under the hash that start addresses.
        VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
        if (attachObj != null) {
            if (TextUtils.isEmpty(attachObj.infohash)) {
                requestHashInfo(attachObj);
            } else {
                addP2pTask(attachObj);
                startP2pTask(attachObj.infohash);
            }
        } else {
            FSLogcat.e("FSDownload", "start  attachObj is null. Can't start");
        }
    }

    @Override
    public void stop(int errorCode) {

        FSLogcat.d("FSDownload", "stop " + errorCode);

        // The state is set to the given code before Transfer is contacted, so the stored state
        // changes even when there is no hash or the pause call throws.
        setState(errorCode);
        VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
        if (attachObj != null && !TextUtils.isEmpty(attachObj.infohash)) {
            try {
                FSLogcat.d("FSDownload", "call transfer stop " + attachObj.infohash);
                // Pauses the P2P task rather than deleting it, which keeps it under the same hash
                // for a later start.
                Transfer.getInstance().stop(attachObj.infohash, false, TransferConstants.TaskState.PAUSE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FSLogcat.d("FSDownload", "stop fail" + attachObj);
        }
    }

    @Override
    public void delete() {
        FSLogcat.d("FE", "Video delete" + getAttachObject());
        // The Transfer task is removed only when a hash exists, but the database row is deleted in
        // every case, using the id from addToDB converted to a string.
        setState(1);
        VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
        if (attachObj != null && !TextUtils.isEmpty(attachObj.infohash)) {
            Transfer.getInstance().delete(attachObj.infohash, false);
        }
        FSDB.instance().getDownloadVideoAPI().deleteDownloads("" + this.getId());
    }

    /**
     * 取回最新的下载数据
     *
     * @return 数据是否被更新
     */
    @Override
    public boolean update() {

        if (getState() != 2)   // 不需要更新已经结束的任务
        {
            VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();

            boolean ret = false;

            // The flag is consumed before the Transfer lookup, so a pending notice is reported
            // once even when Transfer has no task for the hash yet.
            if (mNoticeUpdate) {
                ret = true;
                mNoticeUpdate = false;
            }

            Task p2pTask = Transfer.getInstance().get(attachObj.infohash);
            if (p2pTask == null) {
                return ret;
            }

            // Nothing is written when the P2P data matches. Total size is not part of the
            // comparison, so a change in size alone causes no write.
            if (!isDataEqual(p2pTask)) {
                ret = true;

                setProgress(p2pTask.getProgress());
                setRate(p2pTask.getRate());
                setDownloadSize(p2pTask.getDownloadedSize());

                // 防止这个地方被覆盖为 0
                if(p2pTask.getFileSize() != 0){
                    setTotalSize(p2pTask.getFileSize());
                }

                // A converted status of -2 leaves the current state as it is. A status of -1 also
                // sets error code 4 and raises the notice flag, so the next update call reports a
                // change as well.
                int status = P2pStateConverter.p2pState2Download(p2pTask.getStatus());
                if (status != -2) {
                    setState(status);
                    if (status == -1) {
                        setErrorCode(4);
                        mNoticeUpdate = true;
                    }
                }

                // The update time is stamped only when the new state is 2.
                if (getState() == 2) {
                    setUpdateTime(System.currentTimeMillis());
                }

                setFilePath(p2pTask.getFilePath());
                // Each poll that found a difference writes the whole converted task back, so the
                // row mirrors progress, rate, sizes, state and path.
                FSDB.instance().getDownloadVideoAPI().updateDownloadVideo(DownloadDaoManager.convertDownloadTask(VideoDownloadTask.this));
            }

            return ret;
        } else {
            return false;
        }
    }

    /**
     * 判断P2P返回的下载内容和本地存储是否一致
     */
    private boolean isDataEqual(Task p2pTask) {
        // Compares exactly the five values that update copies, with the P2P status converted the
        // same way update converts it.
        return (getProgress() == p2pTask.getProgress() &&
                getRate() == p2pTask.getRate() &&
                getDownloadSize() == p2pTask.getDownloadedSize() &&
                getState() == P2pStateConverter.p2pState2Download(p2pTask.getStatus()) &&
                TextUtils.equals(getFilePath(), p2pTask.getFilePath())
        );
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks are equal only when the base class says so and their attach objects match
        // under VideoDownloadTaskAttachObject.equals.
        boolean ret = super.equals(o);
        if (!ret) return false;

        if (VideoDownloadTask.class.isInstance(o) == true) {
            VideoDownloadTask other = (VideoDownloadTask) o;
            VideoDownloadTaskAttachObject obj1 = (VideoDownloadTaskAttachObject) getAttachObject();
            return obj1.equals(other.getAttachObject());
        } else {
            return false;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public DownloadTask cloneTask() {
        VideoDownloadTask other = null;
        try {
            // super.clone copies field references, so the attach object is replaced by its own
            // clone to keep edits on the copy away from the original. If either step throws, the
            // exception is printed and other is returned as it stands, which is null when the
            // first clone failed.
            other = (VideoDownloadTask) super.clone();
            other.setAttachObject(((VideoDownloadTaskAttachObject) getAttachObject()).clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return other;
    }

    @Override
    public boolean exist(SparseArray<DownloadTask> list) {
        // Reports "not present" no matter what the list holds.
        return false;
    }

    /*** 预先请求hash，在添加到队列之后*/
    private void preRequestHashInfo(final VideoDownloadTaskAttachObject attachObj) {
        try {
            // The template string chooses the endpoint. MEDIA calls getDownloadMedia and keeps the
            // served infohash as it is. Any other value calls getDownloadVideo, which derives the
            // hash and falls back to the video title for the name.
            if (TextUtils.equals(template, VMISVideoInfo.Template.MEDIA.name)) {
                PV.instance().getDownloadMedia(attachObj.videoId, new FSSubscriber<PVVideoEntityV6>() {
                    @Override
                    public void onSuccess(PVVideoEntityV6 object) {
                        // tasksStop is false here, so an empty playlist leaves the state and error
                        // code unchanged. The refreshed fields are saved and the notice flag is
                        // raised so the next update reports them.
                        updateDataFromNet(object.getPlaylist(), false, true);
                        FSDB.instance().getDownloadVideoAPI().updateDownloadVideo(DownloadDaoManager.convertDownloadTask(VideoDownloadTask.this));
                        mNoticeUpdate = true;
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
            } else {
                PV.instance().getDownloadVideo(attachObj.videoId, new FSSubscriber<PVVideoEntityV6>() {
                    @Override
                    public void onSuccess(PVVideoEntityV6 object) {
                        // An existing episode name is kept; the video title from the response is
                        // used only when name is empty.
                        attachObj.name = !TextUtils.isEmpty(attachObj.name) ? attachObj.name : object.getVideo();

                        updateDataFromNet(object.getPlaylist(), false, false);
                        FSDB.instance().getDownloadVideoAPI().updateDownloadVideo(DownloadDaoManager.convertDownloadTask(VideoDownloadTask.this));
                        mNoticeUpdate = true;
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 执行任务前,请求hash信息*/
    private void requestHashInfo(final VideoDownloadTaskAttachObject attachObj) {
        try {
            if (TextUtils.equals(template, VMISVideoInfo.Template.MEDIA.name)) {
                PV.instance().getDownloadMedia(attachObj.videoId, new FSSubscriber<PVVideoEntityV6>() {
                    @Override
                    public void onSuccess(PVVideoEntityV6 object) {
                        // tasksStop is true, so an empty playlist marks the task failed with error
                        // 4. The P2P task is added and started only when the response produced an
                        // infohash.
                        updateDataFromNet(object.getPlaylist(), true, true);
                        FSDB.instance().getDownloadVideoAPI().updateDownloadVideo(DownloadDaoManager.convertDownloadTask(VideoDownloadTask.this));
                        mNoticeUpdate = true;
                        // start
                        if (!TextUtils.isEmpty(attachObj.infohash)) {
                            addP2pTask(attachObj);
                            startP2pTask(attachObj.infohash);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A failed request puts the task in state -1 with error code 4 and raises
                        // the notice flag so update reports it.
                        setState(-1);
                        setErrorCode(4);
                        mNoticeUpdate = true;
                    }
                });
            } else {
                PV.instance().getDownloadVideo(attachObj.videoId, new FSSubscriber<PVVideoEntityV6>() {
                    @Override
                    public void onSuccess(PVVideoEntityV6 object) {
                        attachObj.name = !TextUtils.isEmpty(attachObj.name) ? attachObj.name : object.getVideo();

                        updateDataFromNet(object.getPlaylist(), true, false);
                        FSDB.instance().getDownloadVideoAPI().updateDownloadVideo(DownloadDaoManager.convertDownloadTask(VideoDownloadTask.this));

                        // start
                        if (!TextUtils.isEmpty(attachObj.infohash)) {
                            addP2pTask(attachObj);
                            startP2pTask(attachObj.infohash);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        setState(-1);
                        setErrorCode(4);
                        mNoticeUpdate = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 从网络更新数据 */
    private void updateDataFromNet(List<PVVideoEntityV6.Playlist> playlist, boolean tasksStop, boolean isMedia) {
        VideoDownloadTaskAttachObject attachObj = (VideoDownloadTaskAttachObject) getAttachObject();
        boolean match = false;
        // Takes the first playlist whose code equals the stored definitionCode, and reads only
        // playinfo entry 0 of that playlist.
        for (PVVideoEntityV6.Playlist playlist1 : playlist) {
            if (!TextUtils.equals(attachObj.definitionCode, playlist1.getCode())) {
                continue;
            }

            attachObj.finfohash = playlist1.getPlayinfo().get(0).getInfohash();
            // For non-media content the hash is SHA-1 of the served infohash followed by the
            // filename; for example, "abc" and "ep1.mp4" are hashed as "abcep1.mp4". Media keeps
            // the served infohash. finfohash always keeps the served value.
            if (!isMedia)
                attachObj.infohash = FSDigest.sha1(playlist1.getPlayinfo().get(0).getInfohash() + playlist1.getPlayinfo().get(0).getFilename());
            else
                attachObj.infohash = playlist1.getPlayinfo().get(0).getInfohash();
            attachObj.filename = playlist1.getPlayinfo().get(0).getFilename();
            attachObj.filesize = playlist1.getPlayinfo().get(0).getFilesize();

            match = true;
            break;
        }


        // 没匹配到的话，则取第一个清晰度
        if (!match) {
            // Example: with playlist codes ["sd","hd"], a stored "hd" was matched by the loop and
            // the definition fields stay as they are. A stored "4k" falls back to "sd" and
            // overwrites definitionCode and definitionName, so later refreshes match "sd".
            if (playlist.size() > 0) {
                PVVideoEntityV6.Playlist playlist1 = playlist.get(0);
                attachObj.finfohash = playlist1.getPlayinfo().get(0).getInfohash();
                if (!isMedia)
                    attachObj.infohash = FSDigest.sha1(playlist1.getPlayinfo().get(0).getInfohash() + playlist1.getPlayinfo().get(0).getFilename());
                else
                    attachObj.infohash = playlist1.getPlayinfo().get(0).getInfohash();
                attachObj.filename = playlist1.getPlayinfo().get(0).getFilename();
                attachObj.filesize = playlist1.getPlayinfo().get(0).getFilesize();
                attachObj.definitionCode = playlist1.getCode();
                attachObj.definitionName = playlist1.getName();
            } else {
                // An empty playlist fails the task only when called from requestHashInfo; in every
                // case the attach object is left unchanged.
                if (tasksStop) {
                    setState(-1);
                    setErrorCode(4);
                    mNoticeUpdate = true;
                }
            }
        }
    }

    /**
     * 添加downloadVideo
     *
     * @param videoDownloadTaskAttachObject
     */
    private void addP2pTask(final VideoDownloadTaskAttachObject videoDownloadTaskAttachObject) {
        // Returns early only when Transfer already has a task for this hash and that task reports
        // isDownload. When there is no task, or it is not downloading, the download is registered
        // again.
        Task existTask = Transfer.getInstance().get(videoDownloadTaskAttachObject.infohash);
        if (existTask != null) {
            if (existTask.isDownload()) return;
        }

        FSLogcat.i("FSDownload", "addP2pTask with infoHash" + videoDownloadTaskAttachObject);
        // Media tasks pass the display name and no file hash or filename. Other tasks pass
        // finfohash, the episode name and the filename filled in by updateDataFromNet.
        if (TextUtils.equals(template, VMISVideoInfo.Template.MEDIA.name)) {
            Transfer.getInstance().downloadMedia(videoDownloadTaskAttachObject.infohash, videoDownloadTaskAttachObject.videoId, getDisPalyName(), videoDownloadTaskAttachObject.filesize, -1L, videoDownloadTaskAttachObject.definitionName);
        } else {
            Transfer.getInstance().downloadVideo(videoDownloadTaskAttachObject.infohash, videoDownloadTaskAttachObject.finfohash, videoDownloadTaskAttachObject.videoId, videoDownloadTaskAttachObject.name, videoDownloadTaskAttachObject.filesize, -1L, videoDownloadTaskAttachObject.definitionName, videoDownloadTaskAttachObject.filename);
        }
    }

    /**
     * 开始P2P的下载
     *
     * @param infohash
     */
    private void startP2pTask(String infohash) {
        // 给notifyid设置值之后才能有通知栏通知
        try {
            // The notification id is parsed from videoId as an integer. A non-numeric videoId
            // throws here, the exception is caught, the notify id is left unset, and the transfer
            // still starts.
            setNotifyId(Integer.valueOf(((VideoDownloadTaskAttachObject) getAttachObject()).videoId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        FSLogcat.i("FSDownload", " startP2pTask with infoHash" + infohash);
        Transfer.getInstance().start(infohash, false, true);
    }

    /**
     * 下载任务实体
     */
    public static class VideoDownloadTaskAttachObject implements Cloneable {

        /*** misVid,数据库模型里面主要是这个值 */
        public String misVid;

        /*** userCenter videoid,估计也是和api里面传递的vid */
        public String videoId;

        /*** 视频名称 */
        public String title;

        /*** 视频截图 */
        public String still;

        /*** 播放量 */
        public String playnum;

        /*** 视频时长 */
        public String duration;

        /*** 清晰度对应的code */
        public String definitionCode;

        /*** 清晰度显示名称 */
        public String definitionName;

        /*** 选集对应的名称 */
        public String name;

        /*** 视频hash */
        public String infohash;
        /*** 文件名称hash, 保存在云端用来计算检查下载记录的hash值*/
        public String finfohash;

        /*** 多分辨率中，第0个分集，第0个视频的文件名称 */
        public String filename;

        /*** 文件村文件大小*/
        public long filesize;

        /*** http播放地址*/
        public String http;

        /*** fsplive播放地址*/
        public String fsp;

        // 下载类型, 用户手动添加或者自动下载
        public int downloadType;

        // 用户手动添加的下载任务
        public static final int DOWNLOAD_TYPE_USERADD = 1;
        // 自动生成的下载任务
        public static final int DDOWNLOAD_TYPE_AUTODOWNLOAD = 0;

        @Override
        public boolean equals(Object o) {

            // Compares filesize and every string field except definitionCode and definitionName;
            // downloadType is ignored too. Two objects that differ only in definition are
            // therefore equal.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            VideoDownloadTaskAttachObject that = (VideoDownloadTaskAttachObject) o;

            if (filesize != that.filesize) return false;
            if (misVid != null ? !misVid.equals(that.misVid) : that.misVid != null) return false;
            if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null)
                return false;
            if (title != null ? !title.equals(that.title) : that.title != null) return false;
            if (still != null ? !still.equals(that.still) : that.still != null) return false;
            if (playnum != null ? !playnum.equals(that.playnum) : that.playnum != null)
                return false;
            if (duration != null ? !duration.equals(that.duration) : that.duration != null)
                return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (infohash != null ? !infohash.equals(that.infohash) : that.infohash != null)
                return false;
            if (finfohash != null ? !finfohash.equals(that.finfohash) : that.finfohash != null)
                return false;
            if (filename != null ? !filename.equals(that.filename) : that.filename != null)
                return false;
            if (http != null ? !http.equals(that.http) : that.http != null) return false;
            return !(fsp != null ? !fsp.equals(that.fsp) : that.fsp != null);

        }

        @Override
        public String toString() {
            // The text leaves out http, fsp and downloadType.
            return "VideoDownloadTaskAttachObject{" +
                    "misVid='" + misVid + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", title='" + title + '\'' +
                    ", still='" + still + '\'' +
                    ", playnum='" + playnum + '\'' +
                    ", duration='" + duration + '\'' +
                    ", definitionCode='" + definitionCode + '\'' +
                    ", definitionName='" + definitionName + '\'' +
                    ", name='" + name + '\'' +
                    ", infohash='" + infohash + '\'' +
                    ", finfohash='" + finfohash + '\'' +
                    ", filename='" + filename + '\'' +
                    ", filesize=" + filesize +
                    '}';
        }

        @Override
        public VideoDownloadTaskAttachObject clone() {
            // Copies every field into a new instance, including downloadType, so field assignments
            // on the copy do not change the original.
            VideoDownloadTaskAttachObject tmp = new VideoDownloadTaskAttachObject();

            tmp.misVid = misVid;
            tmp.videoId = videoId;
            tmp.title = title;
            tmp.still = still;
            tmp.playnum = playnum;
            tmp.duration = duration;
            tmp.name = name;
            tmp.infohash = infohash;
            tmp.finfohash = finfohash;
            tmp.filename = filename;
            tmp.filesize = filesize;
            tmp.http = http;
            tmp.fsp = fsp;
            tmp.definitionCode = definitionCode;
            tmp.definitionName = definitionName;

            tmp.downloadType = downloadType;

            return tmp;
        }
    }
}
