/*
 * Shows the play-done overlay and turns taps on its replay and share buttons into ALLOW_REPLAY and
 * SHARE_CLICK callbacks to the play view.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * 播放完毕：重播或分享
 */
public class PlayDoneControl extends BaseViewControl implements View.OnClickListener {

    public PlayDoneControl(BasePlayView.ControlCallBack callback) {
        mControlCallBack = callback;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {
        View view = inflater.inflate(R.layout.play_done_view, layout);
        mView = view.findViewById(R.id.play_done_view);
        // Both buttons share this listener, and onClick tells them apart by id.
        view.findViewById(R.id.play_done_replay).setOnClickListener(this);
        view.findViewById(R.id.play_done_share).setOnClickListener(this);
        // The overlay starts hidden, and showing it is left to the caller.
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {
    }

    @Override
    public void onClick(View v) {
        // Without a callback a tap is ignored; a view id matching neither button falls through
        // both branches and does nothing.
        if (mControlCallBack == null) {
            return;
        }
        if (v.getId() == R.id.play_done_replay) {
            mControlCallBack.callBack(BasePlayView.ControlCallBack.ALLOW_REPLAY, null);
        } else if (v.getId() == R.id.play_done_share) {
            mControlCallBack.callBack(BasePlayView.ControlCallBack.SHARE_CLICK, null);
        }
    }
}
