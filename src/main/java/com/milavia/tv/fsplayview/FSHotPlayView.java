/*
 * A hot-page player wrapper that inflates fs_play_view, keeps its background image and player
 * container, and creates a HotPlayView in initPlayView on the first call only. The other public
 * methods forward to that player and do nothing, or return a default, while it is null. So
 * initPlayView must run before play and the other controls, and onDestroy ends the player. The
 * view registers itself with the default EventBus when built and unregisters in onDestroy, so
 * every instance needs onDestroy to avoid staying registered.
 */
package com.milavia.tv.fsplayview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FSHotPlayView extends FrameLayout {
    public final static String FINISH_PLAY_EVENT = "finish_play_event";
    private static final String TAG = "FSHotPlayView";
    /**
     * Filled by init with a cast, so this view can only be created with an Activity context; any
     * other Context throws ClassCastException.
     */
    private Activity mContext;
    private HotPlayView mPlayView;
    private ImageView mPlayBackgroundView;
    private FrameLayout mPlayerViewContainer;

    public FSHotPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FSHotPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FSHotPlayView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = (Activity) context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.fs_play_view, this);
        mPlayerViewContainer =
                (FrameLayout) view.findViewById(R.id.playview_container);
        mPlayBackgroundView =
                (ImageView) view.findViewById(R.id.play_tip_background);
        // Registration pairs with the unregister in onDestroy; showTipBackground is the @Subscribe
        // method EventBus will call while registered.
        EventBus.getDefault().register(this);
    }

    public void play(String videoID, int playId) {
        FSLogcat.d("PlayTimeTest", "FSHotPlayView play");
        // The background image is hidden even when no player exists yet, so calling play before
        // initPlayView only removes the background.
        mPlayBackgroundView.setVisibility(View.GONE);
        if (mPlayView != null) {
            mPlayView.play(videoID, playId);
        }
    }

    /**
     * This forwarder has no null check, so it requires initPlayView to have run and onDestroy not
     * to have run.
     */
    public boolean isMobile() {
        return mPlayView.isMobile();
    }

    /**
     * Points the PlayData at this view's container and stretches the container to fill its parent.
     * It then creates the player on the first call only and passes the data and listener to it on
     * every call.
     */
    public void initPlayView(PlayData data,
            BasePlayView.OnGetP2PRateListener listener, boolean allowToPlay) {
        if (data.playBackground != null) {
            mPlayBackgroundView.setBackgroundDrawable(data.playBackground);
        }

        data.playViewContainer = mPlayerViewContainer;

        // 修改尺寸
        ViewGroup.LayoutParams lp = data.playViewContainer.getLayoutParams();
        // The cast holds only while playview_container sits in a RelativeLayout in fs_play_view;
        // any other parent layout throws ClassCastException here.
        RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) lp;
        plp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        plp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The player is built once, so allowToPlay and portrait mode apply only on the first call;
        // later calls reuse the player and ignore allowToPlay (setAllowMobiePlay can still enable
        // it).
        if (mPlayView == null) {
            mPlayView = new HotPlayView(mContext);
            mPlayView.setmScreenMode(BaseViewControl.ScreenMode.PORTRAIT);
            mPlayView.setAllowPlayInMobile(allowToPlay);
        }
        // A root view already set by the caller is kept; only a missing one defaults to this view.
        if (data.playRootView == null) {
            data.playRootView = (ViewGroup) FSHotPlayView.this;
        }
        mPlayView.initPlay(data, listener);
    }

    public void onResume() {
        if (mPlayView != null) {
            FSLogcat.d("qiehoutai", "playerview onResume()  1");
            mPlayView.onResume();
        }
    }

    public void onPause() {
        if (mPlayView != null) {
            mPlayView.onPause();
        }
    }

    /**
     * Play data is cleared before the player is destroyed. Setting the field to null turns every
     * later forwarder into a no-op until initPlayView builds a new player.
     */
    public void onDestroy() {
        if (mPlayView != null) {
            mPlayView.clearPlayData();
            mPlayView.onDestroy();
            mPlayView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void showPlayDone() {
        if (mPlayView != null) {
            mPlayView.showPlayDone();
        }
    }

    public void showErrorControl() {
        if (mPlayView != null) {
            mPlayView.showErrorControl();
        }
    }

    public void setmReporter(PlayReportKeeper mReporter) {
        if (mPlayView != null) {
            mPlayView.setmReporter(mReporter);
        }
    }

    public int getCurrentPosition() {
        if (mPlayView != null) {
            return mPlayView.getCurrentPos();
        }
        // Position 0 is also what callers see before initPlayView or after onDestroy.
        return 0;
    }


    @SuppressWarnings("unused")
    @Subscribe
    public void showTipBackground(BasePlayView.ShowTipBackgoundEvent event) {
        if (event == null) {
            return;
        }

        if (event.type.equals("show_tip_background_event")) {
        } else if (event.type.equals("hide_tip_background_event")) {
        }
    }

    public void hideSurfaceView() {
        if (mPlayView != null) {
            mPlayView.hideSurfaceView();
        }
    }

    public boolean isPlaying() {
        if (mPlayView != null) {
            return mPlayView.isPlaying();
        }
        return false;
    }

    public void setAllowMobiePlay() {
        if (mPlayView != null) {
            mPlayView.setAllowPlayInMobile(true);
        }

    }

    public void setParentViewVisible(boolean visible) {
        if (mPlayView != null) {
            mPlayView.setmIsParentViewVisible(visible);
        }
    }

    public void playOrPause(boolean isPlay) {
        if (mPlayView != null) {
            mPlayView.playOrPause(isPlay);
            // The manual-pause flag is always set to the opposite of isPlay, so a pause through
            // this method is recorded as manual and a resume clears it.
            mPlayView.setmManualPause(!isPlay);
        }
    }

    public void setIsHotPlage(boolean isHotPage) {
        if (mPlayView != null) {
            mPlayView.setIsHotPage(isHotPage);
        }
    }

    public void setIsRepeat(boolean isRepeat) {
        if (mPlayView != null) {
            mPlayView.setIsRepeat(isRepeat);
        }
    }

    /**
     * Event type whose only data is a free-form type string.
     */
    public static class HotPlayFinished {
        public String type;
    }


    /**
     * Marker event with no fields.
     */
    public static class TwoClick {
    }


    /**
     * Event carrying one flag, fixed at construction and read through getIsHide.
     */
    public static class HideHotPageBottomEvent {
        private boolean isHide;

        public HideHotPageBottomEvent(boolean isHide) {
            this.isHide = isHide;
        }

        public boolean getIsHide() {
            return isHide;
        }
    }


}
