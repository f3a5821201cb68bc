/*
 * Shows the mobile-network warning. Tapping continue hides it, tells the play view through
 * ON_MOBILE_PLAY and broadcasts an AllowMobielPlayEvent.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 移动网络提示，点继续播放后允许用移动网络播放
 */
public class PlayMobileControl extends BaseViewControl implements View.OnClickListener {

    public PlayMobileControl(BasePlayView.ControlCallBack callback) {
        mControlCallBack = callback;
    }

    @Override
    public void initView(LayoutInflater inflater, RelativeLayout layout) {
        View view = inflater.inflate(R.layout.play_mobile_view, layout);
        mView = view.findViewById(R.id.play_mobile_view);
        view.findViewById(R.id.play_mobile_continue).setOnClickListener(this);
        mView.setVisibility(View.GONE);
    }

    @Override
    public void onEventMonitor(EventType eventtype) {
    }

    @Override
    public void onClick(View v) {
        // Hiding comes first, so the overlay is gone even when no callback is set.
        hide();
        if (mControlCallBack != null) {
            mControlCallBack.callBack(BasePlayView.ControlCallBack.ON_MOBILE_PLAY, null);
        }
        // 热播页据此记住已允许移动网络播放
        BasePlayView.AllowMobielPlayEvent event = new BasePlayView.AllowMobielPlayEvent();
        event.type = BasePlayView.ALLOW_MOBILE_PLAY_EVENT;
        // The event is posted whether or not a callback exists, so subscribers learn of the
        // permission either way.
        EventBus.getDefault().post(event);
    }
}
