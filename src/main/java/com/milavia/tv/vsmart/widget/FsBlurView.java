package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Translucent backdrop laid over content behind bars and the player (a dimmed stand-in for a
 * blur): content below stays visible but muted, and text on it stays readable.
 */
public class FsBlurView extends FrameLayout {

    public FsBlurView(Context context) {
        this(context, null);
    }

    public FsBlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FsBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.argb(0x99, 0x20, 0x20, 0x20));
        }
    }
}
