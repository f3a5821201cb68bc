/*
 * Builds a row with a still sized from the media screen width, next to a column of title, play
 * count and a download-state line that starts hidden. setData fills all of them on every call and
 * picks the title colour from the current flag and the inner flag. Only rows built for the
 * download window look up a download task by video id, and the state line appears only when such a
 * task exists.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

/**
 * Row of the related-video list on the play page: still on the left, title and play count on the
 * right; the playing video's title is in the accent colour. Inside the player ("inner") the texts
 * are white. In the download window the row also says whether the video is downloaded or being
 * downloaded.
 */
public class PlayerRelateVideoItem extends LinearLayout {

    /**
     * Used for the current video's title in both the inner and the normal style.
     */
    private static final int COLOR_CURRENT = Color.parseColor("#FF5722");

    private final Activity mActivity;
    private final boolean mInner;
    private final boolean mIsDownloadWindow;
    private final ImageView mStill;
    private final TextView mTitle;
    private final TextView mCount;
    private final TextView mDownloadState;

    public PlayerRelateVideoItem(Activity activity, boolean inner, boolean isDownloadWindow) {
        super(activity);
        mActivity = activity;
        mInner = inner;
        mIsDownloadWindow = isDownloadWindow;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = FSScreen.dip2px(activity, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The still is two fifths of FSMediaScreen.mWidth wide when that is positive, otherwise
        // 144dp, and its height is 0.56 of the width, truncated. Example: an mWidth of 1080 gives
        // 432 by 241 pixels.
        int width = FSMediaScreen.mWidth > 0 ? FSMediaScreen.mWidth * 2 / 5 : FSScreen.dip2px(activity, 144);
        mStill = new ImageView(activity);
        mStill.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mStill, new LayoutParams(width, (int) (width * 0.56)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mTitle = new TextView(activity);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        mCount = new TextView(activity);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Inner rows use a lighter grey for the count to go with the white title.
        mCount.setTextColor(inner ? Color.parseColor("#CCCCCC") : Color.parseColor("#999999"));
        texts.addView(mCount);
        mDownloadState = new TextView(activity);
        mDownloadState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDownloadState.setTextColor(Color.parseColor("#1E88E5"));
        mDownloadState.setVisibility(View.GONE);
        texts.addView(mDownloadState);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(VMISVideoInfo info, boolean isCurrent) {
        mTitle.setText(info.getTitle());
        // The current video gets the accent colour. Otherwise the title is white inside the player
        // and dark grey outside it.
        mTitle.setTextColor(isCurrent ? COLOR_CURRENT : (mInner ? Color.WHITE : Color.parseColor("#333333")));
        // An empty or null play number leaves the line blank instead of showing the suffix alone.
        // Otherwise the number is followed by the play-count suffix string.
        mCount.setText(TextUtils.isEmpty(info.getPlaynum()) ? "" : info.getPlaynum() + mActivity.getString(R.string.play_num_text));
        FSImageLoader.display(mActivity, info.getStill(), mStill);
        // The line is hidden first on every call, so a state shown for an earlier video does not
        // remain when setData runs again for a video with no task.
        mDownloadState.setVisibility(View.GONE);
        if (mIsDownloadWindow) {
            FSDownloadImpl downloadImpl = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl();
            // A missing download service is treated like a missing task, and the line stays
            // hidden.
            DownloadTask task = downloadImpl == null ? null : downloadImpl.getTaskByVideoId(info.getId());
            if (task != null) {
                // State 2 shows the done text; any other state value shows the downloading text.
                mDownloadState.setText(task.getState() == 2 ? R.string.download_state_done : R.string.download_state_downloading);
                mDownloadState.setVisibility(View.VISIBLE);
            }
        }
    }
}
