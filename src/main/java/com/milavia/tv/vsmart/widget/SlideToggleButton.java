/*
 * Keeps one boolean that the click handler flips and that onDraw turns into a pill-shaped track
 * and a round knob. Every state change calls invalidate so the next draw matches the state. Only a
 * tap calls the listener, and only after the state has changed. The view defaults to 50 by 30dp
 * unless the parent's measure spec says otherwise.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.milavia.tv.fscommon.util.FSScreen;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob at the right or
 * left end. A tap flips it and tells the listener; setToggleOn/setToggleOff set the state
 * without telling it.
 */
public class SlideToggleButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    /**
     * Starts off, so the first draw shows a grey track with the knob at the left.
     */
    private boolean mToggleOn = false;
    private OnToggleChanged mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlideToggleButton(Context context) {
        this(context, null);
    }

    public SlideToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and a redraw is requested before the listener is called, so the
                // listener receives the new value.
                mToggleOn = !mToggleOn;
                invalidate();
                if (mListener != null) {
                    mListener.onToggle(mToggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    /** @param animate 是否动画切换（直接切换） */
    public void setToggleOn(boolean animate) {
        // Sets the on state and redraws without calling the listener; the animate flag does not
        // change what happens.
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses 50 by 30dp as the wanted size, but an exact spec or a smaller at-most
        // limit from the parent wins.
        int w = resolveSize(FSScreen.dip2px(getContext(), 50), widthMeasureSpec);
        int h = resolveSize(FSScreen.dip2px(getContext(), 30), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height makes both ends of the track semicircles. Example: with h
        // 60px, w 100px and density 2, r is 30. The knob centre is at 70 when on and at 30 when
        // off, with radius 30 minus 2dp, which is 26px.
        float r = h / 2;
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        float knobX = mToggleOn ? w - r : r;
        canvas.drawCircle(knobX, r, r - FSScreen.dip2px(getContext(), 2), mPaint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
