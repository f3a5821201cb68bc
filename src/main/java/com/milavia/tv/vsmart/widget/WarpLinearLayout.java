/*
 * onMeasure and onLayout both walk the children in order, skip GONE ones and apply the same rule.
 * A child goes on the current row unless the row already holds something and the child plus the
 * gap would pass the width. Rows are separated by fixed horizontal and vertical gaps, and onLayout
 * shifts each row by the gravity before placing it.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.FSScreen;

/**
 * Lays its children out in rows like words in a line, wrapping to a new row when one is full.
 * Each row is aligned by the gravity set with setGrivate.
 */
public class WarpLinearLayout extends ViewGroup {

    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_RIGHT = 1;
    public static final int GRAVITY_CENTER = 2;

    /**
     * Values other than GRAVITY_RIGHT and GRAVITY_CENTER lay rows out from the left.
     */
    private int mGrivate = GRAVITY_LEFT;
    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public WarpLinearLayout(Context context) {
        this(context, null);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpace = FSScreen.dip2px(context, 10);
        mVerticalSpace = FSScreen.dip2px(context, 10);
    }

    /** 0 左对齐，1 右对齐，2 居中 */
    public void setGrivate(int grivate) {
        mGrivate = grivate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this view's padding from the specs before measuring the
            // child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A row never stays empty, so an over-wide first child takes a row alone. With room
            // 300, gap 10 and widths 120, 120, 100, the row width goes 120, then 250, then 360 >
            // 300. The 100-wide child therefore starts row two, and usedWidth is 250.
            if (lineWidth > 0 && lineWidth + mHorizontalSpace + cw > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mVerticalSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        // The last row is added here, without a trailing gap.
        totalHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from the measured widths; they match onMeasure when the final width
        // equals the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // 先找出这一行放得下的子 View
            int end = start;
            int lineWidth = 0;
            int lineHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int cw = child.getMeasuredWidth();
                    if (lineWidth > 0 && lineWidth + mHorizontalSpace + cw > maxWidth) {
                        break;
                    }
                    lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + cw;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
                }
                // GONE children are passed over but stay inside the range from start to end, so
                // the placing loop must skip them too.
                end++;
            }
            int left = getPaddingLeft();
            if (mGrivate == GRAVITY_RIGHT) {
                // With room 300 and a row width of 250, right gravity shifts the row by 50 and
                // centre gravity by 25.
                left += maxWidth - lineWidth;
            } else if (mGrivate == GRAVITY_CENTER) {
                left += (maxWidth - lineWidth) / 2;
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + mHorizontalSpace;
            }
            top += lineHeight + mVerticalSpace;
            start = end;
        }
    }
}
