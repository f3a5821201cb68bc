/*
 * Computes player sizes from the activity's default display metrics into public static fields.
 * Each init method must run before its own fields are read, otherwise they stay 0.
 */
package com.milavia.tv.vsmart.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 播放器尺寸：竖屏小窗为屏幕宽、16:9 的高；全屏为横屏时的宽高（不含导航栏）
 */
public class FSMediaScreen {

    public static int mWidth;
    public static int mSmallHeight;
    public static int mFullScreenWidth;
    public static int mFullScreenHeight;

    public static void initScreenSize(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        // Taking the shorter side gives the portrait width whatever the current orientation.
        mWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: a width of 1080 gives 1080*9/16 = 607, since integer division drops the 0.5.
        mSmallHeight = mWidth * 9 / 16;
    }

    public static void initFullScreenWidth(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        // The longer side becomes the width and the shorter the height, so the size is landscape
        // even if measured in portrait.
        mFullScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        mFullScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
