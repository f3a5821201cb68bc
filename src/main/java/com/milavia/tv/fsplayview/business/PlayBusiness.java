/*
 * Base for play businesses that own the player's overlay controls and manage their visibility.
 * Controls are injected through type-checked setters; a control of the wrong type is ignored.
 * processMessage maps codes to UI states, and updateUIState shows or hides the bars. For normal,
 * unlock and lock states, it also schedules a hide after TIME_INTERVAL on a main-looper Handler.
 * close() removes pending messages and drops the handler. After that, no auto-hide is scheduled,
 * because every use checks the handler for null first.
 */
package com.milavia.tv.fsplayview.business;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.CenterbarControl;
import com.milavia.tv.fsplayview.control.FootbarControl;
import com.milavia.tv.fsplayview.control.LeftbarControl;
import com.milavia.tv.fsplayview.control.LoadingControl;
import com.milavia.tv.fsplayview.control.PlayDoneControl;
import com.milavia.tv.fsplayview.control.PlayErrorControl;
import com.milavia.tv.fsplayview.control.PlayMobileControl;
import com.milavia.tv.fsplayview.control.RightbarControl;
import com.milavia.tv.fsplayview.control.TopbarControl;

public abstract class PlayBusiness implements IPlayBusiness {
    public static final int MSG_PLAY_COMPLETE = 1001;
    public static final int MSG_ON_CLICK_PLAYER_VIEW = 1002;
    public static final int MSG_CONNECT_TIMEOUT = 1003;

    public final static int UI_STATE_HIDE = 1;
    public final static int UI_STATE_NORMAL = 2;
    public final static int UI_STATE_EPISODE = 3;
    public final static int UI_STATE_DOWNLOAD = 4;

    public final static int UI_STATE_RELATE = 5;

    public final static int UI_STATE_LOCK = 6;
    public final static int UI_STATE_UNLOCK = 7; // 解锁控件显示

    public final static int UI_STATE_RELATED = 8; //相关剧集的状态

    public static final int HIDE_UI = 100;

    /**
     * Auto-hide delay in milliseconds, passed to sendEmptyMessageDelayed, so 5000 means 5 seconds.
     */
    public static final int TIME_INTERVAL = 5000;
    public static final int NOTIFY_START = 3000;
    protected FootbarControl mFoot;
    protected CenterbarControl mCenter;
    protected PlayErrorControl mError;
    protected PlayMobileControl mMobile;
    protected LoadingControl mLoading;
    protected TopbarControl mTop;
    protected RightbarControl mRight;
    protected LeftbarControl mLeft;
    protected PlayDoneControl mDone;
    protected int mUiState = UI_STATE_HIDE;
    protected boolean mIsFull = true;
    protected boolean mIsLock = false;
    /**
     * Bound to the main looper, so the hide runs on the UI thread whatever thread scheduled it.
     */
    protected Handler mUiAutoUpdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clears every queued message before acting, so only one hide happens even if several
            // were queued.
            removeCallbacksAndMessages(null);

            if (msg.what == HIDE_UI) {
                updateUIState(UI_STATE_HIDE);
            }
        }
    };
    protected Activity mActivity;

    protected PlayBusiness(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void close() {
        // Returns early when the handler is already gone, so calling close twice does nothing
        // more.
        if (mUiAutoUpdater == null)
            return;

        mUiAutoUpdater.removeCallbacksAndMessages(null);
        mUiAutoUpdater = null;
    }

    @Override
    public void setTopBarControl(BaseViewControl control) {
        // Each setter stores the control only if it has the expected type. A mismatched or null
        // control leaves the field as it was.
        if (control instanceof TopbarControl)
            mTop = (TopbarControl) control;
    }

    @Override
    public void setFootBarControl(BaseViewControl control) {
        if (control instanceof FootbarControl)
            mFoot = (FootbarControl) control;
    }

    @Override
    public void setLoadingControl(BaseViewControl control) {
        if (control instanceof LoadingControl)
            mLoading = (LoadingControl) control;
    }

    @Override
    public void setErrorControl(BaseViewControl control) {
        if (control instanceof PlayErrorControl)
            mError = (PlayErrorControl) control;
    }

    @Override
    public void setMobileControl(BaseViewControl control) {
        if (control instanceof PlayMobileControl)
            mMobile = (PlayMobileControl) control;
    }

    @Override
    public void setPlayDoneControl(BaseViewControl control) {
        if (control instanceof PlayDoneControl)
            mDone = (PlayDoneControl) control;
    }

    @Override
    public void setCenterControl(BaseViewControl control) {
        if (control instanceof CenterbarControl)
            mCenter = (CenterbarControl) control;
    }

    @Override
    public void setRightBarControl(BaseViewControl control) {
        if (control instanceof RightbarControl)
            mRight = (RightbarControl) control;
    }

    @Override
    public void setLeftBarControl(BaseViewControl control) {
        if (control instanceof LeftbarControl)
            mLeft = (LeftbarControl) control;
    }

    @Override
    public void processMessage(int message, Object object) {

        // 34 and 35 hide the bars, 15 locks, 23 unlocks, 40 shows the normal bars, and 17 toggles
        // visibility.
        switch (message) {
            case 22: {
                Bundle bundle = (Bundle) object;
                bundle.getInt("current_pos");
                bundle.getInt("total_duration");
                break;
            }
            case 34:
            case 35: {
                updateUIState(UI_STATE_HIDE);
                break;
            }
            case 15: {
                mIsLock = true;
                updateUIState(UI_STATE_LOCK);
                break;
            }
            case 23: {
                mIsLock = false;
                updateUIState(UI_STATE_UNLOCK);
                break;
            }
            case 40: {
                updateUIState(UI_STATE_NORMAL);
                break;
            }
            case 17: {
                // From HIDE, the toggle shows the normal bars. From any other state, including
                // LOCK, it hides everything.
                if (mUiState == UI_STATE_HIDE) {
                    updateUIState(UI_STATE_NORMAL);
                } else
                    updateUIState(UI_STATE_HIDE);
                break;
            }
            default:
                break;
        }
    }

    protected void updateUIState(int state) {
        // Any pending hide is cancelled before the new state is applied. For example, a show at 0
        // s and another at 3 s leave a single hide due at 8 s.
        mUiState = state;

        if (null != mUiAutoUpdater)
            mUiAutoUpdater.removeCallbacksAndMessages(null);
        switch (state) {
            case UI_STATE_NORMAL:
            case UI_STATE_UNLOCK: {
                // While locked, the normal and unlock states show only the left bar.
                if (mIsLock) {
                    if (mLeft != null)
                        mLeft.show();
                    if (mUiAutoUpdater != null)
                        mUiAutoUpdater.sendEmptyMessageDelayed(HIDE_UI, TIME_INTERVAL);
                } else {
                    if (mTop != null)
                        mTop.show();
                    if (mFoot != null)
                        mFoot.show();
                    if (mRight != null)
                        mRight.show();
                    if (mLeft != null)
                        mLeft.show();
                    if (mCenter != null)
                        mCenter.show();

                    if (mUiAutoUpdater != null)
                        mUiAutoUpdater.sendEmptyMessageDelayed(HIDE_UI, TIME_INTERVAL);
                }
                break;
            }
            // Hiding schedules no timer, so the bars stay hidden until another state change.
            case UI_STATE_HIDE: {
                if (mTop != null)
                    mTop.hide();
                if (mFoot != null)
                    mFoot.hide();
                if (mRight != null)
                    mRight.hide();
                if (mLeft != null)
                    mLeft.hide();
                if (mCenter != null)
                    mCenter.hide();
                break;
            }
            // Lock leaves only the left bar visible. The scheduled hide then removes it too after
            // 5 seconds.
            case UI_STATE_LOCK: {
                if (mTop != null)
                    mTop.hide();
                if (mFoot != null)
                    mFoot.hide();
                if (mRight != null)
                    mRight.hide();
                if (mLeft != null)
                    mLeft.show();
                if (mCenter != null)
                    mCenter.hide();
                if (mUiAutoUpdater != null)
                    mUiAutoUpdater.sendEmptyMessageDelayed(HIDE_UI, TIME_INTERVAL);
                break;
            }
            default:
                break;
        }
    }

    public void setmIsFull(boolean isFull) {
        this.mIsFull = isFull;
    }

    public boolean ismIsFull() {
        return mIsFull;
    }

    public boolean ismIsLock() {
        return mIsLock;
    }

    public  void resetFootSeekBar(){
        if(mFoot != null){
            mFoot.reset();
        }
    }

    /**
     * Changes only the recorded state. Visibility and any pending hide are not touched.
     */
    public void setmUiState(int mUiState) {
        this.mUiState = mUiState;
    }
}
