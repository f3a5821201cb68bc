/*
 * Base for splash views. It fills its container, leaves the skip text and size to subclasses, and
 * can snapshot itself as a bitmap.
 */
package com.milavia.xm.ad.fsadview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.milavia.xm.ad.FSADView;

/**
 * 开屏广告视图的基类
 */
public abstract class FSSplashAD extends FSADView {

    public FSSplashAD(Context context) {
        super(context);
        // 开屏广告铺满加入它的容器
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract void setSkipViewContent(String content);

    public abstract void setSkipViewSize(int size);

    /**
     * 当前开屏画面, 供开屏缩小到首页角落时显示; 尚未布局时为null
     */
    public Bitmap getZoomOutBitmap() {
        // A zero width or height means the view is not laid out yet. createBitmap would throw on a
        // zero size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so 1080x1920 needs about 8.3 MB, allocated anew on
        // every call.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
