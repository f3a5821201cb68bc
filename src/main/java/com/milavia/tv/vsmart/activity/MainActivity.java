/*
 * Main screen activity: it hosts the four bottom-navigation tabs as fragments in main_content, a
 * floating video player run through the FlyingViewScheduler, an interstitial ad slot and the
 * app-update check. onCreate picks one of two layouts from the switchx value, binds views through
 * ButterKnife, and then initView selects a tab by clicking a layout, either the one saved in the
 * state bundle or, on a fresh start, the hot-play layout. Tab changes go through createFragment,
 * which hides the cached fragments, restyles the bar in unCheck, adds or shows the target fragment
 * and records mCurrentCheckedId. That id then drives the page reports in onResume, the back-key
 * handling and onSaveInstanceState. Refresh, popup-dismiss and permission results go out as
 * EventBus events.
 */
package com.milavia.tv.vsmart.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fupdater.UpdateManager;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.FollowMainContentFragment;
import com.milavia.tv.vsmart.fragment.HotPlayFragment;
import com.milavia.tv.vsmart.fragment.MainFragment;
import com.milavia.tv.vsmart.fragment.PersonalFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FsBlurView;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSPauseMediaAdLoader;
import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.adview.FSPauseMediaADView;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;
import com.milavia.xm.ad.listener.FSPauseMediaADListener;
import com.obrilor.http.FSHttpParams;
import com.obrilor.share.FSShare;
import com.obrilor.video.fudid.FSUdid;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses player and scheduler state it does not declare (mPlayerView, mSlideToDismiss,
 * mPlayCallback, mIsFullScreen, the flying-view scheduler), which MediaBaseFragmentActivity
 * supplies.
 */
public class MainActivity extends MediaBaseFragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Fragment-manager tags: after the activity is recreated the cached Fragment fields start out
     * null, and createFragment finds the surviving fragments by these tags instead of adding
     * duplicates.
     */
    private static final String TAG_MAIN = "MainFragment";
    private static final String TAG_SMALLVIDEO = "SmallVideoFragment";
    private static final String TAG_HOTPLAY = "HotPlayFragment";
    private static final String TAG_PERSONAL = "PersonalFragment";
    private static final String TAG_FOLLOW = "FollowFragment";
    /**
     * Assigned in initView; hideAllFragments returns early while it is still null.
     */
    private FragmentManager mFragmentManager;

    @BindView(R.id.navigation_bar)
    ViewGroup mNavigationBar;
    @BindView(R.id.navi_bar_main)
    ImageView mNaviMain;
    @BindView(R.id.navi_bar_main_refresh)
    ImageView mNaviRefresh;
    @BindView(R.id.navi_bar_follow)
    ImageView mNaviFollow;
    @BindView(R.id.navi_bar_hotplay)
    ImageView mNaviHotplay;
    @BindView(R.id.navi_bar_person)
    ImageView mNaviPerson;

    @BindView(R.id.home_main)
    TextView homeMain;
    @BindView(R.id.home_follow)
    TextView homeFollow;
    @BindView(R.id.home_hotplay)
    TextView homeHotplay;
    @BindView(R.id.home_person)
    TextView homePerson;


    @BindView(R.id.bottom_container)
    FrameLayout mBottomContainer;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.main_content)
    FrameLayout mainContent;
    @BindView(R.id.bottom_blur_view)
    FsBlurView bottomBlur;
    @BindView(R.id.navi_bar_hotplay_layout)
    RelativeLayout mHotPlayNaviBarLayout;
    @BindView(R.id.navi_bar_main_layout)
    RelativeLayout mNaviMainLayout;
    @BindView(R.id.navi_bar_follow_layout)
    RelativeLayout mNaviFollowLayout;
    @BindView(R.id.navi_bar_person_layout)
    RelativeLayout mNaviPersonLayout;
    @BindView(R.id.ad_layout)
    FrameLayout mAdLayout;

    /**
     * A single rotation of mNaviRefresh built by initRefreshAnimation; createFragment cancels it
     * when the user leaves the main tab during a spin.
     */
    public AnimatorSet mRefreshSet;
    /**
     * currentCheckedId :The currently selected ID
     * ShowingFragment is currently used to display Fragment
     * historyFragment是今日播放历史 & 热播刷视频下刷视频 & 扫描推荐终端界面 currntFragemnt is historyFragment
     * smallviewFragment is 专辑下专辑详情Fragment & 明星下影视详情 & 影视详情下明星详情 & 话题下视频详情 figure map show
     */
    private int mCurrentCheckedId = -1;
    /**
     * Set on the first window focus so that checkUpdate runs once per activity instance.
     */
    private boolean mIsUpdateChecked = false;
    /**
     * Read once in onCreate; "1" selects activity_main and also decides which fragment each of the
     * first two tabs shows in createFragment.
     */
    private String switchx;
    private Fragment mHotPlayFragment;
    /**
     * onBackPressed removes this fragment first when it is set; removeFragment clears it only when
     * it is the history fragment.
     */
    private Fragment mShowingFragment;
    private Fragment mHistoryFragment;
    private Fragment mSmallVideoFragment;
    private Fragment mMainFragment;
    private Fragment mSearchFragment;
    private Fragment mPersonalFragment;
    private Fragment mFollowFragment;

    private List<VMISThemeEntity> list = new ArrayList<>();
    /**
     * While true, back dismisses the popup through an EventBus event instead of counting toward
     * exit; setPhotoPagePopupIsShowing updates it.
     */
    public boolean isPhotoPagePopupShowing = false;
    /**
     * Time of the last back press that showed the exit hint, compared against
     * EXIT_KEY_BACK_INTERVAL_TIME.
     */
    private long mLastBackMills;
    /**
     * Pixel heights read from dimens in initView; onCreate gives them to the scheduler as the top
     * offset and the negated bottom offset.
     */
    private int indicatorHeight;
    private int bottomBarheight;//底部bottom的高度
    /**
     * Selects the dark or light icon and text set for the navigation bar; it becomes true when the
     * hot-play layout is selected and false for the other three layouts.
     */
    public boolean is_black = true;
    private OrientationEventListener mOrEventListener;
    /**
     * Cleared before automatic tab selections; the createFragment branches that show MainFragment
     * send the home-click report only while it is true and then set it to true.
     */
    private boolean isManualTrick;
    /**
     * Back presses less than 2000 ms apart finish the activity.
     */
    private static final int EXIT_KEY_BACK_INTERVAL_TIME = 2000;
    /**
     * Static and public: finishActivity sets it and onCreate resets it.
     */
    public static boolean hasFinished ;
    private FSAdRequest mAdRequest;
    private FSPauseMediaAdLoader mFsAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式状态栏
        FSScreen.setStatusBarColor(this, R.color.status_bar);
        // Passing 0 clears the system-UI visibility flags, so the status bar shows normally with
        // the color set just above.
        getWindow().getDecorView().setSystemUiVisibility(0);
        // switchx must be read before setContentView because it picks the layout; whichever layout
        // is used must contain every id the binder requires, or ButterKnife.bind throws.
        switchx = FSVPlusApp.mFSVPlusApp.getSwitchx();
        if ("1".equals(switchx)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_two);
        }
        // Binding must come before initView, which uses bound fields such as
        // mHotPlayNaviBarLayout, mNaviRefresh and homeMain.
        ButterKnife.bind(this);
        setPortraitMode();
        // initView fills indicatorHeight and bottomBarheight, so it must run before the border
        // offsets below are set.
        initView(savedInstanceState);
        initRefreshAnimation();
        // The bottom offset is the bar height negated; for example a 150 px bar gives -150.
        getFlyingViewScheduler().setBottomBorderOffset(-bottomBarheight);
        getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);
        initDownloadDote();
        registerLocalBroadCastReceiver();
        showMainAD(FSAppType.getName());
        hasFinished = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        UpdateManager.getInstance(getApplicationContext()).resume();
        UpdateManager.reportVersionChange(this);
        getFlyingViewScheduler().tmpPauseAttacher();
        if (mAdRequest != null) {
            mAdRequest.resume();
        }
        // -1 means no tab is selected, which is the initial value and also what is restored when
        // -1 was saved; in that case no page view is reported.
        if (mCurrentCheckedId == -1) {
            return;
        }
        /*
         * PV统计上报
         * */
        switch (mCurrentCheckedId) {
            case R.id.navi_bar_main_layout:
                //首页
                new FSPageReporter().resumeFr("theme");
                break;
            case R.id.navi_bar_follow_layout:
                //关注
                new FSPageReporter().resumeConcern();
                break;
            case R.id.navi_bar_hotplay_layout:
                //热播
                new FSPageReporter().resumeFr("hotvideo");
                break;
            case R.id.navi_bar_person_layout:
                //个人
                new FSPageReporter().resumeFr("mine");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdRequest != null) {
            mAdRequest.pause();
        }

        // Runs on every pause, but reportFudid sends only while the PREF_REPORT_FUDID flag is
        // false.
        reportFudid();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //statistics
        HotAppExposureUtil.getInstance().reportAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the UpdateManager.init in checkUpdate and the resume in onResume.
        UpdateManager.getInstance(getApplicationContext()).destroy();

        if (mAdRequest != null) {
            mAdRequest.destroy();
            mAdRequest = null;
        }
        // The theme subscriber is unsubscribed and dropped if one is held.
        if (mThemeSubscribe != null){
            mThemeSubscribe.unsubscribe();
            mThemeSubscribe = null;
        }

        FSShare.getInstance().detachWXAPI();
    }

    /**
     * 上报FUDID
     */
    private void reportFudid() {
        // Sends at most once per install: the flag is set right after the report call, whatever
        // that call's outcome.
        if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_REPORT_FUDID)) {
            String androidID = "";
            String fundid = "";
            String cupid = "";
            String userID = "";
            // Each identifier is read in its own try, so a failure leaves only that value as an
            // empty string and the report still goes out.
            try {
                androidID = FSDevice.Dev.getAndroidID(getApplicationContext());
            } catch (Exception e) {
            }
            try {
                fundid = FSDevice.Dev.getDeviceID(getApplicationContext());
            } catch (Exception e) {
            }
            try {
                cupid = FSDevice.Dev.getSerialNum();
            } catch (Exception e) {
            }
            try {
                if (FSUser.getInstance().isLogin()) {
                    userID = FSUser.getInstance().getUserInfo().getUser_id();
                }
            } catch (Exception e) {
            }
            // appType is cast to int before being made a string; fundid is passed in two argument
            // positions.
            STAT.instance().reportFUDID("" + (int) FSAppInfo.instance().appType, androidID, fundid, cupid, fundid, userID, getApplicationContext());
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_REPORT_FUDID, true);
        }
    }

    //------------------AdMethord------------
    public void showMainAD(String channel) {
        // The ad request runs first, for every channel; none of the channel cases below does
        // anything.
        requestTipAd();
        switch (channel) {
            case "aphone_v_smart":
                break;
            case "aphone_v_life":
                break;
            case "aphone_v_sport":
                break;
            case "aphone_v_popular":
                break;
        }
    }

    private void requestTipAd() {
        // Request parameters: the app channel, and isvip always "0".
        FSHttpParams params = new FSHttpParams();
        params.put("mchannel", Utils.getChannel(this));
        params.put("isvip", "0");

        // Each call creates a new loader and replaces mFsAdLoader.
        mFsAdLoader = new FSPauseMediaAdLoader(this);
        // Results come back through this listener: only the interstitial success reveals mAdLayout
        // and adds the ad view, and click, close, completion and load failure each hide the layout
        // again.
        mFsAdLoader.loadAD("xk_aphone_sycp", FSUdid.getInstance().strUDID, params, new FSPauseMediaADListener() {
            @Override
            public void onLoadStart() {
                Log.e(TAG, " onLoadStart");
            }

            @Override
            public void onLoadSuccess(FSPauseMediaADView fsPauseMediaADView) {

            }

            @Override
            public void onLoadSuccess(FSInterstitialADView fsInterstitialADView) {
                Log.e(TAG, " onLoadSuccess");
                mAdLayout.setVisibility(View.VISIBLE);
                if (null != fsInterstitialADView) {
                    mAdLayout.addView(fsInterstitialADView);
                    fsInterstitialADView.showAD();
                }
            }

            @Override
            public void onADClicked(String s, String s1) {
                mAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
                Log.e(TAG, " onADClicked");
                mAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onADCloseClicked() {
                mAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(FSRewardVideoView fsRewardVideoView) {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADComplete() {
                Log.e(TAG, " onADComplete");
                mAdLayout.setVisibility(View.GONE);
            }


            @Override
            public void onCreateThirdAD(List<FSThirdAd> list) {
                // Logs only the first entry's type names.
                Log.e(TAG, " onCreateThirdAD" + list.get(0).getADTypeName() + list.get(0).getADTypeThirdpart() + list.get(0));
            }


            @Override
            public void onAdLoadedFail(int errCode, String errMsg) {
                mAdLayout.setVisibility(View.GONE);
                Log.e(TAG, " onLoadFail code" + " : " + errCode + " msg" + " : " + errMsg);
            }
        });
    }

    private void initView(Bundle savedInstanceState) {
        // The player root takes the full screen width from FSMediaScreen and its small-mode
        // height.
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d(TAG, "mPlayRootViewWidth=" + mPlayRootViewWidth);

        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);

        // The scheduler is set up with the player view and the surface-change callback before any
        // tab is selected, because tab branches call setViewToFloatView and setTopBorderOffset on
        // it.
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
        mFragmentManager = this.getSupportFragmentManager();
        // On recreation the tab saved by onSaveInstanceState is selected again by clicking its
        // layout; the saved value must be present, because Integer.parseInt throws on null, and a
        // saved "-1" falls to default and selects nothing.
        if (savedInstanceState != null) {
            int id = Integer.parseInt(savedInstanceState.getString("TAG"));
            switch (id) {
                case R.id.navi_bar_follow_layout:
                    // Called from onCreate on the UI thread, runOnUiThread runs the action at
                    // once; performClick goes through the bound debounced listener, so
                    // createFragment runs just as for a real tap.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviFollowLayout.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_hotplay_layout:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHotPlayNaviBarLayout.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_main_layout:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviMainLayout.performClick();
                        }
                    });
                    break;
                case R.id.navi_bar_person_layout:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNaviPersonLayout.performClick();
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // With isManualTrick false, the home-click report is skipped when this automatic
            // hot-play click lands on MainFragment, which happens when switchx is not "1".
            isManualTrick = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHotPlayNaviBarLayout.performClick();
                }
            });
        }

        // getDimensionPixelOffset truncates the dimension to whole pixels.
        indicatorHeight = getResources().getDimensionPixelOffset(R.dimen.navigation_tab_page_indicator_bar_height);
        bottomBarheight = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);

        boolean isFirst = FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_USER_FIRST_LAUNCH);
        // Runs once: on first launch the sport app type stores "dvd" as default definition, the
        // seven days of asking for interests begin, then the flag is cleared.
        if (isFirst) {//第一次把默认清晰度保存在PRIF
            FSPreference.instance().putLong(FSPreference.PrefID.PREF_INTEREST_BEGIN, System.currentTimeMillis());
            if ("aphone_v_sport".equals(FSAppType.getName())) {
                FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, "dvd");
            }
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_USER_FIRST_LAUNCH, false);
        }
        // setOnClickListener also makes each view clickable; both handlers are empty, so taps on
        // these two views trigger nothing.
        mNaviRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        homeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the "pushfragment" extra is read; when it is missing or empty the method returns
        // with the current tab unchanged.
        String fragment = intent.getStringExtra("pushfragment");
        if (TextUtils.isEmpty(fragment)) {
            return;
        }

        // A matching value switches tabs directly through createFragment; any other value,
        // including TAG_MAIN, is ignored, and the follow case matches "FollowMainContentFragment"
        // rather than TAG_FOLLOW.
        switch (fragment) {
            case TAG_HOTPLAY:
                createFragment(R.id.navi_bar_hotplay_layout);
                break;
            case TAG_PERSONAL:
                createFragment(R.id.navi_bar_person_layout);
                break;
            case "FollowMainContentFragment":
                createFragment(R.id.navi_bar_follow_layout);
                break;
        }

    }


    /**
     * The binder's debounced listeners on these four ids call this method; the clicked view's id
     * is the tab key.
     */
    @OnClick({R.id.navi_bar_main_layout, R.id.navi_bar_hotplay_layout, R.id.navi_bar_person_layout, R.id.navi_bar_follow_layout})
    public void onClick(View view) {
        createFragment(view.getId());
    }

//----------------------Fragment Methord---------------------//

    @Override
    public void createFragment(int callerViewId) {
        int newCheckedId = callerViewId;
        // Selecting the current tab again returns early, so fragments are not hidden and shown
        // again and no click report is sent a second time.
        if (newCheckedId == mCurrentCheckedId) {
            return;
        }
        // A refresh spin still running on the main tab is cancelled when the user leaves; its
        // cancel listener hides mNaviRefresh and shows mNaviMain again.
        if (mRefreshSet != null && mCurrentCheckedId == R.id.navi_bar_main_layout && mRefreshSet.isRunning()) {
            mRefreshSet.cancel();
        }
        // Every cached fragment is hidden first, so only the fragment the chosen branch shows
        // stays visible.
        hideAllFragments();
        // unCheck sets is_black for the new tab and paints all four items in the unselected style;
        // the branch below then repaints only the chosen item.
        unCheck(newCheckedId);
        switch (newCheckedId) {
            case R.id.navi_bar_hotplay_layout:
                is_black = true;
                // Only this tab gets the dark bar background; unCheck has just set it to
                // translucent white (#99FFFFFF, alpha 0x99).
                mNavigationBar.setBackgroundColor(Color.parseColor("#1A1A1B"));
                bottomBlur.setVisibility(View.VISIBLE);
                // With switchx "1" this layout shows HotPlayFragment; otherwise it shows
                // MainFragment, and the main layout below shows HotPlayFragment instead.
                if ("1".equals(switchx)) {
                    // The current playback is finished and released before HotPlayFragment is
                    // shown.
                    noPlayerFinish();
                    mPlayCallback.onRelease();

                    STAT.instance().reportEvent("bootclick", "hotvideo", "", "", "102", this);
                    isManualTrick = true;
                    // A fragment is created only when neither the cached field nor the manager has
                    // it; after recreation the field is null but the tagged fragment survives, so
                    // it is looked up and shown instead of being added twice.
                    if (mHotPlayFragment == null && mFragmentManager.findFragmentByTag(TAG_HOTPLAY) == null) {
                        mHotPlayFragment = new HotPlayFragment();
                        // commitAllowingStateLoss lets the switch go through even after the state
                        // has been saved, at the price that such a change can be lost if the
                        // activity is restored.
                        mFragmentManager.beginTransaction().add(R.id.main_content, mHotPlayFragment, TAG_HOTPLAY).commitAllowingStateLoss();
                    } else {

                        mHotPlayFragment = mFragmentManager.findFragmentByTag(TAG_HOTPLAY);
                        mFragmentManager.beginTransaction().show(mHotPlayFragment).commitAllowingStateLoss();
                    }
                } else {

                    // Skips the home-click report for automatic selections, where isManualTrick is
                    // false.
                    if (isManualTrick)
                        STAT.instance().reportEvent("bootclick", "home", "", "", "", this);
                    isManualTrick = true;
                    if (mMainFragment == null && mFragmentManager.findFragmentByTag(TAG_MAIN) == null) {
                        mMainFragment = new MainFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mMainFragment, TAG_MAIN).commitAllowingStateLoss();
                    } else {
                        mMainFragment = mFragmentManager.findFragmentByTag(TAG_MAIN);
                        mFragmentManager.beginTransaction().show(mMainFragment).commitAllowingStateLoss();
                    }
                }
                if (mNaviHotplay.getId() == R.id.navi_bar_hotplay) {
                    if (is_black) {
                        mNaviHotplay.setImageResource(R.drawable.black_navi_bar_main_pre);
                    } else {
                        mNaviHotplay.setImageResource(R.drawable.navi_bar_main_pre);
                    }
                }
                // is_black is true in this branch, so the dark text color is applied.
                if (is_black) {
                    homeHotplay.setTextColor(getResources().getColor(R.color.black_nav_text_select));
                } else {
                    homeHotplay.setTextColor(getResources().getColor(R.color.nav_text_select));
                }
                break;
            case R.id.navi_bar_main_layout:
                is_black = false;
                bottomBlur.setVisibility(View.VISIBLE);
                if ("1".equals(switchx)) {

                    if (isManualTrick)
                        STAT.instance().reportEvent("bootclick", "home", "", "", "", this);
                    isManualTrick = true;
                    if (mMainFragment == null && mFragmentManager.findFragmentByTag(TAG_MAIN) == null) {
                        mMainFragment = new MainFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mMainFragment, TAG_MAIN).commitAllowingStateLoss();
                    } else {
                        mMainFragment = mFragmentManager.findFragmentByTag(TAG_MAIN);
                        mFragmentManager.beginTransaction().show(mMainFragment).commitAllowingStateLoss();
                    }
                } else {
                    noPlayerFinish();
                    mPlayCallback.onRelease();

                    STAT.instance().reportEvent("bootclick", "hotvideo", "", "", "102", this);
                    if (mHotPlayFragment == null && mFragmentManager.findFragmentByTag(TAG_HOTPLAY) == null) {
                        mHotPlayFragment = new HotPlayFragment();
                        mFragmentManager.beginTransaction().add(R.id.main_content, mHotPlayFragment, TAG_HOTPLAY).commitAllowingStateLoss();
                    } else {

                        mHotPlayFragment = mFragmentManager.findFragmentByTag(TAG_HOTPLAY);
                        mFragmentManager.beginTransaction().show(mHotPlayFragment).commitAllowingStateLoss();
                    }
                }
                if (is_black) {
                    mNaviMain.setImageResource(R.drawable.black_navi_bar_smallvideo_press);
                    homeMain.setTextColor(getResources().getColor(R.color.black_nav_text_select));
                } else {
                    mNaviMain.setImageResource(R.drawable.navi_bar_smallvideo_press);
                    homeMain.setTextColor(getResources().getColor(R.color.nav_text_select));
                }

                // Puts the scheduler back in float view and restores the top border to
                // indicatorHeight, which the follow tab sets to 0.
                getFlyingViewScheduler().setViewToFloatView();
                getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);
                break;
            case R.id.navi_bar_person_layout:
                is_black = false;
                // The blur view under the bar is hidden only on the person tab.
                bottomBlur.setVisibility(View.GONE);
                STAT.instance().reportEvent("bootclick", "set", "", "", "", this);
                if (mPersonalFragment == null && mFragmentManager.findFragmentByTag(TAG_PERSONAL) == null) {
                    mPersonalFragment = new PersonalFragment();
                    mFragmentManager.beginTransaction().add(R.id.main_content, mPersonalFragment, TAG_PERSONAL).commitAllowingStateLoss();
                } else {
                    mPersonalFragment = mFragmentManager.findFragmentByTag(TAG_PERSONAL);
                    mFragmentManager.beginTransaction().show(mPersonalFragment).commitAllowingStateLoss();
                }
                if (is_black) {
                    mNaviPerson.setImageResource(R.drawable.black_navi_bar_person_pre);
                    homePerson.setTextColor(getResources().getColor(R.color.black_nav_text_select));
                } else {
                    mNaviPerson.setImageResource(R.drawable.navi_bar_person_pre);
                    homePerson.setTextColor(getResources().getColor(R.color.nav_text_select));
                }
                // The top offset is left as it is, so the person tab keeps whatever offset the
                // previous tab set.
                getFlyingViewScheduler().setViewToFloatView();
                break;
            case R.id.navi_bar_follow_layout:
                is_black = false;
                bottomBlur.setVisibility(View.VISIBLE);
                STAT.instance().reportEvent("bootclick", "subscribe", "", "", "", this);
                if (mFollowFragment == null && mFragmentManager.findFragmentByTag(TAG_FOLLOW) == null) {
                    mFollowFragment = new FollowMainContentFragment();
                    mFragmentManager.beginTransaction().add(R.id.main_content, mFollowFragment, TAG_FOLLOW).commitAllowingStateLoss();
                } else {
                    mFollowFragment = mFragmentManager.findFragmentByTag(TAG_FOLLOW);
                    mFragmentManager.beginTransaction().show(mFollowFragment).commitAllowingStateLoss();
                }

                if (is_black) {
                    mNaviFollow.setImageResource(R.drawable.black_navi_bar_follow_press);
                    homeFollow.setTextColor(getResources().getColor(R.color.black_nav_text_select));
                } else {
                    mNaviFollow.setImageResource(R.drawable.navi_bar_follow_press);
                    homeFollow.setTextColor(getResources().getColor(R.color.nav_text_select));
                }
                mFlyingViewScheduler.setViewToFloatView();
                // The top border offset becomes 0 on this tab; selecting the main tab sets it back
                // to indicatorHeight.
                mFlyingViewScheduler.setTopBorderOffset(0);
                break;
            default:
                break;
        }
        // Recorded last: the early-return check at the top compares against it, and onResume,
        // onBackPressed and onSaveInstanceState read it; an unknown id is stored as well, even
        // though no fragment was shown for it.
        mCurrentCheckedId = newCheckedId;

    }

    /**
     * Sets is_black from the new id (an unknown id keeps the current value), then gives all four
     * icons and labels their normal drawable and text color in that theme.
     */
    private void unCheck(int id) {
        mNavigationBar.setBackgroundColor(Color.parseColor("#99FFFFFF"));
        switch (id) {
            case R.id.navi_bar_hotplay_layout:
                is_black = true;
                break;
            case R.id.navi_bar_main_layout:
                is_black = false;
                break;
            case R.id.navi_bar_follow_layout:
                is_black = false;
                break;
            case R.id.navi_bar_person_layout:
                is_black = false;
                break;
            default:
                break;
        }
        if (is_black) {
            mNaviMain.setImageResource(R.drawable.black_navi_bar_smallvideo_nomal);
            homeMain.setTextColor(getResources().getColor(R.color.black_text_nav));
            mNaviHotplay.setImageResource(R.drawable.black_navi_bar_main_nor);
            homeHotplay.setTextColor(getResources().getColor(R.color.black_text_nav));
            mNaviFollow.setImageResource(R.drawable.black_navi_bar_follow_normal);
            homeFollow.setTextColor(getResources().getColor(R.color.black_text_nav));
            mNaviPerson.setImageResource(R.drawable.black_navi_bar_person_nor);
            homePerson.setTextColor(getResources().getColor(R.color.black_text_nav));
        } else {
            mNaviMain.setImageResource(R.drawable.navi_bar_smallvideo_nomal);
            homeMain.setTextColor(getResources().getColor(R.color.text_nav));
            mNaviHotplay.setImageResource(R.drawable.navi_bar_main_nor);
            homeHotplay.setTextColor(getResources().getColor(R.color.text_nav));
            mNaviFollow.setImageResource(R.drawable.navi_bar_follow_normal);
            homeFollow.setTextColor(getResources().getColor(R.color.text_nav));
            mNaviPerson.setImageResource(R.drawable.navi_bar_person_nor);
            homePerson.setTextColor(getResources().getColor(R.color.text_nav));
        }
    }
    /**
     * Back is handled in priority order: leave the full-screen player (ignored while the screen is
     * locked), remove mShowingFragment, go back to the hot-play tab from the follow tab, otherwise
     * dismiss the photo popup or require two presses to exit.
     */
    @Override
    public void onBackPressed() {
        // 当Player拉伸为大屏时的后退处理
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            if (mPlayerView.isLockedScreen()) {
                return;
            }
            setPortraitMode();
            setPlayerSmallScreen();
            return;
        }

        // The main-tab branch and the final else branch do the same thing; only the follow tab
        // behaves differently.
        if (mCurrentCheckedId == R.id.navi_bar_main_layout) {
            if (mShowingFragment != null) {
                removeFragment(mShowingFragment);
            } else {
                if (!isPhotoPagePopupShowing) {
                    // Example: a first press at t=10000 stores that time and shows the hint; a
                    // press at t=11500 gives 1500 < 2000 and finishes, while a press at t=12500
                    // gives 2500, shows the hint again and restarts the window.
                    if (System.currentTimeMillis() - mLastBackMills < EXIT_KEY_BACK_INTERVAL_TIME) {
                        finishActivity();
                    } else {
                        mLastBackMills = System.currentTimeMillis();
                        ToastUtil.show(this, R.string.exit_hint);
                    }
                } else {
                    dismissPop();
                    isPhotoPagePopupShowing = false;
                }
            }
        } else if (mCurrentCheckedId == R.id.navi_bar_follow_layout) {
            if (mShowingFragment != null) {
                removeFragment(mShowingFragment);
            }else{
                // Back from the follow tab clicks the hot-play layout, which shows HotPlayFragment
                // or MainFragment depending on switchx; isManualTrick false suppresses the
                // home-click report for the MainFragment case.
                isManualTrick = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHotPlayNaviBarLayout.performClick();
                    }
                });
            }
        } else {
            if (mShowingFragment != null) {
                removeFragment(mShowingFragment);
            } else {
                if (!isPhotoPagePopupShowing) {
                    if (System.currentTimeMillis() - mLastBackMills < EXIT_KEY_BACK_INTERVAL_TIME) {
                        finishActivity();
                    } else {
                        mLastBackMills = System.currentTimeMillis();
                        ToastUtil.show(this, R.string.exit_hint);
                    }
                } else {
                    dismissPop();
                    isPhotoPagePopupShowing = false;
                }
            }
        }
    }

    public void setPhotoPagePopupIsShowing(boolean isPhotoPagePopupShowing) {
        this.isPhotoPagePopupShowing = isPhotoPagePopupShowing;
    }

    @Override
    public void removeFragment(Fragment fragment) {
        // Removal uses enter and exit animations only; when the removed fragment is the history
        // fragment shown in mShowingFragment, both fields are cleared and the top border goes back
        // to indicatorHeight.
        mFragmentManager.beginTransaction().setCustomAnimations(R.anim.activity_left_in, R.anim.activity_right_out, 0, 0).remove(fragment).commitAllowingStateLoss();
        if (mShowingFragment != null && mShowingFragment == mHistoryFragment) {
            mShowingFragment = null;
            mHistoryFragment = null;
            getFlyingViewScheduler().setTopBorderOffset(indicatorHeight);
        }
    }

    /**
     * Each cached fragment is hidden in its own transaction; before initView sets mFragmentManager
     * the call does nothing.
     */
    private void hideAllFragments() {
        if (mFragmentManager == null) {
            return;
        }
        if (mHotPlayFragment != null) {
            mFragmentManager.beginTransaction().hide(mHotPlayFragment).commitAllowingStateLoss();
        }
        if (mSmallVideoFragment != null) {
            mFragmentManager.beginTransaction().hide(mSmallVideoFragment).commitAllowingStateLoss();
        }
        if (mPersonalFragment != null) {
            mFragmentManager.beginTransaction().hide(mPersonalFragment).commitAllowingStateLoss();
        }
        if (mFollowFragment != null) {
            mFragmentManager.beginTransaction().hide(mFollowFragment).commitAllowingStateLoss();
        }
        if (mHistoryFragment != null) {
            mFragmentManager.beginTransaction().hide(mHistoryFragment).commitAllowingStateLoss();
        }
        if (mMainFragment != null) {
            mFragmentManager.beginTransaction().hide(mMainFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void showFragment(VMISVideoInfo entity, CommonFragment.PageType pageType) {
        Bundle data = new Bundle();
        data.putSerializable("video_entity", entity);
        data.putSerializable("page_type", pageType);
        TopicActivity.start(data, this, CommonFragment.FragmentType.THEME);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The update check waits for the first window focus and then runs once; onResume and
        // onDestroy forward to the same UpdateManager.
        if (hasFocus && !mIsUpdateChecked) {
            mIsUpdateChecked = true;
            checkUpdate();
        }
    }

    /**
     * 应用更新检查
     */
    private void checkUpdate() {
        UpdateManager.getInstance(getApplicationContext()).init(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a string and parsed back with Integer.parseInt in initView; -1 is saved when no
        // tab was selected.
        outState.putString("TAG", mCurrentCheckedId + "");
    }

    @Override
    protected void setPlayerFullScreen() {
        // The margins are changed on the existing params object without calling setLayoutParams,
        // so they apply at the next layout; the attacher is paused before the base class changes
        // mode.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        getFlyingViewScheduler().pauseAttacher();// pause attacher
        super.setPlayerFullScreen();

    }

    @Override
    protected void setPlayerSmallScreen() {
        // Reverses the full-screen steps: the base call comes first, then the margins go back to
        // the indicator and bottom-bar heights, the view is attached, and the attacher resumes.
        super.setPlayerSmallScreen();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.main_bottom_bar_height);
        getFlyingViewScheduler().setViewToAttachView();
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();// resume attacher
    }

    /**
     * Restores the same margins as setPlayerSmallScreen and clears mIsFullScreen, without touching
     * the scheduler or the base player mode.
     */
    public void resetPlayerContentSize() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideToDismiss.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.main_bottom_bar_height);
        mIsFullScreen = false;
    }

    /**
     * finish the activity
     */
    private void finishActivity() {
        // Marks the static flag before finishing, so the flag is already set when finish runs.
        hasFinished = true;
        finish();
    }

    public void finishMainPlaying() {
        // Posts a FinishPlayEvent with eventType "stop_item_play" to EventBus subscribers.
        FinishPlayEvent finishPlayEvent = new FinishPlayEvent();
        finishPlayEvent.eventType = "stop_item_play";
        EventBus.getDefault().post(finishPlayEvent);
    }

    public void dismissPop() {
        // Posts a DismissPopEvent with eventType "dismiss"; onBackPressed clears
        // isPhotoPagePopupShowing right after calling this.
        DismissPopEvent dismissPopEvent = new DismissPopEvent();
        dismissPopEvent.eventType = "dismiss";
        EventBus.getDefault().post(dismissPopEvent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only requestCode 0 is handled; a RequestPermission event is posted when the first two
        // results are both granted, otherwise a toast asks the user to enable the permissions in
        // settings.
        if (requestCode == 0) {
            // grantResults[1] is read whenever the first permission is granted, so a request with
            // code 0 must ask for at least two permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new RequestPermission());
            } else {
                ToastUtil.show("请求权限失败，请手动在设置里开启权限！");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initRefreshAnimation() {
        // One 300 ms decelerating turn of mNaviRefresh from 0 to 360 degrees; both end and cancel
        // swap mNaviMain back in, so the refresh icon shows only while it spins.
        mRefreshSet = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mNaviRefresh, "rotation", 0, 360);
        // A repeat count of 0 plays the rotation once.
        rotate.setRepeatCount(0);
        rotate.setDuration(300);
        rotate.setInterpolator(new DecelerateInterpolator());
        mRefreshSet.play(rotate);

        mRefreshSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endRefreshAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mNaviRefresh.setVisibility(View.GONE);
                mNaviMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    private void startRefreshAnimation() {
        // NotifyRefresh is posted only when the network is available; with no network nothing
        // happens.
        if (FSDevice.Network.isAvailable(getApplicationContext())) {// 有网络
            // 发出刷新通知
            NotifyRefresh refreshEvent = new NotifyRefresh();
            EventBus.getDefault().post(refreshEvent);
        }
    }

    private void endRefreshAnimation() {
        mNaviRefresh.setVisibility(View.GONE);
        mNaviMain.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyStartAnimation() {

        // Cancelling first makes a spin already in progress restart from 0; because the cancel
        // listener hides mNaviRefresh, the visibility swap must come after the cancel.
        if (mRefreshSet != null) {
            mRefreshSet.cancel();
            mNaviRefresh.setVisibility(View.VISIBLE);
            mNaviMain.setVisibility(View.GONE);
            mRefreshSet.start();
        }
    }

    @Override
    public void clearRefreshAnimation() {
        // Cancelling also runs the cancel listener, which brings mNaviMain back.
        if (mRefreshSet != null) {
            mRefreshSet.cancel();
        }
    }

    /**
     * Passed to the scheduler in initView; it only logs when mIsFullScreen is true but the
     * reported mode is not FULL.
     */
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            if (mIsFullScreen) {
                if (mode != BaseViewControl.ScreenMode.FULL) {
                    FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
                }
            }
        }
    };

    /**
     * Field-less marker event posted on EventBus after a successful permission request;
     * subscribers match on the type alone.
     */
    public static class RequestPermission {
        public RequestPermission() {
        }
    }

    /**
     * Field-less marker event posted by startRefreshAnimation when the network is available.
     */
    public static class NotifyRefresh {
        public NotifyRefresh() {
        }
    }

    /**
     * 返回非系统应用的包名列表
     *
     * @param context
     * @return
     */
    private List<String> getThirdAppList(Context context) {
        // Collects the package names of installed packages that do not have FLAG_SYSTEM set;
        // GET_SERVICES also loads each package's services, though only the names are used.
        List<String> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            // flags & FLAG_SYSTEM is either 0 or the flag value, so <= 0 keeps exactly the
            // non-system packages.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {  //filter out system application
                result.add(packageInfo.packageName);
            }
        }
        return result;
    }
//--------------------------------------------------------------
    private FSSubscriber<VMISThemeListEntity> mThemeSubscribe;
    //----------------------------------------------------- 下载点 ---------------------------------------------------------------
    @Subscribe
    public void dealWidthDownloadDote(final AutoDownloadCtl.DownloadNotice notice) {
    }

    private void hideDownloadDote() {
    }

    private void initDownloadDote() {
    }

}
