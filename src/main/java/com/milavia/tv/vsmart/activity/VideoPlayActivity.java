/*
 * Runs the video play screen: it plays a video passed in through an intent, fills toolbar,
 * information, related-video and comment modules from network requests, and moves through a
 * related list when playback ends. getDataFromIntent starts playback and loadPartData.
 * loadPartData reads like and collection state from local tables and requests either the video
 * detail (when mis_vid is set) or the video info. A successful detail load chains into
 * loadRelateData, which stores the related data, requests ads that are spliced into "still"
 * blocks, and, when entered from comments, loads comments. mCurPosition is the index of the
 * playing item in the related block (-1 for the entry video); playNext, setmCurVideoInfo, the
 * download popup and ad insertion all read or shift it.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadListener;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISRelateDataEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISVideoDetailEntityV2;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.playcontrol.CommentModule;
import com.milavia.tv.vsmart.playcontrol.DownloadPopupWindow;
import com.milavia.tv.vsmart.playcontrol.InfomationModule;
import com.milavia.tv.vsmart.playcontrol.ToolbarModule;
import com.milavia.tv.vsmart.playcontrol.VideoRelateModule;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FsBlurView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.WlanHintLayout;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;
import com.obrilor.share.DataUtil;
import com.obrilor.share.FSShare;
import com.obrilor.share.ui.FSShareView;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fields such as mPlayerView, mPlayData, mIsLian, mRelationPopupWindow and mFragmentType are not
 * declared here and are inherited.
 */
public class VideoPlayActivity extends MediaBaseFragmentActivity {

    private final String TAG = "VideoPlayActivity";

    /**
     * Static, so it is shared by every instance and set from outside this class. While true,
     * comments are loaded only after related data arrives and the comment module is shown in its
     * comment mode; comment callbacks and switching to landscape reset it.
     */
    public static boolean isComeFromComment = false;

    public ImageView getAd_iv_return() {
        return ad_iv_return;
    }

    @BindView(R.id.ad_iv_return)
    ImageView ad_iv_return;
    private ToolbarModule mToolbarModule;
    private InfomationModule mInfomationModule;
    private VideoRelateModule mVideoRelateModule;
    private CommentModule mCommentModule;
    /**
     * The video the screen was opened with; kept as the head of the download list while
     * mCurVideoInfo changes as related items play.
     */
    private VMISVideoInfo mEnterVideoInfo;
    private VMISVideoInfo mCurVideoInfo;
    /**
     * Last non-empty related data, or null after an empty or failed related request; ads are
     * inserted into and removed from its "still" blocks.
     */
    private VMISRelateDataEntityV2 mRelateDataEntity;
    private FSSubscriber mRelateSubscriber;
    private FSSubscriber mDetailSubscriber;
    private FSSubscriber mCommentSubscriber;
    /**
     * Kept in fields so onDestroy can unsubscribe; each new load overwrites the previous
     * subscriber of the same kind.
     */
    private FSSubscriber mVideoInfoSubscriber;

    //分享的popupwindow
    private SharePopupWindow mSharePopupWindow;
    //下载的popupwindow
    private DownloadPopupWindow mDownloadPopupWindow;
    //记录当前播放位置
    private int mCurPosition = -1;

    @BindView(R.id.player_blurview)
    FsBlurView mBlurView;
    @BindView(R.id.player_layout)
    View mView;
    @BindView(R.id.media_player_layout)
    FrameLayout mPlayerViewContainer;
    // 加载更多控件
    @BindView(R.id.load_more_content_view_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    //评论区上方不需要滑动的信息
    @BindView(R.id.info_layout_top_view)
    View mInfoTopView;
    //评论区底部不需要滑动的信息
    @BindView(R.id.comment_bottom_layout)
    View mCommentBottomView;
    // 分享图标
    @BindView(R.id.share_button)
    ImageView mShareBtn;
    // 下载图标
    @BindView(R.id.btn_download)
    ImageView mDownloadBtn;

    // 加载内容中布局
    @BindView(R.id.data_loading_view)
    VPlusLoadingView mLoadingView;

    //无网络时弹出提示浮层
    @BindView(R.id.wlan_hint_layout)
    WlanHintLayout mWarpLinearLayout;

    /**
     * Intent extra key under which the serialized VMISVideoInfo travels.
     */
    private static final String VIDEO_INFO = "video_info";

    /**
     * Static so start can hand a drawable to the next instance without putting it in the intent;
     * the two-argument start leaves any earlier value in place, and setmCurVideoInfo plays without
     * it.
     */
    private static Drawable mPlayerBackGround;

    /**
     * 启动播放页面
     *
     * @param context         容器
     * @param videoInfo       当前播放视频信息
     * @param fragmentType    频道分类
     * @param playerBackGound 过渡view
     */
    public static void start(Context context, VMISVideoInfo videoInfo, CommonFragment.FragmentType fragmentType,
                             Drawable playerBackGound) {
        // The static fields are set before startActivity so they are in place when the new
        // instance reads them in onCreate.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_INFO, videoInfo);
        mPlayerBackGround = playerBackGound;
        mFragmentType = fragmentType;
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide transition can only be set on an Activity, so other contexts get the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
        // Reports a "play" page view after the launch request, whether or not the activity
        // actually starts.
        FSPageReporter fsPageReporter = new FSPageReporter();
        fsPageReporter.repotrPage("play", "", FSVPlusApp.mFSVPlusApp);
    }

    /**
     * Same launch without a background drawable or fragment type; both static values keep whatever
     * an earlier three-argument call set.
     */
    public static void start(Context context, VMISVideoInfo videoInfo) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_INFO, videoInfo);
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
        FSPageReporter fsPageReporter = new FSPageReporter();
        fsPageReporter.repotrPage("play", "", FSVPlusApp.mFSVPlusApp);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags the base class that this is the player screen.
        mIsPlayerActivity = true;
        // Cleared so the first detail load also fetches related data.
        isRefreshedByNext = false;
        //finish 播放页面之前打开的播放
        finishMainPlaying();
        // Layout must be set before ButterKnife.bind, and bind must run before initView and
        // setListener, which use the bound fields.
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);

        initView();
        initModule();
        setPlayerViewSize();
        setListener();
        // Runs after modules and listeners exist because it starts playback and calls loadData,
        // which uses every module.
        getDataFromIntent(getIntent());
        registerLocalBroadCastReceiver();
        // Removed again in onDestroy.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefreshedByNext = false;
        // Shows the publish-comment panel again if it was open when the screen was left.
        if (mCommentModule != null && mCommentModule.isPublihshModleShow()) {
            mCommentModule.showPublishCommentModule();
        }
        // A share popup still open on return is closed, so returning from a share target lands on
        // the plain screen.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        // Audio focus is requested on every resume, not only the first.
        FSPlayUtil.requestAudioFocus(this);
        FSLogcat.d(TAG, "VideoPlayActiviity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FSLogcat.d(TAG, "VideoPlayActiviity onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mVideoRelateModule is always set after onCreate, so no null check is needed here.
        mVideoRelateModule.onDestroy();
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        //释放微信接口资源
        FSShare.getInstance().detachWXAPI();
        // Pending network callbacks are cancelled so they cannot update views of a destroyed
        // screen.
        if (mRelateSubscriber != null) {
            mRelateSubscriber.unsubscribe();
        }
        if (mDetailSubscriber != null) {
            mDetailSubscriber.unsubscribe();
        }
        if (mCommentSubscriber != null) {
            mCommentSubscriber.unsubscribe();
        }
        if (mVideoInfoSubscriber != null) {
            mVideoInfoSubscriber.unsubscribe();
        }
        // The ad request is destroyed and nulled so a late delivery cannot splice ads into this
        // screen.
        if (mAdRequest != null) {
            mAdRequest.destroy();
            mAdRequest = null;
        }
    }

    private void finishMainPlaying() {
        // Posts a "stop_item_play" event on the default EventBus so any subscriber playing an item
        // elsewhere can stop before this player starts.
        FinishPlayEvent fpe = new FinishPlayEvent();
        fpe.eventType = "stop_item_play";
        EventBus.getDefault().post(fpe);
    }

    public View getAddView() {
        // Inflated with a null parent, so the layout params are set explicitly: full width, height
        // wrapping the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.right_layout, null);
        view.setLayoutParams(lp);
        return view;
    }

    private void initView() {
        // The player view is looked up directly rather than through a binding.
        this.mPlayerView = (FSPlayView) this.findViewById(R.id.media_player_view);
        // Player size starts at the small-screen width and height from FSMediaScreen.
        mPlayRootViewWidth = FSMediaScreen.mWidth;
        mPlayRootViewHeight = FSMediaScreen.mSmallHeight;
        // Loading view stays visible until a detail or info load hides it or shows an error.
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        setView(getAddView());

        setmFSAdLoader(new FSPreMediaAdLoader(this));
    }

    protected void setPlayerViewSize() {
        Configuration configuration = getResources().getConfiguration();
        // Landscape goes full screen and clears isComeFromComment; portrait uses the small player;
        // any other orientation leaves the size as it is.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isComeFromComment = false;
            setPlayerFullScreen();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPlayerSmallScreen();
        }
    }

    private void initModule() {
        // Each module takes this activity and works through it.
        mToolbarModule = new ToolbarModule(this);
        mInfomationModule = new InfomationModule(this);
        mVideoRelateModule = new VideoRelateModule(this);
        mCommentModule = new CommentModule(this);
    }

    private void setListener() {
        // The return button closes the screen directly, unlike back, which first leaves full
        // screen or the reply popup.
        ad_iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 分享按钮
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share URL is rebuilt from the current video on every click, so a video
                // reached through playNext shares its own link.
                String shareUrl = DataUtil.getShareUrl(mCurVideoInfo);
                mCurVideoInfo.setShare(shareUrl);
                // Popup spans the screen width and the player layout's height, and is shown at the
                // bottom-left edge.
                mSharePopupWindow = new SharePopupWindow(VideoPlayActivity.this,
                        FSScreen.getScreenWidth(VideoPlayActivity.this),
                        mView.getHeight(),
                        mCurVideoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                        FSShareResultUtils.getShareResultListener());
                mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mSharePopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            }
        });
        // 加载中UI事件监听
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // 重新加载网络数据
                if (mIsLian) {
                    loadPartData();
                } else {
                    loadData();
                }
                // 点击重试时，如果播放器没有播放，就开始播放
                if (mCurVideoInfo != null && !mPlayerView.isPlaying()) {
                    setPageType("play");
                    setPageChannelId("");
                    playData(mCurVideoInfo, mPlayerBackGround);
                }
            }

            @Override
            public void option() {

            }
        });

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download needs the resolution list and current resolution from the play data;
                // before the video has loaded them a toast is shown instead.
                if (mPlayData.resolutions != null && mPlayData.curResolution != null) {
                    // 如果已经显示了，就不进行处理
                    if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
                        return;
                    }
                    // Popup is sized to the space below the player and dropped under it.
                    mDownloadPopupWindow = new DownloadPopupWindow(VideoPlayActivity.this,
                            mView.getWidth(),
                            mView.getHeight() - mPlayerView.getHeight());
                    if (mRelateDataEntity != null
                            && mRelateDataEntity.getRelates() != null
                            && mRelateDataEntity.getRelates().size() != 0) {
                        // For a "still" block the list is the entry video followed by the block
                        // contents, so indices shift by one and playPosition starts at
                        // mCurPosition + 1.
                        if(mRelateDataEntity.getRelates().get(0).getTemplate().equals("still")){
                            List mediaList = new ArrayList<>();
                            mediaList.add(0, mEnterVideoInfo);
                            mediaList.addAll(mRelateDataEntity.getRelates().get(0).getContents());
                            int playPosition = mCurPosition + 1;
                            // 去掉列表中的广告，并修正播放位置
                            for (int live = 0; live < mediaList.size(); live++) {
                                if (mediaList.get(live) instanceof FSAdVMISEntity) {
                                    if (playPosition >= live) {
                                        playPosition--;
                                    }
                                    mediaList.remove(live);
                                    live--;
                                }
                            }
                            mDownloadPopupWindow.show(mPlayData.resolutions, mediaList,
                                    mPlayData.curResolution,
                                    playPosition);
                        }else{
                            // Other templates pass the block contents unchanged, without the entry
                            // video, and mCurPosition as the index.
                            mDownloadPopupWindow.show(mPlayData.resolutions,
                                    mRelateDataEntity.getRelates().get(0).getContents(),
                                    mPlayData.curResolution,
                                    mCurPosition);
                        }

                        mDownloadPopupWindow.showAsDropDown(mPlayerView);

                    } else {
                        // Without related data only the entry video is offered; mCurPosition + 1
                        // is 0 while the entry video plays.
                        if (mEnterVideoInfo != null) {
                            List mediaList = new ArrayList<>();
                            mediaList.add(0, mEnterVideoInfo);
                            mDownloadPopupWindow.show(mPlayData.resolutions, mediaList,
                                    mPlayData.curResolution,
                                    mCurPosition + 1);
                            mDownloadPopupWindow.showAsDropDown(mPlayerView);
                        }
                    }
                } else {
                    ToastUtil.show(VideoPlayActivity.this,
                            R.string.can_not_download_when_video_loading);
                }
            }
        });
    }

    private void loadData() {
        loadPartData();
    }


    /**
     * 刷新当前视频的点赞、收藏状态，并加载视频信息和评论数据
     */
    private void loadPartData() {
        // Toolbar更新当前视频信息接口
        mToolbarModule.setmCurVideoInfo(mCurVideoInfo);
        // The modules get the current video first so their later state updates apply to it.
        mCommentModule.setmCurVideoInfo(mCurVideoInfo);


        // Toolbar刷新LIKE表中数据
        if (null != FSDB.instance().getPersonLikeAPI().getLikeById(mCurVideoInfo.getMis_vid())) {
            mToolbarModule.setPraiseState(true);
            mPlayData.info.setPraised(true);
        } else {
            mToolbarModule.setPraiseState(false);
            mPlayData.info.setPraised(false);
        }


        // Toolbar刷新MY_COLLECTION表中数据
        if (null != FSDB.instance().getMyCollectionAPI().getMyCollection(mCurVideoInfo.getMis_vid(), mCurVideoInfo.getTitle())) {
            mToolbarModule.setCollectState(true);
        } else {
            mToolbarModule.setCollectState(false);
        }

        // 请求播放页信息接口获取播放次数，点赞次数
        if (TextUtils.isEmpty(mCurVideoInfo.getMis_vid())) {
            loadVideoInfo();
        } else {
            loadVideoDetail();
        }

        // 获取完播放页信息接口，再去获取推荐列表
        // 加载评论数据
        if(!isComeFromComment || TextUtils.isEmpty(mCurVideoInfo.getMis_vid())){
            // When entering from comments, loadRelateData requests comments after relate data
            // instead, unless the video has no mis_vid and so gets no relate data.
            loadCommentData();
        }
    }

    /**
     * 获取播放页详情接口，返回播放次数
     */
    private void loadVideoDetail() {
        // Stored before the request so onDestroy can cancel it.
        mDetailSubscriber = new FSSubscriber<VMISVideoDetailEntityV2>() {
            @Override
            public void onSuccess(VMISVideoDetailEntityV2 videoDetail) {
                // A null detail leaves the loading view in whatever state it was.
                if (videoDetail == null) {
                    return;
                }
                // 一个视频有mis_vid，保存最新的播放次数到当前播放的视频信息中
                mCurVideoInfo.setPlaynum(videoDetail.getVv().equals("") ? "" : videoDetail.getVv());
                // Channel id is stored because loadRelateData and requestAd read it from the
                // current video.
                mCurVideoInfo.setChannelId(videoDetail.getChannel_id());
                try {
                    mToolbarModule.show(Integer.parseInt(videoDetail.getVv()), 0);
                    mInfomationModule.show(videoDetail.getName(), "", null);
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                } catch (Exception e) {
                    FSLogcat.e(TAG, "loadData getVideoDetail error:" + e.getMessage());
                }
                // Skipped when playNext triggered the load, so auto-advance keeps the current
                // related list and positions instead of replacing them.
                if (!isRefreshedByNext) {
                    loadRelateData();
                }

            }

            @Override
            public void onFailed(Throwable throwable) {
                // 根据API返回信息页面信息
                if (DataUtil.getErrorCode(throwable) == 1) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                // Counts and info are blanked so values of the previous video are not left
                // showing.
                mToolbarModule.show(0, 0);
                mInfomationModule.show("", "", null);
            }
        };
        VMIS.instance().getVideoDetail(mCurVideoInfo.getMis_vid(), mDetailSubscriber);
    }

    /**
     * 根据video_id获取播放数、点赞数和评论数
     */
    private void loadVideoInfo() {
        // Used for videos without mis_vid; unlike the detail load it never requests related data,
        // so such videos get no related list or ads from here.
        mVideoInfoSubscriber = new FSSubscriber<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity videoInfoEntity) {
                // A null result changes nothing, including the loading view.
                if (videoInfoEntity == null) {
                    return;
                }
                try {
                    mToolbarModule.show(videoInfoEntity.getPlaynum(), videoInfoEntity.getLikenum());
                    mInfomationModule.show(videoInfoEntity.getTitle(), videoInfoEntity.getDesc(), videoInfoEntity.getTag());
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    // The comment count comes from this response; the detail path does not set it.
                    mCommentModule.setCommentNumView(videoInfoEntity.getComment_num());
                } catch (Exception e) {
                    FSLogcat.e(TAG, "loadData loadVideoInfo error:" + e.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // 根据API返回信息页面信息
                if (DataUtil.getErrorCode(throwable) == 1) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                mToolbarModule.show(0, 0);
                mInfomationModule.show("", "", null);
            }
        };
        VMIS.instance().getVideoInfo(mCurVideoInfo.getVideo_id(), mVideoInfoSubscriber);
    }

    /**
     * 获取相关推荐数据
     */
    private void loadRelateData() {
        // Logged-out users send an empty user id.
        String userId = "";
        // 获取关联信息接口，需要传用户的id
        if (FSUser.getInstance().isLogin()) {
            userId = FSUser.getInstance().getUserInfo().getUser_id();
        }
        mRelateSubscriber = new FSSubscriber<VMISRelateDataEntityV2>() {
            @Override
            public void onSuccess(VMISRelateDataEntityV2 relateData) {
                // Only a non-null, non-empty relates list counts as data; anything else clears the
                // related state and hides the player's relation button.
                if (relateData != null && relateData.getRelates() != null
                        && relateData.getRelates().size() != 0) {

                        mRelateDataEntity = relateData;
                        mVideoRelateModule.show(relateData);
                        mLoadingView.show(VPlusLoadingView.Type.GONE);
                        // Ads are requested only once related data is stored, so
                        // insertAD2RelateData has "still" blocks to fill.
                        requestAd();

                    // Deferred comment load for the entered-from-comments case that loadPartData
                    // skipped.
                    if (isComeFromComment) {
                        loadCommentData();
                    }
                    // The player's related list is always the first block's contents.
                    mPlayData.relationVideos = relateData.getRelates().get(0).getContents();
                    // 滑动连播样式时，默认选中第一个
                    if(relateData.getRelates().get(0).getTemplate().equals("slide")){
                        mPlayData.curPosition = 0;
                    }
                    mPlayerView.showRelationBtn(true);
                } else {
                    mRelateDataEntity = null;
                    mVideoRelateModule.show(null);
                    mPlayerView.showRelationBtn(false);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mRelateDataEntity = null;
                mVideoRelateModule.show(null);
                mPlayerView.showRelationBtn(false);
            }
        };
        // Uses the channel id stored by the detail load, so it must run after that load succeeds.
        VMIS.instance().getRelateData(userId, mCurVideoInfo.getMis_vid(), mCurVideoInfo.getChannelId(), mRelateSubscriber);
    }

    private void loadCommentData() {
        if (FSUser.getInstance().isLogin()) {
            FSUser.getInstance().getUserInfo().getUser_id();
        }
        mCommentSubscriber = new FSSubscriber<VMISCommentEntityV2>() {
            @Override
            public void onSuccess(VMISCommentEntityV2 commentDatas) {
                // 数据取空判断
                if (commentDatas == null) {
                    // A null result still shows the module with no data, and the flag stays set in
                    // this case.
                    mCommentModule.show(null, isComeFromComment);
                    return;
                }
                // The flag is passed so the module can open in comment mode, then cleared so later
                // loads show normally.
                mCommentModule.show(commentDatas, isComeFromComment);
                isComeFromComment = false;
            }

            @Override
            public void onFailed(Throwable throwable) {
                mCommentModule.show(null, isComeFromComment);
                isComeFromComment = false;
            }
        };

        String vid = mCurVideoInfo.getMis_vid();
        // mis_vid is preferred; video_id is used when mis_vid is empty.
        String videoId = TextUtils.isEmpty(mCurVideoInfo.getMis_vid()) ? mCurVideoInfo.getVideo_id() : vid;
        VMIS.instance().getCommentData("video", videoId, "1", "50", mCommentSubscriber);
    }

    private FSAdRequest mAdRequest;

    private void requestAd() {
        //if app_filter return
        if (!TextUtils.equals("aphone_v_smart", FSAppType.getName())) {
            return;
        }

        Map<String, String> adMap = new HashMap<>();
        // VIDEO-template videos send their id as vid with the channel as vtype; MEDIA-template
        // videos send it as videoid with the channel as mtype. Other templates send an empty map.
        if (TextUtils.equals(mCurVideoInfo.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
            adMap.put("vid", mCurVideoInfo.getVideo_id());
            adMap.put("videoid", "");
            if (!TextUtils.isEmpty(mCurVideoInfo.getChannelId())) {
                adMap.put("vtype", mCurVideoInfo.getChannelId());
            } else {
                adMap.put("vtype", "");
            }
            adMap.put("mtype", "");
        } else if (TextUtils.equals(mCurVideoInfo.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            adMap.put("vid", "");
            adMap.put("videoid", mCurVideoInfo.getVideo_id());
            adMap.put("vtype", "");
            if (!TextUtils.isEmpty(mCurVideoInfo.getChannelId())) {
                adMap.put("mtype", mCurVideoInfo.getChannelId());
            } else {
                adMap.put("mtype", "");
            }
        }
        // A previous request is destroyed so only the newest one can deliver.
        if (mAdRequest != null) {
            mAdRequest.destroy();
        }
        mAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_PPV, new FSAdLoadListener() {
            @Override
            public void onDeliver(List<FSAdEntity.AD> ads) {
                // Cleared on each delivery so only the latest ads are kept, each wrapped in
                // FSAdVMISEntity so it fits the related lists.
                mAdsVMIS.clear();
                for (FSAdEntity.AD ad : ads) {
                    mAdsVMIS.add(new FSAdVMISEntity(ad));
                }
                if (mVideoRelateModule != null) {
                    mVideoRelateModule.insertVideoAD(mAdsVMIS);
                }

                // Old ads are removed before the new ones go in, so repeated deliveries do not
                // stack.
                if (mRelateDataEntity != null) {
                    removeADFromRelateData();
                }
                insertAD2RelateData(mAdsVMIS);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int errorCode, int errorType) {

            }

            @Override
            public void onShow() {

            }
        }, adMap);
        mAdRequest.request();
    }

    private void removeADFromRelateData() {
        for (VMISRelateDataEntityV2.Block mBlock : mRelateDataEntity.getRelates()) {
            // Only non-empty "still" blocks hold ads.
            if (mBlock.getTemplate().equals("still") && mBlock.getContents() != null && mBlock.getContents().size() > 0) {
                for (int live = 0; live < mBlock.getContents().size(); live++) {
                    if(mBlock.getContents().get(live) instanceof FSAdVMISEntity){
                        // Positions are adjusted only while the related module plays in "still"
                        // mode.
                        if(mVideoRelateModule.getmCurrentPlayType().equals("still")){
                            // If the playing item lies after the ad's slot (location - 1),
                            // mPlayData.curPosition is moved back by one; mCurPosition itself is
                            // not changed here. Example: an ad at location 3 sits at index 2, so
                            // with mCurPosition 4 the play data position drops from 4 to 3.
                            if(mCurPosition > ((FSAdVMISEntity)mBlock.getContents().get(live)).getAd().getLocation()-1){
                                mPlayData.curPosition--;
                            }
                        }
                        // live is stepped back so the element shifted into the removed slot is
                        // checked.
                        mBlock.getContents().remove(live);
                        live--;
                    }
                }
            }
        }
    }

    /**
     * Ads from the latest delivery, shared with the related module and the insertion into relate
     * data.
     */
    List<FSAdVMISEntity> mAdsVMIS = new ArrayList<>();

    private void insertAD2RelateData(List<FSAdVMISEntity> ads) {
        if(mRelateDataEntity != null){
            for (VMISRelateDataEntityV2.Block mBlock : mRelateDataEntity.getRelates()) {
                if (mBlock.getTemplate().equals("still") && mBlock.getContents() != null && mBlock.getContents().size() > 0) {
                    for (FSAdVMISEntity ad : ads) {
                        // Location is 1-based and each ad is inserted at location - 1, so it must
                        // lie between 1 and the current size + 1 or add throws; ads go in delivery
                        // order, so each later location counts the earlier inserted ads.
                        mBlock.getContents().add(ad.getAd().getLocation() - 1, ad);
                        if(mVideoRelateModule.getmCurrentPlayType().equals("still")){
                            // An ad inserted at or before the playing item moves the play data
                            // position forward. Example: mCurPosition 2 and an ad at location 3
                            // (index 2) move curPosition from 2 to 3.
                            if(mCurPosition >=ad.getAd().getLocation()-1){
                                mPlayData.curPosition++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True while a load was started by playNext; set in playNext and cleared on create, resume and
     * new intent.
     */
    private boolean isRefreshedByNext = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared so the new video loads its own related list.
        isRefreshedByNext = false;
        if (intent == null) {
            return;
        }
        try {
            mIsNewiIntent = true;
            // The new intent's video is the entry video again, so position returns to -1 and
            // mIsLian to false.
            mCurPosition = -1;
            mIsLian = false;
            mPlayerView.setIsPause(false);
            if (mVideoRelateModule != null) {
                // Ads of the previous video are cleared from the related module before the new
                // data loads.
                mVideoRelateModule.clearADList();
            }
            getDataFromIntent(intent);
            mCommentModule.setPlayNext(false);
            if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
                mDownloadPopupWindow.dismiss();
            }

        } catch (Exception e) {
            FSLogcat.e(TAG, "onNewIntent", e);
        }
    }

    private void getDataFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // 从原先页面传递过来的数据信息
        mCurVideoInfo = (VMISVideoInfo) intent.getSerializableExtra(VIDEO_INFO);
        // Without a video the screen closes, and nothing is played or loaded.
        if (mCurVideoInfo == null) {
            finish();
            return;
        }
        mEnterVideoInfo = mCurVideoInfo;

        setPageType("play");
        setPageChannelId("");
        // Plays with the static background drawable set by the three-argument start.
        playData(mCurVideoInfo, mPlayerBackGround);
        // 请求数据
        loadData();
    }

    public void setmCurVideoInfo(VMISVideoInfo videoInfo, int position, boolean isLian) {
        // Picking the video that is already playing, by mis_vid, does nothing.
        if (videoInfo.getMis_vid().equals(mCurVideoInfo.getMis_vid())) {
            return;
        }
        mIsLian = isLian;
        mCurVideoInfo = videoInfo;
        setPageType("play");
        setPageChannelId("");
        // Related videos play without the background drawable.
        playData(mCurVideoInfo, null);
        // loadPartData runs before mCurPosition is updated; the ad request is asynchronous, so its
        // insertion sees the position set below.
        loadPartData();
        requestAd();
        mCurPosition = position;
        mPlayData.curPosition = position;
        // Keeps an open relation popup's highlight in step with the new position.
        if (mRelationPopupWindow != null && mRelationPopupWindow.isShowing()) {
            mRelationPopupWindow.setCurPosition(position);
        }
    }

    @Override
    protected void setPlayerFullScreen() {
        super.setPlayerFullScreen();
        // Full screen hides the comment bar, publish panel, blur view and both popups, since they
        // belong to the small layout.
        mCommentBottomView.setVisibility(View.GONE);
        mCommentModule.hidePublishCommentModule();
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        mBlurView.setVisibility(View.GONE);
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
    }

    @Override
    protected void setPlayerSmallScreen() {
        super.setPlayerSmallScreen();
        mCommentBottomView.setVisibility(View.VISIBLE);
        //改变播放器大小
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
        lp.width = FSMediaScreen.mWidth;
        lp.height = FSMediaScreen.mSmallHeight;
        mPlayerView.setSurfaceViewSize(BaseViewControl.ScreenMode.SMALL, FSMediaScreen.mWidth, FSMediaScreen.mSmallHeight);
        mBlurView.setVisibility(View.VISIBLE);
        mIsFullScreen = false;
        // Returning to small screen scrolls the related list back to the playing item: "slide"
        // scrolls to it directly.
        if (mVideoRelateModule.getmCurrentPlayType().equals("slide")) {
            mVideoRelateModule.slideToPlayPostion(mCurPosition);
        } else if (mVideoRelateModule.getmCurrentPlayType().equals("still")) {
            // In "still" mode an item beyond the visible count first expands the list, and the
            // scroll to the previous item's location is posted 1000 ms later; an in-range item
            // scrolls at once; -1 scrolls nowhere.
            if (mCurPosition >= mVideoRelateModule.getVideosCount()) {
                mVideoRelateModule.clickShowMoreView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition - 1));
                    }
                }, 1000);
            } else if (mCurPosition >= 0 && mCurPosition < mVideoRelateModule.getVideosCount()) {
                mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition));
            }
            mVideoRelateModule.stillToPlayPosition(mCurPosition);
        }

        if (mRelationPopupWindow != null && mRelationPopupWindow.isShowing()) {
            mRelationPopupWindow.dismiss();
        }
    }

    @Override
    protected void playNext() {
        // Set before setmCurVideoInfo so the detail load keeps the current related list.
        isRefreshedByNext = true;
        mCommentModule.setPlayNext(true);
        if (mRelationPopupWindow != null && mRelationPopupWindow.isShowing()) {
            mRelationPopupWindow.dismiss();
        }
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
        if (mRelateDataEntity != null
                && mRelateDataEntity.getRelates() != null
                && mRelateDataEntity.getRelates().size() > 0) {
            // Moves to the next index, e.g. from -1 (entry video) to 0, the first related item.
            mCurPosition++;
            for (VMISRelateDataEntityV2.Block block:mRelateDataEntity.getRelates()) {
                // Only the block whose template matches the module's current play type is used.
                if (block.getTemplate().equals(mVideoRelateModule.getmCurrentPlayType())) {
                    if (mVideoRelateModule.getmCurrentPlayType().equals("slide") && mCurPosition < block.getContents().size()) {
                        mVideoRelateModule.slideToPlayPostion(mCurPosition);
                        setmCurVideoInfo((VMISVideoInfo) block.getContents().get(mCurPosition), mCurPosition, true);
                        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
                            // The slide branch passes the index unchanged to the download popup;
                            // the still branch below passes index + 1, matching the entry-prefixed
                            // list the download click builds for "still".
                            mDownloadPopupWindow.setPlayPosition(mCurPosition);
                        }
                        return;
                    } else if (mVideoRelateModule.getmCurrentPlayType().equals("still") && mCurPosition < block.getContents().size()) {
                        VMISVideoInfo videoInfoTmp = (VMISVideoInfo) block.getContents().get(mCurPosition);
                        // 跳过广告
                        int adStartPosition = mCurPosition;
                        // Ads are skipped. If the end is reached while skipping, the index returns
                        // to the item before the ads and play-done is shown. Example: size 5 with
                        // ads at 3 and 4 and mCurPosition 3 reach 5, so mCurPosition becomes 2.
                        while(videoInfoTmp instanceof FSAdVMISEntity){
                            mCurPosition++;
                            if (mCurPosition >= block.getContents().size()) {
                                mCurPosition = adStartPosition - 1;
                                mPlayerView.showPlayDone();
                                return;
                            }
                            videoInfoTmp = (VMISVideoInfo) block.getContents().get(mCurPosition);
                        }
                        // An item past the visible count first expands the list and scrolls to the
                        // previous item's location.
                        if (mCurPosition >= mVideoRelateModule.getVideosCount()) {
                            mVideoRelateModule.clickShowMoreView();
                            mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition - 1));
                        } else {
                            mCommentModule.scrollTo(mVideoRelateModule.getScrollLocation(mCurPosition));
                        }
                        mVideoRelateModule.stillToPlayPosition(mCurPosition);
                        setmCurVideoInfo(videoInfoTmp, mCurPosition, true);
                        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
                            mDownloadPopupWindow.setPlayPosition(mCurPosition + 1);
                        }
                        return;
                    }
                }
            }
        }
        // No playable next item: the increment is undone and play-done is shown. Example: last
        // index 4 goes to 5, fails the size check, and returns to 4.
        mCurPosition--;
        mPlayerView.showPlayDone();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then closes the reply popup, and only then finishes.
        if (mPlayerView.getCurMode() == BaseViewControl.ScreenMode.FULL) {
            setPortraitMode();
        } else if (mCommentModule.isReplyPopWindowShow()) {
            mCommentModule.hideReplyPopWindow();
        } else {
            finish();
        }
    }

    /**
     * EventBus callback; any non-null event with a non-null entity triggers the toolbar's praise
     * click.
     */
    @Subscribe
    public void handleEvent(CommonFragment.EntityEvent event) {
        if (event == null || event.entity == null) {
            return;
        } else {
            mToolbarModule.onPriaseClick();
        }
    }

    /**
     * Lets other components set the index that playNext, the download popup and ad insertion use.
     */
    public void setCurPosition(int currentPosition) {
        mCurPosition = currentPosition;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 1 replays the current video through playData2 with the
        // topic-return flag; request code 101 with result code 1 publishes the comment if the
        // publish panel is open. Other codes are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    if (mCurVideoInfo != null) {
                        mIsTopicReturn = true;
                        playData2(mCurVideoInfo);
                    }
                }
                break;
            case 101:
                if (resultCode == 1) {
                    if (mCommentModule.isPublihshModleShow()) {
                        mCommentModule.publishComment();
                    }
                }
                break;
        }
    }

    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction act) {
            // On network loss the hint is shown and hidden 8 seconds later; each loss posts its
            // own hide, and a restored network does nothing.
            if (!act.isAvailable()) {
                mWarpLinearLayout.setVisibility(View.VISIBLE);
                mWarpLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWarpLinearLayout.setVisibility(View.GONE);
                    }
                }, 8000L);
            } else {
                return;
            }
        }
    };

}
