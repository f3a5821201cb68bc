/*
 * Checks whether some installed activity can handle an ad's deep link.
 */
package com.obrilor.video.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 检查广告所需应用是否已安装
 */
public class FSApkInstallResultWather {

    /**
     * 有应用能打开该deep link时返回true
     */
    public static boolean checkApkExist(Context context, String deepLink) {
        try {
            // A null deep link throws here and is reported as not installed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            List<?> list = context.getPackageManager().queryIntentActivities(intent, 0);
            return list != null && !list.isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
