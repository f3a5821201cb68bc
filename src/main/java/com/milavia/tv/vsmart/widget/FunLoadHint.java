/*
 * Styles a full-width, centred text row that starts in the highlighted look, with blue text on a
 * light blue fill, and switches to the plain end-of-list look once setNoData is called. The caller
 * supplies the text for the highlighted case; only the end-of-list text is set here. No method
 * here restores the highlighted colours after setNoData has run.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

/**
 * One-line hint row in the lists: "N new videos" after a refresh (highlighted), or "no more data"
 * at the end (plain, after setNoData).
 */
public class FunLoadHint extends TextView {

    private static final int UPDATE_TEXT_COLOR = Color.parseColor("#1E88E5");
    private static final int UPDATE_BG_COLOR = Color.parseColor("#E3F2FD");
    private static final int NO_DATA_TEXT_COLOR = Color.parseColor("#999999");

    public FunLoadHint(Context context) {
        this(context, null);
    }

    public FunLoadHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The 8dp padding is doubled at the sides. At density 2, 16px gives 32px left and right
        // and 16px top and bottom.
        int padding = FSScreen.dip2px(context, 8);
        setPadding(padding * 2, padding, padding * 2, padding);
        setTextColor(UPDATE_TEXT_COLOR);
        setBackgroundColor(UPDATE_BG_COLOR);
    }

    /** 到底了：灰色文字、无底色 */
    public void setNoData() {
        // The fill is cleared along with the text colour, so the light blue band from the
        // constructor does not stay behind the grey end-of-list text.
        setTextColor(NO_DATA_TEXT_COLOR);
        setBackgroundColor(Color.TRANSPARENT);
        setText(R.string.no_data);
    }
}
