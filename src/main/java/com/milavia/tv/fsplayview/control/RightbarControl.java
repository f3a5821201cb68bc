/*
 * Builds the right bar in code instead of inflating a layout: an empty vertical LinearLayout, full
 * height and wrap-content width, aligned to the parent's right edge and hidden at first.
 */
package com.milavia.tv.fsplayview.control;

import android.view.Gravity;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 右侧栏：随控制栏显示和隐藏的竖向容器
 */
public class RightbarControl extends BaseViewControl {

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {
        LinearLayout bar = new LinearLayout(layout.getContext());
        bar.setOrientation(LinearLayout.VERTICAL);
        // Children added later stack in a column centered vertically in the bar.
        bar.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(bar, lp);
        mView = bar;
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {
    }
}
