/*
 * Builds a download row in code: a fixed 120 by 68 dp still, a middle column with the title, a
 * horizontal progress bar and the state text, and a column with "more" and "delete" links.
 * setDownloadData stores the item and fills the views. Each of the three tappable parts passes the
 * row, the stored item and its action code to the listener given at construction. Before the first
 * bind the stored item is null, and clicks still pass it along.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * A row of the auto-download page: still, title, progress and state. Tapping the still plays the
 * video (code 1), "more" opens its menu (4) and "delete" removes it (5).
 */
public class DownLoadView extends LinearLayout {

    /**
     * Public, unlike the other child views, so code outside the row can reach the still.
     */
    public ImageView downloadPic;
    private final Fragment mFragment;
    private final TextView mTitle;
    private final ProgressBar mProgress;
    private final TextView mState;
    /**
     * Last item bound, read at click time, so a reused row reports the item it now shows.
     */
    private VMISVideoPregressInfo mInfo;

    public DownLoadView(Fragment fragment, Context context, final IClickListener listener) {
        super(context);
        mFragment = fragment;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = FSScreen.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        downloadPic = new ImageView(context);
        downloadPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(downloadPic, new LayoutParams(FSScreen.dip2px(context, 120), FSScreen.dip2px(context, 68)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTitle);
        // The horizontal style has to be given at construction, because the default ProgressBar is
        // a spinner that shows no progress value. With a max of 100, getProgress is read as a
        // percentage from 0 to 100.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        texts.addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mState = new TextView(context);
        mState.setTextColor(Color.parseColor("#999999"));
        mState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mState);
        // Weight 1 lets the text column fill the width between the still and the action links.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(VERTICAL);
        TextView more = newAction(context, R.string.widget_more);
        TextView delete = newAction(context, R.string.radio_view_delete);
        actions.addView(more);
        actions.addView(delete);
        addView(actions);

        downloadPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is final and captured by all three handlers; it must not be null,
                // or any tap throws.
                listener.onClick(DownLoadView.this, mInfo, IClickListener.ITEM);
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(DownLoadView.this, mInfo, IClickListener.MORE);
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(DownLoadView.this, mInfo, IClickListener.DELETE);
            }
        });
    }

    /**
     * Shared style for the blue "more" and "delete" links. The 6dp padding on every side enlarges
     * their touch area.
     */
    private static TextView newAction(Context context, int textResId) {
        int padding = FSScreen.dip2px(context, 6);
        TextView action = new TextView(context);
        action.setText(textResId);
        action.setTextColor(Color.parseColor("#1E88E5"));
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        action.setPadding(padding, padding, padding, padding);
        return action;
    }

    public void setDownloadData(VMISVideoPregressInfo info) {
        mInfo = info;
        mTitle.setText(info.getTitle());
        FSImageLoader.display(mFragment, info.getStill(), downloadPic);
        mProgress.setProgress(info.getProgress());
        // A state of 2 hides the bar with GONE, so the column shrinks. Any other state shows the
        // bar at the item's progress.
        mProgress.setVisibility(info.getState() == 2 ? View.GONE : View.VISIBLE);
        // The state wording comes from PerDownLoadingView.getStateText, which gets the whole item.
        mState.setText(PerDownLoadingView.getStateText(getContext(), info));
    }
}
