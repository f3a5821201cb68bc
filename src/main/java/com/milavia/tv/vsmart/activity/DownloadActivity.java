/*
 * Hosts a DownLoadFragment on a portrait screen that also has a player view, and keeps the
 * player's small and full screen modes in step with the flying view scheduler. onCreate builds the
 * layout, adds the fragment, gives the player and slide-to-dismiss views to the scheduler, forces
 * portrait and broadcasts a stop request for main playback. Returning to small screen moves the
 * slide view below the tab indicator bar. It also registers a layout listener that tells the
 * scheduler its views moved once the status bar height is known.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.DownLoadFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;

import org.greenrobot.eventbus.Subscribe;

public class DownloadActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Must run after setContentView so mFragmentContainer is found; onGlobalLayout and
        // setPlayerSmallScreen both use it.
        ButterKnife.bind(this);
        Bundle args = getIntent().getExtras();
        Fragment fragment = new DownLoadFragment();
        // The launcher's extras pass straight to the fragment; start adds none, so this is null
        // when launched through it.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        // initView gives the scheduler its views before the border offset and the under-something
        // flag are set below.
        initView();

        setPortraitMode();
        registerLocalBroadCastReceiver();
        getFlyingViewScheduler().setTopBorderOffset(getResources().getDimensionPixelOffset(R.dimen.navigation_tab_page_indicator_bar_height));
        getFlyingViewScheduler().setViewUnderSomething(false);

        finishMainPlaying(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FSPageReporter reporter = new FSPageReporter();
        reporter.repotrPage("free", "", FSVPlusApp.mFSVPlusApp);
    }

    @Override
    public void onBackPressed() {
        // In full screen with the slide view showing, back returns to portrait small screen
        // instead of leaving; if the player screen is locked, the press is swallowed.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            if (mPlayerView.isLockedScreen()) {
                return;
            }
            setPortraitMode();
            setPlayerSmallScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGlobalLayout() {
        // While the status bar height reads zero the listener stays registered and tries again on
        // the next layout pass; once it is nonzero the listener notifies the scheduler and removes
        // itself, so each registration fires once.
        if (FSScreen.getStatusBarHeight(this) != 0) {
            getFlyingViewScheduler().onViewPosChanged();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void setPortraitMode() {
        FSLogcat.d("zhuanping","setPortraitMode");
        synchronized (this) {
            isPlayerClick = true;
        }
        try {
            // Above API 8 the sensor variant lets the device use either portrait direction; the
            // orientation is only requested when it differs from the current one.
            if (Build.VERSION.SDK_INT > 8) {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } else {
                if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setPlayerFullScreen() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        // Full screen drops the slide view's top margin to 0 and pauses the attacher before the
        // base class switches mode; setPlayerSmallScreen restores both.
        params.topMargin = 0;
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();

    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        // The margin equals the tab indicator bar height, the same value onCreate gives the
        // scheduler as its top border offset.
        params.topMargin = (int) getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height);
        // When the last mode was SMALL the scheduler moves its view to the attach view; any other
        // last mode moves it to the float view.
        if (mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachView();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();

        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);


    }

    private static void finishMainPlaying(Activity activity) {
        // Sends a local broadcast on the app's event action with event_name stop_item_play; only
        // receivers registered with LocalBroadcastManager in this process get it.
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "stop_item_play");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void initView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity","mPlayRootViewWidth="+ mPlayRootViewWidth);
        mSlideToDismiss  = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
    }

    @Subscribe
    public void dealWithActivityClose(CloseMainActivity close){
        finish();
    }

    public static class CloseMainActivity{

    }

    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            // Only logs, when a mode other than FULL arrives while mIsFullScreen is still set; it
            // changes no state.
            if (mIsFullScreen && (mode != BaseViewControl.ScreenMode.FULL)) {
                String strTag = "setSurfaceViewSize change";
                FSLogcat.d(strTag, "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
            }
        }
    };

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, DownloadActivity.class));
    }
}
