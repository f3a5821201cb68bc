package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame of the app's lists, with FunPtrHeader as its header.
 */
public class FunPtrFrameLayout extends PtrFrameLayout {

    private final FunPtrHeader mHeader;

    public FunPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new FunPtrHeader(context);
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    /**
     * Moves the header down by padding pixels, for lists whose top is covered by a bar (the
     * channel tab strip), so the spinner shows below the bar.
     */
    public void setmHeaderPandding(int padding) {
        mHeader.setPadding(mHeader.getPaddingLeft(), mHeader.getPaddingBottom() + padding,
                mHeader.getPaddingRight(), mHeader.getPaddingBottom());
    }
}
