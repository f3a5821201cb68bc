/*
 * Adapts android.media.MediaPlayer to IMediaPlayer by forwarding calls to one MediaPlayer created
 * in the constructor. Error and prepared callbacks pass through two fixed platform listeners,
 * which hand this wrapper, rather than the MediaPlayer, to the registered listeners.
 */
package com.milavia.xm.ad;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.obrilor.player.IMediaPlayer;

import java.io.IOException;

/**
 * 对Android的Media作了封装
 */
public class FSMediaPlayer implements IMediaPlayer {

    public OnErrorListener errorListener;
    public OnPreparedListener preparedListener;
    public MediaPlayer mediaPlayer;

    /**
     * Returns false when no listener is set. By MediaPlayer's contract, that lets the platform go
     * on to call its completion listener.
     */
    public MediaPlayer.OnErrorListener platformErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (errorListener != null) {
                return errorListener.onError(FSMediaPlayer.this, what, extra);
            }
            return false;
        }
    };

    public MediaPlayer.OnPreparedListener platformPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (preparedListener != null) {
                preparedListener.onPrepared(FSMediaPlayer.this);
            }
        }
    };

    public FSMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public int getCurrentPosition() {

        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void setDataSource(String videoPath) {
        try {
            // The overriding method declares no checked exception, so the IOException is rethrown
            // unwrapped through sneakyThrow. Callers can catch it only as Exception or Throwable.
            mediaPlayer.setDataSource(videoPath);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        // Only the bridging listener is installed on MediaPlayer. Passing null removes it, so the
        // platform gets no listener at all rather than one that does nothing.
        if (errorListener != null) {
            mediaPlayer.setOnErrorListener(platformErrorListener);
        } else {
            mediaPlayer.setOnErrorListener(null);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Same scheme as the error listener. The wrapper's field is read when the callback fires,
        // so replacing the listener needs no re-registration.
        preparedListener = listener;
        if (preparedListener != null) {
            mediaPlayer.setOnPreparedListener(platformPreparedListener);
        } else {
            mediaPlayer.setOnPreparedListener(null);
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased, so the
        // original checked exception propagates unchanged. The return type only lets callers write
        // throw, so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
