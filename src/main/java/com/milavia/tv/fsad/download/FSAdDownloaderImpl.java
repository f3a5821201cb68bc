/*
 * Downloads ad material files one at a time into the local cache and announces each result on the
 * default EventBus. addTasks appends to a queue and calls loop; loop starts the next task only
 * while fewer than MAX_DOWNLOADING_COUNT downloads run, and the skip, cache-hit and callback paths
 * call loop again, so the queue drains one by one. A cached file is reused when its MD5 equals the
 * ad checksum. Posted entities carry state 1 for a verified file and 2 for a failure, and outcomes
 * are also sent to FSAdOxeyeReport. init must run before addTasks.
 */
package com.milavia.tv.fsad.download;

import android.text.TextUtils;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.FSAdDownloadSubscriber;
import com.milavia.tv.fsad.net.das.FSAdDas;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsad.utils.FSAdOxeyeReport;
import com.milavia.tv.fsad.utils.FSAdUtils;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdMaterialFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class FSAdDownloaderImpl extends FSAdDownloader {
    private static FSAdDownloaderImpl mInstance;

    /**
     * With a limit of 1, at most one download is in flight at a time.
     */
    private static final int MAX_DOWNLOADING_COUNT = 1;
    /**
     * Incremented just before a download starts and decremented first in both callbacks, so it
     * counts downloads in flight.
     */
    private AtomicInteger downloadCount = new AtomicInteger(0);

    /**
     * FIFO queue of pending ads; loop always takes index 0, the oldest entry.
     */
    private List<FSAdEntity.AD> mTasks;
    private FSAdDas mDownloadDas;

    @Override
    public void init() {
        mTasks = new ArrayList<>();
        mDownloadDas = new FSAdDasImpl();
    }

    @Override
    public void addTasks(List<FSAdEntity.AD> tasks) {
        // Before init, mTasks is null and the given tasks are dropped without being queued.
        if (tasks != null && mTasks != null) {
            mTasks.addAll(tasks);
            loop();
        }
    }

    private void loop() {
        // While a download runs, returning here is enough: that download's callback calls loop and
        // picks up the queue.
        if (downloadCount.get() >= MAX_DOWNLOADING_COUNT) {
            FSLogcat.i(FSAd.TAG, "loop exceed max count:" + MAX_DOWNLOADING_COUNT);
            return;
        }

        if (mTasks != null && !mTasks.isEmpty()) {
            FSAdEntity.AD ad = mTasks.remove(0);
            download(ad);
        }
    }

    private void download(final FSAdEntity.AD ad) {
        // Invalid entries are skipped and loop moves straight on, so one bad ad does not stall the
        // rest of the queue.
        if (!check(ad)) {
            FSLogcat.e(FSAd.TAG, "download ad 's format or material is null !");
            loop();
            return;
        }

        final FSAdMaterialFormat format = FSAdEntity.getFormat(ad.getFormat());
        // An unrecognized format is skipped the same way, since it has no cache directory to store
        // into.
        if (format.equals(FSAdMaterialFormat.OTHER)) {
            FSLogcat.e(FSAd.TAG, "illegal format");
            loop();
            return;
        }
        final FSAdDownloadEntity entity =
                new FSAdDownloadEntity(ad.getMaterial());
        // The cache path comes from the format and the material URL, so the same material always
        // maps to the same file.
        FSAdMaterialCache cache = FSAdUtils.getCache(format, ad.getMaterial());
        File cachedFile = new File(cache.getFilepath());
        if (cachedFile.exists()) {
            String md5 = FSDigest.md5(cachedFile);
            // A cached file is used only when its MD5 equals the ad checksum; a mismatch deletes
            // it so the download below writes a fresh copy.
            if (TextUtils.equals(ad.getChecksum(), md5)) {
                FSLogcat.i(FSAd.TAG, "cache found :" + cachedFile.getAbsolutePath());
                entity.setFile(cachedFile);
                entity.setState(1);
                entity.setCache(true);
                // A cache hit is reported as a success and posted with the cache flag set, without
                // any network use.
                FSAdOxeyeReport.report(FSAdOxeyeReport.Code.MATERIAL, ad.getAp(), "0", entity.getTime(), true, "0");
                sendEvent(entity);
                loop();
                return;
            } else {
                cachedFile.delete();
            }
        }

        // Counted before the download is requested, so any loop call in between sees the slot as
        // taken.
        downloadCount.incrementAndGet();
        FSAdDownloadSubscriber<FSAdDownloadEntity> subscriber =
                new FSAdDownloadSubscriber<FSAdDownloadEntity>() {
                    @Override
                    public void onSuccess(FSAdDownloadEntity entity) {
                        downloadCount.decrementAndGet();
                        // A null result returns without calling loop, so the remaining queue waits
                        // until the next addTasks call.
                        if (entity == null) {
                            return;
                        }

                        File file = entity.getFile();
                        String state = entity.getRetMsg();
                        // Success needs both a file and the message "success"; a checksum mismatch
                        // still posts the entity, but with state 2.
                        if (file != null &&
                                TextUtils.equals("success", state)) {
                            String md5 = FSDigest.md5(file);
                            FSLogcat.i(FSAd.TAG, "file download complete md5 :" + md5
                                    + " url " + entity.getUrl());
                            if (TextUtils.equals(ad.getChecksum(), md5)) {
                                entity.setState(1);
                                FSAdOxeyeReport.report(FSAdOxeyeReport.Code.MATERIAL, ad.getAp(), "0", entity.getTime(), true, "0");
                            } else {
                                entity.setState(2);
                                FSAdOxeyeReport.report(FSAdOxeyeReport.Code.MATERIAL, ad.getAp(), "0", entity.getTime(), false, "file md5 not right");
                            }

                            sendEvent(entity);
                        } else {
                            entity.setState(2);
                            FSAdOxeyeReport.report(FSAdOxeyeReport.Code.MATERIAL, ad.getAp(), "0", entity.getTime(), false, "file is null or state is not success");
                            sendEvent(entity);
                        }
                        loop();
                    }

                    @Override
                    public void onFailed(FSAdDownloadEntity downloadEntity, Throwable cause) {
                        downloadCount.decrementAndGet();
                        if (downloadEntity != null) {
                            FSLogcat.e(FSAd.TAG, "file download fail url " + downloadEntity.getUrl());
                            FSAdDownloadEntity entity =
                                    new FSAdDownloadEntity(downloadEntity.getUrl());
                            entity.setState(2);
                            // The stored time is treated as a start timestamp and turned into
                            // elapsed time; a start at 1000 ms with now at 4000 ms gives 3000.
                            if (downloadEntity.getTime() > 0) {
                                entity.setTime(System.currentTimeMillis() - downloadEntity.getTime());
                            }
                            FSAdOxeyeReport.report(FSAdOxeyeReport.Code.MATERIAL, ad.getAp(), "0", downloadEntity.getTime(), false, cause.getMessage());
                            sendEvent(entity);
                        }
                        loop();
                    }
                };
        // The subscriber carries the entity created above into the download layer.
        subscriber.entity = entity;

        // Downloads run only on Wi-Fi; on any other network the subscriber gets a "not wifi" error
        // instead of a download starting.
        if (FSApp.getInstance().getCurrentNetType() == FSApp.NetType.WIFI) {
            mDownloadDas.download(ad.getMaterial(), cache.getFilepath(), subscriber);
        } else subscriber.onError(new Throwable("current net type is not wifi"));
    }

    /**
     * Both the format and the material URL must be non-empty.
     */
    private boolean check(FSAdEntity.AD ad) {
        String format = ad.getFormat();
        String material = ad.getMaterial();
        return !TextUtils.isEmpty(format) && !TextUtils.isEmpty(material);
    }

    private void sendEvent(FSAdDownloadEntity event) {
        // Null is ignored; anything else goes to every subscriber of FSAdDownloadEntity on the
        // default bus.
        if (event == null) {
            return;
        }
        FSLogcat.i(FSAd.TAG, "send event,download entity:" + event.toString());
        EventBus.getDefault().post(event);
    }
}
