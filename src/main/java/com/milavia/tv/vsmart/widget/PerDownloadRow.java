/*
 * Lays out a horizontal row of select mark, 120 by 68dp still and a weighted text column, and
 * handles taps for both subclasses. bind stores the item and the edit flag that the click handler
 * reads later, so a tap before the first bind does nothing. Outside edit mode a tap reports the
 * code the subclass passed in. In edit mode it reports select or unselect and redraws the mark.
 * Selection is stored on the item, not on the row.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * The part both download tabs' rows share: select mark, still and a column that starts with the
 * title (each row adds its own lines to {@link #mTexts}). A tap sends the row's own code; in edit
 * mode it selects (14) or unselects (15) the row for deletion.
 */
abstract class PerDownloadRow extends LinearLayout {

    private final Fragment mFragment;
    private final IClickListener mListener;
    private final TextView mSelectView;
    private final ImageView mStill;
    private final TextView mTitle;
    /**
     * Subclasses append their own views here, after the title, which is always the first child.
     */
    protected final LinearLayout mTexts;
    private VMISVideoInfo mInfo;
    /**
     * Read when a tap arrives, so it follows the most recent bind.
     */
    private boolean mEditMode;

    PerDownloadRow(Fragment fragment, Context context, IClickListener listener, final int tapCode) {
        super(context);
        mFragment = fragment;
        mListener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = FSScreen.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSelectView = new TextView(context);
        mSelectView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mSelectView.setPadding(0, 0, padding, 0);
        addView(mSelectView);

        mStill = new ImageView(context);
        mStill.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mStill, new LayoutParams(FSScreen.dip2px(context, 120), FSScreen.dip2px(context, 68)));

        mTexts = new LinearLayout(context);
        mTexts.setOrientation(VERTICAL);
        mTexts.setPadding(padding, 0, 0, 0);
        mTitle = newText(context, Color.parseColor("#333333"), 15);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTexts.addView(mTitle);
        addView(mTexts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null) {
                    return;
                }
                if (mEditMode) {
                    // The code is chosen from the item's state before the listener runs: a
                    // selected item sends 15, an unselected one 14. The mark is read again
                    // afterwards, so it shows whatever selection the listener left on the item. An
                    // item that is not a VMISVideoPregressInfo always counts as unselected, so it
                    // always sends 14 and keeps the empty mark.
                    mListener.onClick(PerDownloadRow.this, mInfo, isSelected(mInfo) ? 15 : 14);
                    mSelectView.setText(isSelected(mInfo) ? "●" : "○");
                } else {
                    mListener.onClick(PerDownloadRow.this, mInfo, tapCode);
                }
            }
        });
    }

    static TextView newText(Context context, int color, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return text;
    }

    /**
     * A null info also gives false, since instanceof is false for null.
     */
    private static boolean isSelected(VMISVideoInfo info) {
        return info instanceof VMISVideoPregressInfo && ((VMISVideoPregressInfo) info).isSelected();
    }

    /** 共用部分：选择标记、标题、剧照 */
    void bind(VMISVideoInfo info, boolean editMode) {
        mInfo = info;
        mEditMode = editMode;
        // GONE rather than INVISIBLE, so outside edit mode the still moves up to the row's left
        // padding.
        mSelectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mSelectView.setText(isSelected(info) ? "●" : "○");
        mTitle.setText(info.getTitle());
        // The image request is made through the fragment given at construction, not through the
        // context.
        FSImageLoader.display(mFragment, info.getStill(), mStill);
    }
}
