/*
 * Lazily created singleton that keeps the splash ad, its view, the view's on-screen position and
 * the window size captured by setSplashInfo.
 */
package com.milavia.tv.vsmart.utils;

import android.view.View;

import com.milavia.xm.ad.fsadview.FSSplashAD;

/**
 * 开屏广告缩小（zoom out）时保存开屏广告、它的视图和所在窗口，以及视图在屏幕上的位置和大小，
 * 供进入首页后的缩小动画使用。
 */
public class FSSplashZoomOutManager {

    private static FSSplashZoomOutManager sInstance;

    private FSSplashAD mSplashAD;
    private View mSplashView;
    private final int[] mOriginSplashPos = new int[2];
    private int mDecorViewWidth;
    private int mDecorViewHeight;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FSSplashZoomOutManager getInstance() {
        if (sInstance == null) {
            sInstance = new FSSplashZoomOutManager();
        }
        return sInstance;
    }

    public void setSplashInfo(FSSplashAD splashAD, View splashView, View decorView) {
        mSplashAD = splashAD;
        mSplashView = splashView;
        if (splashView != null) {
            // getLocationOnScreen writes x and y into the array. Position and size are snapshots
            // taken at this call, and a view not yet laid out reports zero width and height.
            splashView.getLocationOnScreen(mOriginSplashPos);
        }
        // A null view leaves the previously stored values in place rather than resetting them.
        if (decorView != null) {
            mDecorViewWidth = decorView.getWidth();
            mDecorViewHeight = decorView.getHeight();
        }
    }
}
