/*
 * Shows the loading overlay for starting playback. initView inflates it hidden into the control
 * layout, and the owner later sets its background image and the rate text.
 */
package com.milavia.tv.fsplayview.control;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * 开播加载提示：背景图、进度圈和下载速度
 */
public class LoadingControl extends BaseViewControl {
    private ImageView mBackground;
    private TextView mRateText;

    public LoadingControl(Activity activity, BasePlayView.ControlCallBack callback) {
        mControlCallBack = callback;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {
        // Inflating with a root attaches the layout to it and returns the root, so the lookups
        // below search the whole control layout.
        View view = inflater.inflate(R.layout.play_loading_view, layout);
        mView = view.findViewById(R.id.play_loading_view);
        mBackground = (ImageView) view.findViewById(R.id.play_loading_bg);
        mRateText = (TextView) view.findViewById(R.id.play_loading_rate);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {
    }

    /**
     * Both setters do nothing before initView has run, since the views are still null then.
     */
    public void setBackGround(Drawable drawable) {
        if (mBackground != null) {
            mBackground.setImageDrawable(drawable);
        }
    }

    public void updateRateTextView(String rate) {
        if (mRateText != null) {
            mRateText.setText(rate);
        }
    }
}
