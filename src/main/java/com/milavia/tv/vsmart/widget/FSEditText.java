package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Comment input. Back while the keyboard is up sends message 0 to the view handler, which hides
 * the input window and keeps the draft.
 */
public class FSEditText extends EditText {

    private Handler mViewHandler;

    public FSEditText(Context context) {
        super(context);
    }

    public FSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewHandler(Handler handler) {
        mViewHandler = handler;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mViewHandler != null) {
            mViewHandler.sendEmptyMessage(0);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
