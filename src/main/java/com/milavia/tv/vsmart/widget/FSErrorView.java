/*
 * Builds in code a white page with a centred retry message. A tap anywhere on the page calls the
 * retry callback with the view itself, so the caller can hide it and reload. Without a callback,
 * taps do nothing.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * "Network error, tap to retry" page over a web view. A tap anywhere on it calls the retry
 * callback.
 */
public class FSErrorView extends LinearLayout {

    private OnRetryClick mOnRetryClick;

    public FSErrorView(Context context) {
        // Delegates with null attributes, so both constructors build the same content.
        this(context, null);
    }

    public FSErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView text = new TextView(context);
        text.setText(R.string.error_view_retry);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClick != null) {
                    // Because the view passes itself, one callback can serve several error pages.
                    mOnRetryClick.retry(FSErrorView.this);
                }
            }
        });
    }

    public void setOnRetryClick(OnRetryClick onRetryClick) {
        mOnRetryClick = onRetryClick;
    }

    public interface OnRetryClick {
        void retry(FSErrorView view);
    }
}
