/*
 * Specialises FunPlayView for the hot page. Completion becomes a FINISH_PLAY_EVENT on the default
 * EventBus, errors are dropped while the parent view is hidden, and a double click posts a
 * TwoClick event before the base handling runs.
 */
package com.milavia.tv.fsplayview;

import android.content.Context;

import com.milavia.tv.fsplayer.FSPlay;
import com.milavia.tv.fsplayview.bean.PlayData;

import org.greenrobot.eventbus.EventBus;

/**
 * 热播页（竖屏滑动）的播放组件：按宽度适配视频，播完通知热播页，可循环播放
 */
public class HotPlayView extends FunPlayView {
    private boolean mIsHotPage = false;
    /**
     * Defaults to true, so errors show until the owner reports the page hidden through
     * setmIsParentViewVisible.
     */
    private boolean mIsParentViewVisible = true;

    public HotPlayView(Context context) {
        super(context);
    }

    @Override
    public void initPlay(PlayData playData, OnGetP2PRateListener l) {
        super.initPlay(playData, l);
        // The tag is set only when the player built by the base class is an FSPlay.
        if (mFSPlay instanceof FSPlay) {
            ((FSPlay) mFSPlay).setmWelcome("hotplayview");
        }
    }

    public void setIsHotPage(boolean isHotPage) {
        mIsHotPage = isHotPage;
    }

    public void setIsRepeat(boolean isRepeat) {
        mIsRepeat = isRepeat;
    }

    public void setmIsParentViewVisible(boolean visible) {
        mIsParentViewVisible = visible;
    }

    /**
     * 播完交给热播页：翻到下一条或重播
     */
    @Override
    protected boolean onPlayCompletion() {
        FSHotPlayView.HotPlayFinished finished = new FSHotPlayView.HotPlayFinished();
        finished.type = FSHotPlayView.FINISH_PLAY_EVENT;
        EventBus.getDefault().post(finished);
        // Returning true reports the completion as handled by this override.
        return true;
    }

    /**
     * 所在页面不在前台时不显示错误
     */
    @Override
    public void onError(int type, int error) {
        if (!mIsParentViewVisible) {
            return;
        }
        super.onError(type, error);
    }

    @Override
    protected void onDoubleClick() {
        EventBus.getDefault().post(new FSHotPlayView.TwoClick());
        super.onDoubleClick();
    }
}
