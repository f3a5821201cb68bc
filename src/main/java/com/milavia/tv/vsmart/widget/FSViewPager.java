package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.milavia.tv.fscommon.log.FSLogcat;

/**
 * Photo pager. ViewPager throws IllegalArgumentException ("pointerIndex out of range") when a
 * second finger leaves during a zoom; such an event is dropped instead of crashing the viewer.
 */
public class FSViewPager extends ViewPager {

    private static final String TAG = "FSViewPager";

    public FSViewPager(Context context) {
        super(context);
    }

    public FSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            FSLogcat.d(TAG, "onInterceptTouchEvent " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            FSLogcat.d(TAG, "onTouchEvent " + e.getMessage());
            return false;
        }
    }
}
