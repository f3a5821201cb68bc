/*
 * Shows the play-error overlay, hidden at first, whose retry button reports RETRY to the play
 * view.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * 播放失败提示，点重试重新播放
 */
public class PlayErrorControl extends BaseViewControl implements View.OnClickListener {

    public PlayErrorControl(BasePlayView.ControlCallBack callback) {
        mControlCallBack = callback;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {
        View view = inflater.inflate(R.layout.play_error_view, layout);
        mView = view.findViewById(R.id.play_error_view);
        // Only the retry button gets this listener, so taps elsewhere on the overlay do nothing.
        view.findViewById(R.id.play_error_retry).setOnClickListener(this);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {
    }

    @Override
    public void onClick(View v) {
        // Any click reaching here is therefore a retry; with no callback it is ignored.
        if (mControlCallBack != null) {
            mControlCallBack.callBack(BasePlayView.ControlCallBack.RETRY, null);
        }
    }
}
