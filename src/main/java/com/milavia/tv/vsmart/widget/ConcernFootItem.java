/*
 * Builds the "more" cell that ends a horizontal video strip in code: a centred grey label sized so
 * that its height matches the still of the video cells beside it.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

/**
 * "More" cell at the end of a horizontal video row; its adapter sets what a tap opens.
 */
public class ConcernFootItem extends RelativeLayout {

    public ConcernFootItem(Context context) {
        super(context);
        // Width is a fifth of the screen, or 72dp while FSMediaScreen.mWidth is not positive. The
        // height is width × 2 × 0.56, so a 1080 px screen gives 216 by 241, the same height as a
        // video cell's still.
        int width = FSMediaScreen.mWidth > 0 ? FSMediaScreen.mWidth / 5 : FSScreen.dip2px(context, 72);
        TextView more = new TextView(context);
        more.setText(R.string.widget_more);
        more.setGravity(Gravity.CENTER);
        more.setTextColor(Color.parseColor("#666666"));
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        more.setBackgroundColor(Color.parseColor("#F2F2F2"));
        addView(more, new LayoutParams(width, (int) (width * 2 * 0.56)));
    }
}
