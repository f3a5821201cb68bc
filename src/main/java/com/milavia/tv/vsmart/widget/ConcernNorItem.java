/*
 * Builds one video cell of a horizontal strip in code: a fixed-size, centre-cropped still above a
 * title of up to two lines. setConcernNorData fills it for one video. The fragment given at
 * construction is kept only for the image loader. The click listener that comes with the data is
 * set on both the still and the title.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

/**
 * Cell of a horizontal video row: still (two fifths of the screen wide, 0.56 high) with the title
 * under it. The still and the title take the click listener given with the data.
 */
public class ConcernNorItem extends RelativeLayout {

    protected final Fragment mFragment;
    protected final ImageView mStill;
    protected final TextView mTitle;

    public ConcernNorItem(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        // Width is two fifths of the screen, or 144dp while the screen width is not positive. The
        // still is width × 0.56 high, so a 1080 px screen gives 432 by 241.
        int width = FSMediaScreen.mWidth > 0 ? FSMediaScreen.mWidth * 2 / 5 : FSScreen.dip2px(context, 144);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mStill = new ImageView(context);
        mStill.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(mStill, new LinearLayout.LayoutParams(width, (int) (width * 0.56)));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setPadding(0, FSScreen.dip2px(context, 4), 0, 0);
        // The title gets the still's width, so long titles wrap and ellipsize under it instead of
        // widening the cell.
        content.addView(mTitle, new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
        addView(content);
    }

    /**
     * Rebinding a reused cell replaces the title, the image and both listeners; info must not be
     * null. The padding outside the still and the title takes no click.
     */
    public void setConcernNorData(VMISVideoInfo info, View.OnClickListener listener) {
        mTitle.setText(info.getTitle());
        FSImageLoader.display(mFragment, info.getStill(), mStill);
        mStill.setOnClickListener(listener);
        mTitle.setOnClickListener(listener);
    }
}
