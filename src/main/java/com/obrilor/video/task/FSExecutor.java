/*
 * Holds one lazily built fixed pool of four threads for background work; submit builds or rebuilds
 * the pool first, so callers need not call init.
 */
package com.obrilor.video.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台线程池。init 前 submit 也会先建池。
 */
public class FSExecutor {
    private static final int THREADS = 4;
    private static FSExecutor instance;

    public static FSExecutor getInstance() {
        if (instance == null) {
            synchronized (FSExecutor.class) {
                if (instance == null) {
                    instance = new FSExecutor();
                }
            }
        }
        return instance;
    }

    private ExecutorService executor;

    /**
     * Synchronized so that concurrent first submits create one pool; a pool that has been shut
     * down is replaced with a new one.
     */
    public synchronized void init() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(THREADS);
        }
    }

    public Future<?> submit(Runnable task) {
        init();
        return executor.submit(task);
    }
}
