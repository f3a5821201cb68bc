package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

/**
 * Card in the recommend feed inviting the user to pick interests; its adapter makes a tap open
 * the interest picker.
 */
public class FunInterestHint extends TextView {

    public FunInterestHint(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setText(R.string.interest_hint_text);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setBackgroundColor(Color.parseColor("#FF7043"));
        int padding = FSScreen.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);
    }
}
