package com.milavia.xm.download;

import java.util.List;

/**
 * 下载功能接口类，所有下载功能均通过此类进行添加、暂停、删除等操作，可实现多个下载内核的复用，对外保持统一接口。
 */
public interface IOfflineVendor {

    /**
     * 下载错误码
     */
    int ERR_OK = 0;
    /**
     * Error codes passed to OnOfflineListener.onError as errcode; ERR_OK is 0.
     */
    int ERR_NETWORK = 1;
    int ERR_RUNTIME = 2;
    int ERR_AUTH = 3;
    int ERR_LIMIT_VIP = 4;
    int ERR_PROHIBIT = 5;
    int ERR_OTHER = 6;
    int ERR_INVALID_VID = 7;
    int ERR_NO_RESOLUTION = 8;
    int ERR_NO_STORAGE_SPACE = 9;

    /**
     * 以下是任务状态值。
     */
    int STATUS_UNCOMPLETED_DEFAULT = 6; // 默认值，准备下载
    /**
     * Status numbers do not follow the task lifecycle: completed is 0 and the default is 6.
     * Compare against the constants and never by order. createOfflineObject starts tasks at STOP.
     */
    int STATUS_UNCOMPLETED_STOP = 1; // 停止下载
    int STATUS_UNCOMPLETED_WAIT = 2; // 等待下载
    int STATUS_UNCOMPLETED_GOING = 3; // 正在下载
    int STATUS_UNCOMPLETED_FAILED = 4; // 下载失败
    int STATUS_UNCOMPLETED_STARTING = 5; // 开始下载中
    int STATUS_COMPLETED = 0; // 下载完成

    /**
     * Resolution numbers go into download ids and file names, so renumbering them changes the id
     * and file name of existing tasks.
     */
    int RESOLUTION_LOW = 0;//标清
    int RESOLUTION_NORMAL = 1;//流畅
    int RESOLUTION_HIGH = 2;//高清
    int RESOLUTION_SUPPER = 3;//超清
    int RESOLUTION_1080P = 4;//1080P

    int RESOLUTION_NONE = -1;

    /**
     * Plain mutable task record with public fields. isFileValid compares size with the file length
     * in bytes.
     */
    class OfflineObject {
        public String downloadId;
        /**
         * createOfflineObject leaves path unset; FsOfflineObject keeps dirPath and fileName
         * instead.
         */
        public String path;
        public long size;
        public long done;
        public int status;
        public String extras;
        public int resolution;

        public OfflineObject() {}

        /**
         * Note the argument order: resolution comes second, before path.
         */
        public OfflineObject(String downloadId, int resolution,  String path, long size, long done, int status, String extras) {
            this.downloadId = downloadId;
            this.status = status;
            this.path = path;
            this.size = size;
            this.done = done;
            this.resolution = resolution;
            this.extras = extras;
        }
    }

    /**
     * Callbacks for task progress, errors and status changes.
     */
    interface OnOfflineListener {
        /**
         * 进度回调
         * @param offlineObject
         * @param done
         * @param size
         */
        void onProgress(OfflineObject offlineObject, long done, long size);

        /**
         * 错误回调
         * @param offlineObject
         * @param errcode
         */
        void onError(OfflineObject offlineObject, int errcode);

        /**
         * 状态改变回调
         * @param offlineObject
         * @param status
         */
        void onStatusChanged(OfflineObject offlineObject, int status);
    }

    /**
     * 设置下载更新回调监听
     * @param listener
     */
    void setProgressListener(OnOfflineListener listener);

    /**
     *  开始下载多任务
     *  @param taskNum  并行下载任务数量
     *  @return          成功或失败结果
     */
    boolean startAll(int taskNum);

    /**
     * 开始下载单个任务
     * @param offlineObject
     */
    boolean startOrStopTask(OfflineObject offlineObject);

    /**
     * 开始下载多任务
     * @param taskNum 并行下载的任务数量
     * @param extras 扩展参数，约定 key-value
     */
    boolean startAll(int taskNum, String extras);

    /**
     * 开始或停止下载单个任务
     * @param offlineObject
     * @param extras 扩展参数，约定 key-value
     */
    boolean startOrStopTask(OfflineObject offlineObject, String extras);

    /**
     * 停止所有的下载任务
     */
    boolean stopAll();

    /**
     * 添加一个下载任务，并设置为等待下载
     * @param mediaID
     * @param resolution
     */
    String addDownloadTask(String mediaID, int resolution, String extras);

    /**
     * 添加一个下载任务，并设置为开始或停止下载
     * @param mediaID
     * @param resolution
     * @param isStart
     */
    String addDownloadTask(String mediaID, int resolution, boolean isStart, String extras);

    /**
     * 删除一个或多个下载任务（需要删除的下载任务，可能是未完成的任务，也可能是已完成的任务，甚至还可能是正在下载的任务）
     */
    void removeTask(List<OfflineObject> offlineObjectList);

    /**
     * 获取所有下载任务列表
     */
    List<OfflineObject> getAllTask();

    /**
     * 获取已完成的下载任务列表
     */
    List<OfflineObject> getCompletedTask();

    /**
     * 获取未完成的下载任务列表
     */
    List<OfflineObject> getUncompletedTask();


    /**
     * 清除所有下载任务
     */
    void clearTask();

    /**
     * 获取最大允许并发下载数
     */
    int getMaxDownloadCount();

    /**
     * 退出下载管理
     * @param waitForClear 是否等待下载管理清理完成
     */
    void quit(boolean waitForClear);
}
