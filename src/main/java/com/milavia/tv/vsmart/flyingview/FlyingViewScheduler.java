/*
 * Keeps a floating player view in step with an item in a RecyclerView, delegating the positioning
 * to FlyingViewRecyclerAttacher and the swipe-away handling to FlyingViewSlideToDismiss. init must
 * run before any other call, because it supplies the dismiss container and flying view that later
 * methods use. attachPlay remembers the target item view, its RecyclerView and both margins
 * through weak references. setViewToAttachView later re-attaches to them, or, if either is gone,
 * posts a stop-play event instead. After that it schedules up to three delayed retries on a
 * Handler. The class registers itself on EventBus in its constructor to receive size, full-screen
 * and position-change events, and release unregisters it.
 */
package com.milavia.tv.vsmart.flyingview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 控制setting的View悬浮效果的变化以及取消attach等操作
 */
public class FlyingViewScheduler {
    private View mFlyingView;
    private ViewGroup mFlyingViewContener;
    FlyingViewSlideToDismiss mDissmisProcesser;
    FlyingViewRecyclerAttacher mRecyclerAttacher = new FlyingViewRecyclerAttacher();
    FlyingViewAnimatorProcesser mAnimatorProcesser = new FlyingViewAnimatorProcesser();
    /**
     * Default x offset, replaced in initView. init runs initView before passing this value to the
     * dismiss container.
     */
    private int float_view_x = 380;

    /**
     * Static, so every scheduler shares these, and the most recent init call sets them.
     */
    public static int PLAYER_WIDTH;
    public static int PLAYER_HEIGHT;
    private final int UPDATE_ATTACHER = 0;
    private final int UPDATE_ATTACHER_BY_DATA = 1;
    /**
     * Upper limit for the shared updateTimes counter, which caps the delayed retries at three per
     * request.
     */
    private final int MAX_REATTACHER_TIMES = 3;
    /**
     * Weak references, so a remembered item view or list does not keep it from being collected. A
     * cleared reference makes the attach methods fall back to stop play.
     */
    private WeakReference<RecyclerView> mAttachedRecyclerView;
    private WeakReference<View> mAttachedView;
    private int mMarginTop;
    /**
     * Holds the bottom argument of attachPlay, not a padding value, so reattaching can replay it.
     */
    private int mPadding;
    private NotifySurfaceViewChange mNotifySurfaceViewChange;

    /**
     * Registering in the constructor means EventBus holds this object until release unregisters
     * it.
     */
    public FlyingViewScheduler() {
        EventBus.getDefault().register(this);
    }

    public void init(Context context, FlyingViewSlideToDismiss dissmisProcesser, View flyingView, ViewGroup flyingContener, NotifySurfaceViewChange notifySurfaceViewChange) {
        initView(context);
        mDissmisProcesser = dissmisProcesser;
        // Both offsets get the same x value computed in initView.
        mDissmisProcesser.initValues(float_view_x, float_view_x);
        mDissmisProcesser.setDissmisCallBack(mDismissCallBack);
        mFlyingView = flyingView;
        mFlyingViewContener = flyingContener;
        mRecyclerAttacher.setViewToFly(flyingView, mFlyingViewContener);
        mRecyclerAttacher.setScheduler(this);
        mRecyclerAttacher.setFlyingStateCallBack(callBack);
        // The attacher stays stopped until startControle is called.
        mRecyclerAttacher.stop();
        mNotifySurfaceViewChange = notifySurfaceViewChange;
        // Uses the shorter screen side as the player width. For 1920x1080, the width is 1080 and
        // the height is (int)(1080 / 1.77) = 610.
        int width = FSScreen.getScreenWidth(context) > FSScreen.getScreenHeight(context) ?
                FSScreen.getScreenHeight(context) : FSScreen.getScreenWidth(context);
        PLAYER_WIDTH = width;
        PLAYER_HEIGHT = (int) (PLAYER_WIDTH / 1.77);
    }


    /**
     * Reaching border 1 (top) or border 2 (bottom) both end main playback. Any other border value
     * is ignored.
     */
    private FlyingViewRecyclerAttacher.FlyingStateCallBack callBack = new FlyingViewRecyclerAttacher.FlyingStateCallBack() {
        @Override
        public void onReachBorder(int border) {
            switch (border) {
                case 1:
                    Log.e("111111", "BORDER_TOP");
                    finishMainPlaying();
                    break;

                case 2:
                    Log.e("111111", "BORDER_BOTTOM");
                    finishMainPlaying();
                    break;
            }
        }

        @Override
        public void onPosChange(final int pos, final int top) {
        }

        @Override
        public void onBackToAttach() {
            mAnimatorProcesser.pause();
            mDissmisProcesser.pause();
        }
    };

    /**
     * Runs after a swipe dismisses the view. It stops the attacher, pauses the container and
     * announces the dismissal with a FlyingViewDismissEvent.
     */
    private FlyingViewSlideToDismiss.DismissCallBack mDismissCallBack = new FlyingViewSlideToDismiss.DismissCallBack() {
        @Override
        public void onDismiss() {
            mRecyclerAttacher.stop();
            mDissmisProcesser.pause();
            EventBus.getDefault().post(new FlyingViewDismissEvent());
        }
    };


    /**
     * The resulting x is the screen width minus the player width and the right margin. For
     * example, 1920 - 400 - 40 = 1480.
     */
    public void initView(Context context) {
        int view_width = context.getResources().getDimensionPixelSize(R.dimen.floating_player_width);
        float_view_x = FSScreen.getScreenWidth(context) - view_width - context.getResources().getDimensionPixelOffset(R.dimen.floating_player_margin_right);
    }

    /**
     * Re-attaches only while the attacher reports state 1. In any other state, a position change
     * is ignored.
     */
    public void onViewPosChanged() {
        if (mRecyclerAttacher.getState() == 1) {
            mRecyclerAttacher.reAttach();
        }
    }

    public void attachPlay(View view, RecyclerView recyclerView, int top, int bottom) {
        attachPlay(view, recyclerView, top, bottom, true);
    }

    /**
     * Stores every argument so later calls can replay this attach. When attachTo returns true the
     * dismiss container is paused. The attacher is resumed in every case.
     */
    public void attachPlay(View view, RecyclerView recyclerView, int top, int bottom, boolean isResume) {
        mMarginTop = top;
        mPadding = bottom;
        mAttachedRecyclerView = new WeakReference<RecyclerView>(recyclerView);
        mAttachedView = new WeakReference<>(view);
        mDissmisProcesser.setVisibility(View.VISIBLE);
        mRecyclerAttacher.setAttachedRecyclerView(recyclerView);
        if (mRecyclerAttacher.attachTo(view, top, bottom, isResume)) {
            mDissmisProcesser.pause();
        }
        mRecyclerAttacher.resume();
    }

    /**
     * Replaces only the remembered item view. The list and margins from the last attachPlay are
     * kept.
     */
    public void attachContinuePlay(View view) {
        mAttachedView = new WeakReference<View>(view);
    }


    /**
     * Needs init to have run and the flying view to already have layout params.
     */
    public void setFlyingViewViewSize(int width, int height) {
        ViewGroup.LayoutParams params = mFlyingView.getLayoutParams();
        params.width = width;
        params.height = height;
        mFlyingView.setLayoutParams(params);

    }

    public void release() {
        EventBus.getDefault().unregister(this);
        mRecyclerAttacher.release();
    }

    public void startControle() {
        mRecyclerAttacher.start();
    }

    public void setTopBorderOffset(int offset) {
        mRecyclerAttacher.setTopBorderOffset(offset);
    }

    public void setBottomBorderOffset(int offset) {
        mRecyclerAttacher.setBottomBorderOffset(offset);
    }

    public void setAttacherMode(int mode) {
        mRecyclerAttacher.setMode(mode);
    }

    /**
     * Posts a FinishPlayEvent of type "stop_item_play". Border hits and the fallback in the attach
     * methods all end up here.
     */
    private void finishMainPlaying() {
        MediaBaseFragmentActivity.FinishPlayEvent event = new MediaBaseFragmentActivity.FinishPlayEvent();
        event.eventType = "stop_item_play";
        EventBus.getDefault().post(event);
    }

    public void setViewToFloatViewClearAttach() {
        finishMainPlaying();
    }

    public void setViewToFloatView() {
        finishMainPlaying();
    }

    public void tmpPauseAttacher() {
        mRecyclerAttacher.tmpPause();
    }

    public void pauseAttacher() {
        mRecyclerAttacher.pause();
    }

    public void resumeAttacher() {
        mRecyclerAttacher.resume();
    }

    /**
     * Does the same re-attach or fallback as setViewToAttachView but schedules no retries. The
     * UPDATE_ATTACHER handler calls it on each retry.
     */
    public void recheckSetViewToAttachView() {
        if (mAttachedView == null || mAttachedRecyclerView == null || mAttachedView.get() == null || mAttachedRecyclerView.get() == null) {
            setViewToFloatView();
        } else {
            mRecyclerAttacher.tmpPause();
            attachPlay(mAttachedView.get(), mAttachedRecyclerView.get(), mMarginTop, mPadding, false);
        }
    }

    public void setViewToAttachView() {
        setViewToAttachView(true);
    }

    /**
     * With checkdata true, the retries re-attach the view. With false, they only call
     * notifyDataSetChanged.
     */
    public void setViewToAttachView(boolean checkdata) {
        if (mAttachedView == null || mAttachedRecyclerView == null || mAttachedView.get() == null || mAttachedRecyclerView.get() == null) {
            setViewToFloatView();
        } else {
            mRecyclerAttacher.tmpPause();
            attachPlay(mAttachedView.get(), mAttachedRecyclerView.get(), mMarginTop, mPadding, false);
        }
        if (checkdata) {
            keepReattach();
        } else {
            keepReattachByData();
        }
    }

    public void setViewToAttachViewCheckData() {
        setViewToAttachView(false);
        // Gives one immediate data refresh on top of the delayed ones queued by
        // keepReattachByData.
        notifyDataSetChanged();
    }

    private void keepReattach() {
        // Resetting the count and dropping any pending message makes a repeated call restart the
        // retry series rather than run two series at once.
        updateTimes = 0;
        mHandler.removeMessages(UPDATE_ATTACHER);
        mHandler.sendEmptyMessageDelayed(UPDATE_ATTACHER, 100);
    }


    private void keepReattachByData() {
        updateTimes = 0;
        mHandler.removeMessages(UPDATE_ATTACHER_BY_DATA);
        mHandler.sendEmptyMessageDelayed(UPDATE_ATTACHER_BY_DATA, 100);
    }

    /**
     * A single counter shared by both message types, so starting either series resets the other.
     */
    int updateTimes = 0;
    /**
     * The no-arg Handler binds to the Looper of the thread that builds the scheduler. Trace:
     * messages run at about 100, 200 and 300 ms, with the count going 1, 2, 3. After the third, no
     * message is re-sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ATTACHER:
                    if (updateTimes < MAX_REATTACHER_TIMES) {
                        updateTimes++;
                        recheckSetViewToAttachView();
                        if (updateTimes < MAX_REATTACHER_TIMES)
                            sendEmptyMessageDelayed(UPDATE_ATTACHER, 100);
                    }
                    break;

                case UPDATE_ATTACHER_BY_DATA:
                    if (updateTimes < MAX_REATTACHER_TIMES) {
                        updateTimes++;
                        notifyDataSetChanged();
                        if (updateTimes < MAX_REATTACHER_TIMES) {
                            sendEmptyMessageDelayed(UPDATE_ATTACHER_BY_DATA, 100);
                        }
                    }
                    break;
            }
        }
    };

    public void noticeOnFlyingViewSizeChange() {
    }


    /**
     * Carries float sizes, which the handler truncates to int before resizing the surface.
     */
    public static class FlyingViewPosUpdateEvent {
        public float width;
        public float height;
        BaseViewControl.ScreenMode screenMode;

        public FlyingViewPosUpdateEvent(float width, float height, BaseViewControl.ScreenMode screenMode) {
            this.width = width;
            this.height = height;
            this.screenMode = screenMode;
        }
    }

    public interface NotifySurfaceViewChange {
        void change(BaseViewControl.ScreenMode screenMode);
    }

    /**
     * Casts the flying view to FSPlayView, so it requires init to have run with an FSPlayView.
     */
    @Subscribe
    public void handlerPlayerSizeChange(FlyingViewPosUpdateEvent event) {
        ((FSPlayView) mFlyingView).setSurfaceViewSize(event.screenMode, (int) event.width, (int) event.height);
        if (mNotifySurfaceViewChange != null) {
            mNotifySurfaceViewChange.change(event.screenMode);
        }
    }


    @Subscribe
    public void handleFullScreenEvent(MediaBaseFragmentActivity.NotifyDismiss dismiss) {
        // Setting the counter to the maximum makes any UPDATE_ATTACHER_BY_DATA message still
        // queued do nothing when it arrives.
        updateTimes = MAX_REATTACHER_TIMES;
        mHandler.removeMessages(UPDATE_ATTACHER);
    }

    @Subscribe
    public void handleronViewPosChanged(OnViewPosChangedEvent posChangedEvent) {
        onViewPosChanged();
    }

    /**
     * Skips the refresh only when the flying view is in FULL screen mode and its container is
     * visible.
     */
    public void notifyDataSetChanged() {
        if (mFlyingView != null && ((FSPlayView) mFlyingView).getCurMode() == BaseViewControl.ScreenMode.FULL && mFlyingViewContener.getVisibility() == View.VISIBLE) {
            return;
        }
        mRecyclerAttacher.notifyDataSetChanged();
    }

    public View getmFlyingView() {
        return mFlyingView;
    }

    public static class FlyingViewDismissEvent {
    }

    public static class OnViewPosChangedEvent {
    }

    public FlyingViewSlideToDismiss getDissmisProcesser() {
        return mDissmisProcesser;
    }


    public ViewGroup getmFlyingViewContener() {
        return mFlyingViewContener;
    }

    /**
     * Reads the attacher's list, not the weak reference kept by attachPlay.
     */
    public RecyclerView getAttachedRecyclerView() {
        return mRecyclerAttacher.getAttachedRecyclerView();
    }

    public void setViewUnderSomething(boolean underSomething) {
        mRecyclerAttacher.setViewUnderSomething(underSomething);
    }
}
