package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.milavia.tv.fscommon.util.FSScreen;

/**
 * Empty end cell of the record strip, so the last card does not sit against the screen edge.
 */
public class RecordFooterItem extends LinearLayout {

    public RecordFooterItem(Context context, Fragment fragment) {
        super(context);
        setMinimumWidth(FSScreen.dip2px(context, 18));
    }
}
