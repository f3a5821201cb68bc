/*
 * Lazily created synchronized singleton whose init only initializes the playback module's executor
 * of the same class name, so both modules share that pool.
 */
package com.milavia.tv.fsnet.task;

/**
 * 后台任务线程池: 与播放模块共用 com.obrilor.video.task.FSExecutor 的线程池
 */
public class FSExecutor {

    private static FSExecutor instance;

    public static synchronized FSExecutor getInstance() {
        if (instance == null) {
            instance = new FSExecutor();
        }
        return instance;
    }

    public void init() {
        com.obrilor.video.task.FSExecutor.getInstance().init();
    }
}
