/*
 * Wraps android.media.MediaPlayer with its own copy of the state in mState, so each call is made
 * only in states MediaPlayer accepts; calls in other states are dropped quietly. The instance
 * registers itself as every listener, updates mState on prepared, completion and error, and
 * forwards each event to IMediaPlayerCallback. Once release has set STATE_END, every later call
 * that would touch MediaPlayer is skipped.
 */
package com.milavia.tv.fsplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayer.iplay.IMediaPlayer;
import com.milavia.tv.fsplayer.iplay.IMediaPlayerCallback;

/**
 * 系统播放器：封装android.media.MediaPlayer，记录其状态，只在合法状态下调用它，
 * 事件原样转给IMediaPlayerCallback。
 */
public class SystemPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "SystemPlayer";
    protected MediaPlayer mMediaPlayer;
    protected IMediaPlayerCallback mCallback;
    protected SurfaceHolder mHolder;
    /**
     * Volatile, so a write made on one thread is seen by reads on another.
     */
    private volatile int mState = STATE_IDLE;
    /**
     * Main-looper handler, used only to post the setDataSource failure.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SystemPlayer(IMediaPlayerCallback callback) {
        mCallback = callback;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * The states in which this class lets start, stop, seekTo and the position queries reach
     * MediaPlayer.
     */
    private boolean inPlayback() {
        return mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED
                || mState == STATE_COMPLETED;
    }

    @Override
    public void setDataSource(String url) {
        if (mState == STATE_END) {
            return;
        }
        // MediaPlayer accepts setDataSource only in its idle state, so any other live state is
        // reset first.
        if (mState != STATE_IDLE) {
            reset();
        }
        try {
            mMediaPlayer.setDataSource(url);
        } catch (Exception e) {
            // 与设备播放器一样以IO错误异步通知
            FSLogcat.e(TAG, "setDataSource " + url, e);
            // The state becomes STATE_ERROR at once, so prepareAsync is refused until the next
            // setDataSource resets the player.
            mState = STATE_ERROR;
            // The error is posted to the main looper rather than called inline, so it arrives
            // after setDataSource returns. It reports what as MEDIA_ERROR_UNKNOWN and extra as
            // MEDIA_ERROR_IO.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    @Override
    public void prepareAsync() {
        // Preparing is allowed only from idle or stopped. After a failed setDataSource the state
        // is STATE_ERROR, so the call is ignored.
        if (mState != STATE_IDLE && mState != STATE_STOPPED) {
            return;
        }
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // The holder is kept even after release, when it is no longer passed on, so SoftPlayer can
        // still size it.
        mHolder = holder;
        if (mState != STATE_END) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void start() {
        if (inPlayback()) {
            mMediaPlayer.start();
            // Calling start from completed or prepared also moves the state to started.
            mState = STATE_STARTED;
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_STARTED) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        if (inPlayback()) {
            mMediaPlayer.stop();
            mState = STATE_STOPPED;
        }
    }

    @Override
    public void reset() {
        if (mState != STATE_END) {
            mMediaPlayer.reset();
            mState = STATE_IDLE;
        }
    }

    @Override
    public void release() {
        if (mState != STATE_END) {
            // STATE_END is set before MediaPlayer.release, so any callback arriving afterwards
            // sees it and is ignored.
            mState = STATE_END;
            mMediaPlayer.release();
        }
    }

    @Override
    public void seekTo(int msec) {
        if (inPlayback()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        // Requires both the recorded state and MediaPlayer's own answer, and never asks
        // MediaPlayer unless the state is started.
        return mState == STATE_STARTED && mMediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        // Outside playback and stopped, for example while preparing or after an error or release,
        // this returns 0 without asking MediaPlayer.
        return inPlayback() || mState == STATE_STOPPED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return inPlayback() || mState == STATE_STOPPED ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepared event that arrives after a reset is dropped. For example, a reset during
        // preparing sets the state to idle, so the stale event is ignored.
        if (mState != STATE_PREPARING) {
            return;
        }
        mState = STATE_PREPARED;
        mCallback.onPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mState == STATE_END) {
            return;
        }
        // MediaPlayer raises onCompletion after an error its listener did not handle. An error
        // state is therefore kept rather than overwritten with completed, while the callback still
        // hears of the completion.
        if (mState != STATE_ERROR) {
            mState = STATE_COMPLETED;
        }
        mCallback.onCompletion(mp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mState == STATE_END) {
            // Errors after release are reported as handled and are not forwarded.
            return true;
        }
        mState = STATE_ERROR;
        // The callback's return value decides whether MediaPlayer also raises onCompletion.
        return mCallback.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Info, buffering and size events are passed on in any state.
        return mCallback.onInfo(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mCallback.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mState != STATE_END) {
            mCallback.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mCallback.onVideoSizeChanged(mp, width, height);
    }
}
