/*
 * Plays a list of ad entries full screen: an image material shows in an ImageView, a video
 * material plays through a MediaPlayer onto a SurfaceView, and a skip label sits in a box at the
 * top right. play() sums the entries' times for the countdown, loads the first entry's material
 * and only on success hands the whole list to addTasks of FSTimerLayoutBase, which calls
 * prepareMaterial with the local file of the entry to show. The timer listener reports exposure at
 * start, on each tick and at the end. At most one MediaPlayer is held in mediaPlayer; image and
 * video switches, reset, skip and destroy each release it through stopVideo.
 */
package com.milavia.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;

import java.util.List;

/**
 * 快出广告播放器: 图片素材显示在ImageView, 视频素材在SurfaceView上播放. 计时、队列与状态见FSTimerLayoutBase.
 * 点击素材回调FSOnClickListener, 点击跳过结束播放(CLOSE).
 */
public class FSAdPlayer extends FSTimerLayoutBase {

    /**
     * Hidden until a video material is prepared; showing an image material hides it again.
     */
    public SurfaceView surfaceView;

    /**
     * Non-null only between playVideo and the next stopVideo, which releases and clears it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set once onPrepared fires and cleared by stopVideo; onPause and onResume touch the player
     * only while it is true.
     */
    public boolean videoPrepared;

    /**
     * The callback now registered on the surface holder, kept so the next playVideo can remove it
     * before adding a new one.
     */
    private SurfaceHolder.Callback surfaceCallback;

    public FSAdPlayer(Context context) {
        super(context);
        initViews();
    }

    public FSAdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FSAdPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Children are added in drawing order: surface, then image above it, then the timer box, so a
     * visible image covers the surface and the skip label stays on top of both.
     */
    private void initViews() {
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(getContext());
        surfaceView.setVisibility(View.GONE);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Shared by image and surface; a click before any ad has been shown, or with no listener
        // set, does nothing.
        OnClickListener adClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && lastShownAd != null) {
                    clickListener.onClick(lastShownAd);
                }
            }
        };
        imageView.setOnClickListener(adClick);
        surfaceView.setOnClickListener(adClick);

        // With pad = 8dp the timer box sits 24dp below the top and 16dp left of the right edge,
        // with 8dp on the other two sides.
        int pad = FSScreen.dip2px(getContext(), 8);
        timerContainer = new RelativeLayout(getContext());
        timerContainer.setVisibility(View.GONE);
        LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        timerParams.setMargins(pad, pad * 3, pad * 2, pad);
        addView(timerContainer, timerParams);

        maskView = new View(getContext());
        maskView.setBackgroundColor(0x66FFFFFF);
        // Zero-sized params, so the mask shows nothing until its layout params are changed.
        timerContainer.addView(maskView, new RelativeLayout.LayoutParams(0, 0));

        skipView = new TextView(getContext());
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x99000000);
        // 8dp left and right, 4dp top and bottom.
        skipView.setPadding(pad, pad / 2, pad, pad / 2);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        timerContainer.addView(skipView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 播放一组广告: 第一条素材取到后开始计时显示, 取不到时通知ERROR. 曝光按计时上报.
     */
    public void play(final List<FSADAdEntity.AD> ads, final FSOnStateChangeListener<FSADAdEntity.AD> stateListener,
                     FSOnClickListener<FSADAdEntity.AD> clickListener) {
        // Releases any running video through reset before the new listeners are installed.
        reset();
        setOnStateChangeListener(stateListener);
        setOnClickListener(clickListener);
        setOnTimerListener(new FSOnTimerListener<FSADAdEntity.AD>() {
            @Override
            public void onStart(FSADAdEntity.AD ad) {
                // Start is reported with 0 elapsed; onEnd and onTime pass the elapsed seconds.
                FSAdCommon.reportExposes(ad, 0, FSAdPlayer.this);
            }

            @Override
            public void onEnd(FSADAdEntity.AD ad, int elapsedInSeconds) {
                FSAdCommon.reportExposes(ad, elapsedInSeconds, FSAdPlayer.this);
            }

            @Override
            public void onTime(FSADAdEntity.AD ad, int elapsedInSeconds) {
                FSAdCommon.reportExposes(ad, elapsedInSeconds, FSAdPlayer.this);
            }
        });
        // The countdown total is the sum of each entry's getTime(), e.g. entries of 5, 5 and 10
        // give 20.
        int total = 0;
        for (FSADAdEntity.AD ad : ads) {
            total += ad.getTime();
        }
        setTimeTotal(total);
        // The list must hold at least one entry: the first is read directly, and only its material
        // is fetched before the queue is filled.
        final FSADAdEntity.AD first = ads.get(0);
        FSDownload.getInstance().loadMaterial(FSDownload.getAdType(first.getFormat()), first.getMaterial(),
                new FSAdCallBack.OnLoadMaterial() {
                    @Override
                    public void onFailed(ELMResp resp) {
                        FSLogcat.e(tag, "first material failed: " + resp.getErrMsg());
                        // Drops this result if a later play() installed a different state
                        // listener, so a slow load cannot raise ERROR for a playback that has
                        // moved on; passing the same listener object again does not trip this
                        // check.
                        if (FSAdPlayer.this.stateListener == stateListener) {
                            stateListener.onStateChanged(first, FSOnStateChangeListener.State.ERROR);
                        }
                    }

                    @Override
                    public void onSuccess(SLMResp resp) {
                        // Same check: the list is queued only if no later play() replaced the
                        // listener.
                        if (FSAdPlayer.this.stateListener == stateListener) {
                            addTasks(ads);
                        }
                    }
                });
    }

    /**
     * 跳过: 上报当前广告的曝光结束, 清空队列并关闭
     */
    public void skip() {
        // Ticks stop first so no onTime exposure follows the end report.
        cancelScheduledTick();
        if (currentAd != null) {
            tryReportExposureEnd();
        }
        // Both queues are emptied so nothing is left to show after the skip.
        if (adQueue != null) {
            adQueue.clear();
        }
        if (taskQueue != null) {
            taskQueue.clear();
        }
        stopVideo();
        // CLOSE is sent even when nothing was playing.
        notifyState(FSOnStateChangeListener.State.CLOSE);
    }

    /**
     * url为已下载到本地的素材文件
     */
    @Override
    public boolean prepareMaterial(String url) {
        // currentAd must be set before this call; its format, not the file, chooses between image
        // and video.
        adType = FSDownload.getAdType(currentAd.getFormat());
        if (adType == FSDownload.Type.IMG) {
            // decodeFile gives null for a missing or undecodable file, which is returned as false.
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            if (bitmap == null) {
                FSLogcat.e(tag, "material unreadable: " + url);
                return false;
            }
            // Releases any previous video before the image takes its place.
            stopVideo();
            surfaceView.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            return true;
        }
        if (adType == FSDownload.Type.VIDEO) {
            return playVideo(url);
        }
        // A format that is neither image nor video yields false and leaves the views as they were.
        return false;
    }

    private boolean playVideo(String path) {
        // Releases the earlier player so only one exists at a time.
        stopVideo();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPrepared = true;
                    // If paused while preparing, the start is left to onResume, which checks
                    // videoPrepared.
                    if (!paused) {
                        mp.start();
                    }
                }
            });
            final SurfaceHolder holder = surfaceView.getHolder();
            // Removing the old callback keeps a single callback on the holder however many videos
            // play in turn.
            if (surfaceCallback != null) {
                holder.removeCallback(surfaceCallback);
            }
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder h) {
                    // Reads the field rather than a captured player, so the surface goes to
                    // whichever player is current.
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(h);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder h) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            };
            holder.addCallback(surfaceCallback);
            // surfaceCreated is not called again for a surface that already exists, so in that
            // case the display is attached here.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
            imageView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            // Preparation runs asynchronously; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            FSLogcat.e(tag, "play video material failed: " + path, e);
            // Releases a half-built player so the field does not keep it.
            stopVideo();
            return false;
        }
    }

    private void stopVideo() {
        // Cleared before release so a later pause or resume skips the player.
        videoPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isResumable() {
        // Resumable until the base class marks playback finished.
        return !finished;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && videoPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is read after super.onResume(), so video restarts only once the base class has
        // left its paused state.
        if (mediaPlayer != null && videoPrepared && !paused && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Base state is reset first, then the player is released.
        stopVideo();
    }

    @Override
    public void destroy() {
        // The player is released before the base teardown.
        stopVideo();
        super.destroy();
    }
}
