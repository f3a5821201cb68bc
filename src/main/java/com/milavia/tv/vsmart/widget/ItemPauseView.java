/*
 * Builds a right-aligned row of two text buttons, each bound to a fixed code when it is created. A
 * click sends this view, the last info given to setItemPauseData and that code to the listener.
 * The two buttons share the info field, so one setItemPauseData call covers both.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * Head row of the "downloading" tab when several videos are queued: "pause all" (code 16) and
 * "start all" (code 17).
 */
public class ItemPauseView extends LinearLayout {

    private final IClickListener mListener;
    /**
     * Stays null until setItemPauseData is called and is passed to the listener as is, so a click
     * before that reports null.
     */
    private VMISVideoPregressInfo mInfo;

    public ItemPauseView(Context context, Fragment fragment, IClickListener listener) {
        super(context);
        mListener = listener;
        setOrientation(HORIZONTAL);
        // RIGHT in the gravity pushes both buttons to the right end of the full-width row.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int padding = FSScreen.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(newButton(context, R.string.downloading_pause_all, IClickListener.PER_ITEM_PAUSE));
        addView(newButton(context, R.string.downloading_start_all, IClickListener.PER_ITEM_START));
    }

    /**
     * The code is fixed per button through the final parameter. The info is read only when the
     * button is clicked, so a later setItemPauseData call still applies to buttons already built.
     */
    private TextView newButton(Context context, int textResId, final int code) {
        int padding = FSScreen.dip2px(context, 8);
        TextView button = new TextView(context);
        button.setText(textResId);
        button.setTextColor(Color.parseColor("#1E88E5"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(ItemPauseView.this, mInfo, code);
            }
        });
        return button;
    }

    public void setItemPauseData(VMISVideoPregressInfo info) {
        mInfo = info;
    }
}
