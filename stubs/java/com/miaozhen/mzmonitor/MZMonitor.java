// Stand-in for the MiaoZhen tracking SDK's MZMonitor: records nothing.
package com.miaozhen.mzmonitor;

import android.content.Context;

public class MZMonitor {

    public static void retryCachedRequests(Context context) {
    }

    public static void adTrack(Context context, String url) {
    }
}
