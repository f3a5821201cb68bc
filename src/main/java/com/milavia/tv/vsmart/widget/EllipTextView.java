package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title of a news row, cut to a number of lines with "…" at the end.
 */
public class EllipTextView extends TextView {

    public EllipTextView(Context context) {
        super(context);
    }

    public EllipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param template 新闻类型（pnews 图文、vnews 视频），各自传入自己的行数
     * @param lineNum  最多显示的行数
     */
    public void setTypeAndLineNum(String template, int lineNum) {
        setMaxLines(lineNum);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
