/*
 * Abstract entry to the ad back end; each call reports through an FSAdSubscriber, whose onSuccess
 * gets the result and onFailed the error, except download, which reports to an
 * FSAdDownloadSubscriber carrying an FSAdDownloadEntity.
 */
package com.milavia.tv.fsad.net.das;

import com.milavia.tv.fsad.net.FSAdDownloadSubscriber;
import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;

import java.util.Map;

/**
 * 广告数据接口: 配置同步、投放、预加载列表、上报与素材下载
 */
public abstract class FSAdDas {

    public abstract void sync(FSAdSubscriber subscriber);

    public abstract void deliver(String url, Map params, FSAdSubscriber subscriber);

    public abstract void preload(String url, Map params, FSAdSubscriber subscriber);

    public abstract void reportOxeye(Map params, FSAdSubscriber subscriber);

    public abstract void reportUrl(String url, FSAdSubscriber subscriber);

    public abstract void download(String url, String savePath, FSAdDownloadSubscriber<FSAdDownloadEntity> subscriber);
}
