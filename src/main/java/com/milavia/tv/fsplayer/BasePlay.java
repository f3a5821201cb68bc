/*
 * Runs video playback inside a SurfaceView. It builds a player and a PlayControl, puts the surface
 * into the IPlayView's container, and reacts to surface and player callbacks. Playback starts from
 * surfaceCreated when mNeedPlayWhenSurfaceCreated is set; onPrepared then starts, seeks to
 * historyPos (finished in onSeekComplete), or leaves isWaiting set. A one-second poll on
 * mTimerHandler sends progress to the view, nudges a stalled player and reports TIME_OUT_ERROR
 * after 40 seconds without movement. The callbacks share the flags isCompleted, isSeekComplete and
 * isLoadingCompletion to drop repeated events, and onSizeChanged fits the surface to the video's
 * aspect ratio.
 */
package com.milavia.tv.fsplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayer.control.PlayControl;
import com.milavia.tv.fsplayer.iplay.IHotPlayCallBack;
import com.milavia.tv.fsplayer.iplay.IMediaPlayer;
import com.milavia.tv.fsplayer.iplay.IMediaPlayerCallback;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayView;
import com.milavia.tv.fsplayer.pool.PlayerThreadPool;

/**
 * 播放器逻辑抽取类
 */
public abstract class BasePlay {
    protected static final String TAG = "BasePlay";
    protected Context mContext;
    /**
     * surfaceView显示播放内容
     */
    protected SurfaceView mSurfaceView = null;
    /**
     * surfaceView的holder
     */
    protected SurfaceHolder mSurfaceHolder = null;
    /**
     * surfaceView是否已创建
     */
    protected boolean surfaceViewCreated = false;
    /**
     * 视频url
     */
    protected String mUrl = null;
    /**
     * 播放器的线程池
     */
    protected PlayerThreadPool mExecutor = null;

    protected int historyPos = 0;//历史记录
    protected int mPlayerType = 1;//1、硬解；2、软解
    /**
     * 是否缓存完成就自动播放，默认true 此处的缓存不是全部下载完成  而是预加载
     */
    protected boolean mAutoPlay = true;
    /**
     * 等待播放
     */
    protected boolean isWaiting = false;
    /**
     * 允许播放
     */
    protected boolean mAllowPlay = true;
    protected boolean mIsLocalVideo = false;//是否是本地视频

    protected boolean isCompleted = false;//是否播放完成标志
    protected boolean isSeekComplete = false;

    protected int mCurrentPlayPos = 0;
    protected int mDuration = 0;
    /**
     * 播放回调
     */
    protected IPlayCallback mIPlayCallback = null;
    public static final int TIME_INTERVAL = 1 * 1000;//轮询播放进度时间间隔
    /**
     * This value is passed as both arguments to IPlayView.onError. The player's onError below also
     * swallows errors whose code is -40.
     */
    public static final int TIME_OUT_ERROR = -40;//轮询播放超时 加载失败
    public static final int TIME_OUT = 40 * 1000;//轮询播放超时 加载失败

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so both runnables
     * below run on that thread.
     */
    protected Handler mTimerHandler = new Handler();
    /**
     * mStopTimer asks a queued tick to end. isTimerRunning tells startTimer that a tick is already
     * queued, so it posts no second runnable.
     */
    protected boolean mStopTimer = false;//是否停止计时器
    protected boolean isTimerRunning = false;
    /**
     * 上一个播放位置
     */
    private int lastPosition = 0;

    /**
     * Counts consecutive stalled ticks. It is reset to 0 when the position moves and in
     * startTimer.
     */
    protected int times = 0;

    /**
     * Progress poll: each tick reads the position, pushes it to the view, tracks stalls and
     * reposts itself TIME_INTERVAL later.
     */
    protected Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // A stop request ends the chain here without reposting and clears isTimerRunning, so
            // the next startTimer can post again.
            if (mStopTimer) {
                isTimerRunning = false;
                return;
            }
            FSLogcat.d(TAG, "mTimerRunnable  CurrentPosition=" + mPlayControl.getCurrentPosition() + " duration= " + mPlayControl.getDuration() + "  times-->" + times);
            // Without a view the chain ends here without rescheduling.
            if (mIPlayView == null)
                return;

            mCurrentPlayPos = mPlayControl.getCurrentPosition();
            mIPlayView.updateProgress(mCurrentPlayPos, mDuration);

            // Duration is read lazily, so the first updateProgress call can still carry 0.
            if (mDuration == 0) {
                mDuration = mPlayControl.getDuration();
            }
            if (lastPosition != mCurrentPlayPos) {
                lastPosition = mCurrentPlayPos;
                times = 0;
                mPlayControl.mIsPlaying = true;
            } else {
                // With TIME_INTERVAL at 1000, the equality test fires once, on stalled tick 10,
                // and calls start only if the player is not playing. Tick 40 meets the >= TIME_OUT
                // branch, which reports and pauses.
                times++;
                // 进度停滞10秒时尝试重新开始播放
                if (times * TIME_INTERVAL == 10 * 1000) {
                    if (!mPlayControl.isPlaying())
                        mPlayControl.start();
                    FSLogcat.d(TAG, "times--->" + times);
                } else if (times * TIME_INTERVAL >= TIME_OUT) {
                    times = 0;
                    // The flag is set instead of removing callbacks, so the repost below still
                    // runs once. That run then sees the flag and clears isTimerRunning.
                    mStopTimer = true;
                    mIPlayView.onError(TIME_OUT_ERROR, TIME_OUT_ERROR);
                    if (mPlayControl.isPlaying())
                        mPlayControl.pause();
                }
            }
            // After releaseTimer has nulled the handler, no further tick is posted.
            if (mTimerHandler != null)
                mTimerHandler.postDelayed(this, TIME_INTERVAL);
            if (mIPlayCallback != null)
                mIPlayCallback.onBuffing();
        }
    };
    /**
     * Becomes true once the item is prepared or its first seek completes. While it is true,
     * sendTimeOutMsg does not arm and mOutTimeRunnable only logs.
     */
    protected boolean isLoadingCompletion = false;
    /**
     * Load watchdog posted by sendTimeOutMsg. If loading is still incomplete when it fires, it
     * stops the poll, sets isLoadingCompletion so it cannot be re-armed, reports TIME_OUT_ERROR
     * and pauses.
     */
    protected Runnable mOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            FSLogcat.d(TAG, "mOutTimeRunnable  isLoadingCompletion=" + isLoadingCompletion);
            if (isLoadingCompletion) {
                FSLogcat.d(TAG, "isPlaying-->" + mMediaPlayer.isPlaying());
            } else {
                mStopTimer = true;
                isLoadingCompletion = true;
                mIPlayView.onError(TIME_OUT_ERROR, TIME_OUT_ERROR);
                if (mPlayControl.isPlaying()) {
                    mPlayControl.pause();
                }
            }
        }
    };
    /**
     * 播放层容器
     */
    protected FrameLayout mPlayViewContainer;
    
    /**
     * Sent to IPlayView.onPlayerInfo when onPrepared finds the screen locked or off; playback is
     * then not started.
     */
    public static final int SCREEN_LOCKED_IN_PREPARED = 1;

    public static class ErrRePlayEvent {

    }

    /**
     * Last video size reported by the player. onVideoSizeChanged compares against it, and while
     * either value is 0 onSizeChanged fills the container.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * 为true时在surfaceView创建完成后播放
     */
    protected boolean mNeedPlayWhenSurfaceCreated = false; //默认false

    /**
     * When set before the surface exists, surfaceCreated calls playUrl(mUrl) once.
     */
    public void setmNeedPlayWhenSurfaceCreated(boolean mNeedPlayWhenSurfaceCreated) {
        this.mNeedPlayWhenSurfaceCreated = mNeedPlayWhenSurfaceCreated;
    }

    /**
     * The surface lifecycle drives surfaceViewCreated, display binding and the deferred start.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            FSLogcat.d(TAG, "surfaceCreated");
            // Without a player nothing is bound and surfaceViewCreated stays false, so onPrepared
            // will not start playback.
            if (mMediaPlayer == null) {
                return;
            }
            surfaceViewCreated = true;
            mIPlayView.onSurfaceViewCreate();
            FSLogcat.d(TAG, "mSurfaceHolder-->" + mSurfaceHolder + "  holder--->" + holder);
            mSurfaceHolder = holder;
            // The display is rebound on every creation because the previous holder's surface has
            // been destroyed.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            if (mUrl != null && !mUrl.equals("")) {
                // The flag is cleared before playUrl, so a later re-creation of the surface does
                // not reload the URL.
                if (mNeedPlayWhenSurfaceCreated) {
                    mNeedPlayWhenSurfaceCreated = false;
                    mPlayControl.playUrl(mUrl);
                    FSLogcat.d(TAG, "surfaceCreated play");
                }
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            FSLogcat.d(TAG, "surfaceChanged width=" + width + "  height=" + height);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceViewCreated = false;
            mIPlayView.onSurfaceViewDestory();
            // History is saved only when the position is nonzero and the duration is positive; for
            // example, position 0 right after a load is not recorded.
            if (mCurrentPlayPos != 0) {
                if (mDuration > 0) {
                    saveHistory(mCurrentPlayPos, mDuration);
                }
            }
            FSLogcat.d(TAG, "surfaceDestroyed");
        }
    };
    protected int mSurfaceViewContainerWidth = 0;
    protected int mSurfaceViewContainerHeight = 0;
    /**
     * 不同皮肤的播放层
     */
    protected IPlayView mIPlayView;
    /**
     * 播放器
     */
    protected IMediaPlayer mMediaPlayer;
    /**
     * Player events are routed to the view and to the poll, load and seek state of this object.
     */
    private IMediaPlayerCallback mIMediaPlayerCallback = new IMediaPlayerCallback() {

        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
            mIPlayView.onBufferingUpdate(percent);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            FSLogcat.d(TAG, "onInfo what=" + what + "  extra=" + extra);
            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            FSLogcat.d(TAG, "onError what=" + what + "  extra=" + extra);
            // Codes -38 and -40 are dropped without telling the view or stopping the poll. Both
            // branches return true.
            if (what != -38 && what != -40) {
                mIPlayView.onError(what, extra);
                mStopTimer = true;
                if (mPlayControl.isPlaying()) {
                    mPlayControl.pause();
                }
                return true;
            }
            return true;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            FSLogcat.d(TAG, "onSeekComplete");
            // Within this class the flag is cleared only in onPrepared, so only the first seek
            // completion after each prepare runs the logic below.
            if (isSeekComplete)
                return;
            isSeekComplete = true;
            // Marking loading complete here disarms mOutTimeRunnable, and startTimer begins
            // polling.
            isLoadingCompletion = true;
            startTimer("BasePlay  onSeekComplete");
            mPlayControl.isSeeking = false;
            // mCurrentUIAction 0, 1 or 2 resets to 0 and starts playback. 3 pauses if playing. 4
            // stops the poll, releases the player, notifies the view and returns before the final
            // log. Any other value leaves playback as it is.
            if (mPlayControl.mCurrentUIAction == 1 || mPlayControl.mCurrentUIAction == 2
                    || mPlayControl.mCurrentUIAction == 0) {
                mPlayControl.mCurrentUIAction = 0;
                mPlayControl.start();
            } else if (mPlayControl.mCurrentUIAction == 3) {
                if (mPlayControl.isPlaying()) {
                    mPlayControl.pause();
                    mPlayControl.mCurrentUIAction = 0;
                }
            } else if (mPlayControl.mCurrentUIAction == 4) {
                mPlayControl.mCurrentUIAction = 0;
                stopTimer("BasePlay  onSeekComplete release");
                mPlayControl.release();
                mIPlayView.onSeekComplete();
                return;
            }
            mIPlayView.onSeekComplete();
            FSLogcat.d(TAG, "onSeekComplete isPlaying-->" + mPlayControl.isPlaying());
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            FSLogcat.d(TAG, "onVideoSizeChanged width=" + width + "  height=" + height);
            // Only a real size change triggers relayout; repeated reports of the same size are
            // ignored.
            if (mVideoWidth != width || mVideoHeight != height) {
                mVideoWidth = width;
                mVideoHeight = height;
                onSizeChanged();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // isCompleted drops repeated completions until onPrepared clears it.
            if (isCompleted)
                return;
            // Repeat mode seeks the view back to 0 and leaves isCompleted false, so the next
            // completion also lands here.
            if (mIPlayView.getIsRepeat()) {
                mIPlayView.seekTo(0);
                return;
            }
            isCompleted = true;
            FSLogcat.d(TAG, "onCompletion thread-->" + Thread.currentThread().getName());
            stopTimer("BasePlay onCompletion ");
            if (mSurfaceView != null) {
                // Hiding the surface also stops sendTimeOutMsg from arming while it is GONE.
                mSurfaceView.setVisibility(View.GONE);
            }
            mIPlayView.onCompletion();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The first-frame signal is sent before the surface check, so it fires even when
            // playback cannot start yet.
            if (mIPlayCallback instanceof IHotPlayCallBack) {
                ((IHotPlayCallBack) mIPlayCallback).onFirstFrame();
            }
            FSLogcat.d("PlayTimeTest", "BasePlay onPrepared");
            // If the surface is not ready, the method returns before resetting any flags and
            // nothing starts; starting then depends on surfaceCreated's
            // mNeedPlayWhenSurfaceCreated path.
            if (!surfaceViewCreated){
                return;
            }
            // Per-item reset, so completion and the first seek of this item are handled again.
            isCompleted = false;
            isSeekComplete = false;
            isLoadingCompletion = true;
            FSLogcat.d(TAG, "onPrepared thread-->" + Thread.currentThread().getName() + "  isLoadingCompletion-->" + isLoadingCompletion);
            // A local video plays even when mAllowPlay is false.
            if (mAllowPlay || mIsLocalVideo) {
                mIPlayView.onLoadingEnd();
                if (mAutoPlay) {
                    FSLogcat.d(TAG, "FSScreen.isScreenOn(mContext)=" + FSScreen.isScreenOn(mContext));
                    // If the screen is locked or off, the method reports and returns, leaving
                    // isWaiting unchanged and the poll not started.
                    if (FSScreen.isScreenLocked(mContext) || !FSScreen.isScreenOn(mContext)) {
                        mIPlayView.onPlayerInfo(SCREEN_LOCKED_IN_PREPARED, null);
                        return;
                    }
                    isWaiting = false;
                    FSLogcat.d(TAG, "historyPos--->" + historyPos);
                    // To resume, it seeks only; onSeekComplete then starts playback when
                    // mCurrentUIAction is 0, 1 or 2.
                    if (historyPos > 0) {
                        mPlayControl.seekTo(historyPos);
                    } else {
                        mPlayControl.start();
                    }
                    // The poll is started in both branches, so it also watches progress while the
                    // resume seek is pending.
                    startTimer("BasePlay  onPrepared()");
                } else {
                    // isWaiting marks an item that is prepared but deliberately not started.
                    isWaiting = true;
                    FSLogcat.d(TAG, "onPrepared mAutoPlay--->" + mAutoPlay);
                }
            } else {
                isWaiting = true;
                FSLogcat.d(TAG, "onPrepared mAllowPlay--->" + mAllowPlay + "  mIsLocalVideo-->" + mIsLocalVideo);
            }
        }

        @Override
        public void onCached(int cache, String url, String localCachePath) {
            FSLogcat.d(TAG, "cache-->" + cache + " path-->" + url + "  localCachePath-->" + localCachePath);
        }
    };
    /**
     * 播放控制类
     */
    protected PlayControl mPlayControl;

    /**
     * 通过IPlayView初始化播放器
     *
     * @param context   上下文
     * @param iPlayView 播放层
     */
    public BasePlay(Context context, IPlayView iPlayView, int playerType, IPlayCallback iPlayCallback) {
        // Below API 11 the player type is forced to 2 whatever the argument. The player is created
        // before the surface, so mMediaPlayer already exists when surfaceCreated checks it.
        this.mPlayerType = playerType;
        if (Build.VERSION.SDK_INT < 11) {
            mPlayerType = 2;
        }
        FSLogcat.d(TAG, "SDK_INT=" + Build.VERSION.SDK_INT + " mPlayerType=" + mPlayerType);
        mIPlayCallback = iPlayCallback;
        mExecutor = new PlayerThreadPool();
        initMediaPlayer(mPlayerType);
        initPlayView(context, iPlayView);
    }

    /**
     * 通过IPlayView初始化播放器
     *
     * @param context         上下文
     * @param surfaceViewFrame 播放层容器
     */
    public BasePlay(Context context, FrameLayout surfaceViewFrame, IPlayView iPlayView, int playerType, IPlayCallback iPlayCallback) {
        // Same setup as the other constructor. In addition, surfaceViewFrame is emptied and
        // receives the play view's root view.
        mUrl = null;
        this.mPlayerType = playerType;
        if (Build.VERSION.SDK_INT < 11) {
            mPlayerType = 2;
        }
        FSLogcat.d(TAG, "SDK_INT=" + Build.VERSION.SDK_INT + " mPlayerType=" + mPlayerType);
        mIPlayCallback = iPlayCallback;
        mExecutor = new PlayerThreadPool();
        initMediaPlayer(mPlayerType);
        initPlayView(context, surfaceViewFrame, iPlayView);
    }


    /**
     * Arms the load watchdog, except when loading is complete or the surface is hidden. Removing
     * the callback first keeps a single pending timeout, so each call restarts the 40-second
     * window.
     */
    protected void sendTimeOutMsg() {
        if (isLoadingCompletion || mSurfaceView.getVisibility() == View.GONE) {
            return;
        }
        FSLogcat.d(TAG, "sendTimeOutMsg----------");
        mTimerHandler.removeCallbacks(mOutTimeRunnable);
        mTimerHandler.postDelayed(mOutTimeRunnable, TIME_OUT);
    }

    /**
     * mStopTimer is cleared before the running check. If a tick is still queued after a timeout
     * set the flag, clearing it lets that tick keep polling rather than end, and no duplicate
     * runnable is posted.
     */
    protected void startTimer(String tag){
        FSLogcat.d(TAG, "startTimer  stopTimer=" + mStopTimer + "  isTimerRunning==" + isTimerRunning + "  tag-->" + tag);
        mStopTimer = false;
        if(isTimerRunning)
            return;
        isTimerRunning = true;
        times = 0;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.postDelayed(mTimerRunnable, TIME_INTERVAL);
    }

    /**
     * Also cancels the load watchdog. Removed callbacks never run their final tick, so
     * isTimerRunning is cleared here directly.
     */
    protected void stopTimer(String tag){
        FSLogcat.d(TAG, "stopTimer---tag-->"+tag);
        mStopTimer = true;
        isTimerRunning = false;
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.removeCallbacks(mOutTimeRunnable);
    }

    /**
     * Final teardown: drops every pending message and nulls the handler, which the poll checks
     * before reposting.
     */
    protected void releaseTimer(){
        mStopTimer = true;
        if(mTimerHandler != null){
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
    }

    /**
     * Replaces whatever the view's surface container held with this object's surface, then makes
     * the view's root the only child of surfaceViewFrame.
     */
    private void initPlayView(Context context, FrameLayout surfaceViewFrame, IPlayView iPlayView) {
        mIPlayView = iPlayView;
        mPlayViewContainer = surfaceViewFrame;
        mSurfaceView = getSurfaceView(context);
        mIPlayView.getSurfaceViewContainer().removeAllViews();
        mIPlayView.getSurfaceViewContainer().addView(mSurfaceView);
        mPlayViewContainer.removeAllViews();
        mPlayViewContainer.addView(mIPlayView.getPlayView());
        mContext = context;
    }

    private void initPlayView(Context context, IPlayView iPlayView) {
        mIPlayView = iPlayView;
        mSurfaceView = getSurfaceView(context);
        mIPlayView.getSurfaceViewContainer().removeAllViews();
        mIPlayView.getSurfaceViewContainer().addView(mSurfaceView);
        mContext = context;
    }

    /**
     * Builds the surface with the application context and registers mCallback. Before Honeycomb it
     * uses SURFACE_TYPE_NORMAL, and PUSH_BUFFERS after. The background is transparent.
     */
    private SurfaceView getSurfaceView(Context context) {
        SurfaceView surfaceView = new SurfaceView(context.getApplicationContext());

        surfaceView.getHolder().addCallback(mCallback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.requestFocus();
        surfaceView.setBackgroundColor(Color.TRANSPARENT);//SurfaceView背景透明
        return surfaceView;
    }

    /**
     * An existing player is reused, but a new PlayControl is built on every call from the current
     * field values.
     */
    private void initMediaPlayer(int mPlayerType) {
        if (mMediaPlayer == null)
            mMediaPlayer = PlayerFactory.getMediaPlayer(mPlayerType, mIMediaPlayerCallback);
        mPlayControl = new PlayControl(mMediaPlayer, mExecutor, mIPlayCallback, mIPlayView);
    }

  

    /**
     * 记录播放进度记录
     *
     * @param position 位置
     * @param duration 时长
     */
    protected void saveHistory(int position, int duration) {
        // Saving goes only through the view; with no view the position is dropped.
        if (mIPlayView != null)
            mIPlayView.savePlayHistory(position, duration);
    }

    /**
     * Only type 2 is resized by hand, by casting mMediaPlayer to SoftPlayer. Other types rely on
     * the layout params set in onSizeChanged.
     */
    private void changeVideoSize(int videoWidth, int videoHeight) {
        if (mPlayerType == 2) { //软解需要手动修改视频大小
            ((SoftPlayer) mMediaPlayer).changeVideoSize(videoWidth, videoHeight);
            FSLogcat.d(TAG, "changeVideoSize   videoWidth=" + videoWidth + "  videoHeight=" + videoHeight);
        }
    }

    /**
     * Sizes and centers the surface inside the container. If any video or container dimension is
     * 0, it fills the parent.
     */
    protected void onSizeChanged() {
        if (mVideoHeight == 0 || mVideoWidth == 0 || mSurfaceViewContainerWidth == 0 || mSurfaceViewContainerHeight == 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
            return;
        }
        float videoRatio = (float) mVideoWidth / (float) mVideoHeight;
        float surfaceViewRatio = (float) mSurfaceViewContainerWidth / (float) mSurfaceViewContainerHeight;
        int w = 0;
        int h = 0;
        // Branch for the "hotplayview" mode, using integer math that truncates.
        if (this instanceof FSPlay && ((FSPlay) this).getmWelcome().equals("hotplayview")) {
            // Landscape or square video fits the width: a 1280x720 video in a 1920x1080 container
            // gives w 1920 and h 1920*720/1280 = 1080.
            if (mVideoWidth >= mVideoHeight) {
                w = mSurfaceViewContainerWidth;
                h = w * mVideoHeight / mVideoWidth;
                changeVideoSize(w, h);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                lp.gravity = Gravity.CENTER;
                mSurfaceView.setLayoutParams(lp);
                return;
            } else if (mVideoWidth < mVideoHeight) {
                w = mSurfaceViewContainerWidth;
                h = w * mVideoHeight / mVideoWidth;
                if (mSurfaceViewContainerHeight - h >= 60) {//容器高度比视频高度多出指定像素以上时，按容器高度映射
                    w = mVideoWidth * mSurfaceViewContainerHeight / mVideoHeight;
                    h = mSurfaceViewContainerHeight;
                }
                FSLogcat.d("setSurfaceViewSize 2", "tempW=" + w + ";tempH=" + h);
                changeVideoSize(w, h);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                lp.gravity = Gravity.CENTER;
                mSurfaceView.setLayoutParams(lp);
                return;
            }
        }
        // A video wider than the container fits the width: a 1920x800 video in a 1280x720
        // container gives 1280x533.
        if (videoRatio > surfaceViewRatio) {// 视频比容器宽
            int tempW = mSurfaceViewContainerWidth;
            int tempH = (int) ((float) tempW * ((float) mVideoHeight / (float) mVideoWidth));
            FSLogcat.d("setSurfaceViewSize 1", "tempW=" + tempW + ";tempH=" + tempH);
            changeVideoSize(tempW, tempH);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tempW, tempH);
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
        } else if (videoRatio < surfaceViewRatio) {//视频比容器高
            int tempH = mSurfaceViewContainerHeight;
            int tempW = (int) (tempH * videoRatio);
            FSLogcat.d("setSurfaceViewSize 2", "tempW=" + tempW + ";tempH=" + tempH);
            changeVideoSize(tempW, tempH);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tempW, tempH);
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
        } else if (videoRatio == surfaceViewRatio) {
            FSLogcat.d("setSurfaceViewSize 3", "mSurfaceViewContainerWidth=" + mSurfaceViewContainerWidth + ";mSurfaceViewContainerHeight=" + mSurfaceViewContainerHeight);
            changeVideoSize(mSurfaceViewContainerWidth, mSurfaceViewContainerHeight);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//满屏
            lp.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(lp);
        }
    }

}
