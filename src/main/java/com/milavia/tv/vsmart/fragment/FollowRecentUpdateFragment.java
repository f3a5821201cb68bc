/*
 * Shows a feed of subscribed videos to logged-in users, and otherwise a two-column grid of hot
 * channels to discover. getData picks the source. When logged in with forceLoadFoindMoreData
 * clear, it requests the user's subscription videos, which RequestSubscriber puts into
 * mVideoInfos. Otherwise it requests the hot list, which VideoListSubscriber puts into
 * mTopicEntities. Each answer shows its own pull-to-refresh layout and hides the other. Pulling
 * down resets paging through refreshData, and scrolling to the last item loads page mPg + 1.
 * Listeners are registered in onActivityCreated and removed in onDestroyView, and network
 * recovery, retry, login and logout can restart loading through initData.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.TopicEntity;
import com.milavia.tv.fsnet.entity.VMIS.TopicEntityList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.FollowFindMroeDataAdapter;
import com.milavia.tv.vsmart.adapter.FollowRecentUpdateAdapter;
import com.milavia.tv.vsmart.adapter.IOnClickListener;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.base.BaseFragment;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.FollowSettingPopupWindow;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最近订阅
 */
public class FollowRecentUpdateFragment extends BaseFragment implements IClickListener,
        FSUser.Login {

    /**
     * These values are stored in mRefreshType. First and down reset paging to page 1 and replace
     * the subscription rows; up appends the next page.
     */
    public static final String REFRESH_TYPE_FIRST = "first";
    public static final String REFRESH_TYPE_DOWN = "down";
    public static final String REFRESH_TYPE_UP = "up";
    @BindView(R.id.list_content)
    RecyclerView mListContent;
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.ptr_layout_no_follow_list_content)
    FunPtrFrameLayout mPtrFrameLayoutNoFollow;
    @BindView(R.id.no_follow_list_content)
    RecyclerView mNoFollowListContent;
    @BindView(R.id.com_fragment_loading)
    VPlusLoadingView mLoadingView;
    FollowRecentUpdateAdapter mRecentUpdateAdapter;
    FollowFindMroeDataAdapter mListAdapter;
    LinearLayoutManager mLayoutManager;
    GridLayoutManager mNoFollowLayoutManager;

    /**
     * mVideoInfos backs the subscription list. mTopicEntities backs the discovery grid and also
     * holds marker rows, which the span lookup and item decoration recognise by topic name.
     */
    List<VMISVideoInfo> mVideoInfos = new ArrayList<VMISVideoInfo>();
    List<VMISVideoInfo> mTopicEntities = new ArrayList<VMISVideoInfo>();
    /**
     * Current page, counted from 1. Scroll paging increments it before the request, and initData,
     * refreshData and first/down requests reset it to 1.
     */
    int mPg = 1;
    /**
     * Set when a logged-in user's subscription feed comes back empty, so that getData takes the
     * hot-list branch. initData, refreshData and a non-empty feed clear it.
     */
    boolean forceLoadFoindMoreData = false;
    /**
     * True after the discovery callbacks and false after the subscription callbacks. Login and
     * logout read it to decide whether to reload.
     */
    boolean isLoadingNoLoginData = false;

    FollowSettingPopupWindow mSettingPopupWindow;

    SharePopupWindow mSharePopupWindow;

    DownloadPopupWindow mDownloadPopupWindow;


    /**
     * Marker rows built in initView carry only a topic name. The footer and no-more rows are
     * removed from mTopicEntities by object identity.
     */
    private VMISVideoInfo videoFooterLoadingEntity;

    private VMISVideoInfo videoNoMoreEntity;

    private VMISVideoInfo videoHeaderEntity;


    /**
     * Last fully visible grid position that passed the end-of-list check. refreshData resets it to
     * -1 so the end can trigger a request again.
     */
    private int mLastCompletelyVisiblePos = -1;
    /**
     * Allows only one hot-list request in flight. getData sets it, and only the two
     * VideoListSubscriber callbacks clear it.
     */
    private boolean isRequestingData = false;

    /**
     * Set when a hot-list page comes back empty while rows are shown. It blocks further
     * scroll-triggered page requests until refreshData clears it.
     */
    private boolean noMoreTip = false;

    /**
     * Type of the latest request. RequestSubscriber reads it to decide between replacing and
     * appending rows.
     */
    String mRefreshType;


    /**
     * Shows the no-network state when connectivity drops, and hides it and reloads from page 1
     * when connectivity returns.
     */
    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction arg) {
            if (!arg.isAvailable()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                initData();
            }
        }
    };
    /**
     * Toggles a topic's subscription through FSFollowAPI without touching the rows. Logged-out
     * users are sent to login instead, and an is_subscribe value other than 0 or 1 does nothing.
     */
    private IOnClickListener mFollowOnClickListener = new IOnClickListener() {
        @Override
        public void onClick(View v, Object obj, int action) {
            if (!FSUser.getInstance().isLogin()) {
                LoginActivity.start(getActivity());
                return;
            }
            STAT.instance().reportEvent("homevideo", "subscribe", "subscribe", "",
                    "", FSVPlusApp.mFSVPlusApp);
            // obj must be a TopicEntity; any other type throws ClassCastException at this cast.
            TopicEntity topicEntity = (TopicEntity) obj;
            if (topicEntity.getIs_subscribe() == 1) {
                FSFollowAPI.instance().removeFollow(topicEntity.getTopic_id());
            } else if (topicEntity.getIs_subscribe() == 0) {
                FSFollowAPI.instance().addFollow(topicEntity.getTopic_id());

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_recent_update, container, false);
        // Binding right after inflation sets the @BindView fields before initView uses them in
        // onActivityCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and marker rows are set up before listeners are registered, because a network or
        // login callback may call initData and the request callbacks use them.
        initView();
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initListeners, so the event bus, network monitor and user instance stop
        // calling into a fragment whose views have been released.
        removeListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView() {
        // A pull on either layout restarts from page 1 through refreshData.
        // disableWhenHorizontalMove keeps sideways swipes from counting as pulls.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayoutNoFollow.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        mPtrFrameLayoutNoFollow.disableWhenHorizontalMove(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mListContent.setLayoutManager(mLayoutManager);
        mListContent.setItemAnimator(new DefaultItemAnimator());
        mListContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position that last triggered a page request. It lives only in this listener, and
            // refreshData does not reset it.
            int mLastRequestPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int maxItem = mLayoutManager.getItemCount();
                    int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fires when scrolling stops with the last item fully visible at a new
                    // position. Example with 10 items: position 9 and mLastRequestPosition 8 step
                    // to 9, which equals position, so the request is skipped if the adapter shows
                    // its no-more or loading footer. Otherwise page mPg + 1 is requested. Starting
                    // from 3, the counter reaches only 4, so the footer check is skipped and the
                    // request goes out.
                    if ((mLastRequestPosition != position) && position >= maxItem - 1) {
                        mLastRequestPosition++;
                        if (mLastRequestPosition == position) {
                            if (mRecentUpdateAdapter.isShowNoMoreDataView() || mRecentUpdateAdapter.isShowLoadingDataView()) {
                                mLastRequestPosition = position;
                                return;
                            }
                        }
                        mLastRequestPosition = position;
                        // mPg is incremented before the call, so getData receives the new page
                        // number and mPg already holds it.
                        getData(REFRESH_TYPE_UP, ++mPg);
                        Log.e("FollowFragment", " mListContent on scroll current pg is " + mPg);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Only the topic names of these marker rows are set, and the span lookup and decoration
        // match on those names.
        videoFooterLoadingEntity = new VMISVideoInfo();
        videoFooterLoadingEntity.setTopic_name("footerloading");

        videoNoMoreEntity = new VMISVideoInfo();
        videoNoMoreEntity.setTopic_name("nomore");

        videoHeaderEntity = new VMISVideoInfo();
        videoHeaderEntity.setTopic_name("header");
        // Two columns: marker rows take both spans and each video takes one.
        mNoFollowLayoutManager = new GridLayoutManager(getContext(), 2);
        mNoFollowLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        int spaceX = FSScreen.dip2px(getContext(), 16);
        int spaceY = FSScreen.dip2px(getContext(), 8);
        mNoFollowListContent.addItemDecoration(new SpacesItemDecoration(spaceX, spaceY));
        mNoFollowListContent.setLayoutManager(mNoFollowLayoutManager);
        mNoFollowLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads mTopicEntities directly by adapter position. For example, the header at
                // position 0 returns 2 and fills a line, while videos return 1 and sit two to a
                // line.
                if ((TextUtils.equals(mTopicEntities.get(position).getTopic_name(), "footerloading"))
                        ||
                        (TextUtils.equals(mTopicEntities.get(position).getTopic_name(), "nomore"))
                        || (TextUtils.equals(mTopicEntities.get(position).getTopic_name(), "header"))) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mNoFollowListContent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mNoFollowLayoutManager.getItemCount();
                    int lastVisibleItemPosition = mNoFollowLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Requests the next page when scrolling stops on the last item at a new
                    // position, unless an empty page was seen or a request is running. Example:
                    // with 11 items (header plus ten videos), last visible 10 and a stored -1,
                    // position 10 is stored and page mPg + 1 is requested.
                    if ((mLastCompletelyVisiblePos != lastVisibleItemPosition)
                            && (lastVisibleItemPosition >= totalItemCount - 1)) {
                        // The position is stored even when the request is skipped, so stopping
                        // again at the same spot does not retry.
                        mLastCompletelyVisiblePos = lastVisibleItemPosition;
                        if (!noMoreTip && !isRequestingData) {
                            getData(REFRESH_TYPE_UP, ++mPg);
                            Log.e("FollowFragment", " mNoFollowListContent current pg is " + mPg);
                        }

                    }
                }
            }

        });

        // The loading view's retry action reloads from page 1.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                initData();
            }

            @Override
            public void option() {
            }
        });


    }

    private void initListeners() {
        // Registration lets the @Subscribe methods receive events and lets this fragment receive
        // network changes and login/logout callbacks.
        EventBus.getDefault().register(this);
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
        FSUser.getInstance().register(this);
    }

    private void removeListeners() {
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        FSUser.getInstance().unRegister(this);
    }


    /**
     * Full reload: page 1, subscription feed preferred again, spinner shown. Unlike refreshData,
     * it keeps the current rows, noMoreTip and the stored grid position until an answer arrives.
     */
    private void initData() {
        mPg = 1;
        forceLoadFoindMoreData = false;
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        getData(REFRESH_TYPE_FIRST, mPg);
    }

    /**
     * Pull-to-refresh reset: clears both lists and the grid paging guards, and notifies any
     * existing adapter so stale rows vanish before page 1 is requested.
     */
    private void refreshData() {
        mLastCompletelyVisiblePos = -1;
        noMoreTip = false;
        mPg = 1;
        forceLoadFoindMoreData = false;
        if (mTopicEntities.size() > 0) {
            mTopicEntities.clear();
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        }

        if (mVideoInfos.size() > 0) {
            mVideoInfos.clear();
            if (mRecentUpdateAdapter != null) {
                mRecentUpdateAdapter.notifyDataSetChanged();
            }
        }
        getData(REFRESH_TYPE_FIRST, mPg);
    }


    /**
     * 得到数据 type  //first,down,up
     */
    private void getData(String type, int pg) {
        // Branch chosen on every call. Logged in and not forced goes to the subscription feed;
        // otherwise the hot list.
        if (FSUser.getInstance().isLogin() && !forceLoadFoindMoreData) {
            mRefreshType = type;
            if (TextUtils.equals(mRefreshType, REFRESH_TYPE_FIRST) || TextUtils.equals(mRefreshType, REFRESH_TYPE_DOWN)) {
                // The request below sends pg, not mPg. Callers pass 1 for first requests in this
                // branch, so both agree.
                mPg = 1;
            }
            if (mRecentUpdateAdapter != null) {
                // Shows the adapter's loading footer, and notifies only when showLoadingDataView
                // returns true.
                if (mRecentUpdateAdapter.showLoadingDataView()) {
                    mRecentUpdateAdapter.notifyDataSetChanged();
                }
            }
            // The page number is sent as a decimal string, and RequestSubscriber handles the
            // answer.
            VMIS.instance().getSubscribeVideo("" + pg, FSUser.getInstance().getUserInfo().getUser_id(),
                    FSUser.getInstance().getUserInfo().getToken(), new RequestSubscriber());

        } else {
            // Drops the call while a hot-list request is running. The flag is released only in
            // VideoListSubscriber.
            if (isRequestingData) {
                return;
            }
            isRequestingData = true;
            // mRefreshType is updated only once the grid has rows. On an empty grid the previous
            // type decides whether mPg is reset.
            if (mTopicEntities.size() != 0) {
                mRefreshType = type;
            }
            if (TextUtils.equals(mRefreshType, REFRESH_TYPE_FIRST) || TextUtils.equals(mRefreshType, REFRESH_TYPE_DOWN)) {
                mPg = 1;
            }
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
            // Sends mPg, not pg. They match for scroll requests because mPg was incremented before
            // the call.
            VMIS.instance().getHotPgcList("0", "" + mPg, "", new VideoListSubscriber());

        }

    }

    private FSFunc1 getFun1() {

        // Copies each topic's id, name and description onto every video in that topic, so each
        // video row carries its topic. A null list, null topic list or empty video list passes
        // through unchanged, and the same object is returned.
        return new FSFunc1() {

            @Override
            public Object call(Object t1) {

                TopicEntityList topicEntityList = (TopicEntityList) t1;
                if (topicEntityList != null) {
                    List<TopicEntity> topicList = topicEntityList.getData();

                    if (topicList != null) {
                        for (TopicEntity topic : topicList) {
                            List<VMISVideoInfo> videos = topic.getVideos();
                            if (videos != null && !videos.isEmpty()) {
                                for (VMISVideoInfo videoInfo : videos) {
                                    videoInfo.setTopic_id(topic.getTopic_id());
                                    videoInfo.setTopic_name(topic.getTopic_name());
                                    videoInfo.setTopic_desc(topic.getTopic_desc());
                                }
                            }

                        }
                    }
                }
                return topicEntityList;
            }

        };
    }


    @Override
    public void onClick(View v, VMISVideoInfo videoInfo, int param) {
        // Dispatches on the adapter's action code. 10 opens the play page and sets the comment
        // flag, 1 plays inline, 2 shares, 4 opens the settings popup, and any other code opens the
        // play page.
        switch (param) {
            case 10:
                VideoPlayActivity.start(getActivity(), videoInfo, CommonFragment.FragmentType.SUBSCRIBE, null);
                VideoPlayActivity.isComeFromComment = true;
                break;
            case 1:
                // Clicking the item already playing does nothing. Otherwise the floating player is
                // attached to the clicked view, given the negated sum of status-bar and
                // tab-indicator heights and the bottom-bar height.
                if (!isPlayingItemClick(videoInfo)) {
                    ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().attachPlay(v,
                            mListContent, (int) -(FSScreen
                                    .getStatusBarHeight
                                            (getContext()) + getResources().getDimension(R.dimen.navigation_tab_page_indicator_bar_height)),
                            getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                    if (MainActivity.class.isInstance(getActivity())) {
                        ((MainActivity) getActivity()).resetPlayerContentSize();
                    }
                    Drawable mBackgroundDrawable = null;
                    // Only a RadioView supplies a background: its picture drawable is copied and
                    // mutated, so later changes to the copy leave the shown image alone.
                    if (v instanceof RadioView) {
                        mBackgroundDrawable = ((RadioView) v).radioPic.getDrawable()
                                .getConstantState().newDrawable().mutate();
                    }
                    ((MediaBaseFragmentActivity) getActivity()).setPageType("subscribe");
                    ((MediaBaseFragmentActivity) getActivity())
                            .playData(videoInfo, mBackgroundDrawable);
                    // The reported position counts from 1. A video missing from mVideoInfos
                    // reports 0, because indexOf returns -1.
                    STAT.instance().reportTopicClick("subscribe", videoInfo.getTopic_id(), videoInfo.getReportId(),
                            String.valueOf(1 + mVideoInfos.indexOf(videoInfo)),
                            videoInfo.getTemplate(), videoInfo.getStp(), videoInfo.getTopic_id(), videoInfo.getTopic_id(),
                            getContext());
                }
                break;
            case 2:
                // The share URL is stored on the video before the popup is built from it.
                videoInfo.setShare(DataUtil.getShareUrl(videoInfo));
                mSharePopupWindow = new SharePopupWindow(getActivity(), FSScreen.getScreenWidth(getActivity()),
                        mListContent.getHeight(), videoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
                mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mSharePopupWindow.showAtLocation(getView(),
                        Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                break;
            case 4:
                // Assumes the host is MainActivity. The popup reports the user's choice to
                // mSettingListener.
                mSettingPopupWindow = new FollowSettingPopupWindow((MainActivity) getActivity(), mSettingListener);
                mSettingPopupWindow.setVideoInfo(videoInfo);
                mSettingPopupWindow.showAtLocation(getView(),
                        Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                break;

            default:
                VideoPlayActivity.start(getActivity(), videoInfo, CommonFragment.FragmentType.SUBSCRIBE, null);
                break;
        }
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify notify) {
        boolean needNotify = false;
        for (VMISVideoInfo topicEntity : mTopicEntities) {
            if (TextUtils.equals(topicEntity.getTopic_id(), notify.getTopicId())) {
                if (notify.isFollow()) {
                    topicEntity.setIs_subscribe(1);
                    needNotify = true;

                } else {
                    topicEntity.setIs_subscribe(0);
                    needNotify = true;
                }
            }
        }
        if (needNotify) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断当前点击Item是否在播放
     *
     * @param videoInfo
     * @return
     */
    protected boolean isPlayingItemClick(VMISVideoInfo videoInfo) {
        // Compares the floating player's current MIS id with the clicked video's. A missing
        // player, play data or video param counts as not playing.
        FSPlayView fsPlayView = (FSPlayView) ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getmFlyingView();
        if (fsPlayView != null && videoInfo != null) {
            PlayData playData = fsPlayView.getmPlayData();
            if (playData != null && playData.videoParam != null && TextUtils.equals(playData
                    .videoParam.getMisId(), videoInfo.getMis_vid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles hot-list pages for the discovery grid. Every answer ends the spinner and both
     * refresh indicators, shows the discovery layout and hides the subscription layout.
     */
    private class VideoListSubscriber extends FSSubscriber<SubscribeVideoEntity> {

        @Override
        public void onSuccess(SubscribeVideoEntity staticsVideoEntity) {
            //无论数据如何都要隐藏刷新控件，释放footer
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mPtrFrameLayout.refreshComplete();
            mPtrFrameLayoutNoFollow.refreshComplete();
            if (mPtrFrameLayoutNoFollow.getVisibility() != View.VISIBLE) {
                mPtrFrameLayoutNoFollow.setVisibility(View.VISIBLE);
            }
            if (mPtrFrameLayout.getVisibility() != View.GONE) {
                mPtrFrameLayout.setVisibility(View.GONE);
            }
            isLoadingNoLoginData = true;
            // A null video list, or a grid without an adapter, rebuilds the grid from scratch:
            // header row first, then any videos, bound to a new adapter.
            if (staticsVideoEntity.getVideos() == null || mListAdapter == null) {
                mTopicEntities.clear();
                mTopicEntities.add(0, videoHeaderEntity);

                if (staticsVideoEntity.getVideos() != null) {
                    mTopicEntities.addAll(staticsVideoEntity.getVideos());
                }
                mListAdapter = new FollowFindMroeDataAdapter(getActivity(), mTopicEntities, FollowRecentUpdateFragment.this);
                mNoFollowListContent.setAdapter(mListAdapter);

            } else {
                // Empty page: with rows present, one no-more row is kept at the end and further
                // paging stops; with no rows, the no-data state is shown.
                if (staticsVideoEntity.getVideos().size() == 0) {
                    if (mTopicEntities.size() != 0) {
                        noMoreTip = true;
                        List<VMISVideoInfo> footerList = mListAdapter.getDatas();
                        int oid = mNoFollowLayoutManager.getItemCount();
                        // If the last adapter item is already the no-more row, it is removed first
                        // so that repeated empty pages do not stack it. Example: with 12 items
                        // ending in no-more, the row is removed and position 11 notified, then
                        // appended again at the new count.
                        if (mTopicEntities.size() >= oid && footerList != null &&
                                footerList.size() > 0 && oid > 0 && TextUtils.equals(footerList.get(oid - 1).getTopic_name(), "nomore")) {
                            mTopicEntities.remove(videoNoMoreEntity);
                            mListAdapter.notifyItemRemoved(oid - 1);
                        }

                        int nid = mNoFollowLayoutManager.getItemCount();
                        mTopicEntities.add(videoNoMoreEntity);
                        mListAdapter.notifyItemInserted(nid);
                    } else {
                        mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                    }


                } else {
                    Log.e("FollowFragment", " current pg is " + mPg);
                    // Page one replaces the rows, starting with a fresh header row at index 0.
                    if (mPg == 1) {
                        mTopicEntities.clear();
                        videoHeaderEntity = new VMISVideoInfo();
                        videoHeaderEntity.setTopic_name("header");
                        mTopicEntities.add(0, videoHeaderEntity);
                    }
                    // Later pages append after the existing rows and redraw the whole grid.
                    mTopicEntities.addAll(staticsVideoEntity.getVideos());
                    mListAdapter.notifyDataSetChanged();
                }
            }
            // Cleared only after the rows are updated, which lets the next scroll request through.
            isRequestingData = false;
        }

        @Override
        public void onFailed(Throwable throwable) {
            // Error code 1 shows no-data and any other code shows no-network.
            isLoadingNoLoginData = true;
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mPtrFrameLayout.refreshComplete();
            mPtrFrameLayoutNoFollow.refreshComplete();
            if (DataUtil.getErrorCode(throwable) == 1) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
            int oid = mNoFollowLayoutManager.getItemCount();
            if (mTopicEntities.size() >= oid && oid > 0) {
                // remove returns true only when the loading footer was in the list, so the last
                // position is notified only then.
                if (mTopicEntities.remove(videoFooterLoadingEntity)) {
                    mListAdapter.notifyItemRemoved(oid - 1);
                }
            }
            isRequestingData = false;
        }
    }


    //user subscribe
    private class RequestSubscriber extends FSSubscriber<SubscribeVideoEntity> {

        /**
         * Only the contents of the first returned entry are used as the page.
         */
        @Override
        public void onSuccess(SubscribeVideoEntity staticsVideoEntity) {
            isLoadingNoLoginData = false;
            if (staticsVideoEntity.getVideos() != null && staticsVideoEntity.getVideos().size() > 0) {
                List<VMISVideoInfo> vmisList = staticsVideoEntity.getVideos().get(0).getContents();
                // Falls back to the hot list when contents are null, or empty on page 1 or with
                // nothing shown. The flag makes the nested getData take the hot-list branch.
                // Example: an empty page 1 sets the flag and requests hot-list page mPg.
                if (vmisList == null || (vmisList.size() == 0 && (mVideoInfos.size() == 0 || mPg == 1))) {
                    forceLoadFoindMoreData = true;
                    getData(REFRESH_TYPE_FIRST, mPg);
                } else {
                    if (mPtrFrameLayoutNoFollow.getVisibility() != View.GONE) {
                        mPtrFrameLayoutNoFollow.setVisibility(View.GONE);
                    }
                    if (mPtrFrameLayout.getVisibility() != View.VISIBLE) {
                        mPtrFrameLayout.setVisibility(View.VISIBLE);
                    }
                    forceLoadFoindMoreData = false;
                    // The first success creates the adapter over mVideoInfos. Later successes edit
                    // that list in place: they replace rows for first/down and append for up.
                    if (mRecentUpdateAdapter == null) {
                        mVideoInfos.clear();
                        if (vmisList.size() != 0) {
                            mVideoInfos.addAll(vmisList);
                        }
                        mRecentUpdateAdapter = new FollowRecentUpdateAdapter(getContext(), mVideoInfos, FollowRecentUpdateFragment.this, FollowRecentUpdateFragment.this);
                        mListContent.setAdapter(mRecentUpdateAdapter);
                    } else {

                        if (TextUtils.equals(mRefreshType, REFRESH_TYPE_FIRST) ||
                                TextUtils.equals(mRefreshType, REFRESH_TYPE_DOWN)
                                ) {
                            mVideoInfos.clear();
                        }
                        if (vmisList.size() != 0) {
                            mVideoInfos.addAll(vmisList);
                        }
                    }
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    mPtrFrameLayout.refreshComplete();
                    mPtrFrameLayoutNoFollow.refreshComplete();
                    // An empty later page shows the no-more footer, and a non-empty one hides the
                    // hint footers. Each notifies only when the adapter reports a change.
                    if (vmisList.size() == 0) {
                        if (mRecentUpdateAdapter.showNoMoreDataView()) {
                            mRecentUpdateAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (mRecentUpdateAdapter.hideAllHintView()) {
                            mRecentUpdateAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // No entries at all: if rows are shown, the no-more footer is added. The spinner
                // and refresh indicators are left as they are in this case.
                if (mVideoInfos != null && mVideoInfos.size() > 0 && mRecentUpdateAdapter.showNoMoreDataView()) {
                    mRecentUpdateAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            // Error code 1 shows no-data and any other code shows no-network. Both refresh
            // indicators stop and any hint footer is hidden.
            isLoadingNoLoginData = false;
            if (DataUtil.getErrorCode(throwable) == 1) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
            mPtrFrameLayout.refreshComplete();
            mPtrFrameLayoutNoFollow.refreshComplete();
            if (mRecentUpdateAdapter != null) {
                if (mRecentUpdateAdapter.hideAllHintView()) {
                    mRecentUpdateAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adds left insets to grid cells. With the header at 0, odd positions such as 1 and 3 sit in
     * the left column and get spacex; even positions such as 2 get spacey. Position 0 gets none.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacex;
        private int spacey;

        public SpacesItemDecoration(int spacex, int spacey) {
            this.spacex = spacex;
            this.spacey = spacey;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position indexes getDatas directly. With no adapter or no data, and for
            // footer or no-more rows, no offset is applied.
            int pos = parent.getChildAdapterPosition(view);
            if (mListAdapter == null || mListAdapter.getDatas().size() == 0) {
                return;
            }

            if ((TextUtils.equals(((VMISVideoInfo) mListAdapter.getDatas().get(pos)).getTopic_name(), "footerloading"))
                    || (TextUtils.equals(((VMISVideoInfo) mListAdapter.getDatas().get(pos)).getTopic_name(), "nomore"))) {
                return;
            }

            if ((pos + 1) % 2 == 0) {
                outRect.left = spacex;
            } else if (pos != 0) {
                outRect.left = spacey;
            }
        }
    }

    /**
     * Receives settings-popup choices. Report logs an event and shows a toast, interest toggles
     * the like, collection toggles the collection, and download opens the download popup.
     */
    SettingPopupWindow.ISettingListener mSettingListener = new SettingPopupWindow.ISettingListener() {

        @Override
        public void report(VMISVideoInfo info) {

            STAT.instance().reportEvent("homevideo", "report", info.getTemplate(), "", info.getReportId(), getContext());
            ToastUtil.show(getActivity(), R.string.reported);
        }

        @Override
        public void interest(VMISVideoInfo info) {
            changeLikeState(info);
        }

        @Override
        public void noInterest(VMISVideoInfo info) {

        }

        @Override
        public void collection(VMISVideoInfo info) {
            changeColectionState(info);
        }

        @Override
        public void download(VMISVideoInfo info) {
            // Any download popup still showing is dismissed before a new one replaces it.
            if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
                mDownloadPopupWindow.dismiss();
                mDownloadPopupWindow = null;
            }
            mDownloadPopupWindow = new DownloadPopupWindow((MainActivity) getActivity(), mIDownloadListener);
            mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            mDownloadPopupWindow.setVideoInfo(info);
            mDownloadPopupWindow.showAtLocation(getView(),
                    Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    };

    /**
     * Toggles the video in the local collection, keyed by MIS id and title. Returns true when it
     * was added and false when it was removed.
     */
    public boolean changeColectionState(VMISVideoInfo info) {
        if (FSDB.instance().getMyCollectionAPI().getMyCollection(info.getMis_vid(), info.getTitle()) != null) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(info.getMis_vid(), info.getTitle());
            return false;
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(info));
            return true;
        }
    }

    /**
     * An existing local like is reported as removed and deleted; otherwise a like is reported and
     * stored. The praised flag and database row change only for a non-empty MIS id, but the report
     * is sent either way.
     */
    public void changeLikeState(VMISVideoInfo info) {

        if (FSDB.instance().getPersonLikeAPI().getLikeById(info.getMis_vid()) != null) {  //取消喜欢

            FSLikeUtils.reportDelLikeState(info.getMis_vid(), info.getTemplate());

            if (!TextUtils.isEmpty(info.getMis_vid())) {
                info.setPraised(false);
                FSDB.instance().getPersonLikeAPI().deletePersonLike(info.getMis_vid());
            }
        } else {
            STAT.instance().reportEvent("homevideo", "like", info.getTemplate(), "", info.getReportId(), getContext());
            FSLikeUtils.reportLikeState(info.getMis_vid(), info.getTemplate());

            if (!TextUtils.isEmpty(info.getMis_vid())) {
                info.setPraised(true);
                PersonLike personLike = new PersonLike();
                personLike.setId(info.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
            }
        }
    }

    @Subscribe
    public void onDismissEvent(MediaBaseFragmentActivity.NotifyDismiss notifyDismiss) {
        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
        }

        if (mDownloadPopupWindow != null && mDownloadPopupWindow != null && mDownloadPopupWindow
                .isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
    }

    /**
     * Removes null entries, and entries whose id equals "-1", from the entity's list in place. i
     * is stepped back after each removal, so the element shifted into that index is still checked.
     */
    private void delNoVideoData(SubscribeVideoEntity entity) {
        List<VMISVideoInfo> videos = entity.getVideos();
        for (int i = 0; i < videos.size(); i++) {
            VMISVideoInfo videoInfo = videos.get(i);
            if (videoInfo == null || "-1".equals(videoInfo.getId())) {
                videos.remove(videoInfo);
                i--;
            }
        }
    }

    DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {
        @Override
        public void start() {
            PersonDownloadActivity.start(getActivity(), "subscribe");
        }

        @Override
        public void download(VMISVideoInfo videoInfo, long epgid, String bitcode, String fsurl) {
            // Queues the download and reports it with a 1-based index in the subscription list (0
            // if absent), then reacts to the returned state.
            PersonDownloadCtl.PerDownloadCtlState state = PersonDownloadCtl.getInstance().addNewDownload(videoInfo, epgid, bitcode, fsurl);
            int index = mVideoInfos.indexOf(videoInfo);
            STAT.instance().reportDownload(bitcode, "" + (index + 1), "subscribe", videoInfo.getReportId(), getActivity());
            switch (state) {
                case STARTED:
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                            .toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
                case SDCARD_LESS_100:
                    showSdCardFullDialog(videoInfo);
                    break;
                case SDCARD_LESS_256:
                    // In the SDCARD_LESS_256 state, the first time shows a warning toast and
                    // records it in a preference; later times show the usual added toast.
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string
                                .downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                                .toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case NET_ERROR:
                    // On a net error over mobile data, shows a dialog if the wifi-only preference
                    // is set and a toast otherwise. Any other network type shows the no-network
                    // dialog.
                    FSDevice.Network.Type networkType = FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp
                            .getApplicationContext());
                    if (networkType == FSDevice.Network.Type.MOBILE) {
                        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                            showNotWifiDialog();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string
                                    .toast_video_add_mobil), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNotNetDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The positive button opens the download page; the negative one deletes this video through the
     * download controller.
     */
    private void showSdCardFullDialog(final VMISVideoInfo videoInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tip)).setMessage(getResources().getString(
                R.string.downloading_size_full)).setPositiveButton(
                getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        PersonDownloadActivity.start(getActivity(), CommonFragment.FragmentType.SUBSCRIBE);
                    }
                }).setNegativeButton(getString(R.string.cancel_download), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PersonDownloadCtl.getInstance().deleteVideo(videoInfo);
            }
        });
        builder.create().show();
    }

    /**
     * The negative button opens the app's personal settings; the positive button only closes the
     * dialog.
     */
    private void showNotWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tip)).setMessage(getResources().getString(
                R.string.downloading_net_mobile)).setPositiveButton(
                getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.open_setting), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PersonSettingActivity.start(getActivity());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showNotNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tip)).setMessage(getResources().getString(
                R.string.downloading_no_net)).setPositiveButton(
                getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.open_mobile_setting), new DialogInterface
                .OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings screen through the platform's standard settings
                // action.
                getActivity().startActivity(new Intent("android.settings.SETTINGS"));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void login(FSUserInfoEntity entity) {
        if (isLoadingNoLoginData) {
            initData();
        }
    }

    @Override
    public void logout() {
        if (!isLoadingNoLoginData) {
            initData();
        }
    }
}
