/*
 * Extends the shared download row with a horizontal progress bar and a line holding a weighted
 * state text and a size text. setDownloadingData binds the shared part first, then fills these
 * three from the progress info. The static helpers turn state, rate and byte counts into display
 * text; formatMB is also used by the downloaded rows.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.Locale;

/**
 * A row of the "downloading" tab: still, title, progress bar, state (speed while running) and
 * downloaded/total size. A tap pauses or resumes the task (code 20); in edit mode a tap selects
 * (14) or unselects (15) the row for deletion.
 */
public class PerDownLoadingView extends PerDownloadRow {

    private final ProgressBar mProgress;
    private final TextView mState;
    private final TextView mSize;

    public PerDownLoadingView(Fragment fragment, Context context, IClickListener listener) {
        super(fragment, context, listener, 20);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, getProgress is read as a percentage; the ProgressBar clamps
        // anything above 100.
        mProgress.setMax(100);
        mTexts.addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(HORIZONTAL);
        mState = newText(context, Color.parseColor("#1E88E5"), 12);
        // Zero width with weight 1 lets the state text take all the space left of the size text,
        // which keeps its natural width at the right end.
        line.addView(mState, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSize = newText(context, Color.parseColor("#999999"), 12);
        line.addView(mSize);
        mTexts.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDownloadingData(VMISVideoPregressInfo info, boolean editMode) {
        bind(info, editMode);
        mProgress.setProgress(info.getProgress());
        mState.setText(getStateText(getContext(), info));
        // Example: 1,288,490 of 10,485,760 bytes shows "1.2M/10.0M".
        mSize.setText(formatMB(info.getDownloadSize()) + "/" + formatMB(info.getTotalSize()));
    }

    /**
     * 状态文字：运行中(3)为速度(恢复后错误码仍在)，出错为"下载失败"，排队(0)为"等待中"，其余（用户或服务暂停）为"已暂停"
     */
    static String getStateText(Context context, VMISVideoPregressInfo info) {
        // A finished task (2) with a non-zero error code also shows the failed text, because only
        // state 3 skips this check.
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
        // Example: 1,572,864 bytes/s reaches 1MB and gives "1.5MB/s". 1,500 takes the integer
        // path, 1500/1024 = 1, and gives "1KB/s". Anything under 1024 gives "0KB/s".
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    /** 字节 → "12.3M" */
    static String formatMB(long bytes) {
        // Locale.US keeps a dot as the decimal mark whatever the device language is.
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }
}
