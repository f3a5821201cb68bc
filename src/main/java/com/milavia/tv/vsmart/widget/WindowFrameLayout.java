package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of a window added straight to the WindowManager. Such a window gets the back key itself,
 * so it is handed to the view handler as message 0 (close the window).
 */
public class WindowFrameLayout extends FrameLayout {

    private Handler mViewHandler;

    public WindowFrameLayout(Context context) {
        super(context);
    }

    public WindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewHandler(Handler handler) {
        mViewHandler = handler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mViewHandler != null) {
                mViewHandler.sendEmptyMessage(0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
