/*
 * ImageView that clips its own drawing to a shape: each onDraw rebuilds a path from the current
 * size, type and radius, clips to it, then lets ImageView draw inside. The setters store a value
 * and call invalidate, so the next draw picks it up.
 */
package com.milavia.tv.fscommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（TYPE_ROUND）或椭圆（TYPE_OVAL）裁剪的 ImageView。
 */
public class ZQImageViewRoundOval extends ImageView {
    public static final int TYPE_OVAL = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any value other than TYPE_OVAL draws a rounded rectangle; the default radius 0 gives square
     * corners.
     */
    private int type = TYPE_ROUND;
    private int roundRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public ZQImageViewRoundOval(Context context) {
        super(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt every draw so resizes are followed; a 200x100 view with radius 16 gets 16-pixel
        // corners.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        if (type == TYPE_OVAL) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
