/*
 * Shows an indeterminate spinner centred in a padded frame and switches its visibility from the
 * pull-to-refresh callbacks. The spinner is shown when a refresh is prepared or begins, and hidden
 * on reset and on completion. Code outside the frame can show it directly through startAnimation.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.milavia.tv.fscommon.util.FSScreen;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Loading spinner: the pull-to-refresh header of FunPtrFrameLayout and the "loading more" row at
 * the end of the lists.
 */
public class FunPtrHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Created once in the constructor; after that only its visibility changes.
     */
    private ProgressBar mProgress;

    public FunPtrHeader(Context context) {
        this(context, null);
    }

    public FunPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp above and below the 28dp spinner make the header 52dp tall when it is wrapped to
        // its content.
        int padding = FSScreen.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        int size = FSScreen.dip2px(context, 28);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** 显示并转动加载圈 */
    public void startAnimation() {
        // Only visibility is set here. Because the bar is indeterminate, it spins by itself
        // whenever it is visible.
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        startAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        startAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
