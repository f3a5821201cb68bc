package com.milavia.tv.fsnet.service;

/**
 * 文件下载接口(FSDownload 使用, 目前没有请求)
 */
public interface FileDownloadService {
}
