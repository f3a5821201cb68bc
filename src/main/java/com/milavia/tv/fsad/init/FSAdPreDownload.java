/*
 * Downloads ad materials ahead of use, from a list fetched at the URL that FSAdSync saved in
 * preferences. Each material's format is taken from its URL's file extension; unknown formats are
 * skipped, as are files already cached with a matching MD5. Files go to the same cache paths that
 * FSAdDownloaderImpl checks, so a later request for the same material finds a cache hit. Downloads
 * run only on Wi-Fi, and results are only logged.
 */
package com.milavia.tv.fsad.init;

import android.text.TextUtils;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.download.FSAdMaterialCache;
import com.milavia.tv.fsad.net.FSAdDownloadSubscriber;
import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.das.FSAdDas;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsad.net.entity.FSAdPreloadEntity;
import com.milavia.tv.fsad.utils.FSAdUtils;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDigest;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdMaterialFormat;

import java.io.File;

public class FSAdPreDownload {
    public static void start() {
        // This is the mats_url value stored by FSAdSync.
        String path = FSPreference.instance().getString(FSPreference.PrefID.PREF_AD_PRELOAD_MAT);
        final FSAdDas adDas = new FSAdDasImpl();
        adDas.preload(path, null, new FSAdSubscriber<FSAdPreloadEntity>() {
            @Override
            public void onSuccess(FSAdPreloadEntity entity) {
                // A null entity or an empty list means nothing to preload.
                if (entity == null || entity.getMaterial_list() == null || entity.getMaterial_list().isEmpty()) {
                    return;
                }

                for (FSAdPreloadEntity.Material material : entity.getMaterial_list()) {
                    final String path = material.getUrl();
                    String format = "";
                    // The text after the last dot is taken as the format, so a URL ending in
                    // "clip.mp4" gives "mp4"; a URL with no dot leaves it empty.
                    int index = path.lastIndexOf(".");
                    if (index != -1) {
                        format = path.substring(index + 1);
                    }

                    FSAdMaterialFormat adFormat = FSAdEntity.getFormat(format);
                    if (FSAdMaterialFormat.OTHER.equals(adFormat)) {
                        continue;
                    }

                    // The same cache path function as FSAdDownloaderImpl, keyed by format and URL,
                    // so both classes agree on where a material lives.
                    FSAdMaterialCache cache = FSAdUtils.getCache(adFormat, path);
                    File cachedFile = new File(cache.getFilepath());
                    if (cachedFile.exists()) {
                        String md5 = FSDigest.md5(cachedFile);
                        // A file with a wrong MD5 is not deleted here; the download below targets
                        // the same path.
                        if (TextUtils.equals(material.getChecksum(), md5)) {
                            FSLogcat.i(FSAd.TAG, "cache found :" + cachedFile.getAbsolutePath());
                            continue;
                        }
                    }

                    // When not on Wi-Fi the material is skipped, and nothing retries it until the
                    // next start.
                    if (FSApp.getInstance().getCurrentNetType() == FSApp.NetType.WIFI) {
                        adDas.download(path, cache.getFilepath(), new FSAdDownloadSubscriber<FSAdDownloadEntity>() {
                            @Override
                            public void onSuccess(FSAdDownloadEntity entity) {
                                // The downloaded file is not checked here; FSAdDownloaderImpl
                                // compares its MD5 with the ad checksum before using it.
                                FSLogcat.i(FSAd.TAG, "preload material download success:" + path);

                            }

                            @Override
                            public void onFailed(FSAdDownloadEntity downloadEntity, Throwable cause) {
                                FSLogcat.i(FSAd.TAG, "preload material download cause error :" + path, cause);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(Throwable cause) {
                // A failed list fetch is only logged; no material is downloaded on this run.
                FSLogcat.e(FSAd.TAG, "preload material fail", cause);
            }
        });
    }
}
