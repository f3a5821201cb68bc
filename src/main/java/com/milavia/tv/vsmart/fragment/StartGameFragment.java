/*
 * Game channel splash: same layout and behaviour as the life-channel splash, with the game channel
 * name.
 */
package com.milavia.tv.vsmart.fragment;

import com.milavia.tv.vsmart.R;

/**
 * 游戏频道启动页
 */
public class StartGameFragment extends StartLiftFragment {

    @Override
    protected int getChannelName() {
        return R.string.start_channel_game;
    }
}
