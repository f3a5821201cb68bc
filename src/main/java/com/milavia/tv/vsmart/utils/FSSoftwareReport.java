/*
 * Collects the package names of installed apps without FLAG_SYSTEM on a new thread and sends them
 * in one STAT "software" report: a comma-joined name list plus the count as a string. Any
 * exception inside the thread is logged and that report is dropped. Each call starts its own
 * thread and report, with no deduplication.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.rest.STAT;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活上报：在后台线程里列出用户安装的应用（不含系统应用），以 STAT "software" 上报
 */
public class FSSoftwareReport {

    private static final String TAG = "FSSoftwareReport";

    public void startFindAndReport(final Context context) {
        if (context == null) {
            return;
        }
        // Only the application context is captured by the thread, so the caller's context is not
        // held while the package list is read.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> names = new ArrayList<>();
                    for (PackageInfo info : appContext.getPackageManager().getInstalledPackages(0)) {
                        // Entries without applicationInfo are skipped; a clear FLAG_SYSTEM bit
                        // marks a user-installed app.
                        if (info.applicationInfo != null
                                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            names.add(info.packageName);
                        }
                    }
                    // Example: two packages give "a,b" and "2"; none give "" and "0".
                    STAT.instance().reportSoftware(TextUtils.join(",", names), String.valueOf(names.size()), appContext);
                } catch (Exception e) {
                    FSLogcat.e(TAG, "startFindAndReport " + e.getMessage());
                }
            }
        }, TAG).start();
    }
}
