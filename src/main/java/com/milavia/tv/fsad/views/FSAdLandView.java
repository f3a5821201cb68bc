/*
 * A list ad sized from the screen: on a 1080-pixel-wide screen the image is 1080*2/5 = 432 wide
 * and (int)(432*0.56) = 241 high.
 */
package com.milavia.tv.fsad.views;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 专题横排列表中的一条广告: 同FSAdVerticalView, 图宽为屏宽的2/5、高宽比0.56
 */
public class FSAdLandView extends FSAdVerticalView {

    public FSAdLandView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels * 2 / 5;
        changeLayoutLocAndSize(width, (int) (width * 0.56));
    }
}
