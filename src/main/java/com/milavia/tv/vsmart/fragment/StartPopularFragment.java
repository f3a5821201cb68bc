/*
 * Hot-topic channel splash: same layout and behaviour as the life-channel splash, with the popular
 * channel name.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.vsmart.R;

/**
 * 热点频道启动页
 */
public class StartPopularFragment extends StartLiftFragment {

    @Override
    protected int getChannelName() {
        return R.string.start_channel_popular;
    }
}
