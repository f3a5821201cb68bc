/*
 * Base fragment for the app's scrolling feed pages. It inflates a subclass layout, binds views
 * with ButterKnife, builds a CommonAdapter over the shared mVideoInfoList, and handles item
 * actions such as play, like, follow, share, collect, download and dislike. onActivityCreated
 * fixes the setup order: read arguments, then setFragmentTag and getParams, build the adapter,
 * then initViews and initListener, fire the first getData, and finally register network and
 * EventBus listeners. Adapter clicks arrive as numeric action codes in mIClickListener, which
 * dispatches to the action methods. These update the local database, report statistics through
 * STAT and keep list and adapter positions in step, while playback is handed to the host
 * MediaBaseFragmentActivity and its flying view scheduler.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.bean.ContentsDTO;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.NewsDetailActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.CommonAdapter;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.utils.DownloadDialogUtils;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.NewsMorePopupWindow;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.TopicView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.xm.ad.adloader.FSMultiSRFeedAdLoader;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing ISettingListener lets the settings popup call back noInterest, report, interest,
 * collection and download on this fragment.
 */
public abstract class CommonFragment extends Fragment
        implements SettingPopupWindow.ISettingListener {
    private static final String TAG = CommonFragment.class.getSimpleName();
    /**
     * Values for the type argument of getData: REFRESH_TYPE_FIRST is used for the initial load and
     * for the reload after reconnecting, and REFRESH_TYPE_DOWN when a WATCH_POINT item is clicked.
     */
    public static final String REFRESH_TYPE_FIRST = "first";
    public static final String REFRESH_TYPE_UP = "up";
    public static final String REFRESH_TYPE_DOWN = "down";

    /**
     * Set by the subclass in setFragmentTag. It is passed to the adapter and to started
     * activities, and the download listener switches on it to pick a statistics label.
     */
    protected FragmentType mFragmentTag;

    protected Context mContext;
    /**
     * Assigned only when the host context is a MediaBaseFragmentActivity and cleared in onDetach,
     * so code running after detach sees null.
     */
    protected MediaBaseFragmentActivity mActivity;
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrLayout;
    @BindView(R.id.com_fragment_rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ic_to_top)
    public ImageView mIconTop;
    @BindView(R.id.com_fragment_loading)
    public VPlusLoadingView mLoadingView;
    @BindView(R.id.common_fragment_root)
    public View root;
    @BindView(R.id.available_space_layout)
    View spaceView;
    protected LinearLayoutManager mLayoutManager;
    protected CommonAdapter mCommonAdapter;

    protected String mPageChannelId;

    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * The back-to-top icon shows only while scrolling up with the first visible position above
     * this value. For example, position 9 shows it and position 8 hides it.
     */
    public final int MIN_SIZE_SHOW_TOP = 8;
    public final int MIN_NUM_REQUEST_NEXT_PAGE = 4;
    public ViewGroup mview;

    /**
     * A new loader is created on every play and handed to the host activity.
     */
    public FSPreMediaAdLoader mFSAdLoader;
    public FSMultiSRFeedAdLoader feedAdLoader;//多广告聚合加载实例
    /**
     * Destroyed and nulled on every play. While it is set, the resume, pause and destroy callbacks
     * are forwarded to it.
     */
    public FSPreMediaView fsSimpleView;//视频广告View


    private FSNetObserver mFsNetObserver;
    /**
     * Mirrors the last value given to setUserVisibleHint.
     */
    protected boolean mIsVisiable = false;
    /**
     * Scratch flag: checkPraiseType sets it from the database, and the like action then passes its
     * negation to setPraiseState.
     */
    private boolean mIsPraise = false;
    public boolean isLoading = false;
    public List<FSMultiADView> mAdList = new ArrayList<>();
    public long currentTime;
    public VMISVideoInfo mEntity;
    public boolean mIsReport;
    protected String currentPlayId;
    protected VMISVideoInfo mTopicVideoInfo;

    protected PageType mPageType = PageType.VIDEO_LIST;//这个是用来区分频道类型的，例如视频列表，文章列表等

    /**
     * true：忽略第一次网络变化回调
     */
    private boolean isFirstRequest = true;
    /**
     * Play counter for the current visible period. It is reset to 0 when the fragment becomes
     * visible and pre-incremented into each played entity, so the first play gets 1.
     */
    public int olts;
    /**
     * Per-video play counts keyed by mis_vid. Cleared when the page becomes visible and handed to
     * the activity on each play.
     */
    public Map<String, Integer> mapOltsh = new HashMap<>();
    protected SettingPopupWindow mSettingPopupWindow;
    protected DownloadPopupWindow mDownloadPopupWindow;
    protected ContainSizeManager mSizeManager;
    protected SharePopupWindow mSharePopupWindow;
    protected NewsMorePopupWindow morePopupWindow;
    protected PlayData mPlayData;
    /**
     * Backing list of the adapter. Adapter positions are offset from list indexes by the adapter's
     * header count.
     */
    public List<VMISVideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * If a subclass sets this before initRecyclerView runs, the adapter uses it instead of
     * mIClickListener.
     */
    protected IClickListener mSPClickListener;

    /**
     * Inflated without a parent, so its layout params (full width, wrap-content height) are set
     * explicitly here. play passes a fresh instance to the activity each time.
     */
    public View getAddView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View Linear = LayoutInflater.from(mContext).inflate(R.layout.right_layout, null);
        Linear.setLayoutParams(params);
        return Linear;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // For any other host, mActivity and mPlayData stay null.
        if (context instanceof MediaBaseFragmentActivity) {
            this.mActivity = (MediaBaseFragmentActivity) context;
            mPlayData = mActivity.getmPlayData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        // Binding here fills the @BindView fields before onActivityCreated uses mRecyclerView and
        // the other views.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is assigned here rather than in onAttach, so it is null until the activity has
        // been created.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing page_type falls back to VIDEO_LIST. Without any arguments, the field's
            // default stays and mPageChannelId remains null, a case reportClick handles
            // separately.
            mPageType = (PageType) bundle.getSerializable("page_type");
            if (mPageType == null) {
                mPageType = PageType.VIDEO_LIST;
            }
            mPageChannelId = bundle.getString("channel_id");
        }

        HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        // Runs before initRecyclerView because the adapter receives mFragmentTag. getParams also
        // runs before the first getData.
        setFragmentTag();
        getParams(bundle);
        initRecyclerView();
        initViews();
        initListener();
        // The first load always clears existing items.
        getData(REFRESH_TYPE_FIRST, true);
        // Registered after the first request has been sent. The observer's first callback is
        // skipped through isFirstRequest.
        initCommonListener();
        // EventBus throws if the same subscriber registers twice, so the guard covers
        // onActivityCreated running again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (fsSimpleView != null) {
            fsSimpleView.onFSViewResume();
        }
        // Any share popup still open when the fragment resumes is closed.
        if (null != mSharePopupWindow && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fsSimpleView != null) {
            fsSimpleView.onFSViewDestroy();
        }
        // Teardown mirrors onActivityCreated: the list is cleared, the scroll and network
        // listeners are removed, the subclass hook runs, and EventBus is unregistered last.
        mVideoInfoList.clear();
        // The null checks cover views that were never bound and an observer that was never
        // created.
        if (null != mRecyclerView)
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        if (null != mFsNetObserver)
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        onDestroyFragment();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    /**
     * Maps a PageType to its fragment subclass and attaches the bundle as arguments. It also sets
     * the static curPageType label used in click statistics. NEWS_LIST leaves that label
     * unchanged, and because the field is static, the latest call decides the label every fragment
     * reports.
     */
    public static Fragment newInstance(PageType pageType, Bundle bundle) {
        Fragment fragment = null;
        switch (pageType) {
            case VIDEO_LIST:
                curPageType = "shortvideo";
                fragment = new ChannelVideoFragment();
                break;
            case NEWS_LIST:
                fragment = new NewsFragment();
                break;
            case TOPIC_LIST:
                curPageType = "topic";
                fragment = new TopicListFragment();
                break;
            case DOWNLOAD_LOST:
                curPageType = "download";
                fragment = new DownLoadFragment();
                break;
            case PERSON_HISTORY:
                curPageType = "history";
                fragment = new PersonHistoryFragment();
                break;
            case MY_COLLECTION:
                curPageType = "collection";
                fragment = new PersonCollectionFragment();
                break;
            case MY_DOWNLOADED:
                curPageType = "download";
                fragment = new PersonDownloadedFragment();
                break;
            case MY_DOWNLOADING:
                curPageType = "download";
                fragment = new PersonDownloadingFragment();
                break;
            case NEWS_TOPIC_LIST:
                curPageType = "topic";
                fragment = new TopicNewsListFragment();
                break;
            case TOPIC_COMMON:
                curPageType = "topic";
                fragment = new TopicCommonListFragment();
                break;
        }
        // Without a bundle the fragment gets no arguments, so onActivityCreated keeps VIDEO_LIST
        // and a null channel id.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Removes any earlier observer first so each fragment has at most one registered.
     */
    private void initCommonListener() {
        //处理网络变化
        if (null != mFsNetObserver)
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                // Only the first notification after registration is ignored. isFirstRequest is
                // never set back to true, so a later re-registration does not skip again.
                if (isFirstRequest) {
                    isFirstRequest = false;
                    return;
                }
                // When the network comes back, an empty list triggers a fresh first load.
                // onNetConnected runs whether or not the list was empty.
                if (action.isAvailable() && null != mVideoInfoList) {
                    if (mVideoInfoList.isEmpty()) {
                        getData(REFRESH_TYPE_FIRST, true);
                    }
                    onNetConnected();
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * Static page-kind label sent with click statistics. It is set by newInstance and shared by
     * all instances.
     */
    public static String curPageType;

    /**
     * Picks the like key by template: news_id for pnews, mis_vid for vnews. Any other template
     * leaves the id null before the lookup. mIsPraise ends up true only if a record exists.
     */
    public void checkPraiseType(VMISVideoInfo info) {
        String type = info.getTemplate();
        String id = null;
        switch (type) {
            case "pnews":
                id = info.getNews_id();
                break;
            case "vnews":
                id = info.getMis_vid();
                break;
        }
        PersonLike pl = FSDB.instance().getPersonLikeAPI().getLikeById(id);
        if (null != pl) {
            mIsPraise = true;
        } else {
            mIsPraise = false;
        }
    }

    /**
     * Applies a like or an unlike. It swaps the icon, reports the change and adds or deletes the
     * local record, keyed by news_id for PNEWS and by mis_vid otherwise, then posts
     * UpdatePraiseEvent on EventBus.
     */
    private void setPraiseState(ImageView ivPraise, boolean isPraise, VMISVideoInfo info) {
        mIsPraise = isPraise;
        if (mIsPraise) {
            ivPraise.setImageResource(R.drawable.mp_tool_praise_press1);
            if (info.getTemplate().equals(VMISRecommendListEntity.Template.PNEWS.name)) {
                FSLikeUtils.reportLikeState(info.getNews_id(), info.getTemplate());
            } else {
                FSLikeUtils.reportLikeState(info.getMis_vid(), info.getTemplate());
            }
            // The stored record is built from the whole info with its template, whereas
            // changeLikeState stores a record holding only the id.
            FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(info, info.getTemplate()));
        } else {
            ivPraise.setImageResource(R.drawable.mp_tool_praise_default);
            if (info.getTemplate().equals(VMISRecommendListEntity.Template.PNEWS.name)) {
                FSLikeUtils.reportDelLikeState(info.getNews_id(), info.getTemplate());
                FSDB.instance().getPersonLikeAPI().deletePersonLike(info.getNews_id());
            } else {
                FSLikeUtils.reportDelLikeState(info.getMis_vid(), info.getTemplate());
                FSDB.instance().getPersonLikeAPI().deletePersonLike(info.getMis_vid());
            }
        }
        EventBus.getDefault().post(new NewsDetailActivity.UpdatePraiseEvent());
    }

    /**
     * WATCH_POINT items scroll the list to the top and request REFRESH_TYPE_DOWN without clearing.
     * The listed playable templates go to play, and any other template is ignored.
     */
    protected void dealItemClick(View view, VMISVideoInfo entity, boolean isClick) {
        switch (VMISVideoInfo.Template.getTemplate(entity.getTemplate())) {
            case WATCH_POINT:
                mRecyclerView.smoothScrollToPosition(0);
                getData(REFRESH_TYPE_DOWN, false);
                break;
            case MEDIA:
            case VIDEO:
            case SVIDEO:
            case SMEDIA:
            case VNEWS:
            case STOPIC:
            case PERDOWNLOADED:
                play(entity, isClick, view);
                break;
        }
    }

    /**
     * Starts inline playback of an entity in the activity's flying player, unless that entity is
     * already playing. Steps in order: count the play, report the click, attach the player over
     * the view, copy the cover image, reset the ad loader and ad view, then hand the entity to the
     * activity.
     */
    public void play(VMISVideoInfo entity, boolean isClick, View view) {
        if (isPlayingItemClick(entity)) {
            return;
        }
        // Increments the per-video count, starting at 1. For example, a third play of the same
        // mis_vid stores 3.
        if (mapOltsh.size() > 0 && null != mapOltsh.get(entity.getMis_vid())) {
            int i = mapOltsh.get(entity.getMis_vid());
            mapOltsh.put(entity.getMis_vid(), i + 1);
        } else {
            mapOltsh.put(entity.getMis_vid(), 1);
        }
        reportClick(entity);
        // Relative items send an extra insert_click event, but only for user clicks.
        if (entity.isRelative() && isClick) {
            STAT.instance().reportEvent("homevideo", "insert_click"
                    , entity.getTemplate(), "", entity.getReportId(), mContext);
        }
        // setIsLian receives true for automatic plays (isClick false) and false for taps.
        if (mContext instanceof MainActivity) {
            if (isClick) {
                ((MainActivity) mContext).setIsLian(false);
            } else {
                ((MainActivity) mContext).setIsLian(true);
            }
        }
        // Items whose info has is_top_show move the top offset down by 52dp. At density 1, with a
        // 24px status bar and a 40px indicator, the offset changes from -64 to -(24 - 52 + 40) =
        // -12.
        int topShowHeight = 0;
        if (entity.getInfo() != null && entity.getInfo().is_top_show())
            topShowHeight = FSScreen.dip2px(getContext(), 52);

        // In portrait the player is attached over the tapped view inside the list, with a negative
        // top offset and feature_bottom_height. SHORT_VIDEO items subtract only the status bar
        // height. In landscape, attachContinuePlay is used instead.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (VMISVideoInfo.Template.getTemplate(entity.getTemplate()) == VMISVideoInfo.Template.SHORT_VIDEO) {
                mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView, -FSScreen.getStatusBarHeight(getContext()),
                        getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
            } else {
                mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView, -(FSScreen.getStatusBarHeight(getContext()) - topShowHeight + getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height)), getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
            }
        } else {
            mActivity.getFlyingViewScheduler().attachContinuePlay(view);
        }

        // The cover is copied through its ConstantState and mutated, so changes made by the player
        // do not affect the drawable shown in the list item.
        Drawable drawablePic = null;
        if (view instanceof RadioView) {
            RadioView radioView = (RadioView) view;
            if (radioView.radioPic.getDrawable() != null) {
                drawablePic = radioView.radioPic.getDrawable().getConstantState().newDrawable().mutate();
            }
        } else if (view instanceof TopicView) {
            TopicView topicView = (TopicView) view;
            if (topicView.radioPic.getDrawable() != null) {
                drawablePic = topicView.radioPic.getDrawable().getConstantState().newDrawable().mutate();
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                drawablePic = imageView.getDrawable().getConstantState().newDrawable().mutate();
            }
        }
        FSLogcat.d("xuxj"," CommonFragment playData");
        // A new ad loader is created for this play and given to the activity before playData is
        // called.
        mActivity.setView(getAddView());
        mFSAdLoader = new FSPreMediaAdLoader(mContext);
        mActivity.setmFSAdLoader(mFSAdLoader);

        mActivity.setMapOltsh(mapOltsh);
        // Pre-increment: the first play after the page becomes visible gets olts 1.
        entity.setOlts(++olts);
        // Any leftover video ad view is hidden, destroyed and dropped before the new playback
        // starts.
        if (fsSimpleView != null) {
            fsSimpleView.setVisibility(View.GONE);
            fsSimpleView.onFSViewDestroy();
            fsSimpleView = null;
        }
        mActivity.pauseAd();
        mActivity.setPageType(curPageType);
        mActivity.setPageChannelId(mPageChannelId);
        mActivity.playData(entity, drawablePic);
        // Records the video id now playing. The play-page action (code 9) also updates it.
        currentPlayId = entity.getVideo_id();
    }


    /**
     * Builds the reportTopicClick arguments from the page context. The position sent is the
     * 1-based index in mVideoInfoList, so an item at index 2 sends "3", and an item not in the
     * list sends "0" (-1 + 1).
     */
    protected void reportClick(VMISVideoInfo info) {
        // With no channel id but a topic set, the click is reported against the topic and the
        // method returns. A topic id of "0" sends the block id in place of the topic id. Without a
        // topic, execution falls through to the branches below with a null channel id.
        if (null == mPageChannelId) {
            if (null != mTopicVideoInfo) {
                if (TextUtils.equals(mTopicVideoInfo.getTopic_id(), "0"))
                    STAT.instance().reportTopicClick(curPageType, "",
                            info.getReportId(), mVideoInfoList.indexOf(info) + 1 + "", info.getTemplate(), mTopicVideoInfo.getStp(), "",
                            mTopicVideoInfo.getBlock_id(), mContext);
                else
                    STAT.instance().reportTopicClick(curPageType, mTopicVideoInfo.getTopic_id(),
                            info.getReportId(), mVideoInfoList.indexOf(info) + 1 + "", info.getTemplate(), mTopicVideoInfo.getStp(), mTopicVideoInfo.getTopic_id(),
                            "", mContext);
                return;
            }
        }
        // Channel "0" sends the item's own topic id, plus its block id when info exists or the
        // channel id otherwise. Every other channel sends an empty topic id.
        if (TextUtils.equals(mPageChannelId, "0")) {
            if (info.getInfo() != null)
                STAT.instance().reportTopicClick(curPageType, mPageChannelId,
                        info.getReportId(), mVideoInfoList.indexOf(info) + 1 + "", info.getTemplate(), info.getStp(), info.getTopic_id(),
                        info.getInfo().getBlockid(), mContext);
            else
                STAT.instance().reportTopicClick(curPageType, mPageChannelId,
                        info.getReportId(), mVideoInfoList.indexOf(info) + 1 + "", info.getTemplate(), info.getStp(), info.getTopic_id(),
                        mPageChannelId, mContext);


        } else {
            STAT.instance().reportTopicClick(curPageType, mPageChannelId,
                    info.getReportId(), mVideoInfoList.indexOf(info) + 1 + "", info.getTemplate(), info.getStp(), "",
                    mPageChannelId, mContext);
        }
    }

    /**
     * Called by EventBus when the activity posts NotifyDismiss, which reaches this fragment
     * because it registers in onActivityCreated. Closes whichever settings or download popup is
     * showing.
     */
    @Subscribe
    public void onDismissEvent(MediaBaseFragmentActivity.NotifyDismiss event) {
        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
        }
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
    }

    /**
     * True when the flying player already holds PlayData whose media id equals the entity's
     * video_id, so tapping the item that is already playing does nothing.
     */
    protected boolean isPlayingItemClick(VMISVideoInfo entity) {
        if (((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()) != null) {
            if (entity != null) {
                FSPlayView flyingView = ((FSPlayView) ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getmFlyingView());
                PlayData playData = flyingView.getmPlayData();
                if (playData != null) {
                    if (playData.videoParam != null && TextUtils.equals(playData.videoParam.getMediaId(), entity.getVideo_id())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes a disliked item. Does nothing if the item is not in the list, and stops playback if
     * it is the current media. Then onDeleteData updates stored data, the adapter is notified, and
     * a DELETE EntityEvent is posted.
     */
    @Override
    public void noInterest(VMISVideoInfo entity) {
        int index = mVideoInfoList.indexOf(entity);
        if (index < 0)
            return;
        STAT.instance().reportEvent("homevideo", "dislike", entity.getTemplate(), "", entity.getReportId(), getContext());
        if (shoudStopPlay(entity)) {
            ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
            mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
        }
        // The item is removed from the list before the adapter is notified, so the adapter sees
        // the new size.
        mVideoInfoList.remove(index);

        onDeleteData(index, entity);
        mCommonAdapter.onDelete(index);
        // Adapter positions include headers: with 1 header, list index 3 is adapter position 4.
        // Items after it are rebound only when the removed item was not the last one.
        mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + index);
        // After removing the last item, index equals the new size and nothing follows it to
        // refresh.
        if (index != mVideoInfoList.size()) {
            mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + index, mVideoInfoList.size() - index);
        }
        EntityEvent event = new EntityEvent();
        event.channelId = mPageChannelId;
        event.entity = entity;
        event.type = EntityEvent.DELETE;
        EventBus.getDefault().post(event);
    }

    /**
     * Compares the streamer's current media id with the entity's video_id. A null current id means
     * nothing is playing.
     */
    protected boolean shoudStopPlay(VMISVideoInfo entity) {
        if (FSStreamer.getInstance().getCurrentPlayMediaId() != null) {
            if (TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(), entity.getVideo_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * In PersonCollectionActivity, fragment type 2 toggles the collection record (removing an
     * existing one) and type 1 deletes the play history entry. Under any other host nothing is
     * stored.
     */
    protected void onDeleteData(int index, VMISVideoInfo info) {
        if (getActivity() instanceof PersonCollectionActivity) {
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                changeColectionState(info);
            }
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1) {
                delHistoryInterest(info);
            }
        }
    }


    @Override
    public void report(VMISVideoInfo entity) {
        STAT.instance().reportEvent("homevideo", "report", entity.getTemplate(), "", entity.getReportId(), getContext());
        ToastUtil.show(mContext, R.string.reported);
    }

    @Override
    public void interest(VMISVideoInfo entity) {
        changeLikeState(entity);
    }

    /**
     * Toggles a like keyed only by mis_vid. An existing record is deleted with a del-like report.
     * Otherwise a record holding just the id is added and like events are reported. The entity's
     * praised flag follows the new state in both cases.
     */
    public void changeLikeState(VMISVideoInfo info) {
        if (null != FSDB.instance().getPersonLikeAPI().getLikeById(info.getMis_vid())) {
            VMIS.instance().reportDelLike(info.getMis_vid(), info.getTemplate());
            if (info != null) {
                if (info.getVideo_id().equals(info.getVideo_id())) {
                    info.setPraised(false);
                    FSDB.instance().getPersonLikeAPI().deletePersonLike(info.getMis_vid());
                }
            }

        } else {
            STAT.instance().reportEvent("homevideo", "like", info.getTemplate(), "", info.getReportId(), getContext());
            FSLikeUtils.reportLikeState(info.getMis_vid(), info.getTemplate());
            if (info != null) {
                if (info.getVideo_id().equals(info.getVideo_id())) {
                    info.setPraised(true);
                    PersonLike personLike = new PersonLike();
                    personLike.setId(info.getMis_vid());
                    FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
                }
            }
        }
    }

    /**
     * Requires login. Toggles the follow on the topic id of the item's info, using is_subscribe ==
     * 1 as the current state, then refreshes the whole adapter. An item without info also sends
     * the user to login.
     */
    public void changeFollowState(VMISVideoInfo info) {
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }
        VMISVideoInfo.VMISRecVideoInfo vmisRecVideoInfo = info.getInfo();
        if (vmisRecVideoInfo != null) {
            STAT.instance().reportEvent("homevideo", "subscribe"
                    , "home", "", "", FSVPlusApp.mFSVPlusApp);
            if (vmisRecVideoInfo.getIs_subscribe() == 1)
                FSFollowAPI.instance().removeFollow(vmisRecVideoInfo.getTopic_id());
            else
                FSFollowAPI.instance().addFollow(vmisRecVideoInfo.getTopic_id());
            mCommonAdapter.notifyDataSetChanged();
        } else {
            LoginActivity.start(mActivity);
        }
    }

    /**
     * Unlike changeFollowState, this uses the item's own topic id and does not refresh the
     * adapter. A missing info and a logged-out user both lead to the login screen.
     */
    public void changeTopicFollowState(VMISVideoInfo info) {
        if (info != null && info.getInfo() != null && FSUser.getInstance().isLogin()) {
            STAT.instance().reportEvent("homevideo", "subscribe"
                    , "home", "", "", FSVPlusApp.mFSVPlusApp);
            if (info.getInfo().getIs_subscribe() == 1)
                FSFollowAPI.instance().removeFollow(info.getTopic_id());
            else
                FSFollowAPI.instance().addFollow(info.getTopic_id());
        } else {
            LoginActivity.start(mActivity);
        }
    }

    /**
     * Toggles the collection state. When an existing entry was removed, the item is also taken out
     * of the list, but only inside PersonCollectionActivity with a fragment type other than 1.
     */
    @Override
    public void collection(VMISVideoInfo info) {
        // changeColectionState returns false exactly when it deleted an existing entry.
        if (!changeColectionState(info)) {
            if (getActivity() instanceof PersonCollectionActivity) {
                if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1) {
                    return;
                }
            } else {
                return;
            }
            int index = mVideoInfoList.indexOf(info);
            if (index < 0)
                return;
            if (shoudStopPlay(info)) {
                ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }

            mVideoInfoList.remove(index);

            // Empty hook here; subclasses can update their own data before the adapter is
            // notified.
            onDeleteCollData(index, info);
            mCommonAdapter.onDelete(index);
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + index);
            if (index != mVideoInfoList.size()) {
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + index, mVideoInfoList.size() - index);
            }

        }
    }

    protected void onDeleteCollData(int index, VMISVideoInfo info) {

    }


    /**
     * Closes any download popup that is showing, builds a new one for the host activity type, and
     * shows it at the bottom-left of root.
     */
    @Override
    public void download(VMISVideoInfo info) {
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
            mDownloadPopupWindow = null;
        }
        if (mContext instanceof MainActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((MainActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof PersonCollectionActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((PersonCollectionActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof TopicActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow((TopicActivity) mContext, mIDownloadListener);
        }
        mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mDownloadPopupWindow.setVideoInfo(info);
        mDownloadPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Collections are keyed by mis_vid and title. Returns true when the item was added and false
     * when an existing entry was removed.
     */
    public boolean changeColectionState(VMISVideoInfo info) {
        if (FSDB.instance().getMyCollectionAPI().getMyCollection(info.getMis_vid(), info.getTitle()) != null) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(info.getMis_vid(), info.getTitle());
            if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()
                    && getActivity() instanceof PersonCollectionActivity
                    && ((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                // In the collection screen's type 2 list, an open settings popup is dismissed 300
                // ms later.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSettingPopupWindow.dismiss();
                    }
                }, 300L);
            }
            return false;
        }
        FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(info));
        return true;
    }

    public void delHistoryInterest(VMISVideoInfo info) {
        FSDB.instance().getPlayHistoryAPI().deletePlayHistory(info.getMis_vid(), info.getTitle());
    }

    //下载弹框 监听事件
    protected DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {

        @Override
        public void download(VMISVideoInfo info, long filesize, String url, String tvpic) {
            // The state returned by addNewDownload decides the user feedback below. Statistics are
            // reported first, only for the TOPIC, TOPIC_COMMON, THEME, HISTORY and COLLECTION
            // tags, with a 1-based position that is "0" for an item not in the list.
            PersonDownloadCtl.PerDownloadCtlState state = PersonDownloadCtl.getInstance().addNewDownload(info, filesize, url, tvpic);

            int position = mVideoInfoList.indexOf(info);
            switch (mFragmentTag) {
                case PLAY:
                    break;
                case TOPIC:
                    STAT.instance().reportDownload(url, (position + 1) + "", "topic", info.getReportId(), mContext);
                    break;
                case TOPIC_COMMON:
                    STAT.instance().reportDownload(url, (position + 1) + "", "topic", info.getReportId(), mContext);
                    break;
                case SUBSCRIBE:
                    break;
                case THEME:
                    STAT.instance().reportDownload(url, (position + 1) + "", "theme", info.getReportId(), mContext);
                    break;
                case MORE:
                    break;
                case SEARCH:
                    break;
                case SEARCH_RESULT:
                    break;
                case HISTORY:
                    STAT.instance().reportDownload(url, (position + 1) + "", "history", info.getReportId(), mContext);
                    break;
                case PUSH:
                    break;
                case COLLECTION:
                    STAT.instance().reportDownload(url, (position + 1) + "", "collection", info.getReportId(), mContext);
                    break;
                case TOPIC_HOT:
                    break;
                case NEWS_LIST:
                    break;
                case NEWS_TOPIC_LIST://资讯专题页

                    break;
                case HOME_NEWS:
                    break;
            }

            switch (state) {
                case STARTED:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
                case NET_ERROR:
                    // NET_ERROR on mobile data shows the Wi-Fi-only dialog when that preference is
                    // on, and a toast otherwise. On any other network type the no-network dialog
                    // is shown.
                    if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) == FSDevice.Network.Type.MOBILE) {
                        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                            DownloadDialogUtils.showNotWifiDialog(mContext, mActivity);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_mobil), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DownloadDialogUtils.showNotNetDialog(mContext);
                    }
                    break;
                case SDCARD_LESS_100:
                    DownloadDialogUtils.showSdCardFullDialog(info, mContext, mActivity, mFragmentTag);
                    break;
                case SDCARD_LESS_256:
                    // The SDCARD_LESS_256 warning toast appears once: the preference is set after
                    // it shows, and later downloads in that state show the normal added toast.
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(mContext, getResources().getString(R.string.downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void start() {
            PersonDownloadActivity.start(mActivity, mFragmentTag);
        }


    };


    /**
     * Reports a Backtop event, then scrolls to the top. The last completely visible position
     * decides how: below 40 it scrolls smoothly, otherwise it jumps. For example, 25 scrolls
     * smoothly and 120 jumps.
     */
    @OnClick(R.id.ic_to_top)
    public void onClick(View view) {
        STAT.instance().reportEvent("suspend", "Backtop", "", "", "", mContext);

        int temp = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (temp < 40) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(0);
        }
        mActivity.getFlyingViewScheduler().setViewToFloatView();
    }


    private void initRecyclerView() {
        IClickListener listener = mSPClickListener != null ? mSPClickListener : mIClickListener;
        mCommonAdapter = new CommonAdapter(this, mContext, mPageType, listener, mVideoInfoList, mFragmentTag);
        mRecyclerView.setAdapter(mCommonAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(null);
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide.with cannot be used for a missing or finishing activity, so such callbacks
                // return early.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Image loading pauses while the user drags (state 1, SCROLL_STATE_DRAGGING) and
                // resumes when idle. SCROLL_STATE_SETTLING leaves it unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止
                    Glide.with(mContext).resumeRequests();
                } else if (1 == newState) {
                    //正在滑动
                    Glide.with(mContext).pauseRequests();
                }
                FSLogcat.d(TAG, "onscrollState:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // Only upward scrolling (dy < 0) past position 8 shows the icon. A downward
                // scroll, or one with dy of 0, hides it.
                if (dy < 0) {
                    //向上滑动
                    if (firstVisibleItem > MIN_SIZE_SHOW_TOP) {
                        mIconTop.setVisibility(View.VISIBLE);
                    } else {
                        mIconTop.setVisibility(View.GONE);
                    }
                } else {
                    mIconTop.setVisibility(View.GONE);
                }
                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());
            }


        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Stops any fling when the page is hidden. When it is shown, olts and mapOltsh are reset, so
     * play counts cover one visible period.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisiable = isVisibleToUser;

        if (!isVisibleToUser && mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        if (isVisibleToUser) {
            olts = 0;
            if (mapOltsh.size() > 0)
                mapOltsh.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 网络连接成功
     */
    protected void onNetConnected() {

    }

    /**
     * 公共筛选方法：移除模板无效的数据
     */
    protected void NewfilterData(List<VMISVideoInfo> list, List<ContentsDTO> mNewsContentsList) {
        // Filters the second list in place through its iterator, which avoids
        // ConcurrentModificationException. Nothing happens when either list is null or the second
        // list is empty.
        if (null != list && null != mNewsContentsList && !mNewsContentsList.isEmpty()) {
            Iterator<ContentsDTO> iterator = mNewsContentsList.iterator();
            while (iterator.hasNext()) {
                ContentsDTO contentsDTO = iterator.next();
                if (!VMISVideoInfo.Template.isValidTemplate(contentsDTO.getTemplate())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 公共筛选方法：移除模板无效的数据
     */
    protected void filterData(List<VMISVideoInfo> list, List<VMISVideoInfo> mMISVideoDataList) {
        // Same in-place iterator filtering as above, applied to VMISVideoInfo items. The first
        // list must be non-null for any filtering to happen.
        if (null != list && null != mMISVideoDataList && !mMISVideoDataList.isEmpty()) {
            Iterator<VMISVideoInfo> iterator = mMISVideoDataList.iterator();
            while (iterator.hasNext()) {
                VMISVideoInfo videoInfo = iterator.next();
                if (!VMISVideoInfo.Template.isValidTemplate(videoInfo.getTemplate())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 公共筛选方法：移除模板无效的数据
     */
    protected void newFilterData(List<NewVMISVideoDataList.BlocksDTO> list, List<NewVMISVideoDataList.BlocksDTO> mMISVideoDataList) {
        // Same in-place iterator filtering, applied to BlocksDTO blocks and keyed on each block's
        // template.
        if (null != list && null != mMISVideoDataList && !mMISVideoDataList.isEmpty()) {
            Iterator<NewVMISVideoDataList.BlocksDTO> iterator = mMISVideoDataList.iterator();
            while (iterator.hasNext()) {
                NewVMISVideoDataList.BlocksDTO blocksDTO = iterator.next();
                if (!VMISVideoInfo.Template.isValidTemplate(blocksDTO.getTemplate())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every item whose template matches the key from mVideoInfoList. The adapter is not
     * notified here, and a null key does nothing.
     */
    protected void removeItem(VMISVideoInfo.Template templateKey) {
        if (templateKey == null)
            return;
        Iterator<VMISVideoInfo> iterator = mVideoInfoList.iterator();
        while (iterator.hasNext()) {
            VMISVideoInfo entity = iterator.next();
            VMISVideoInfo.Template template = VMISVideoInfo.Template.getTemplate(entity.getTemplate());
            if (templateKey.equals(template)) {
                iterator.remove();
            }
        }
    }

    /**
     * Asks the host activity to remove this fragment. Does nothing once mActivity has been cleared
     * by onDetach.
     */
    public void finish() {
        if (this.mActivity != null) {
            this.mActivity.removeFragment(this);
        }
    }

    public String getPageChannelId() {
        return mPageChannelId;
    }

    public PageType getPageType() {
        return mPageType;
    }

    @Override
    public void onPause() {
        // The ad view is paused before the superclass callback runs.
        if (fsSimpleView != null) {
            fsSimpleView.onFSViewPause();
        }
        super.onPause();
    }


    /**
     * Receives the arguments bundle, which may be null. Called after setFragmentTag and before the
     * adapter is built.
     */
    protected abstract void getParams(Bundle bundle);

    protected abstract void initListener();

    protected abstract void initViews();

    /**
     * Called with REFRESH_TYPE_FIRST and true for the first load and the reload on reconnect, and
     * with REFRESH_TYPE_DOWN and false for the WATCH_POINT refresh.
     */
    protected abstract void getData(String type, boolean isClear);

    protected abstract int getFragmentLayoutId();

    /**
     * Called from onDestroy after the scroll and network listeners are removed and before EventBus
     * unregistration.
     */
    protected abstract void onDestroyFragment();

    /**
     * Must assign mFragmentTag. Runs before the adapter is created, and the adapter receives the
     * tag.
     */
    public abstract void setFragmentTag();

    //视频列表获取点击位置的监听
    protected IClickListener mIClickListener = new IClickListener() {
        // Dispatches adapter clicks by action code. The entity's channel id is set to this page's
        // id before any action, and unlisted codes are ignored.
        @Override
        public void onClick(View view, VMISVideoInfo entity, int action) {
            if (entity == null) {
                return;
            }
            entity.setChannelId(mPageChannelId);
            switch (action) {
                case 1://条目点击
                    currentTime = System.currentTimeMillis();
                    // SHORT_VIDEO items play directly; other templates go through dealItemClick.
                    if (VMISVideoInfo.Template.getTemplate(entity.getTemplate()) == VMISVideoInfo.Template.SHORT_VIDEO) {
                        play(entity, true, view);
                    } else {
                        dealItemClick(view, entity, true);
                    }
                    break;
                case 3://点赞
                    // Reads the current like state from the database, then applies its opposite.
                    // If the view is not an ImageView, only mIsPraise is refreshed.
                    checkPraiseType(entity);
                    if (view instanceof ImageView) {
                        setPraiseState(((ImageView) view), !mIsPraise, entity);
                    }
                    break;
                case 7://关注
                    changeFollowState(entity);
                    break;
                case 8://专题关注
                    changeTopicFollowState(entity);
                    break;
                case 10://评论
                    STAT.instance().reportEvent("homevideo", "comment",
                            "", "", "", mContext);
                    VideoPlayActivity.start(mContext, entity, mFragmentTag, null);
                    // The static flag is set right after the play page start is requested.
                    VideoPlayActivity.isComeFromComment = true;
                    break;
                case 2://分享
                    Log.i("123321", Thread.currentThread().getName());
                    // The share URL is stored on the entity before the share popup is built from
                    // it.
                    entity.setShare(DataUtil.getShareUrl(entity));
                    mSharePopupWindow = new SharePopupWindow(mContext,
                            FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(), entity, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                            FSShareResultUtils.getShareResultListener());
                    mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    mSharePopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    break;
                case 24://资讯专题
                    mActivity.showFragment(entity, PageType.NEWS_TOPIC_LIST);
                    mActivity.getFlyingViewScheduler().setViewToFloatView();
                    break;
                case 23://资讯条目点击
                    // Any current playback is destroyed and its dismiss view hidden before opening
                    // the news detail page.
                    if (FSStreamer.getInstance().getCurrentPlayMediaId() != null) {
                        FSPlayView flyingView = ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView());
                        flyingView.onDestroy();
                        mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                    }
                    NewsDetailActivity.start(mContext, entity, mFragmentTag, false);
                    break;
                case 25://已举报提示
                    ToastUtil.show("\u8be5\u8d44\u6e90\u5df2\u7ecf\u4e3e\u62a5\uff0c\u8c22\u8c22\u53cd\u9988\u3002");
                    break;
                case 26:
                    TopicActivity.start(entity, mContext, FragmentType.SEARCH_RESULT);
                    break;
                case 21://更多
                    // A tap while the more popup is open closes it. A new popup is created only
                    // for a LinearLayout view, with the context cast to MainActivity.
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        morePopupWindow.dismiss();
                    } else {
                        if (view instanceof LinearLayout) {
                            morePopupWindow = new NewsMorePopupWindow((MainActivity) mContext, iNewsMoreClick, (LinearLayout) view);
                            morePopupWindow.setVmisVideoInfo(entity);
                        }
                    }
                    break;
                case 22://资讯评论
                    STAT.instance().reportEvent("homevideo", "comment",
                            "", "", "", mContext);
                    NewsDetailActivity.start(mContext, entity, mFragmentTag, true);
                    break;
                case 4://设置弹框
                    // The settings popup's constructor is picked by host type; any host not listed
                    // is cast to PersonDownloadActivity.
                    if (null != mSettingPopupWindow && mSettingPopupWindow.isShowing()) {
                        mSettingPopupWindow.dismiss();
                        mSettingPopupWindow = null;
                    }
                    if (mContext instanceof MainActivity) {
                        mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, CommonFragment.this);
                    } else if (mContext instanceof PersonCollectionActivity) {
                        mSettingPopupWindow = new SettingPopupWindow((PersonCollectionActivity) mContext, CommonFragment.this);
                    } else if (mContext instanceof TopicActivity) {
                        mSettingPopupWindow = new SettingPopupWindow((TopicActivity) mContext, CommonFragment.this);
                    } else {
                        mSettingPopupWindow = new SettingPopupWindow((PersonDownloadActivity) mContext, CommonFragment.this);
                    }
                    mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    mSettingPopupWindow.setVideoInfo(entity);
                    mSettingPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    break;
                case 19://非WiFi下载
                    DownloadDialogUtils.showNotWifiDialog(mContext, mActivity);
                    break;
                case 9://播放页
                    // Opens the play page rather than playing inline, reporting the click first.
                    reportClick(entity);
                    VideoPlayActivity.start(mContext, entity, mFragmentTag, null);
                    currentPlayId = entity.getVideo_id();
                    break;
            }
        }
    };


    //更多弹框点击监听
    protected NewsMorePopupWindow.INewsMoreClick iNewsMoreClick = new NewsMorePopupWindow.INewsMoreClick() {
        @Override
        public void FollowClick(VMISVideoInfo entity, View view) {
            // Reuses the follow action code 7 of mIClickListener, then closes the popup.
            mIClickListener.onClick(view, entity, 7);
            morePopupWindow.dismiss();
        }

        @Override
        public void NoInterestClick(VMISVideoInfo entity) {
            // Same removal as noInterest, then closes the more popup. An item not in the list
            // leaves the popup open.
            int index = mVideoInfoList.indexOf(entity);
            if (index < 0)
                return;
            //视频不感兴趣
            STAT.instance().reportEvent("homevideo", "dislike",
                    entity.getTemplate(), "", entity.getReportId(), getContext());
            if (shoudStopPlay(entity)) {
                ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }
            mVideoInfoList.remove(index);

            onDeleteData(index, entity);
            mCommonAdapter.onDelete(index);
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + index);
            if (index != mVideoInfoList.size()) {
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + index, mVideoInfoList.size() - index);
            }
            EntityEvent event = new EntityEvent();
            event.channelId = mPageChannelId;
            event.entity = entity;
            event.type = EntityEvent.DELETE;
            EventBus.getDefault().post(event);
            morePopupWindow.dismiss();
        }
    };


    /**
     * Posted on EventBus after a list change. This class only posts DELETE, filling in channelId
     * and entity.
     */
    public static class EntityEvent {
        public static final int DELETE = 1;
        public static final int PRAISE = 2;
        public static final int DPRAISE = 3;

        public String channelId;
        public VMISVideoInfo entity;
        public NewVMISVideoDataList.BlocksDTO blocksDTO;
        public int type;
    }


    /**
     * Tags the screen a fragment serves. It is passed to the adapter and to started activities,
     * and the download listener uses it to pick a statistics label.
     */
    public enum FragmentType {
        THEME,//主题
        TOPIC,//专题
        SUBSCRIBE,//订阅
        COLLECTION,//我的收藏
        HISTORY,//历史记录
        PLAY,//播放页
        PUSH,//热点推荐
        SEARCH,//搜索
        SEARCH_RESULT,//搜索结果
        MORE,//热点精选
        TOPIC_HOT,//专题热点
        TOPIC_COMMON,//专题指定类型点击
        NEWS_LIST,//资讯列表
        NEWS_TOPIC_LIST,//资讯专题列表
        HOME_NEWS,//首页资讯列表
    }

    /**
     * Chooses the fragment subclass in newInstance and is read back from the page_type argument in
     * onActivityCreated.
     */
    public enum PageType {
        NEWS_LIST,//新闻资讯列表
        VIDEO_LIST,//视频列表
        TOPIC_LIST,//专题列表
        TOPIC_COMMON,//专题列表指定类型
        NEWS_TOPIC_LIST,//资讯专题列表
        DOWNLOAD_LOST,//下载
        PERSON_HISTORY,//历史
        MY_COLLECTION,//收藏
        MY_DOWNLOADED,//下载完成
        MY_DOWNLOADING,//下载中
    }

}
