/*
 * Deletes cached ad material files older than 45 days, on a new background thread so init does not
 * wait for it. It walks the directory of every FSAdMaterialFormat and compares each entry's
 * last-modified time against the current time.
 */
package com.milavia.tv.fsad.init;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.utils.FSAdDirMgmt;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.ad.FSAdMaterialFormat;

import java.io.File;

public class FSAdClear {
    /**
     * 24*60*60*1000 is 86,400,000 ms per day; multiplied by 45 that is 3,888,000,000 ms, more than
     * an int holds, so the 1000L literal keeps the product in long.
     */
    private static final long TIME = 24*60*60*1000L*45;

    public static void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FSLogcat.i(FSAd.TAG, "ad clear start");
                for (FSAdMaterialFormat format : FSAdMaterialFormat.values()) {
                    String dir = FSAdDirMgmt.getInstance().getPath(format.getDir());
                    clear(dir);
                }
                FSLogcat.i(FSAd.TAG, "ad clear finish");
            }
        }).start();
    }

    private static void clear(String dir) {
        // Read once, so every file in the directory is compared against the same instant.
        long current = System.currentTimeMillis();
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        // listFiles returns null when the directory cannot be read; either that case or no entries
        // means nothing to do.
        if (files == null || files.length == 0) {
            return;
        }

        for (File f : files) {
            if (f == null || !f.exists()) {
                continue;
            }
            long last = f.lastModified();
            // Only direct entries are checked; delete on a non-empty subdirectory does nothing.
            if (current - last > TIME) {
                f.delete();
            }
        }
    }
}
