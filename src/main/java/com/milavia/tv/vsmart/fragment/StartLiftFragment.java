/*
 * Splash page that inflates a layout with a channel-name label, binds the image, logo and ad
 * container fields inherited from StartCarFragment, and fills the label from getChannelName().
 * Subclasses override only getChannelName.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * 生活频道启动页: 广告请求和两秒兜底沿用 StartCarFragment，只换成带频道名的布局。
 * 热点、游戏频道的启动页只换频道名。
 */
public class StartLiftFragment extends StartCarFragment {

    /** 启动页上显示的频道名 */
    protected int getChannelName() {
        return R.string.start_channel_life;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_start, container, false);
        startImg = (ImageView) view.findViewById(R.id.start_img);
        startLogo = (ImageView) view.findViewById(R.id.start_logo);
        adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);
        ((TextView) view.findViewById(R.id.start_channel_name)).setText(getChannelName());
        return view;
    }
}
