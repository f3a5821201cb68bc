/*
 * Shows a topic page. start builds an intent with the caller's data and a page_type, records the
 * origin in the static mFr, and launches the activity. onCreate picks one of three list fragments
 * from page_type, gives it the extras, and sets up the player and the flying-view scheduler. It
 * also locks the screen to portrait and broadcasts a request to stop main playback. Back handling,
 * the full/small screen switches and onGlobalLayout work with the scheduler, so the player is
 * repositioned once layout and the status bar height are known.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.TopicCommonListFragment;
import com.milavia.tv.vsmart.fragment.TopicListFragment;
import com.milavia.tv.vsmart.fragment.TopicNewsListFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.topic_back)
    public Button topicBack;
    @BindView(R.id.topic_share_bt)
    public Button topic_share_bt;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.topic_title_bar)
    public RelativeLayout topLayout;
    @BindView(R.id.topic_title_text)
    public TextView topicTitleText;
    @BindView(R.id.tv_follow)
    public TextView follow;

    public static final String TAG = "TopicActivity";
    /**
     * Static, so it keeps the value from the last start call; fragment types without a case in
     * start's switch leave the previous value in place.
     */
    public static String mFr = "";
    private boolean isPhotoPagePopupShowing = false;
    /**
     * Static flag written by both start methods and read in onCreate to decide whether to set
     * result 1.
     */
    private static boolean mFromPlayActivity = false;
    /**
     * Only logs when this activity's flag says full screen but the scheduler reports another mode;
     * it changes no state.
     */
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            if (mIsFullScreen && mode != BaseViewControl.ScreenMode.FULL) {
                FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
            }
        }
    };

    public static void start(VMISVideoInfo bigVideoInfo, Context context, CommonFragment.FragmentType fragmentType) {
        Intent intent = new Intent(context, TopicActivity.class);
        Bundle argument = new Bundle();
        // The video goes under "video_entity". Only NEWS_TOPIC_LIST maps to its own page type, and
        // every other fragment type opens the plain topic list.
        argument.putSerializable("video_entity", bigVideoInfo);
        if (fragmentType == CommonFragment.FragmentType.NEWS_TOPIC_LIST) {
            argument.putSerializable("page_type", CommonFragment.PageType.NEWS_TOPIC_LIST);
        } else {
            argument.putSerializable("page_type", CommonFragment.PageType.TOPIC_LIST);
        }
        intent.putExtras(argument);
        // A context that is not an activity, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!Activity.class.isInstance(context))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only a PLAY caller that is an activity uses startActivityForResult with request code 1;
        // all other callers get a plain start.
        if (fragmentType.equals(CommonFragment.FragmentType.PLAY) && Activity.class.isInstance(context)) {
            mFromPlayActivity = true;
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            mFromPlayActivity = true;
            context.startActivity(intent);
        }
        // For example, THEME and TOPIC both record "theme", while PLAY and NEWS_TOPIC_LIST have no
        // case and keep the earlier mFr.
        switch (fragmentType) {
            case THEME:
                mFr = "theme";
                break;
            case TOPIC:
                mFr = "theme";
                break;
            case COLLECTION:
                mFr = "collection";
                break;
            case HISTORY:
                mFr = "history";
                break;
            case SUBSCRIBE:
                mFr = "subscribe";
                break;
            case MORE:
                mFr = "more";
                break;
            case SEARCH_RESULT:
                mFr = "result";
                break;
        }

    }

    /**
     * The caller's bundle is passed as is. Without a page_type entry, onCreate falls back to
     * TopicListFragment. Like the other overload, MORE sets mFr here.
     */
    public static void start(Bundle argument, Context context, CommonFragment.FragmentType fragmentType) {
        Intent intent = new Intent(context, TopicActivity.class);
        if (!Activity.class.isInstance(context))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(argument);
        // Same launch rule as the other overload: result request code 1 only for a PLAY caller
        // that is an activity.
        if (fragmentType.equals(CommonFragment.FragmentType.PLAY) && Activity.class.isInstance(context)) {
            mFromPlayActivity = true;
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            mFromPlayActivity = true;
            context.startActivity(intent);
        }
        switch (fragmentType) {
            case THEME:
                mFr = "theme";
                break;
            case TOPIC:
                mFr = "theme";
                break;
            case COLLECTION:
                mFr = "collection";
                break;
            case HISTORY:
                mFr = "history";
                break;
            case SUBSCRIBE:
                mFr = "subscribe";
                break;
            case MORE:
                mFr = "more";
                break;
            case SEARCH_RESULT:
                mFr = "result";
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        ButterKnife.bind(this);
        Bundle args = getIntent().getExtras();
        Fragment curFragment;
        // page_type is compared with ==, which works for enum constants because Java
        // deserialization returns the existing constant. The intent must carry extras, as both
        // start methods provide.
        if (args.getSerializable("page_type") == CommonFragment.PageType.TOPIC_COMMON) {
            CommonFragment.curPageType = "topic";
            curFragment = new TopicCommonListFragment();
        } else if (args.getSerializable("page_type") == CommonFragment.PageType.NEWS_TOPIC_LIST) {
            CommonFragment.curPageType = "topic";
            curFragment = new TopicNewsListFragment();
        } else {
            // All three branches set curPageType to "topic"; this fallback covers TOPIC_LIST and a
            // missing page_type.
            CommonFragment.curPageType = "topic";
            curFragment = new TopicListFragment();
        }
        curFragment.setArguments(args);
        // commitAllowingStateLoss lets the add proceed even after state was saved; the transaction
        // is then simply absent from that saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, curFragment).commitAllowingStateLoss();
        // initView assigns mPlayerView and initialises the scheduler, which onBackPressed and the
        // screen-mode methods rely on later.
        initView();
        setPortraitMode();
        registerLocalBroadCastReceiver();
        if (mFromPlayActivity)
            setResult(1);
        // Sent on every creation, after the fragment has been added and the player set up.
        finishMainPlaying(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * EventBus calls this when a CloseMainActivity event is posted, if this activity is registered
     * with the bus; it only closes the screen.
     */
    @Subscribe
    public void dealWithActivityClose(CloseMainActivity event) {
        finish();
    }


    /**
     * Receivers tell the action from eventType, which is "dismiss" here.
     */
    public void dismissPop() {
        DismissPopEvent event = new DismissPopEvent();
        event.eventType = "dismiss";
        EventBus.getDefault().post(event);
    }

    public static class DismissPopEvent {
        /**
         * Private, so only code inside TopicActivity can read it.
         */
        private String eventType;
    }

    public static class CloseMainActivity {
    }

    /**
     * Back either finishes (except in full screen) or only dismisses the photo popup. The
     * full-screen check below runs in both cases.
     */
    @Override
    public void onBackPressed() {
        // Traced cases: with no popup in normal mode, the activity finishes and the check below is
        // false. With the popup shown, back only dismisses it and clears the flag. In full screen
        // with the slide view visible, nothing finishes, and the block below leaves full screen.
        if (!isPhotoPagePopupShowing) {
            if (!(mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && View.VISIBLE == mSlideToDismiss.getVisibility()))
                finish();
        } else {
            dismissPop();
            isPhotoPagePopupShowing = false;
        }
        // Runs after the branch above, so a back press that dismisses the popup in full screen
        // also leaves full screen.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && View.VISIBLE == mSlideToDismiss.getVisibility()) {
            // In full screen, a locked player ignores back entirely.
            if (mPlayerView.isLockedScreen()) {
                return;
            }

            setPortraitMode();
            setPlayerSmallScreen();
            return;
        }
    }


    public void setPhotoPagePopupIsShowing(boolean isShowing) {
        isPhotoPagePopupShowing = isShowing;
    }

    /**
     * @Description: onCreate 方法执行后，直接取高度获取不对，
     * 监听ViewTree 的layout 方法，在回调中获取到statusHeight ！
     */
    @Override
    public void onGlobalLayout() {
        // The height reads 0 before a usable layout, so the listener stays registered until a
        // later layout pass reports a non-zero value.
        int statusHeight = FSScreen.getStatusBarHeight(this);
        if (0 != statusHeight) {
            getFlyingViewScheduler().onViewPosChanged();

            // Below API 16 only the deprecated removeGlobalOnLayoutListener exists; the newer name
            // is used from API 16 on.
            if (Build.VERSION.SDK_INT < 16) {
                mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void setPortraitMode() {
        FSLogcat.d("zhuanping", "setPortraitMode");
        // isPlayerClick is written while holding this activity's monitor, before the orientation
        // request.
        synchronized (this) {
            isPlayerClick = true;
        }
        try {
            if (Build.VERSION.SDK_INT > 8) {
                // The orientation is requested only when it differs, so repeated calls do not
                // trigger another change; sensor portrait is used above API 8, plain portrait
                // below.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so this call never aborts onCreate or back
            // handling.
            e.printStackTrace();
        }
    }

    @Override
    protected void setPlayerFullScreen() {
        // The attacher is paused before the base class enters full screen; setPlayerSmallScreen
        // resumes it.
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        // getLastMode is the mode before this switch: SMALL sends the player back to its attach
        // view, and anything else sends it to the floating view.
        if (mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachView();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }

        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Added again on each return to small screen, so onGlobalLayout repositions after the next
        // layout and then removes itself.
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private static void finishMainPlaying(Activity activity) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the "stop_item_play" event.
        Intent intent = new Intent("com.milavia.tv.vsmart.event_notigy");
        intent.putExtra("event_name", "stop_item_play");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }


    private void initView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        // The player root starts at the small-screen size taken from FSMediaScreen.
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;

        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);
        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        // mSlideToDismiss is passed for two of the scheduler's view arguments.
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
        // The offset is given in dp and converted to pixels for this screen's density.
        getFlyingViewScheduler().setTopBorderOffset(FSScreen.dip2px(this, 79.5f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
