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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.Locale;

/**
 * A row of the "downloading" tab: still, title, progress bar, state (speed while running) and
 * downloaded/total size. A tap pauses or resumes the task (code 20); in edit mode a tap selects
 * (14) or unselects (15) the row for deletion.
 */
public class PerDownLoadingView extends LinearLayout {

    private final Fragment mFragment;
    private final IClickListener mListener;
    private final TextView mSelectView;
    private final ImageView mStill;
    private final TextView mTitle;
    private final ProgressBar mProgress;
    private final TextView mState;
    private final TextView mSize;
    private VMISVideoPregressInfo mInfo;
    private boolean mEditMode;

    public PerDownLoadingView(Fragment fragment, Context context, IClickListener listener) {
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
        mTitle = newText(context, Color.parseColor("#333333"), 15);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        texts.addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        mState = newText(context, Color.parseColor("#1E88E5"), 12);
        line.addView(mState, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSize = newText(context, Color.parseColor("#999999"), 12);
        line.addView(mSize);
        texts.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null) {
                    return;
                }
                if (mEditMode) {
                    mListener.onClick(PerDownLoadingView.this, mInfo, mInfo.isSelected() ? 15 : 14);
                    mSelectView.setText(mInfo.isSelected() ? "●" : "○");
                } else {
                    mListener.onClick(PerDownLoadingView.this, mInfo, 20);
                }
            }
        });
    }

    private static TextView newText(Context context, int color, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return text;
    }

    public void setDownloadingData(VMISVideoPregressInfo info, boolean editMode) {
        mInfo = info;
        mEditMode = editMode;
        mSelectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mSelectView.setText(info.isSelected() ? "●" : "○");
        mTitle.setText(info.getTitle());
        FSImageLoader.display(mFragment, info.getStill(), mStill);
        mProgress.setProgress(info.getProgress());
        mState.setText(getStateText(getContext(), info));
        mSize.setText(formatMB(info.getDownloadSize()) + "/" + formatMB(info.getTotalSize()));
    }

    /**
     * 状态文字：运行中(3)为速度(恢复后错误码仍在)，出错为"下载失败"，排队(0)为"等待中"，其余（用户或服务暂停）为"已暂停"
     */
    static String getStateText(Context context, VMISVideoPregressInfo info) {
        if (info.getErrorCode() != 0 && info.getState() != 3) {
            return context.getString(R.string.download_state_failed);
        }
        switch (info.getState()) {
            case 3:
                return formatRate(info.getRate());
            case 0:
                return context.getString(R.string.download_state_waiting);
            case 2:
                return context.getString(R.string.download_state_done);
            default:
                return context.getString(R.string.download_state_paused);
        }
    }

    /** 字节/秒 → "KB/s"，满 1MB 显示 "MB/s" */
    static String formatRate(int bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    /** 字节 → "12.3M" */
    static String formatMB(long bytes) {
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }
}
