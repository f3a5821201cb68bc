/*
 * Sizes an ImageView from its drawable's aspect ratio. onMeasure passes the parent's measure specs
 * through measureKeepAspect, which picks the bounded dimension, makes it exact and derives the
 * other one from the width-to-height ratio. ImageView then measures with the rewritten specs. When
 * there is no drawable, or its minimum size is not positive, the specs pass through unchanged and
 * the view measures like a plain ImageView.
 */
package com.milavia.xm.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

/**
 * 以View的大小为界定，以图片的宽高比进行缩放的ImageView
 */
public class AutoSizeImage extends ImageView {

    public AutoSizeImage(Context context) {
        super(context);
    }

    public AutoSizeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据图片的宽高比测量View的大小
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     * @return 测量得出的大小
     */
    private Pair<Integer, Integer> measureKeepAspect(int widthMeasureSpec, int heightMeasureSpec) {
        // The untouched specs, returned on every early exit so that super.onMeasure sees exactly
        // what the parent sent.
        Pair<Integer, Integer> sizeResult = Pair.create(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null) {
            return sizeResult;
        }
        // Drawable's minimum size falls back to its intrinsic size, and a drawable with no
        // intrinsic size reports 0. The check below catches that case, which also keeps the ratio
        // division from dividing by zero.
        int drawableWidth = getDrawable().getMinimumWidth();
        int drawableHeight = getDrawable().getMinimumHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return sizeResult;
        }
        // 宽高比
        float ratio = ((float) drawableWidth / drawableHeight);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST counts as a fixed width here. The whole available width is used, and the spec is
        // rewritten to EXACTLY so ImageView cannot shrink it to the drawable. The height spec is
        // replaced whatever its mode, so the parent's height limit is not applied. Example: a
        // 400x200 drawable (ratio 2.0) with width AT_MOST 1080 gives width EXACTLY 1080 and height
        // EXACTLY 540.
        boolean widthOrHeightExact = widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST;
        if (widthOrHeightExact) {
            // 如果宽精确数值或有最大数值，以宽对高进行调整
            if (measuredWidth <= 0) {
                return sizeResult;
            }
            // The cast truncates, so width 1000 with ratio 3.0 gives height 333.
            measuredHeight = (int) (measuredWidth / ratio);
            widthMeasureSpec = widthMode != MeasureSpec.EXACTLY ?
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY) :  widthMeasureSpec;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }
        // Reached only when the width spec is UNSPECIFIED. The height then drives the width the
        // same way, so height EXACTLY 300 with ratio 2.0 gives width EXACTLY 600.
        widthOrHeightExact = heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST;
        if (widthOrHeightExact) {
            if (measuredHeight <= 0) {
                return sizeResult;
            }
            measuredWidth = (int) (measuredHeight * ratio);
            heightMeasureSpec = heightMode != MeasureSpec.EXACTLY ?
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }

        // 宽高都没有限制
        if (measuredWidth > 0 || measuredHeight > 0) {
            if (measuredWidth > 0) {
                // 以width为准调整
                measuredHeight = (int) (measuredWidth / ratio);
            } else {
                measuredWidth = (int) (measuredHeight * ratio);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }
        return sizeResult;
    }
    @SuppressWarnings("unused")
    private Pair<Integer, Integer> measureFitDrawable(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null) {
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }
        int drawableWidth = getDrawable().getMinimumWidth();
        int drawableHeight = getDrawable().getMinimumHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (height <= 0 && width <=0) {
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        }
        float scaleX = width / drawableWidth;
        float scaleY = height / drawableHeight;
        if (scaleX <= 0) {
            width = (drawableWidth * height) / drawableHeight;
        } else if (scaleY <= 0) {
            height = (drawableHeight * width) / drawableWidth;
        } else {
            if (scaleX > scaleY && scaleY > 0) {
                switch (widthMode) {
                    case MeasureSpec.AT_MOST:
                        width = (drawableWidth * height) / drawableHeight;
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        width = (drawableWidth * height) / drawableHeight;
                        break;
                    case MeasureSpec.EXACTLY:
                        if (heightMode == MeasureSpec.UNSPECIFIED) {
                            height = (drawableHeight * width) / drawableWidth;
                        }
                        break;
                }
            } else if (scaleY > scaleX && scaleX > 0) {
                switch (heightMode) {
                    case MeasureSpec.AT_MOST:
                        height = (drawableHeight * width) / drawableWidth;
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        height = (drawableHeight * width) / drawableWidth;
                        break;
                    case MeasureSpec.EXACTLY:
                        if (widthMode == MeasureSpec.UNSPECIFIED) {
                            width = (drawableWidth * height) / drawableHeight;
                        }
                        break;
                }
            }
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        return Pair.create(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass goes through the aspect rewrite. Because each derived size arrives as
        // an EXACTLY spec, ImageView's own measuring keeps it.
        Pair<Integer, Integer> measuredPair = measureKeepAspect(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measuredPair.first, measuredPair.second);
    }
}
