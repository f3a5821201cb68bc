/*
 * Checks each scroll change against the bottom of the content and calls the matching listener
 * methods.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener whether it is scrolled to the bottom. Reaching the bottom
 * also asks for the next page (onRequst).
 */
public class FSScrollView extends ScrollView {

    private OnScrollToBottomListener mListener;

    public FSScrollView(Context context) {
        super(context);
    }

    public FSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollToBottomListener(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener or a content child, a scroll change gets only ScrollView's own
        // handling.
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        // The view counts as at the bottom when the scroll offset plus the visible height reaches
        // the child's height, e.g. 1200 + 800 >= 2000. Every scroll change at the bottom calls
        // both methods again, in this order.
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mListener.onScrollToBottom();
            mListener.onRequst();
        } else {
            mListener.onNotScrollToBottom();
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();

        void onNotScrollToBottom();

        void onRequst();
    }
}
