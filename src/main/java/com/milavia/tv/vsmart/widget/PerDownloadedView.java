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
 * A row of the "downloaded" tab: still, title and file size. A tap plays the file (code 1); in
 * edit mode a tap selects (14) or unselects (15) the row for deletion.
 */
public class PerDownloadedView extends LinearLayout {

    private final Fragment mFragment;
    private final IClickListener mListener;
    private final TextView mSelectView;
    private final ImageView mStill;
    private final TextView mTitle;
    private final TextView mSize;
    private VMISVideoInfo mInfo;
    private boolean mEditMode;

    public PerDownloadedView(Fragment fragment, Context context, IClickListener listener) {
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

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        mSize = new TextView(context);
        mSize.setTextColor(Color.parseColor("#999999"));
        mSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mSize);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null) {
                    return;
                }
                if (mEditMode) {
                    mListener.onClick(PerDownloadedView.this, mInfo, isSelected(mInfo) ? 15 : 14);
                    mSelectView.setText(isSelected(mInfo) ? "●" : "○");
                } else {
                    mListener.onClick(PerDownloadedView.this, mInfo, IClickListener.ITEM);
                }
            }
        });
    }

    private static boolean isSelected(VMISVideoInfo info) {
        return info instanceof VMISVideoPregressInfo && ((VMISVideoPregressInfo) info).isSelected();
    }

    public void setPerDownloadedData(VMISVideoInfo info, boolean editMode) {
        mInfo = info;
        mEditMode = editMode;
        mSelectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mSelectView.setText(isSelected(info) ? "●" : "○");
        mTitle.setText(info.getTitle());
        FSImageLoader.display(mFragment, info.getStill(), mStill);
        if (info instanceof VMISVideoPregressInfo) {
            mSize.setText(PerDownLoadingView.formatMB(((VMISVideoPregressInfo) info).getTotalSize()));
        } else {
            mSize.setText(info.getDuration());
        }
    }
}
