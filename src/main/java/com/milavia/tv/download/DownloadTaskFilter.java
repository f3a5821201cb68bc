package com.milavia.tv.download;

/**
 * Picks tasks out of the download list (FSDownloadImpl.filter).
 */
public interface DownloadTaskFilter {
    boolean isEqual(DownloadTask task);
}
