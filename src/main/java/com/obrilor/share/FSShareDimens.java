/*
 * Holds device screen measurements as mutable static fields shared across the process, seeded with
 * a 480x800 baseline. initVerticalScreenDimens overwrites the portrait values and derives scale
 * ratios against that baseline. initHorizontalScreenSize stores the landscape values as given.
 * Readers see the defaults until these methods are called.
 */
package com.obrilor.share;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * 分享设备屏幕参数
 * 
 *
 */
public class FSShareDimens {

	public static int mWindowWidth = 480;// 屏幕宽度
	public static int mWindowHeigt = 800;// 除导航栏外实际屏幕高度

	public static float mScaleDensity = 2.0f;
	public static float mScreenDensity = 2.0f;

	public static float mWindowHeigtRatio = 1.0f; // 高比例
	public static float mWindowWidthRatio = 1.0f;// 宽比例

	public static float mItemImageWidthHeightRatio = 1.755814f;
	public static float mHeightWidthRatio = 0.22888888f;

	/* 横屏参数* */
	public static int mInnerWidth = 0;
	/**
	 * It has no initializer, so it reads 0.0 until initHorizontalScreenSize sets it.
	 */
	public static float mInnerWidthRatio;
	/* 整屏参数**/
	public static int mFullScreenWidth = 0;

	private static final String TAG = "FSShareDimens";

	public static void initVerticalScreenDimens(int windowWidth, int windowHeigt, float screenDensity,
			float scaleDensity) {
		mWindowWidth = windowWidth;
		mWindowHeigt = windowHeigt;
		mScaleDensity = scaleDensity;
		mScreenDensity = screenDensity;

		// Float division against the 800x480 baseline; for example, a 1080x1920 window gives a
		// height ratio of 2.4 and a width ratio of 2.25.
		mWindowHeigtRatio = mWindowHeigt / 800.0f;
		mWindowWidthRatio = mWindowWidth / 480.0f;

		FSLogcat.d(TAG, "mWindowWidth=" + mWindowWidth + "mWindowHeigt=" + mWindowHeigt + "mScaleDensity="
				+ mScaleDensity + "mScreenDensity=" + mScreenDensity + "mWindowHeigtRatio=" + mWindowHeigtRatio
				+ "mWindowWidthRatio=" + mWindowWidthRatio);

	}

	/**
	 * 设置横屏尺寸信息
	 * 
	 * @param fullScreenWidth
	 * @param innerWidth
	 * @param innerWidthRatio
	 */
	public static void initHorizontalScreenSize(int fullScreenWidth, int innerWidth, float innerWidthRatio) {

		mInnerWidth = innerWidth;
		mInnerWidthRatio = innerWidthRatio;
		mFullScreenWidth = fullScreenWidth;
		FSLogcat.d(TAG, "mInnerWidth=" + mInnerWidth + "mInnerWidthRatio=" + mInnerWidthRatio + "mFullScreenWidth="
				+ mFullScreenWidth);
	}

}
