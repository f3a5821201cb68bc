/*
 * Shows the user's downloads as two swipeable pages, finished and in-progress, each a
 * CommonFragment, under a tab indicator, with a floating video player driven by the flying-view
 * scheduler. The current page is tracked in mShowingFragment and isDownloaded; the Edit label,
 * back handling and page changes read them and post NotifyEdit events on the default EventBus so
 * the fragments can enter or leave edit mode. As a download-controller observer it refreshes a
 * badge with the unfinished count or a warning mark. Views must be bound before initView runs, and
 * the observer added in onCreate is removed in onDestroy.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.PersonDownloadAdapter;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonDownloadActivity extends MediaBaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener
    ,PersonDownloadCtl.PersonDownloadCtlObserver{
    @BindView(R.id.left_img)
    ImageView mBackView;
    @BindView(R.id.title_view)
    TextView mTitle;
    @BindView(R.id.cancle_text)
    TextView mCancleText;
    @BindView(R.id.right_img)
    ImageView mDeleteView;
    @BindView(R.id.indicator)
    TabPageIndicator mPageIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.download_container)
    FrameLayout container;
    @BindView(R.id.download_notice_dote)
    TextView downloadNotice;

    /**
     * Index 0 is the finished list and index 1 the in-progress list; page positions map straight
     * onto these indices.
     */
    List<Fragment> fragmentList;
    PersonDownloadAdapter adapter;
    /**
     * Cast to CommonFragment wherever its mVideoInfoList is read, so the list must hold only
     * CommonFragment instances.
     */
    Fragment mShowingFragment;
    /**
     * True while page 0 is shown; copied into every NotifyEdit as isDownload so subscribers know
     * which page the edit state belongs to.
     */
    boolean isDownloaded = true;

    /**
     * Badge cap: with 150 unfinished downloads the badge reads "99".
     */
    static final int MAX_NITOFY_SIZE = 99;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_download);
        // Must precede initView, which dereferences the bound fields immediately.
        ButterKnife.bind(this);
        initData();
        initView();
        setPortraitMode();
        setGloableListener();
        // Paired with removeObserver in onDestroy so the controller stops calling back into a
        // destroyed activity.
        PersonDownloadCtl.getInstance().addObserver(this);
        registerLocalBroadCastReceiver();
        getFlyingViewScheduler().setAttacherMode(2);
    }

    private void initData() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(CommonFragment.newInstance(CommonFragment.PageType.MY_DOWNLOADED,null));
        fragmentList.add(CommonFragment.newInstance(CommonFragment.PageType.MY_DOWNLOADING, null));
        // Starts on the finished page, matching the isDownloaded default.
        mShowingFragment = fragmentList.get(0);
    }

    /**
     * Opens the screen with a right-in/left-out slide; finish plays the mirror animation.
     */
    public static void start(Activity activity,String pageType) {
        activity.startActivity(new Intent(activity, PersonDownloadActivity.class));
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
    public static void start(Activity activity,CommonFragment.FragmentType fragmentType) {
        activity.startActivity(new Intent(activity, PersonDownloadActivity.class));
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
    private void initView() {
        mTitle.setText(R.string.my_download);
        // Both header actions start hidden; the Edit label is shown later by onPageSelected,
        // notifyCanEdit or resetEditState when the visible list has items.
        mDeleteView.setVisibility(View.GONE);
        mCancleText.setVisibility(View.GONE);
        mCancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyEdit notifyEdit=new NotifyEdit();
                // The label text is the edit state: if it reads "edit" it flips to "edit complete"
                // and posts isEdit=true, otherwise it flips back and posts isEdit=false.
                if (mCancleText.getText().equals(getResources().getString(R.string.edit))) {
                    mCancleText.setText(getResources().getString(R.string.edit_complete));
                    notifyEdit.isDownload=isDownloaded;
                    notifyEdit.isEdit=true;

                } else {
                    mCancleText.setText(getResources().getString(R.string.edit));
                    notifyEdit.isDownload=isDownloaded;
                    notifyEdit.isEdit=false;
                }
                EventBus.getDefault().post(notifyEdit);
            }
        });




        mPlayerView = (FSPlayView) findViewById(R.id.player_view);
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        // The player's small-screen size comes from FSMediaScreen, the full screen width and the
        // small height.
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        FSLogcat.d("MainActivity", "mPlayRootViewWidth=" + mPlayRootViewWidth);

        mSlideToDismiss = (FlyingViewSlideToDismiss) findViewById(R.id.slide_to_dismiss);
        // Needs mPlayerView and mSlideToDismiss looked up first; the slide view is passed in two
        // argument slots, and mNotifySurfaceViewChange receives mode changes.
        getFlyingViewScheduler().init(this, mSlideToDismiss, mPlayerView, mSlideToDismiss, mNotifySurfaceViewChange);
        // Offset by the title bar height, the same value setPlayerSmallScreen uses as the slide
        // view's top margin.
        getFlyingViewScheduler().setTopBorderOffset((int)getResources().getDimension(R.dimen.common_title_view_height));
        adapter = new PersonDownloadAdapter(getApplicationContext(), getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);
        mPageIndicator.setStyle(R.style.Widget_MainTabPageIndicator_Main);
        mPageIndicator.setFilled(true);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((FSPlayView) getFlyingViewScheduler().getmFlyingView()).onDestroy();
                getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                // Position 0 selects the finished list and reports "download"; any other position
                // selects the in-progress list and reports "downloading".
                if (position == 0) {
                    mShowingFragment = fragmentList.get(0);
                    isDownloaded = true;
                        FSPageReporter reporter=new FSPageReporter();
                        reporter.repotrPage("download","", FSVPlusApp.mFSVPlusApp);
                } else {
                    mShowingFragment = fragmentList.get(1);
                    isDownloaded = false;
                    FSPageReporter reporter=new FSPageReporter();
                    reporter.repotrPage("downloading","",FSVPlusApp.mFSVPlusApp );
                }
                // Edit is offered only when the newly shown page has items.
                if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
                    mCancleText.setVisibility(View.VISIBLE);
                } else {
                    mCancleText.setVisibility(View.GONE);
                }
                // A page switch always leaves edit mode: the label resets and isEdit=false is
                // posted for the new page.
                mCancleText.setText(getResources().getString(R.string.edit));
                NotifyEdit notifyEdit=new NotifyEdit();
                notifyEdit.isDownload=isDownloaded;
                notifyEdit.isEdit=false;
                EventBus.getDefault().post(notifyEdit);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
            // Reports the initially shown finished page, which the page listener does not report
            // until a page is selected.
            FSPageReporter reporter=new FSPageReporter();
            reporter.repotrPage("download","",FSVPlusApp.mFSVPlusApp );
    }

    private void setGloableListener() {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, mirroring the transition used by start.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGlobalLayout() {
        // stop listening once the status bar height is known
        int status_bar_height = FSScreen.getStatusBarHeight(this);
        if (status_bar_height != 0) {
            if (Build.VERSION.SDK_INT < 16) {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        }
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        // The params object is changed in place so the slide view sits below the title bar in
        // small mode.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)mSlideToDismiss.getLayoutParams();
        params.topMargin=(int)getResources().getDimension(R.dimen.common_title_view_height);

        // A player that was last in small mode goes back to its attached position with a data
        // check; otherwise it becomes a floating view.
        if (mPlayerView.getLastMode() == BaseViewControl.ScreenMode.SMALL) {
            getFlyingViewScheduler().setViewToAttachViewCheckData();
        } else {
            getFlyingViewScheduler().setViewToFloatView();
        }
        mIsFullScreen = false;
        getFlyingViewScheduler().resumeAttacher();
        // Added again on every return to small screen; onGlobalLayout removes it once it has seen
        // a nonzero status bar height.
        container.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void setPlayerFullScreen() {
        // Full screen drops the title-bar margin and pauses the attacher before the base class
        // switches modes.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)mSlideToDismiss.getLayoutParams();
        params.topMargin=0;
        getFlyingViewScheduler().pauseAttacher();
        super.setPlayerFullScreen();
    }
    @Override
    public void onBackPressed() {
        // Back is handled in order: leave full screen (ignored while the screen is locked), then
        // leave edit mode, then close the activity.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL && mSlideToDismiss.getVisibility() == View.VISIBLE) {
            if (mPlayerView.isLockedScreen()) {
                return;
            }
            setPortraitMode();
            setPlayerSmallScreen();
            return;
        }
        // Edit mode is left only when the page has items and the label reads "edit complete";
        // posting isEdit=false keeps the fragments in step with the label.
        if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0 && mCancleText.getText().equals(getResources().getString(R.string.edit_complete))) {
            mCancleText.setText(getResources().getString(R.string.edit));
            NotifyEdit notifyEdit=new NotifyEdit();
            notifyEdit.isDownload=isDownloaded;
            notifyEdit.isEdit=false;
            EventBus.getDefault().post(notifyEdit);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PersonDownloadCtl.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(List<VMISVideoPregressInfo> videoPregressInfoList) {
        // Any unfinished download shows the badge: "!" when there is no network, when on mobile
        // data with the Wi-Fi-only preference set, or when free space parses to 40 MB or less;
        // otherwise the count, capped at 99.
        int unFinishedSize = PersonDownloadCtl.getInstance().getDownloadingSize();
        ContainSizeManager manager=new ContainSizeManager();
        if (unFinishedSize != 0) {
            downloadNotice.setVisibility(View.VISIBLE);
            if(!FSDevice.Network.isAvailable(this)){
                downloadNotice.setText("!");
            }else if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) == FSDevice.Network.Type.MOBILE &&
                   ( FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI))) {
                downloadNotice.setText("!");
            }else if(Double.parseDouble(manager.countFreeMBSize())<=40.0){
                downloadNotice.setText("!");
            }else if (unFinishedSize > MAX_NITOFY_SIZE) {
                downloadNotice.setText(MAX_NITOFY_SIZE + "");
            } else {
                downloadNotice.setText(unFinishedSize + "");
            }

        } else {
            // INVISIBLE keeps the badge's layout space, so surrounding views do not shift.
            downloadNotice.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Same visibility rule as a page change plus a label reset to "edit", but no NotifyEdit is
     * posted.
     */
    public void resetEditState() {
        if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
            mCancleText.setVisibility(View.VISIBLE);
        } else {
            mCancleText.setVisibility(View.GONE);
        }
        mCancleText.setText(getResources().getString(R.string.edit));
    }

    /**
     * Updates only the Edit label's visibility; the label text and edit state stay as they are.
     */
    public void notifyCanEdit(){
        if (((CommonFragment) mShowingFragment).mVideoInfoList.size() != 0) {
            mCancleText.setVisibility(View.VISIBLE);
        } else {
            mCancleText.setVisibility(View.GONE);
        }
    }

    public void resetDownloadNotice(){
        downloadNotice.setVisibility(View.INVISIBLE);
    }
    /**
     * Moves the pager to the finished page, index 0.
     */
    public void setCurrentDownloaded(){
        mViewPager.setCurrentItem(0);
    }

    public ViewPager getViewPager(){
        return mViewPager;
    }

    @Override
    public void onFailed(Throwable throwable) {

    }

    /**
     * EventBus payload: isEdit is the requested edit state and isDownload says whether it applies
     * to the finished page.
     */
    public static class NotifyEdit{
        public boolean isEdit;
        public boolean isDownload;
    }

    /**
     * Only logs when a non-full mode arrives while mIsFullScreen is still set; it changes no
     * state.
     */
    private FlyingViewScheduler.NotifySurfaceViewChange mNotifySurfaceViewChange = new FlyingViewScheduler.NotifySurfaceViewChange() {
        @Override
        public void change(BaseViewControl.ScreenMode mode) {
            if (mIsFullScreen && mode != BaseViewControl.ScreenMode.FULL) {
                FSLogcat.d("setSurfaceViewSize change", "mode=" + mode + ";mIsFullScreen=" + mIsFullScreen);
            }
        }
    };

}
