package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

/**
 * Short banner over the player saying that the network is gone. The play page shows it when the
 * network drops and hides it again after a delay.
 */
public class WlanHintLayout extends FrameLayout {

    public WlanHintLayout(Context context) {
        this(context, null);
    }

    public WlanHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.wlan_hint_no_network);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = FSScreen.dip2px(context, 8);
        text.setPadding(padding * 2, padding, padding * 2, padding);
        text.setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
