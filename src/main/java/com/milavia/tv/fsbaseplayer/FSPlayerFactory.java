/*
 * Builds IFSPlayer instances for ad playback. create wraps a private ADPlayer that owns one
 * SoftPlayer and registers itself as that player's IMediaPlayerCallback. Control calls go down to
 * the SoftPlayer, and its events come back up through ADPlayer into the FSPlayerCallback given to
 * create. ADPlayer forwards prepared, completion, error, info, buffering, seek-complete, size and
 * cache events, and applies the start offset saved by playAD once preparation finishes.
 */
package com.milavia.tv.fsbaseplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.milavia.tv.fsplayer.SoftPlayer;
import com.milavia.tv.fsplayer.iplay.IMediaPlayerCallback;

import java.util.Map;

public class FSPlayerFactory {

    public static IFSPlayer create(FSPlayerCallback callback) {
        return new ADPlayer(callback);
    }

    /**
     * 广告播放器：系统播放器内核，事件转成FSPlayerCallback
     */
    private static class ADPlayer implements IFSPlayer, IMediaPlayerCallback {
        private final FSPlayerCallback mCallback;
        private final SoftPlayer mPlayer;
        /**
         * Start offset in milliseconds, kept from the last playAD until onPrepared can seek to it;
         * 0 means play from the beginning.
         */
        private int mStartMs = 0;

        ADPlayer(FSPlayerCallback callback) {
            mCallback = callback;
            mPlayer = new SoftPlayer(this);
        }

        @Override
        public void playAD(String url, SurfaceHolder holder, int startMs, Map<String, String> headers) {
            // Saved before preparation starts so that onPrepared sees the offset for this ad.
            mStartMs = startMs;
            // The same final SoftPlayer serves every playAD call, so it is reset before each new
            // source; a null holder skips setDisplay, and the surface can be attached later
            // through setDisplay.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            if (holder != null) {
                mPlayer.setDisplay(holder);
            }
            mPlayer.prepareAsync();
        }

        @Override
        public void start() {
            mPlayer.start();
        }

        @Override
        public void pause() {
            mPlayer.pause();
        }

        @Override
        public void stop() {
            mPlayer.stop();
        }

        @Override
        public boolean isPlaying() {
            return mPlayer.isPlaying();
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            mPlayer.setDisplay(holder);
        }

        @Override
        public void changeVideoSize(int width, int height) {
            mPlayer.changeVideoSize(width, height);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Seeks before telling the callback, so a startMs of 5000 starts playback 5 s in, and
            // onSeekComplete may arrive after onPrepared; a zero or negative offset skips the
            // seek.
            if (mStartMs > 0) {
                mPlayer.seekTo(mStartMs);
            }
            mCallback.onPrepared(this);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mCallback.onCompletion(this);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return mCallback.onError(this, what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return mCallback.onInfo(this, what, extra);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCallback.onBufferingUpdate(this, percent);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mCallback.onSeekComplete(this);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mCallback.onVideoSizeChanged(this, width, height);
        }

        @Override
        public void onCached(int cache, String url, String localCachePath) {
            // Reorders the arguments, because SoftPlayer supplies url before the cache path while
            // the callback takes cachePath before url; the callback's boolean result is dropped.
            mCallback.onCached(this, cache, localCachePath, url);
        }
    }
}
