package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * "Last seen here, tap to refresh" marker between new and old feed items. A tap reports code 1,
 * which scrolls the feed to the top and loads newer items.
 */
public class LastWatchView extends TextView {

    private VMISVideoInfo mInfo;

    public LastWatchView(Context context, final IClickListener listener) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setText(R.string.last_watch_refresh);
        setTextColor(Color.parseColor("#1E88E5"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = FSScreen.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(LastWatchView.this, mInfo, IClickListener.ITEM);
            }
        });
    }

    public void setData(VMISVideoInfo info) {
        mInfo = info;
    }
}
