/*
 * Holds the single material downloader of the process: instance() creates an FSAdDownloaderImpl on
 * first use with double-checked locking, and the volatile field lets other threads see the built
 * object.
 */
package com.milavia.tv.fsad.download;

import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.List;

/**
 * 广告素材下载器, 进程内一个实例
 */
public abstract class FSAdDownloader {
    private static volatile FSAdDownloader instance;

    public static FSAdDownloader instance() {
        if (instance == null) {
            synchronized (FSAdDownloader.class) {
                if (instance == null) {
                    instance = new FSAdDownloaderImpl();
                }
            }
        }
        return instance;
    }

    public abstract void init();

    public abstract void addTasks(List<FSAdEntity.AD> tasks);
}
