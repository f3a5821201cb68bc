package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame of the app's lists, with FunPtrHeader as its header.
 */
public class FunPtrFrameLayout extends PtrFrameLayout {

    public FunPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FunPtrHeader header = new FunPtrHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
