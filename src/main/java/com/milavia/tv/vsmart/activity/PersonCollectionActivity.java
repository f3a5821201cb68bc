/*
 * Hosts either a viewing-history page or a collection page, chosen by the integer "type" extra
 * that start passes, inside a screen that also carries a floating video player. onCreate reads the
 * type, hands the player and its slide-to-dismiss wrapper to the flying-view scheduler, then adds
 * or re-shows the matching tagged fragment. Switching between small and full-screen playback
 * changes the wrapper's top margin and pauses or resumes the scheduler's attacher. Back first
 * leaves full screen, then lets the current fragment consume the press before the activity closes.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.PersonCollectionFragment;
import com.milavia.tv.vsmart.fragment.PersonHistoryFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;

public class PersonCollectionActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Stays -1 when the intent has no "type" extra; then neither switch case matches, so no
     * fragment is added and back goes straight to the default handling.
     */
    private int mType = -1;
    private Fragment personCollectionFragment;
    /**
     * Accepted values of the "type" extra: 1 opens history, 2 opens the collection.
     */
    private static final int PERSON_HISTORY = 1;
    private static final int PERSON_COLLECTION = 2;
    /**
     * Fragment tags let a recreated activity find the fragment the manager restored instead of
     * adding a second copy.
     */
    private static final String TAG_PERSON_HISTORY = "PERSON_HISTORY";
    private static final String TAG_PERSON_COLLECTION = "PERSON_COLLECTION";

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    /**
     * Copy of mType that other code reads through getFragmentType.
     */
    private int mPageType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collection);
        // Binding must come before setGloableListener and the layout callbacks, which all use
        // mFragmentContainer.
        ButterKnife.bind(this);
        initData();
        initView();
        setPortraitMode();
        setGloableListener();
        //注册本地广播
        registerLocalBroadCastReceiver();
    }

    private void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", -1);
        mPageType = mType;
    }

    /**
     * Pairs with finish: opening slides in from the right, closing plays the reverse pair.
     */
    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, PersonCollectionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    private void initView() {
        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        // Player area starts at full screen width and the small-screen height.
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);

        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
        getFlyingViewScheduler().setTopBorderOffset((int) getResources().getDimension(R.dimen.common_title_view_height));
        int bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);
        // Bottom border is the negative bottom-bar height, while the top border is the title
        // height.
        getFlyingViewScheduler().setBottomBorderOffset(-bottomBarHeight);

        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (mType) {
            case PERSON_HISTORY:
                // A new fragment is built only when neither the field nor the manager has one; on
                // a fresh instance the field is null, so the else branch runs when the manager
                // already restored the tagged fragment.
                if (personCollectionFragment == null
                        && fragmentManager.findFragmentByTag(TAG_PERSON_HISTORY) == null) {
                    Bundle bundle = new Bundle();
                    // The page type goes both into the bundle and as the first argument to
                    // newInstance.
                    bundle.putSerializable("page_type", CommonFragment.PageType.PERSON_HISTORY);
                    personCollectionFragment = CommonFragment.newInstance(CommonFragment.PageType.PERSON_HISTORY, bundle);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // commitAllowingStateLoss avoids the IllegalStateException plain commit throws
                    // after state is saved, at the cost of the transaction being lost if the
                    // activity is later restored.
                    ft.add(R.id.fragment_container, personCollectionFragment, TAG_PERSON_HISTORY).commitAllowingStateLoss();
                } else {
                    personCollectionFragment = fragmentManager.findFragmentByTag(TAG_PERSON_HISTORY);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.show(personCollectionFragment).commitAllowingStateLoss();
                }
                break;
            case PERSON_COLLECTION:
                if (personCollectionFragment == null
                        && fragmentManager.findFragmentByTag(TAG_PERSON_COLLECTION) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("page_type", CommonFragment.PageType.MY_COLLECTION);
                    personCollectionFragment = CommonFragment.newInstance(CommonFragment.PageType.MY_COLLECTION, bundle);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(R.id.fragment_container, personCollectionFragment, TAG_PERSON_COLLECTION).commitAllowingStateLoss();
                } else {
                    personCollectionFragment = fragmentManager.findFragmentByTag(TAG_PERSON_COLLECTION);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.show(personCollectionFragment).commitAllowingStateLoss();
                }
                break;
        }
    }

    public int getFragmentType() {
        return mPageType;
    }

    private void setGloableListener() {
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            // Only logs, and only when a non-full mode arrives while the activity still marks
            // itself full screen.
            if (mIsFullScreen && mode != BaseViewControl.ScreenMode.FULL) {
                FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing animation replaces the default one.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onGlobalLayout() {
        // Waits for a layout pass where the status bar height is non-zero, then updates the
        // scheduler once and unregisters; API levels below 16 only offer the older method name.
        if (FSScreen.getStatusBarHeight(this) != 0) {
            getFlyingViewScheduler().onViewPosChanged();

            if (android.os.Build.VERSION.SDK_INT < 16) {
                mFragmentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mFragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        ViewGroup.LayoutParams layoutParams = mSlideToDismiss.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).topMargin = (int) getResources().getDimension(R.dimen.common_title_view_height);

        // Mode SMALL before the switch puts the view back into its attached slot; any other
        // previous mode leaves it floating.
        if (mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachView();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Re-registered on every return to small screen so the next layout pass repositions the
        // flying view.
        mFragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void setPlayerFullScreen() {
        ViewGroup.LayoutParams layoutParams = mSlideToDismiss.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).topMargin = 0;
        // The attacher is paused before the base class switches to full screen and resumed only in
        // setPlayerSmallScreen.
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }

    @Override
    public void onBackPressed() {
        // 如果是全屏状态，返回按键退出全屏播放
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            // A locked player swallows back entirely.
            if (mPlayerView.isLockedScreen())
            {
                return;
            }
            setPortraitMode();
            setPlayerSmallScreen();
        } else {
            switch (mType) {
                case PERSON_HISTORY:
                    // A true state means the fragment handled back itself, so the activity stays
                    // open.
                    boolean historyState = ((PersonHistoryFragment) personCollectionFragment).getCurrentState();
                    if (historyState) {
                        return;
                    } else {
                        break;
                    }
                case PERSON_COLLECTION:
                    boolean collectionState = ((PersonCollectionFragment) personCollectionFragment).getCurrentState();
                    if (collectionState) {
                        return;
                    } else {
                        break;
                    }
            }
            // Reached when the fragment state is false or the type matched no case.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
