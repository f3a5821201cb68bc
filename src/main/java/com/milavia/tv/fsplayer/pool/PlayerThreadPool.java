/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread named
 * FSPlayerThread.
 */
package com.milavia.tv.fsplayer.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 播放器线程池：单线程执行耗时的播放器操作（如释放），不占用UI线程
 */
public class PlayerThreadPool {
    /**
     * A daemon thread does not keep the JVM alive, so queued work is not waited for when the
     * process exits.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FSPlayerThread");
            t.setDaemon(true);
            return t;
        }
    });

    public void execute(Runnable task) {
        // After shutdown the task is dropped silently instead of being handed to the executor.
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(task);
        }
    }

    public void shutdown() {
        mExecutor.shutdown();
    }
}
