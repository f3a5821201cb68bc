/*
 * Sits between FSPlay and an IMediaPlayer: it runs play, pause, stop, seek and release on the
 * player, keeps the mIsPlaying and isSeeking flags, and notifies IPlayCallback. While isSeeking is
 * true, start and pause are not run; instead they are recorded in mCurrentUIAction for later
 * handling. The constructor keeps the player, the thread pool and the callback, which may be null.
 */
package com.milavia.tv.fsplayer.control;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayer.iplay.IMediaPlayer;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayView;
import com.milavia.tv.fsplayer.pool.PlayerThreadPool;

/**
 * 播放控制：在播放器内核上执行播放、暂停、跳转、释放，并通知播放回调。
 * mCurrentUIAction 记录跳转期间的界面操作，跳转完成后由BasePlay执行：
 * 0 无，1 跳转后播放，2 跳转中点了播放，3 跳转后暂停；4（跳转后释放）不用，释放总是立即进行。
 */
public class PlayControl {
    private static final String TAG = "PlayControl";
    public boolean mIsPlaying = false;
    public boolean isSeeking = false;
    public int mCurrentUIAction = 0;

    private IMediaPlayer mMediaPlayer;
    private PlayerThreadPool mExecutor;
    private IPlayCallback mPlayCallback;

    /**
     * BasePlay 在设置播放层之前创建 PlayControl，playView 此时为 null；播放层的通知由 FSPlay 发出
     */
    public PlayControl(IMediaPlayer mediaPlayer, PlayerThreadPool executor, IPlayCallback callback, IPlayView playView) {
        mMediaPlayer = mediaPlayer;
        mExecutor = executor;
        mPlayCallback = callback;
    }

    public void playUrl(String url) {
        FSLogcat.d(TAG, "playUrl " + url);
        mIsPlaying = false;
        isSeeking = false;
        mCurrentUIAction = 0;
        // The sequence reset, setDataSource, prepareAsync leaves the player preparing.
        // prepareAsync only runs from idle or stopped, which the reset guarantees.
        mMediaPlayer.reset();
        mMediaPlayer.setDataSource(url);
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        if (isSeeking) {
            mCurrentUIAction = 2;
            return;
        }
        // resume is read before start, because start moves the state to started. onStart fires
        // only when leaving paused.
        boolean resume = mMediaPlayer.getState() == IMediaPlayer.STATE_PAUSED;
        mMediaPlayer.start();
        mIsPlaying = mMediaPlayer.isPlaying();
        if (resume && mPlayCallback != null) {
            mPlayCallback.onStart();
        }
    }

    public void pause() {
        if (isSeeking) {
            mCurrentUIAction = 3;
            return;
        }
        // Pausing when not playing returns without calling onPause.
        if (!mMediaPlayer.isPlaying()) {
            return;
        }
        mMediaPlayer.pause();
        mIsPlaying = false;
        if (mPlayCallback != null) {
            mPlayCallback.onPause();
        }
    }

    public void stop() {
        mIsPlaying = false;
        isSeeking = false;
        mMediaPlayer.stop();
        if (mPlayCallback != null) {
            mPlayCallback.onStop();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        int state = mMediaPlayer.getState();
        // Seeking is refused before preparation and after stop, error or release, and isSeeking
        // stays unchanged.
        if (state != IMediaPlayer.STATE_PREPARED && state != IMediaPlayer.STATE_STARTED
                && state != IMediaPlayer.STATE_PAUSED && state != IMediaPlayer.STATE_COMPLETED) {
            return;
        }
        isSeeking = true;
        // A pause requested during an earlier seek (3) survives a new seek; any other action
        // becomes play-after-seek (1).
        if (mCurrentUIAction != 3) {
            mCurrentUIAction = 1;
        }
        mMediaPlayer.seekTo(msec);
        if (mPlayCallback != null) {
            // The callback gets whole seconds: 90500 ms becomes 90.
            mPlayCallback.onSeekTo(msec / 1000);
        }
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * 释放在播放器线程上进行，之后线程池关闭
     */
    public void release() {
        mIsPlaying = false;
        isSeeking = false;
        mCurrentUIAction = 0;
        if (mPlayCallback != null) {
            mPlayCallback.onRelease();
        }
        // The player is captured in a final local for the task, which runs on the pool. The pool
        // is shut down right after the task is queued.
        final IMediaPlayer player = mMediaPlayer;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                player.release();
            }
        });
        mExecutor.shutdown();
    }
}
