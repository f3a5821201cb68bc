package com.milavia.tv.fsplayview;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.ToastUtils;
import com.milavia.tv.fsplayer.FSPlay;
import com.milavia.tv.fsplayer.iplay.IFSPlay;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.ScreenChangeControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply every overlay through the abstract getters and must assign mFSPlay themselves;
 * until a player exists, playback, seek and lifecycle methods skip most of their work.
 */
public abstract class BasePlayView extends FrameLayout implements IPlayView
{
    protected static final String TAG = "BasePlayView";

    public static class SingleClickEvent{}

    /**
     * Taken from the constructor's context by a cast, so the view must be built with an Activity
     * context or construction fails; onDestroy sets it to null.
     */
    protected Activity mActivity;

    /**
     * The container that onConfigurationChanged resizes; if nothing has set it, the first rotation
     * fetches it from the player.
     */
    protected android.view.ViewGroup mPlayerRootView;

    /**
     * Compared with onPlayerInfo's what argument; a match sets mIsScreenLockDuringPrepared, which
     * onResume treats as a reason to restart playback.
     */
    public static int SCREEN_LOCKED_IN_PREPARED    =1;//屏幕锁屏的标记

    /**
     * Cleared only at the end of an onResume that took the restart path.
     */
    protected boolean mIsScreenLockDuringPrepared = false;//prepared时屏幕锁屏的标记

    /**
     * Holds !isPlay only during a playOrPause call; that call resets it to false before returning,
     * unless the player is null.
     */
    protected boolean mPrePause = false;//记录在同步状态下上次的暂停标记

    /**
     * The player engine. This class never creates it at first: subclasses assign it, switchPlayer
     * replaces it, and onDestroy releases it and sets it to null.
     */
    protected IFSPlay mFSPlay = null;

    protected int playRootViewWidth = 1080;
    /**
     * Height given to the player container and to the surface in portrait; the width there comes
     * from the short display edge.
     */
    protected int playRootViewHeight = 200;

    //onPause时播放器是否正在播放
    private boolean isPlayingOnPause = false;

    /**
     * Optional. When set, it gets resume and pause notices, and an error report with the play
     * position each time onError shows the error view.
     */
    protected PlayReportKeeper mReporter;

    /**
     * Source for getRate; without it, getRate returns a fixed zero-rate string.
     */
    protected OnGetP2PRateListener mOnGetP2PRateListener;

    //移动网络继续播放提示框
    protected AlertDialog mPlayMobileDialog;
    //移动网络是否允许播放
    protected boolean allowPlayInMobile = false;

    //播放窗口是否在显示
    protected boolean isPlayerShowing = true;


    /**
     * Delay that mTouchListener2 waits after a touch down before it decides between a single and a
     * double tap; a second down within 150 ms makes clickCount 2.
     */
    private static int timeout = 150;

    /**
     * A new lock is created on every openWakeLock call; closeWakeLock releases it and sets it to
     * null only if it is held.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * A dialog owned by a subclass; this class only checks whether it is showing and dismisses it
     * on play and on Wi-Fi recovery.
     */
    protected AlertDialog mPlayErrorDialog;

    /**
     * Overlay controls returned by the subclass getters. Any of them may be null, and each
     * non-null one also goes into mControlList for event dispatch.
     */
    protected BaseViewControl mTopbarControl = null;
    protected BaseViewControl mRightControl = null;
    protected BaseViewControl mLeftControl = null;
    protected BaseViewControl mFootbarControl = null;
    protected BaseViewControl mCenterControl = null;
    protected BaseViewControl mBufferingControl = null;
    protected BaseViewControl mLoadingControl = null;
    protected BaseViewControl mPlayErrorControl = null;
    protected BaseViewControl mPlayMobileControl = null;
    protected BaseViewControl mSlideSeekControl = null;
    protected BaseViewControl mPlayDoneControl = null;

    /**
     * Starts as SMALL and changes only through setmScreenMode; PORTRAIT makes the network observer
     * and onResume also use the showMobileDialog hook.
     */
    protected BaseViewControl.ScreenMode mScreenMode = BaseViewControl.ScreenMode.SMALL;
    /**
     * Filled by initView in the order footbar, topbar, right, left, center, buffering, slide seek,
     * error, mobile, loading, done, which is also the order dispatchEvent visits them; onDestroy
     * clears it.
     */
    private List<BaseViewControl> mControlList = new ArrayList<BaseViewControl>();
    /**
     * Host callback. It is told when play starts, is asked to retry by onError and onResume, and
     * is passed to the replacement player in switchPlayer.
     */
    protected IPlayCallback mIPlayCallback = null;
    /**
     * The touch target whose listener changes with the screen mode; onDestroy empties it.
     */
    private FrameLayout surfaceview_container;
    /**
     * Follows the surface create and destroy callbacks; onError shows the error view for a
     * non-retryable code only while this is true.
     */
    protected boolean mSurfaceCreated = false;

    /**
     * Set by a double-tap pause and cleared by a double-tap resume; while it is true, onResume
     * keeps the player paused instead of starting it.
     */
    protected boolean mManualPause = false;

    /**
     * Value returned by getIsRepeat.
     */
    protected boolean mIsRepeat = false;

    /**
     * Static, so every instance shares these. initScreenParam overwrites them with the long and
     * short display edges; for example, a 1080x1920 portrait display gives a width of 1920 and a
     * height of 1080.
     */
    public static int mScreenWidth = 1920;
    public static int mScreenHeight = 1080;

    /**
     * All three constructors end in init, so the layout, controls and small-screen touch listener
     * exist as soon as the view is constructed.
     */
    public BasePlayView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public BasePlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BasePlayView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context)
    {
        mActivity = (Activity) context;
        // Inflating with this as the root attaches view_base_play as a child and returns this view
        // itself, so the lookups below search the inflated layout.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_base_play, this);
        RelativeLayout playRootView = (RelativeLayout) v.findViewById(R.id
                .play_root_view);

        surfaceview_container = (FrameLayout) v.findViewById(R.id
                .surfaceview_container);
        initScreenParam();
        // Controls are built before any touch listener is set, and the surface then starts in
        // small-screen touch mode.
        initView(playRootView, inflater);
        setSurfaceViewSmallScreenListener();
    }


    /**
     * Orientation listener, started only by initScreenChangeControl and stopped in onDestroy.
     */
    private final ScreenChangeControl mScreenChange = new ScreenChangeControl();

    /**
     * 开启屏幕旋转控制
     */
    protected void initScreenChangeControl()
    {
        // Without this flag, onConfigurationChanged ignores rotation, so a subclass that wants the
        // container resized on rotation must call this method.
        allowScreenChanged = true;
        mScreenChange.startOrientationChangeListener(mActivity);
    }

    private void initScreenParam()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Swaps the values so the width is always the long edge, whatever the current orientation;
        // for example, 720x1280 becomes 1280x720. dm.widthPixels is read again because
        // mScreenWidth has already been overwritten.
        if (mScreenWidth < mScreenHeight)
        {//保证宽为长边
            mScreenWidth = mScreenHeight;
            mScreenHeight = dm.widthPixels;
        }
    }

    /**
     * 功能控制，依次初始化各控制栏
     *
     * @param playRootView
     */
    private void initView(RelativeLayout playRootView, LayoutInflater inflater)
    {
        // Each getter runs from inside the superclass constructor, before the subclass's field
        // initializers and constructor body, so a getter must not rely on subclass fields.
        mFootbarControl = getFootbarControl();
        if (mFootbarControl != null)
        {
            mFootbarControl.initView(inflater, playRootView);
            mControlList.add(mFootbarControl);
        }
        mTopbarControl = getTopbarControl();
        if (mTopbarControl != null)
        {
            mTopbarControl.initView(inflater, playRootView);
            mControlList.add(mTopbarControl);
        }

        mRightControl = getRightControl();
        if (mRightControl != null)
        {
            mRightControl.initView(inflater, playRootView);
            mControlList.add(mRightControl);
        }

        mLeftControl = getLeftControl();
        if (mLeftControl != null)
        {
            mLeftControl.initView(inflater, playRootView);
            mControlList.add(mLeftControl);
        }

        mCenterControl = getCenterControl();
        if (mCenterControl != null)
        {
            mCenterControl.initView(inflater, playRootView);
            mControlList.add(mCenterControl);
        }

        mBufferingControl = getBufferingControl();
        if (mBufferingControl != null)
        {
            mBufferingControl.initView(inflater, playRootView);
            mControlList.add(mBufferingControl);
        }

        mSlideSeekControl = getSlideSeekControl();
        if (mSlideSeekControl != null)
        {
            mSlideSeekControl.initView(inflater, playRootView);
            mControlList.add(mSlideSeekControl);
        }


        mPlayErrorControl = getPlayErrorControl();
        if (mPlayErrorControl != null)
        {
            mPlayErrorControl.initView(inflater, playRootView);
            mControlList.add(mPlayErrorControl);
        }

        mPlayMobileControl = getPlayMobileControl();
        if (mPlayMobileControl != null)
        {
            mPlayMobileControl.initView(inflater, playRootView);
            mControlList.add(mPlayMobileControl);
        }

        mLoadingControl = getLoadingControl();
        if (mLoadingControl != null)
        {
            mLoadingControl.initView(inflater, playRootView);
            mControlList.add(mLoadingControl);
        }

        mPlayDoneControl = getPlayDoneControl();
        if (mPlayDoneControl != null)
        {
            mPlayDoneControl.initView(inflater, playRootView);
            mControlList.add(mPlayDoneControl);
        }
    }

    //顶部栏
    protected abstract BaseViewControl getTopbarControl();

    //底栏
    protected abstract BaseViewControl getFootbarControl();

    //右侧边栏
    protected abstract BaseViewControl getRightControl();

    //左侧边栏
    protected abstract BaseViewControl getLeftControl();

    //中间处理栏
    protected abstract BaseViewControl getCenterControl();

    //缓冲提示条
    protected abstract BaseViewControl getBufferingControl();


    //开播提示栏
    protected abstract BaseViewControl getLoadingControl();

    //播放错误栏
    protected abstract BaseViewControl getPlayErrorControl();

    //移动网络播放提示
    protected abstract BaseViewControl getPlayMobileControl();

    //滑动快进位移提示
    protected abstract BaseViewControl getSlideSeekControl();

    //播放完毕推荐
    protected abstract BaseViewControl getPlayDoneControl();

    /**
     * 回调播放器状态
     *
     * @param state
     */
    protected void changeState(int state)
    {

    }


    /**
     * The player embeds this whole view as its play view.
     */
    @Override
    public View getPlayView()
    {
        return this;
    }


    /**
     * surfaceview已经被创建
     */
    @Override
    public void onSurfaceViewCreate()
    {
        // onError reads this flag to decide whether a non-retryable error may show the error view.
        mSurfaceCreated = true;
    }

    @Override
    public void onSurfaceViewDestory()
    {
        mSurfaceCreated = false;
    }

    /**
     * 播放文件
     *
     * @param url
     * @param msec 单位为毫秒
     */
    public void play(String url, int msec)
    {
        FSLogcat.d(TAG, "play(String url,int msec)");
        FSLogcat.d("PlayTimeTest", "BasePlayView play");
        // Returns first when on mobile data without permission and a mobile control exists; in
        // that case the mobile prompt shows instead of playback.
        if (checkMobileNetPlay())
        {
            return;
        }

        // A call made while the Activity is paused is dropped, not queued; onResume decides
        // separately whether to restart.
        if (mIsPause)
        {
            FSLogcat.d(TAG, "play stop when activity is pause");
            return;
        }
        // Cancels a pending 40 s timeout so it cannot report an error against the new play.
        mTimerHandler.removeCallbacks(mOutTimeRunnable);

        if (mLoadingControl != null && mLoadingControl.isShowing())
        {
            mLoadingControl.hide();
        }

        if (mPlayErrorControl != null && mPlayErrorControl.isShowing())
        {
            mPlayErrorControl.hide();
        }
        if (mPlayErrorDialog != null && mPlayErrorDialog.isShowing())
        {
            mPlayErrorDialog.dismiss();
        }
        // onStart fires even when the url is null or no player exists; in that case nothing plays.
        if (mIPlayCallback != null)
        {
            mIPlayCallback.onStart();
        }
        if (mFSPlay != null && url != null)
        {
            // A positive msec starts at that offset; zero or a negative value starts from the
            // player's default position.
            if (msec > 0)
            {
                mFSPlay.play(url, msec);
            }
            else
            {
                mFSPlay.play(url);
            }
        }
    }

    /**
     * 等待播放
     *
     * @param url
     * @param msec
     */
    public void waitPlay(String url, int msec)
    {
        if (checkMobileNetPlay())
        {
            return;
        }
        // Unlike play, this hides the loading control whether or not it is showing, and it neither
        // checks mIsPause nor cancels the timeout.
        if (mLoadingControl != null)
        {
            mLoadingControl.hide();
        }

        if (mPlayErrorControl != null && mPlayErrorControl.isShowing())
        {
            mPlayErrorControl.hide();
        }

        FSLogcat.d(TAG, "waitPlay url-->" + url + "  msec-->" + msec);
        if (mFSPlay != null && url != null)
        {
            // For live streams, both stored positions go back to 0, so the stuck check in
            // updateBufferingView compares against a fresh start.
            if (isLive)
            {
                mCurrentPosition = mLastPosition = 0;
            }
            if (msec > 0)
            {
                mFSPlay.waitPlay(url, msec);
            }
            else
            {
                mFSPlay.waitPlay(url);
            }
        }
    }

    //移动网络继续播放提示框
    protected boolean checkMobileNetPlay()
    {
        // Returns true, blocking playback, only when all three hold: mobile data, no permission,
        // and a mobile control to show. On Wi-Fi, with permission, or without that control it
        // returns false.
        if (FSDevice.Network.getType(mActivity) == FSDevice.Network.Type.MOBILE)
        {
            if (!allowPlayInMobile)
            {
                if (mPlayMobileControl != null)
                {
                    mPlayMobileControl.show();
                    if (mLoadingControl != null && mLoadingControl.isShowing())
                    {
                        mLoadingControl.hide();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    protected void addNetObserver()
    {
        // Any exception from the monitor is swallowed, so a failed registration leaves the view
        // without network notices.
        try
        {
            FSNetMonitor.getInstance().addObserver(mNetObserver);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Called from onPause and onDestroy, so notices stop while the Activity is in the background.
     */
    private void delNetObserver()
    {
        FSNetMonitor.getInstance().delObserver(mNetObserver);
    }

    /**
     * Handles each network change in a fixed order. With no network it shows a toast. Next, a
     * subclass can claim the change through handleNetworkChange. On Wi-Fi it clears the first
     * visible blocking overlay, checked in the order mobile control, mobile dialog, error control,
     * error dialog, buffering. On mobile data without permission it blocks and pauses playback and
     * shows the prompt.
     */
    private FSNetObserver mNetObserver = new FSNetObserver()
    {

        @Override
        public void notify(FSNetObserver.NetAction action)
        {
            FSLogcat.d(TAG, "mNetObserver  notify");
            // The player is left as it is with no network; recovery waits for the next notice that
            // reports a network.
            if (!action.isAvailable())
            {
                ToastUtils.toast(mActivity, R.string.no_net_tip, Toast.LENGTH_LONG);
                return;
            }
            // Runs after the no-network check, so a subclass can take over only changes that still
            // leave a network.
            if (handleNetworkChange())
            {
                return;
            }
            FSLogcat.d(TAG, "mNetObserver  notify111111111111");
            if (action.isWifi())
            {
                FSLogcat.d(TAG, "mNetObserver  notify222222222222");
                // Wi-Fi unblocks the player before any overlay is checked.
                mFSPlay.allowPlayInThisNet(true);
                if (mPlayMobileControl != null && mPlayMobileControl.isShowing())
                {
                    FSLogcat.d(TAG, "mNetObserver  notify3333333333333333");
                    // Starts playback directly only when the screen is unlocked and the player is
                    // paused or prepared; otherwise the change3GToWifiPlay hook decides how to
                    // continue.
                    if (!isScreenLocked() && (mFSPlay.isPause() || mFSPlay.isPrepared()))
                    {
                        mFSPlay.start();
                        FSLogcat.d(TAG, "mNetObserver  mFSPlay.start()");
                    }
                    else
                    {
                        change3GToWifiPlay();
                        FSLogcat.d(TAG, "mNetObserver  change3GToWifiPlay");
                    }
                    mPlayMobileControl.hide();

                    return;
                }
                else if (mPlayMobileDialog != null && mPlayMobileDialog.isShowing())
                {
                    FSLogcat.d(TAG, "mNetObserver  notify3333333333333333");
                    if (!isScreenLocked() && (mFSPlay.isPause() || mFSPlay.isPrepared()))
                    {
                        mFSPlay.start();
                        FSLogcat.d(TAG, "mNetObserver  mFSPlay.start()");
                    }
                    else
                    {
                        change3GToWifiPlay();
                        FSLogcat.d(TAG, "mNetObserver  change3GToWifiPlay");
                    }
                    mPlayMobileDialog.dismiss();
                    return;
                }
                else if (mPlayErrorControl != null && mPlayErrorControl.isShowing())
                {
                    FSLogcat.d(TAG, "mNetObserver  notify44444444444444  state=" + mFSPlay.getMPState());
                    // Live streams restart through the subclass (EVENT_RE_PLAY) with loading
                    // shown; on-demand video retries in place.
                    if (isLive)
                    {
                        rePlay();
                        if (mLoadingControl != null)
                        {
                            mLoadingControl.show();
                            FSLogcat.d(TAG, "mLoadingControl.show()   11111111111111111");
                        }

                    }
                    else
                    {
                        mFSPlay.reTryPlay();
                        FSLogcat.d(TAG, "mNetObserver  mFSPlay.reTryPlay()");
                    }

                    mPlayErrorControl.hide();
                    return;
                }
                else if (mPlayErrorDialog != null && mPlayErrorDialog.isShowing())
                {
                    FSLogcat.d(TAG, "mNetObserver  notify44444444444444  state=" + mFSPlay.getMPState());
                    if (isLive)
                    {
                        rePlay();
                        if (mLoadingControl != null)
                        {
                            mLoadingControl.show();
                            FSLogcat.d(TAG, "mLoadingControl.show()   11111111111111111");
                        }

                    }
                    else
                    {
                        mFSPlay.reTryPlay();
                        FSLogcat.d(TAG, "mNetObserver  mFSPlay.reTryPlay()");
                    }

                    mPlayErrorDialog.dismiss();
                    return;
                }
                else if (mBufferingControl != null && mBufferingControl.isShowing())
                {
                    // Only live streams react here; on-demand buffering is left alone, and
                    // mIsNetError is not cleared on this path.
                    FSLogcat.d(TAG, "mNetObserver  notify55555555555  state=" + mFSPlay.getMPState());
                    if (isLive)
                    {
                        rePlay();
                        if (mLoadingControl != null)
                        {
                            mLoadingControl.show();
                            FSLogcat.d(TAG, "mLoadingControl.show()   22222222222222222");
                        }
                    }
                    return;
                }
                else if (mScreenMode == BaseViewControl.ScreenMode.PORTRAIT)
                {
                    // In portrait with no overlay up, a retry happens only if mIsNetError was set;
                    // the flag is cleared on every Wi-Fi path that gets this far.
                    if (mIsNetError)
                        mFSPlay.reTryPlay();
                }
                mIsNetError = false;
            }
            else if (!allowPlayInMobile)
            {
                // Mobile data without permission: the player is blocked for this network before
                // anything else.
                mFSPlay.allowPlayInThisNet(false);
                if (mFSPlay == null) return;
                // Local files need no network, so they are unblocked again at once.
                if (mFSPlay.isLocalVideo())
                {
                    //本地视频
                    mFSPlay.allowPlayInThisNet(true);
                    return;
                }
                if (mPlayMobileControl != null)
                {
                    mPlayMobileControl.show();
                    if (mLoadingControl != null)
                        mLoadingControl.hide();
                    hideErrorView();
                }
                // In portrait, both the mobile control and the dialog hook can run.
                if (mScreenMode == BaseViewControl.ScreenMode.PORTRAIT)
                {
                    showMobileDialog();
                    if (mLoadingControl != null)
                        mLoadingControl.hide();
                    hideErrorView();
                }
                // A playing video is paused. Otherwise, when the player reports state 2, the
                // prompts are shown again.
                if (mFSPlay.isPlaying())
                {
                    mFSPlay.pause();
                }
                else
                {
                    if (mFSPlay.getCurrentState() == 2)
                    {
                        if (mPlayMobileControl != null)
                        {
                            mPlayMobileControl.show();
                            hideErrorView();
                        }
                        if (mScreenMode == BaseViewControl.ScreenMode.PORTRAIT)
                        {
                            showMobileDialog();
                            hideErrorView();
                        }
                    }
                }
            }
            else
            {
                // Mobile data with permission: the player may keep playing.
                mFSPlay.allowPlayInThisNet(true);
            }
        }
    };

    /**
     * Empty hook, called on Wi-Fi when a mobile prompt was up but the player could not simply
     * start because the screen is locked or the player is neither paused nor prepared.
     */
    protected void change3GToWifiPlay()
    {

    }

    /**
     * Empty hook for a portrait-mode mobile-data prompt; the network observer and onResume call
     * it.
     */
    protected void showMobileDialog()
    {

    }

    protected void showPlayErrorDialog()
    {
    }


    protected boolean isMobile()
    {
        // A missing Activity or player counts as blocked.
        if (mActivity == null || mFSPlay == null) return true;
        // Otherwise true only for non-local video on mobile data without permission; in that case
        // the mobile control is also shown and loading is hidden.
        boolean result = FSDevice.Network.getType(mActivity) == FSDevice.Network.Type.MOBILE && !mFSPlay.isLocalVideo()
                && !allowPlayInMobile;
        if (mPlayMobileControl != null && result)
        {
            mPlayMobileControl.show();
            if (mLoadingControl != null && mLoadingControl.isShowing())
            {
                mLoadingControl.hide();
            }
        }
        return result;
    }

    /**
     * Subclass hook. Returning true stops the network observer from handling a change that still
     * has a network.
     */
    protected boolean handleNetworkChange()
    {
        return false;
    }

    protected void hideErrorView()
    {
        if (mPlayErrorControl != null)
        {
            mPlayErrorControl.hide();
        }
    }


    /**
     * Receives the stuck begin and end notices built by stuck, and the replay requests built by
     * rePlay.
     */
    protected abstract void notifyMethodEx(CallBackMsg msg);

    /**
     * onCompletion returns its result unchanged.
     */
    protected abstract boolean onPlayCompletion();

    /**
     * In full-screen mode this gets each confirmed single-tap down after the tap delay, and every
     * non-down event at once.
     */
    protected abstract boolean onPlayerTouchEvent(MotionEvent ev);

    /**
     * Called on each touch down in the small and little modes, and on each confirmed single tap in
     * full screen.
     */
    protected abstract void onViewPlayerClick();


    /**
     * Gets every progress tick before the buffering check runs.
     */
    protected abstract void onProgressUpdate(int currentPosition, int duration);

    /**
     * Empty by default; reached through the ON_BACK action of mControlCallBack.
     */
    protected void onBackClick()
    {
    }

    protected void setSurfaceViewSmallScreenListener()
    {
        // In small-screen mode, touch downs reach onViewPlayerClick and the double-click counter,
        // and the listener returns false so it does not consume the gesture.
        surfaceview_container.setClickable(false);
        surfaceview_container.setOnTouchListener(mTouchListener1);
    }


    /**
     * In full-screen mode, taps are delayed to tell single from double, and move and up events go
     * straight to onPlayerTouchEvent for slide gestures.
     */
    protected void setSurfaceViewFullScreenListener()
    {
        surfaceview_container.setOnClickListener(null);
        surfaceview_container.setOnTouchListener(mTouchListener2);
    }

    protected void setSurfaceViewLittleScreenListener()
    {
        // Works like small-screen mode, but the listener consumes every event.
        surfaceview_container.setClickable(false);
        surfaceview_container.setOnTouchListener(mTouchListener3);
    }

    /**
     * Double-click state for clickRootView: the time of the first click in a run, and the number
     * of clicks counted since then.
     */
    private long mRootClkTime = System.currentTimeMillis();
    private int mRootClkCounter = 0;


    protected void clickRootView()
    {
        // A click more than 300 ms after the run's start begins a new run at count 1. A second
        // click within 300 ms resets the count to 0 and calls onDoubleClick. For example, clicks
        // at t=0 and t=200 make a double click, while clicks at t=0 and t=400 make two separate
        // runs.
        if (System.currentTimeMillis() - mRootClkTime > 300)
        {
            mRootClkTime = System.currentTimeMillis();
            mRootClkCounter = 1;
        }
        else
        {
            mRootClkCounter++;

            if (2 == mRootClkCounter)
            {
                mRootClkCounter = 0;
                onDoubleClick();
                mRootClkTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Touch-down x position, written by the small and little listeners.
     */
    private float x1 = 0;


    protected View.OnTouchListener mTouchListener1 = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            FSLogcat.d("player touch event", "onTouch 111111--->" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                onViewPlayerClick();
                clickRootView();
                x1 = event.getX();
                FSLogcat.d("player touch event", "mTouchListener1 onTouch  ACTION_DOWN");
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    };


    protected View.OnTouchListener mTouchListener3 = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            FSLogcat.d("player touch event", "onTouch 111111--->" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                onViewPlayerClick();
                clickRootView();
                x1 = event.getX();
                FSLogcat.d("player touch event", "mTouchListener1 onTouch  ACTION_DOWN");
                // Both paths return true, so this listener consumes every event.
                return true;
            }
            return true;
        }
    };

    /**
     * Runs the delayed bar hide that showBaseView posts. releaseHandler sets it to null, after
     * which showing and hiding no longer schedule or cancel anything.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_HIDE_BAR:
                    hideBaseView();
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_HIDE_BAR = 1;
    /**
     * Passing any negative delay, such as this one, to showBaseView shows the bars without
     * scheduling a hide.
     */
    protected final static int NOT_HIDE = -1;
    /**
     * Default auto-hide delay of 5000 ms, used by onResume when nothing was playing.
     */
    protected final static int TIME = 5000;
    /**
     * Whether showBaseView or hideBaseView ran last.
     */
    protected boolean isShowing = true;
    /**
     * Touch downs counted within one tap window of mTouchListener2.
     */
    private int clickCount = 0;
    /**
     * A separate handler only for tap windows, because the decision step clears everything queued
     * on it.
     */
    private Handler handler = new Handler();

    protected View.OnTouchListener mTouchListener2 = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                clickCount++;
                // Copies the event because the framework may recycle the original after onTouch
                // returns, while the copy is read 150 ms later.
                final MotionEvent event = MotionEvent.obtain(motionEvent);
                // Every down posts a runnable. The first one to run decides the tap and clears the
                // others, so two downs within 150 ms produce one double-tap event. For example,
                // with downs at 0 and 100 ms, the first runnable runs at 150 ms and sees
                // clickCount 2.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (clickCount == 1)
                        {//单击事件
                            // Single taps are ignored while loading or an error has marked the
                            // player hidden.
                            if (isPlayerShowing)
                            {
                                onPlayerTouchEvent(event);
                                onViewPlayerClick();
                                clickRootView();
                            }
                        }
                        else if (clickCount == 2)
                        {   //双击事件
                            dispatchEvent(BaseViewControl.EventType.EVENT_ON_TWO_Click);
                        }
                        // Removes every pending runnable on this handler, including the one posted
                        // by a second down.
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, timeout);
            } else {
                // moves and lifts go on to the slide gestures, whose down the single click hands on
                onPlayerTouchEvent(motionEvent);
            }
            return false;
        }
    };

    //控制栏回调分发
    protected ControlCallBack mControlCallBack = new ControlCallBack()
    {
        // Handles eight of the action codes; every other code declared in ControlCallBack falls to
        // the default branch and is ignored.
        @Override
        public void callBack(int action, Object object)
        {
            switch (action)
            {
                case ON_BACK:
                    onBackClick();
                    break;
                case ON_SEEK_TO:
                    // The object must be an Integer percentage; seekTo casts it.
                    seekTo(object);
                    break;
                case PLAY_PAUSE:
                    // The object must be a Boolean: true plays and false pauses.
                    playOrPause(object);
                    break;
                case RETRY:
                    reTry();
                    break;
                case ON_MOBILE_PLAY:
                    onMobilePlay();
                    break;
                case ON_FULL_SCREEN_BTN_CLICK:
                    onFullScreenBtnClick();
                    break;
                case ON_SMALL_SCREEN_BTN_CLICK:
                    onSmallScreenBtnClick();
                    break;
                case ON_SLIDE_SEEK_TO:
                    onSlideSeekTo(object);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getValue(int action)
        {
            // Only GET_DURATION and GET_CURRENTPOS return a value; any other action gives 0, and
            // both also give 0 when there is no player.
            switch (action)
            {
                case GET_DURATION:
                    return getDuration();
                case GET_CURRENTPOS:
                    return getCurrentPos();
                default:
                    return 0;
            }
        }
    };

    /**
     * Read and cleared by the network observer's Wi-Fi path; in portrait, a true value triggers a
     * retry there.
     */
    protected boolean mIsNetError = false;

    /**
     * 双击事件
     */
    protected void onDoubleClick()
    {
        // Live streams ignore double taps.
        if (isLive)
        {
            return;
        }
        // No toggle happens while the error, mobile or loading overlay is up; all three controls
        // must be non-null when this method runs.
        if (mPlayErrorControl.isShowing() || mPlayMobileControl.isShowing()
                || mLoadingControl.isShowing())
        {
            return;
        }
        if (mFSPlay != null)
        {
            // Toggles between playing and paused, tells every control, and records whether the
            // pause was manual for onResume.
            if (mFSPlay.isPlaying())
            {
                mFSPlay.pause();
                dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);

                mManualPause = true;
            }
            else if (mFSPlay.isPause())
            {
                mFSPlay.start();
                dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
                mManualPause = false;
            }
        }
    }

    protected void releaseHandler()
    {
        // After this, showBaseView and hideBaseView stop scheduling and cancelling the auto-hide,
        // and removeHideUIMessage does nothing.
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void removeHideUIMessage()
    {
        // Cancels a pending auto-hide and leaves the bars as they are.
        if (mHandler != null)
        {
            mHandler.removeMessages(MSG_HIDE_BAR);
        }
    }

    /**
     * 切换播放器类型
     */
    private void switchPlayer(int playerType)
    {
        try
        {
            // Rebuilds the player with the given type in the same container and view, and replays
            // the same url from its history position (0 for live). Any exception is logged and not
            // thrown.
            int historyPosition = 0;
            if (!isLive)
            {
                historyPosition = mFSPlay.getHistoryPosition();
            }
            // The container, url and view are read before release so the new player can reuse
            // them.
            FrameLayout playViewContainer = mFSPlay.getPlayViewContainer();
            String playUrl = mFSPlay.getPlayUrl();
            IPlayView playView = mFSPlay.getPlayView();
            mFSPlay.release();
            // The host callback moves to the new player, so retries and start notices keep
            // reaching the host.
            mFSPlay = new FSPlay(mActivity, playViewContainer, playView, playerType, mIPlayCallback);
            mFSPlay.play(playUrl, historyPosition);
            FSLogcat.d(TAG, "toSoftPlayer");
        }
        catch (Exception e)
        {
            FSLogcat.e(TAG, "toSoftPlayer", e);
        }
    }

    @Override
    public FrameLayout getSurfaceViewContainer()
    {
        // The player places its surface inside this container.
        return surfaceview_container;
    }


    @Override
    public void onLoadingBegin()
    {
        // Only marks the player hidden, which makes full-screen single taps ignored; it does not
        // show the loading control.
        if (mLoadingControl != null)
        {
            isPlayerShowing = false;
            FSLogcat.d(TAG, "mLoadingControl.show()   3333333333333");
        }
    }


    @Override
    public void onLoadingEnd()
    {
        FSLogcat.d(TAG, "onLoadingEnd()");
        // Clears the hidden mark and tells every control that playback is running; the position
        // comparison only writes a log line.
        if (mLoadingControl != null)
        {
            isPlayerShowing = true;
            if (mLastPosition != mFSPlay.getCurrentPosition())
            {
                FSLogcat.d(TAG, "mLoadingControl.hide()22222mLastPosition-->" + mLastPosition
                        + "  currentPos=" + mFSPlay.getCurrentPosition());
            }
            dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
        }
    }

    @Override
    public boolean onCompletion()
    {
        // The subclass decides the result.
        return onPlayCompletion();
    }

    public String getPlayerTypeStr()
    {
        // Returns "0" for the system player or when there is no player, and "1" otherwise.
        if (mFSPlay == null) return "0";
        String str;
        if (mFSPlay.isSystemPlayer())
            str = "0";
        else
            str = "1";
        return str;
    }

    @Override
    public void onSeekComplete()
    {
        // Turns the stuck check back on after seekTo or onSlideSeekTo turned it off by clearing
        // mPrepared.
        mPrepared = true;
    }


    @Override
    public void onError(int what, int extra)
    {
        FSLogcat.d(TAG, "onError what-->" + what + "  extra-->" + extra);
        if (mFSPlay == null) return;

        // If the position changed since the last tick and the player is still playing, the error
        // counts as transient and only hides the error view.
        if (mLastPosition != mCurrentPosition && mFSPlay.isPlaying())
        {
            hideErrorView();
            FSLogcat.d(TAG, "onError what-->" + what + "  extra-->" + extra + "hideErrorView");
            return;
        }
        // While the error view is showing, further errors are absorbed, so the report below is
        // sent once each time the view is shown.
        if (mPlayErrorControl != null && mPlayErrorControl.isShowing())
        {
            FSLogcat.d(TAG, "onError2 what-->" + what + "  extra-->" + extra);
            return;
        }

        // The error view needs an error control. Once mRetryCount exceeds 1 it is shown for any
        // error code. Otherwise it also needs a live surface, and a code other than
        // the three retryable ones. Example: two retryable errors each call onReTry (count 0→1→2),
        // and the third shows the error view.
        if (mPlayErrorControl != null && (mSurfaceCreated && extra != -1004 && extra != -1003 && extra != Integer.MIN_VALUE || mRetryCount > 1))
        {
            FSLogcat.d(TAG, "onError3 what-->" + what + "  extra-->" + extra);
            // Marks the player hidden and removes the loading and mobile overlays so only the
            // error view is visible.
            isPlayerShowing = false;
            if (mLoadingControl != null && mLoadingControl.isShowing())
            {
                mLoadingControl.hide();
            }
            if (mPlayMobileControl != null && mPlayMobileControl.isShowing())
            {
                mPlayMobileControl.hide();
            }

            mPlayErrorControl.show();
            if (mReporter != null)
            {
                mReporter.errorSendReport(mFSPlay.getCurrentPosition());
            }
        }
        else if (extra == -1004 || extra == -1003 || extra == Integer.MIN_VALUE)
        {
            // Retryable codes that did not show the error view go back to the host; with no
            // callback, nothing happens and the count does not grow.
            FSLogcat.d(TAG, "onError4 what-->" + what + "  extra-->" + extra);
            if (mIPlayCallback != null)
            {
                FSLogcat.d(TAG, "onError5 what-->" + what + "  extra-->" + extra);
                mIPlayCallback.onReTry();
                mRetryCount++;
            }
        }
    }


    private void stuck(int type, int value)
    {
        // Wraps a stuck begin or end notice for the subclass; the callers here always pass 0 as
        // the value.
        CallBackMsg msg = new CallBackMsg();
        msg.eventType = CallBackMsg.EVENT_STUCK;
        msg.msgType = type;
        msg.msgValue = value;
        notifyMethodEx(msg);

    }

    /**
     * Live streams skip seeking and double-tap pausing, reset positions on pause and waitPlay, and
     * restart through rePlay instead of retrying in place.
     */
    protected boolean isLive = false;

    /**
     * Counts host retries requested by onError. Nothing in this class resets it, so once it passes
     * 1, every later error that reaches the check shows the error view.
     */
    protected int mRetryCount = 0;

    protected void sendTimeOutMsg()
    {
        FSLogcat.d(TAG, "sendTimeOutMsg----------");
        // Restarts a 40 s timer. If play is not called first, the runnable reports error -40/-40
        // through onError, which applies its usual checks; since -40 is not a retryable code, it
        // shows the error view when the surface exists.
        mTimerHandler.removeCallbacks(mOutTimeRunnable);
        mTimerHandler.postDelayed(mOutTimeRunnable, 40000);
    }

    private Handler mTimerHandler = new Handler();

    private Runnable mOutTimeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            onError(-40, -40);
        }
    };

    /**
     * Position at the previous progress tick; if the next tick equals it, playback counts as
     * stuck.
     */
    protected int mLastPosition = 0;

    /**
     * Latest tick position; onResume gives it to the player as the history position for on-demand
     * video.
     */
    protected int mCurrentPosition = 0;
    @Override
    public void onBufferingUpdate(int percent)
    {

    }

    @Override
    public void onSeekToBegin(int currentPosition)
    {

    }

    @Override
    public void updateProgress(int currentPosition, int duration)
    {
        // Any progress tick counts as prepared, so the stuck check resumes even without
        // onSeekComplete.
        mPrepared = true;
        onProgressUpdate(currentPosition, duration);
        updateBufferingView(currentPosition);

    }

    /**
     * False from a seek request until the next seek-complete or progress tick. It is also one of
     * the conditions for onResume to restart playback.
     */
    protected boolean mPrepared = false;

    /**
     * Ensures a stuck-end notice is sent only after a stuck-begin.
     */
    private boolean isStucking = false;

    /**
     * 更新播放位置，进行缓冲显示处理。
     * */
    private void updateBufferingView(int currentPosition)
    {
        mCurrentPosition = currentPosition;
        // Runs only while prepared and playing, so a paused or seeking player never looks stuck.
        // For example, ticks of 5000 then 5000 show buffering and send stuck begin, each further
        // equal tick repeats it, and a following 5500 hides buffering and sends stuck end.
        if (mPrepared && mFSPlay.isPlaying())
        {
            if (mBufferingControl == null)
            {
                // Without a buffering control, only the position is tracked.
                mLastPosition = currentPosition;
                return;
            }
            if (!isLive)
            {
                // On-demand video hides the loading overlay at the first tick past 0.
                if (currentPosition > 0 && mLoadingControl != null
                        && mLoadingControl.isShowing())
                {
                    mLoadingControl.hide();
                }
            }


            if (mLastPosition == currentPosition)
            {
                mBufferingControl.show();
                isStucking = true;
                stuck(CallBackMsg.MSG_STUCK_BEGIN, 0);
            }
            else
            {
                hideErrorView();
                mBufferingControl.hide();
                // Requires mLastPosition > 0, so the first move away from 0 does not take this
                // path.
                if (mLoadingControl != null && mLoadingControl.isShowing()
                        && mLastPosition > 0)
                {
                    mLoadingControl.hide();
                    FSLogcat.d(TAG, "mLoadingControl.hide()111111111111111");
                }
                if (isStucking)
                {
                    isStucking = false;
                    stuck(CallBackMsg.MSG_STUCK_END, 0);
                }
            }
            mLastPosition = currentPosition;
        }
        else
        {
            FSLogcat.d(TAG, "mPrepared-->" + mPrepared + "isPlaying--->" + mFSPlay.isPlaying());
        }

    }

    @Override
    public void onPlayerInfo(int what, Object extra)
    {
        // Other info codes are ignored here.
        if (what == SCREEN_LOCKED_IN_PREPARED)
        {//锁屏回调情况
            mIsScreenLockDuringPrepared = true;
        }
    }

    private void rePlay()
    {
        // Asks the subclass to restart playback; the live-stream paths use this.
        CallBackMsg msg = new CallBackMsg();
        msg.eventType = CallBackMsg.EVENT_RE_PLAY;
        notifyMethodEx(msg);
    }

    protected boolean mIsPause = false;

    public void setIsPause(boolean isPause)
    {
        // play refuses to start while this is true; onPause and onResume also set it.
        mIsPause = isPause;
    }

    ///////////////////////////////////////////////////////////////
    //与BaseViewControl有关

    @Override
    public void seekTo(Object obj)
    {
        // Live streams cannot seek.
        if (isLive)
        {
            return;
        }
        if (mFSPlay != null)
        {
            // A paused player is started first, so the seek lands in a playing state and
            // playOrPause's seek branch can show buffering.
            if (mFSPlay.isPause())
            {
                playOrPause(true);
            }
        }
        int progress = (Integer) obj;
        int currentPos = 0;
        if (mFSPlay != null)
        {
            int duration = mFSPlay.getDuration();
            // progress is a percentage of the duration. For example, progress 50 with duration
            // 600000 gives 300000. Progress 99, 100 or 101 subtracts mCurrentPosSpace, so 100 with
            // 600000 gives 595000.
            currentPos = progress * duration / 100;
            //拖到末尾时往前留出一段
            if (Math.abs(progress - 100) < 2)
            {
                currentPos -= mCurrentPosSpace;
            }
            // Clearing mPrepared pauses the stuck check until the seek completes.
            mPrepared = false;
            mFSPlay.seekTo(currentPos);
        }
    }

    /**
     * Margin subtracted from a seek to the very end.
     */
    private int mCurrentPosSpace = 5 * 1000;

    public void playOrPause(Object obj)
    {
        boolean isPlay = (Boolean) obj;
        mPrePause = !isPlay;
        FSLogcat.d(TAG, "playOrPause()-->mPrePause-->" + mPrePause);
        if (mFSPlay == null) return;

        // Each branch acts only if the player is not already in the target state, and then tells
        // every control.
        if (mPrePause)
        {
            if (mFSPlay.isPlaying())
            {
                mFSPlay.pause();
                dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_ON_PAUSE);
            }
        }
        else
        {
            if (!mFSPlay.isPlaying())
            {
                mFSPlay.start();
                dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
            }
        }

        if (mPrePause)
        {//正常暂停或者拖动之后的暂停
            if (mBufferingControl != null)
            {
                mBufferingControl.hide();
            }
            FSLogcat.d(TAG, "playOrPause1111111111");
            mPrePause = false;
        }
        else
        {//拖动处理
            // When playing, buffering shows while a seek is in progress and hides otherwise.
            if (mBufferingControl != null)
            {
                if (mFSPlay.isSeeking())
                {
                    mBufferingControl.show();
                }
                else
                {
                    mBufferingControl.hide();
                }
            }
        }
    }

    public void reTry()
    {
        // Shows loading and marks the player hidden, then rebuilds the player with type 1 for
        // on-demand video or type 2 for live.
        hideErrorView();
        if (mLoadingControl != null)
        {
            isPlayerShowing = false;
            mLoadingControl.show();
            FSLogcat.d(TAG, "mLoadingControl.show()   444444444444444444");
        }
        if (!isLive)
        {
            switchPlayer(1);
        }
        else
        {
            switchPlayer(2);
        }
    }

    public void onMobilePlay()
    {
        // The user accepted mobile data; the permission stays until setAllowPlayInMobile changes
        // it.
        allowPlayInMobile = true;
        if (mFSPlay != null)
            mFSPlay.allowPlayInThisNet(true);
        if (mFSPlay != null && !mFSPlay.isPlaying())
        {
            mFSPlay.start();
            dispatchEvent(BaseViewControl.EventType.EVENT_MEDIAPLAYER_PLAYING);
        }
        if (mPlayMobileControl != null)
        {
            mPlayMobileControl.hide();
            hideErrorView();
        }

    }


    public void onFullScreenBtnClick()
    {
        // Only requests sensor landscape; the resize happens in onConfigurationChanged, and only
        // if initScreenChangeControl was called.
        if (mActivity != null)
        {
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                FSLogcat.i(TAG, "变横屏");
            }
        }
    }


    public void onSmallScreenBtnClick()
    {
        // Only requests portrait; the layout changes when the configuration change arrives.
        if (mActivity != null)
        {
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FSLogcat.i(TAG, "变竖屏");
            }
        }
    }

    public int getDuration()
    {
        // Returns 0 without a player.
        if (mFSPlay != null)
        {
            return mFSPlay.getDuration();
        }
        return 0;
    }

    public int getCurrentPos()
    {
        // Returns 0 without a player.
        if (mFSPlay != null)
        {
            return mFSPlay.getCurrentPosition();
        }
        return 0;
    }

    protected void dispatchEvent(BaseViewControl.EventType eventType)
    {
        // Visits controls in mControlList order; after onDestroy the list is empty, so events go
        // nowhere.
        for (BaseViewControl ctrl : mControlList)
        {
            ctrl.onEventMonitor(eventType);
        }
    }

    /**
     * Set only by initScreenChangeControl; gates onConfigurationChanged.
     */
    private boolean allowScreenChanged = false;

    protected void onSlideSeekTo(Object obj)
    {
        if (mFSPlay == null)
        {
            return;
        }
        if (isLive)
        {
            return;
        }

        // distance is a signed offset in the player's position units, added to the current
        // position and clamped to [0, duration]. For example, at 10000 with -15000 the result is
        // 0; at 590000 of 600000 with +20000 it is 600000.
        int distance = (Integer) obj;
        int currentPos = mFSPlay.getCurrentPosition();
        int duration = mFSPlay.getDuration();
        int seekPosition = currentPos + distance;
        if (seekPosition < 0)
        {
            seekPosition = 0;
        }
        if (seekPosition > duration)
        {
            seekPosition = duration;
        }
        // Turns off the stuck check until the seek completes.
        mPrepared = false;
        mFSPlay.seekTo(seekPosition);
    }


    private boolean isScreenLocked()
    {
        KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Activity.KEYGUARD_SERVICE);
        // The keyguard reports restricted input mode while the lock screen is up.
        if (km.inKeyguardRestrictedInputMode())
        {//锁屏状态
            return true;
        }
        else
        {

            return false;
        }
    }

    public void onResume()
    {
        FSLogcat.d(TAG, "onResume");
        FSLogcat.d("qiehoutai", "BasePlayView onResume()  1");
        mIsPause = false;
        // The wake lock is acquired even when no player exists yet.
        openWakeLock();
        if (mFSPlay == null) return;
        // Makes the surface visible again after onPause hid it.
        mFSPlay.hideSurfaceView(false);

        if (mReporter != null)
        {
            mReporter.onResume();
        }
        addNetObserver();

        // In portrait on mobile data without permission, only the dialog hook runs and playback
        // stays stopped.
        if (FSDevice.Network.getType(mActivity) == FSDevice.Network.Type.MOBILE && !allowPlayInMobile
                && mScreenMode == BaseViewControl.ScreenMode.PORTRAIT){
            showMobileDialog();
            return;
        }

        // Restarts if the player was playing at pause, the screen was locked during preparation,
        // or the player had been prepared.
        if (isPlayingOnPause || mIsScreenLockDuringPrepared || mPrepared)
        {
            FSLogcat.d("qiehoutai", "BasePlayView onResume()  2");
            FSLogcat.d("qiehoutai", "BasePlayView onResume()  4");
            if (isLive)
            {
                rePlay();
            }
            else
            {
                // On-demand video resumes from the last tick position. A manual pause keeps the
                // player paused; otherwise it starts playing when the surface is recreated.
                mFSPlay.setHistoryPosition(mCurrentPosition);
                if (!mManualPause)
                    mFSPlay.setmNeedPlayWhenSurfaceCreated(true);

                if (mManualPause)
                    mFSPlay.pause();
                else
                {
                    if (null != mLoadingControl){
                        mLoadingControl.show();
                    }
                    mFSPlay.start();
                }
                FSLogcat.d("qiehoutai", "BasePlayView onResume()  mFSPlay.start()");
            }
        }
        else
        {
            // Nothing was playing. The host callback is asked to retry, and showBaseView runs only
            // when there is no callback.
            if (mIPlayCallback != null)
            {
                mIPlayCallback.onReTry();
                return;
            }
            showBaseView(TIME);
            return;
        }

        // Reached only after a restart.
        mIsScreenLockDuringPrepared = false;
        FSLogcat.d(TAG, "onResume()" + "  isPlaying-->" + isPlayingOnPause);
    }


    public void onPause()
    {
        FSLogcat.d(TAG, "onPause");
        mIsPause = true;
        delNetObserver();
        closeWakeLock();
        if (mFSPlay == null) return;
        if (mReporter != null)
        {
            mReporter.onPause();
        }

        // Stored so onResume knows to restart.
        isPlayingOnPause = mFSPlay.isPlaying();
        if (isPlayingOnPause)
        {
            mFSPlay.pause();
        }
        mFSPlay.hideSurfaceView(true);
        // Live positions are reset so the stuck check does not compare against a stale position
        // after resuming.
        if (isLive)
        {
            mCurrentPosition = mLastPosition = 0;
        }
        closeWakeLock();
        FSLogcat.d(TAG, "onPause(), pause:" + isPlayingOnPause);
    }

    protected void openWakeLock()
    {
        try
        {
            // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it
            // bright while held. Each call creates a new lock, and failures are only logged.
            PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE); //电源管理
            // 使屏幕保持高亮
            mWakeLock = pm
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wakelock");// newWakeLock 获得PowerManager.WakeLock
            // 获取时唤醒屏幕，使屏幕最终处于ON状态
            if (mWakeLock != null)
            {
                mWakeLock.acquire();
            }
        }
        catch (Exception e)
        {
            FSLogcat.d(TAG, "onResume() creae wakelock ", e);
        }
    }

    protected void closeWakeLock()
    {
        try
        {
            // Releases only a held lock; an unheld lock object is kept.
            if (null != mWakeLock && mWakeLock.isHeld())
            {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
        catch (Exception e)
        {
            FSLogcat.d(TAG, "onDestroy()", e);
        }
    }

    public void onDestroy()
    {
        // Releases the player, drops the Activity, the wake lock and the orientation listener, and
        // sends EVENT_ON_DESTORY before clearing the list so the controls still receive it. It
        // then stops the handler and network notices and empties the surface container.
        if (mFSPlay != null)
        {
            mFSPlay.release();
            mFSPlay = null;
        }

        if (mActivity != null)
            mActivity = null;

        closeWakeLock();
        mScreenChange.stopOrientationChangeListener();
        dispatchEvent(BaseViewControl.EventType.EVENT_ON_DESTORY);
        mControlList.clear();
        releaseHandler();
        delNetObserver();
        surfaceview_container.removeAllViews();
        FSLogcat.d(TAG, "onDestroy()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Ignored unless initScreenChangeControl was called; a lazy fetch of the root view needs a
        // player.
        if (!allowScreenChanged)
        {
            return;
        }
        if (mPlayerRootView == null)
            mPlayerRootView = mFSPlay.getPlayViewContainer();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {//横屏
            // Landscape uses the full display, long edge by short edge, with the full-screen flag.
            // Portrait uses the short edge by playRootViewHeight. For example, on a 1920x1080
            // display, landscape is 1920x1080 and portrait is 1080 wide by 200 high.
            mPlayerRootView.getLayoutParams().height = mScreenHeight;
            mPlayerRootView.getLayoutParams().width = mScreenWidth;
            dispatchEvent(BaseViewControl.EventType.EVENT_TO_FULL_SCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mFSPlay != null) mFSPlay.onSurfaceViewContainerSizeChanged(mScreenWidth, mScreenHeight);
        }
        else
        {//竖屏
            mPlayerRootView.getLayoutParams().height = playRootViewHeight;
            mPlayerRootView.getLayoutParams().width = mScreenHeight;
            dispatchEvent(BaseViewControl.EventType.EVENT_TO_SMALL_SCREEN);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mFSPlay != null)
                mFSPlay.onSurfaceViewContainerSizeChanged(mScreenHeight, playRootViewHeight);
        }


    }


    protected void showBaseView(int time)
    {
        try
        {
            // Tells the subclass the state: 2 after a show and 1 after a hide.
            changeState(2);
            isShowing = true;
            if (mHandler != null)
            {
                // Any earlier pending hide is cancelled first, so only the latest schedule counts.
                mHandler.removeMessages(MSG_HIDE_BAR);
            }
            if (mTopbarControl != null)
            {
                mTopbarControl.show();
            }
            if (mFootbarControl != null)
            {
                mFootbarControl.show();
            }
            if (mRightControl != null)
            {
                mRightControl.show();
            }
            if (mLeftControl != null)
            {
                mLeftControl.show();
            }
            if (mCenterControl != null)
            {
                mCenterControl.show();
            }

            // For time >= 0, the five bar controls hide after time ms; a negative time keeps them
            // up.
            if (time >= 0)
            {
                if (mHandler != null)
                {
                    Message msg = Message.obtain(mHandler, MSG_HIDE_BAR);
                    mHandler.sendMessageDelayed(msg, time);
                }
            }
            else
            {
                return;
            }
        }
        catch (Exception e)
        {
            FSLogcat.e(TAG, "hideTopFootBar", e);
            return;
        }
    }

    protected void hideBaseView()
    {
        try
        {
            // Hides the same five bar controls that showBaseView shows and cancels any pending
            // auto-hide.
            changeState(1);
            isShowing = false;
            if (mHandler != null)
            {
                mHandler.removeMessages(MSG_HIDE_BAR);
            }
            if (mTopbarControl != null)
            {
                mTopbarControl.hide();
            }
            if (mFootbarControl != null)
            {
                mFootbarControl.hide();
            }
            if (mRightControl != null)
            {
                mRightControl.hide();
            }
            if (mLeftControl != null)
            {
                mLeftControl.hide();
            }
            if (mCenterControl != null)
            {
                mCenterControl.hide();
            }
        }
        catch (Exception e)
        {
            FSLogcat.e(TAG, "hideTopFootBar", e);
            return;
        }
    }


    public void setAllowPlayInMobile(boolean isAllow)
    {
        // Besides storing the flag, this unblocks the player for the current network; the flag
        // controls the prompts in play, the observer and onResume.
        allowPlayInMobile = isAllow;
        if (mFSPlay != null)
        {
            mFSPlay.allowPlayInThisNet(true);
        }
    }

    public boolean getAllowPlayInMobile()
    {
        return allowPlayInMobile;
    }

    /**
     * Posted on the default EventBus by sendShowTipBackground, with type set to
     * SHOW_TIP_BACKGROUND_EVENT or HIDE_TIP_BACKGROUND_EVENT.
     */
    public static class ShowTipBackgoundEvent
    {
        public String type;
    }

    public static class AllowMobielPlayEvent
    {
        public String type;
    }

    //显示或隐藏tip背景
    protected void sendShowTipBackground(boolean isShow)
    {
        ShowTipBackgoundEvent event = new ShowTipBackgoundEvent();
        if (isShow)
        {
            event.type = SHOW_TIP_BACKGROUND_EVENT;
        }
        else
        {
            event.type = HIDE_TIP_BACKGROUND_EVENT;
        }
        EventBus.getDefault().post(event);
    }

    public final static String ALLOW_MOBILE_PLAY_EVENT    ="allow_mobile_play_event";
    public final static String SHOW_TIP_BACKGROUND_EVENT = "show_tip_background_event";
    public final static String HIDE_TIP_BACKGROUND_EVENT = "hide_tip_background_event";

    /**
     * eventType selects a stuck notice or a replay request; for stuck notices, msgType is
     * MSG_STUCK_BEGIN or MSG_STUCK_END.
     */
    public static class CallBackMsg
    {
        //视频卡顿
        public final static int EVENT_STUCK       = 1;
        //重新播放
        public final static int EVENT_RE_PLAY     = 2;
        public final static int MSG_STUCK_BEGIN   = 0;
        public final static int MSG_STUCK_END     = 1;

        public int eventType;
        public int msgType;
        public int msgValue;
    }

    /**
     * Action codes shared with the controls; the numbers are not contiguous, and mControlCallBack
     * handles only part of them.
     */
    public interface ControlCallBack
    {
        int ON_BACK                   = 0;
        int ON_SEEK_TO                = 1;
        int PLAY_PAUSE                = 2;
        int RETRY                     = 3;
        int ON_MOBILE_PLAY            = 4;
        int ON_FULL_SCREEN_BTN_CLICK  = 5;
        int ON_SMALL_SCREEN_BTN_CLICK = 6;
        int ON_SLIDE_SEEK_TO          = 7;
        int GET_DURATION              = 8;
        int GET_CURRENTPOS            = 9;
        int ON_RELATION_BTN_CLICK     = 10;
        int LOCK_BUTTON_CLICK         = 15;
        int PLAY_VIEW_CLICK           = 17;
        int LOADING_END               = 18;
        int ON_SAVE_PLAY_HISTORY      = 21;
        int ON_PROGRESS_UPDATE        = 22;
        int UNLOCK_BUTTON_CLICK       = 23;

        int DRAG_BEGIN                = 29;
        int DRAG_END                  = 30;
        int ALLOW_3G_PLAY             = 31;
        int ALLOW_WIFI_PLAY           = 32;
        int ALLOW_REPLAY              = 33;
        int SHOWMORE_CLICK            = 34;
        int SHARE_CLICK               = 35;
        int CHANGE_RESOLUTION         = 38;
        int PLAY_FINISHED             = 39;
        int CHANGE_SCREEN             = 40;
        int SHOW_RIGHT_BAR            = 41;
        int FAVORATE_CLICK            = 42;
        int PLAY_STOP                 = 43;
        int TWO_CLICK                 =44;

        void callBack(int action, Object object);

        int getValue(int action);
    }

    public static interface OnGetP2PRateListener
    {
        public String getRate();
    }

    @Override
    public String getRate()
    {
        // Delegates to the listener when one is set.
        if (mOnGetP2PRateListener != null)
        {
            return mOnGetP2PRateListener.getRate();
        }
        else
        {
            return "0B/s";
        }
    }

    @Override
    public boolean getIsRepeat()
    {
        return mIsRepeat;
    }

    public void setmReporter(PlayReportKeeper mReporter)
    {
        this.mReporter = mReporter;
    }

    /**
     * Changes network and resume handling only; touch listeners and layout switch separately.
     */
    public void setmScreenMode(BaseViewControl.ScreenMode mScreenMode)
    {
        this.mScreenMode = mScreenMode;
    }

    public void hideSurfaceView()
    {
        // Hides the player's surface without pausing playback.
        if (mFSPlay != null) mFSPlay.hideSurfaceView(true);
    }

    public void setmManualPause(boolean mManualPause)
    {
        // Lets the host mark a pause as manual, so onResume keeps the player paused.
        this.mManualPause = mManualPause;
    }
}
