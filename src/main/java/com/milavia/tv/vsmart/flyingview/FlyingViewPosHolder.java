/*
 * Mutable static defaults for the floating window's padding, width and height.
 */
package com.milavia.tv.vsmart.flyingview;

public class FlyingViewPosHolder {
	public static int FLOAT_WINDOW_PADDING = 0;
	public static int FLOAT_WINDOW_WITDH = 300;
	public static int FLOAT_WINDOW_HEIGHT = 150;

}
