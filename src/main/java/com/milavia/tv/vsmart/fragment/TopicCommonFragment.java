/*
 * Base fragment for a scrolling feed of recommendation blocks. Subclasses supply the layout,
 * argument parsing, views, listeners and data loading, while this class builds the RecyclerView
 * around a TopicCommonAdapter that is fed the shared mVideoInfoList. onActivityCreated runs setup
 * in a fixed order that ends with the first load, the network observer and EventBus registration,
 * and onDestroy undoes the observer, the scroll listener and the registration. Adapter actions
 * arrive as integer operation codes in mIClickListener and are routed to playback, share, like,
 * follow, download and removal handlers. Removals keep the list, the adapter and its header offset
 * in step, then post an EntityEvent.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.milavia.tv.fsnet.rest.STAT;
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
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.TopicCommonAdapter;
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
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class TopicCommonFragment extends Fragment
        implements SettingPopupWindow.ISettingListener {

    /**
     * Refresh types passed to getData: FIRST is used for the initial load and for reloading an
     * empty list after the network returns, and DOWN is used when a WATCH_POINT item is tapped.
     */
    public static final String REFRESH_TYPE_UP = "up";
    public static final String REFRESH_TYPE_DOWN = "down";
    public static final String REFRESH_TYPE_FIRST = "first";
    private static final String TAG = TopicCommonFragment.class.getSimpleName();
    /**
     * First-visible index the list must pass, while scrolling up, before the back-to-top icon
     * shows. With the first visible item at 9 and dy of -5 it shows; at 8 it hides.
     */
    public final int MIN_SIZE_SHOW_TOP = 8;
    public final int MIN_NUM_REQUEST_NEXT_PAGE = 4;
    /**
     * When a subclass sets this before initRecyclerView runs, the adapter receives it in place of
     * mIClickListener.
     */
    protected IClickListener mSPClickListener;
    protected VMISVideoInfo mTopicVideoInfo;
    protected PlayData mPlayData;
    /**
     * Set in onAttach only when the host is a MediaBaseFragmentActivity, and cleared in onDetach.
     */
    protected MediaBaseFragmentActivity mActivity;
    protected LinearLayoutManager mLayoutManager;
    protected TopicCommonAdapter mCommonAdapter;
    protected String mPageChannelId;
    protected Context mContext;
    protected CommonFragment.FragmentType mFragmentTag;
    /**
     * These fields are filled by the generated ViewBinder during onCreateView and are null before
     * it runs.
     */
    @BindView(R.id.common_fragment_root) public View root;
    @BindView(R.id.com_fragment_loading) public VPlusLoadingView mLoadingView;
    @BindView(R.id.ptr_layout) FunPtrFrameLayout mPtrLayout;
    @BindView(R.id.com_fragment_rv) public RecyclerView mRecyclerView;
    @BindView(R.id.ic_to_top) public ImageView mIconTop;
    /**
     * Handed to the adapter in initRecyclerView. Each removal below is followed by adapter
     * notifications whose positions are offset by getHeaderCount().
     */
    protected List<VMISRecommendListEntity> mVideoInfoList = new ArrayList<>();
    /**
     * Makes the network observer ignore its first notification.
     */
    private boolean isFirstRequest = true;
    /**
     * Like state that checkPraiseType loads and that the operation-3 click flips.
     */
    private boolean mIsPraise = false;
    protected DownloadPopupWindow mDownloadPopupWindow;
    protected SettingPopupWindow mSettingPopupWindow;
    protected SharePopupWindow mSharePopupWindow;
    protected NewsMorePopupWindow morePopupWindow;
    private FSNetObserver mFsNetObserver;
    private RecyclerView.OnScrollListener mOnScrollListener;


    /**
     * Download popup callbacks. download enqueues the video, reports it, and then picks the user
     * feedback from the state the download controller returns; start opens the downloads screen.
     */
    protected DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {
        @Override
        public void download(VMISVideoInfo vmisVideoInfo, long sdcardSize, String videoId,
                             String channel) {
            PersonDownloadCtl.PerDownloadCtlState state =
                    PersonDownloadCtl.getInstance().addNewDownload(vmisVideoInfo, sdcardSize,
                            videoId, channel);
            // The reported position is 1-based: index 2 is sent as "3", and an item not found in
            // the list (-1) is sent as "0".
            int position = mVideoInfoList.indexOf(vmisVideoInfo);
            STAT.instance().reportDownload(videoId, position + 1 + "", "theme",
                    vmisVideoInfo.getReportId(), mContext);
            switch (state) {
                case STARTED:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
                case SDCARD_LESS_100:
                    DownloadDialogUtils.showSdCardFullDialog(vmisVideoInfo, mContext, mActivity, CommonFragment.FragmentType.TOPIC);
                    break;
                // On a mobile network the Wi-Fi-only preference chooses between a dialog and a
                // toast. Without a mobile connection, a no-network dialog is shown.
                case NET_ERROR:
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
                // The first time this state occurs, the low-space toast shows and a preference
                // flag is set. After that, only the normal added-to-downloads toast appears.
                case SDCARD_LESS_256:
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(mContext, getResources().getString(R.string.downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void start() {
            PersonDownloadActivity.start(mActivity, CommonFragment.FragmentType.TOPIC);
        }
    };

    /**
     * Routes adapter actions by operationType after tagging the item with this page's channel id.
     * Code 6 is an explicit no-op, and codes with no case, such as 5, do nothing.
     */
    protected IClickListener mIClickListener = new IClickListener() {
        @Override
        public void onClick(View view, VMISVideoInfo vmisVideoInfo, int operationType) {
            // A null item is ignored before anything, including the channel tag, is touched.
            if (vmisVideoInfo == null) {
                return;
            }
            vmisVideoInfo.setChannelId(mPageChannelId);
            switch (operationType) {
                case 1:
                    dealItemClick(view, vmisVideoInfo);
                    break;
                case 2: {
                    vmisVideoInfo.setShare(DataUtil.getShareUrl(vmisVideoInfo));
                    // The share popup spans the screen width and the list's current height, and is
                    // anchored at the bottom-left of root.
                    mSharePopupWindow = new SharePopupWindow(mContext,
                            FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(),
                            vmisVideoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                            FSShareResultUtils.getShareResultListener());
                    mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    mSharePopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                }
                break;
                case 3:
                    // The stored like state is read first, so setPraiseState receives its
                    // opposite: a liked item becomes unliked and the reverse.
                    checkPraiseType(vmisVideoInfo);
                    if (view instanceof ImageView)
                        setPraiseState((ImageView) view, !mIsPraise, vmisVideoInfo);
                    break;
                case 4:
                    // An open settings popup is closed before a new one is built, so two are never
                    // stacked from here.
                    if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
                        mSettingPopupWindow.dismiss();
                        mSettingPopupWindow = null;
                    }
                    // Any host that is not a MainActivity is cast to PersonCollectionActivity.
                    if (mContext instanceof MainActivity) {
                        mSettingPopupWindow = new SettingPopupWindow(
                                (MainActivity) mContext, TopicCommonFragment.this);
                    } else {
                        mSettingPopupWindow = new SettingPopupWindow(
                                (PersonCollectionActivity) mContext, TopicCommonFragment.this);
                    }
                    mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    mSettingPopupWindow.setVideoInfo(vmisVideoInfo);
                    mSettingPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                    break;
                case 6:
                    break;
                case 9:
                    reportClick(vmisVideoInfo);
                    VideoPlayActivity.start(mContext, vmisVideoInfo);
                    break;
                case 11:
                    reportTitleEvent(vmisVideoInfo);
                    mActivity.showFragment(vmisVideoInfo, CommonFragment.PageType.TOPIC_LIST);
                    mActivity.getFlyingViewScheduler().setViewToFloatView();
                    break;
                case 12:
                    reportTitleEvent(vmisVideoInfo);
                    mActivity.showFragment(vmisVideoInfo, CommonFragment.PageType.TOPIC_COMMON);
                    mActivity.getFlyingViewScheduler().setViewToFloatView();
                    break;
                case 7:
                    changeFollowState(vmisVideoInfo);
                    break;
                case 8:
                    changeTopicFollowState(vmisVideoInfo);
                    break;
                case 10:
                    STAT.instance().reportEvent("homevideo", "comment", "", "", "", mContext);
                    VideoPlayActivity.start(mContext, vmisVideoInfo);
                    VideoPlayActivity.isComeFromComment = true;
                    break;
                case 21:
                    if (morePopupWindow != null && morePopupWindow.isShowing()) {
                        morePopupWindow.dismiss();
                        morePopupWindow = null;
                    }
                    // The more-options popup is built only when the tapped view is a LinearLayout,
                    // and the host is cast to MainActivity for it.
                    if (view instanceof LinearLayout) {
                        morePopupWindow = new NewsMorePopupWindow((MainActivity) mContext, iNewsMoreClick, (LinearLayout) view);
                        morePopupWindow.setVmisVideoInfo(vmisVideoInfo);
                    }
                    break;
                case 22:
                    STAT.instance().reportEvent("homevideo", "comment", "", "", "", mContext);
                    NewsDetailActivity.start(mContext, vmisVideoInfo, mFragmentTag, true);
                    break;
                case 23:
                    // If something is playing, the floating player is destroyed and its dismiss
                    // view hidden before the detail page opens.
                    if (FSStreamer.getInstance().getCurrentPlayMediaId() != null) {
                        ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
                        mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                    }
                    NewsDetailActivity.start(mContext, vmisVideoInfo, mFragmentTag, false);
                    break;
                case 24:
                    mActivity.showFragment(vmisVideoInfo, CommonFragment.PageType.NEWS_TOPIC_LIST);
                    mActivity.getFlyingViewScheduler().setViewToFloatView();
                    break;
                case 25:
                    ToastUtil.show("该资源已经举报，谢谢反馈。");
                    break;

            }

        }
    };

    /**
     * More-options popup callbacks. A not-interested tap removes the matching block, and a follow
     * tap reuses the follow path.
     */
    protected NewsMorePopupWindow.INewsMoreClick iNewsMoreClick = new NewsMorePopupWindow.INewsMoreClick() {
        @Override
        public void NoInterestClick(VMISVideoInfo vmisVideoInfo) {
            String topic_id = vmisVideoInfo.getTopic_id();
            // Matching is by topic id rather than by object, taking the first entry whose id is
            // non-empty and equal. With no match, the method returns without reporting, removing
            // or dismissing.
            int position = -1;
            for (int i = 0; i < mVideoInfoList.size(); i++) {
                String tempId = mVideoInfoList.get(i).getTopic_id();
                if (!TextUtils.isEmpty(tempId) && tempId.equals(topic_id)) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                return;
            }
            // A NEWS block style is reported as "news_topic", and any other style as "topic".
            String type = mVideoInfoList.get(position).getBlock_style().equals(VMISRecommendListEntity.Template.NEWS.name) ?
                    "news_topic" :
                    "topic";
            STAT.instance().reportEvent("homevideo", "dislike",
                    type, vmisVideoInfo.getReportId(), "", mContext);
            // If the removed item is the one playing, the floating player is torn down first so it
            // does not outlive its row.
            if (shoudStopPlay(vmisVideoInfo)) {
                ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }
            // The list entry is removed first, and then the subclass hook and the adapter are
            // told. Example: header count 1, position 3 in a list of 10 gives notifyItemRemoved(4)
            // and then notifyItemRangeChanged(4, 6) for the six entries that moved up.
            mVideoInfoList.remove(position);
            onDeleteData(position, vmisVideoInfo);
            mCommonAdapter.onDelete(position);
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + position);
            // When the removed entry was the last one, nothing follows it, so the range update is
            // skipped.
            if (position != mVideoInfoList.size()) {
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + position, mVideoInfoList.size() - position);
            }

            // Posts the removal on EventBus as type 1, carrying the channel id and the entity.
            CommonFragment.EntityEvent event = new CommonFragment.EntityEvent();
            event.channelId = mPageChannelId;
            event.entity = vmisVideoInfo;
            event.type = 1;
            EventBus.getDefault().post(event);
            morePopupWindow.dismiss();
        }

        @Override
        public void FollowClick(VMISVideoInfo vmisVideoInfo, View view) {
            // Runs the same follow toggle as operation code 7, then closes the popup.
            mIClickListener.onClick(view, vmisVideoInfo, 7);
            morePopupWindow.dismiss();
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // If the host is not a MediaBaseFragmentActivity, mActivity and mPlayData stay unset.
        if (activity instanceof MediaBaseFragmentActivity) {
            mActivity = (MediaBaseFragmentActivity) activity;
            mPlayData = mActivity.getmPlayData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass. Binding right after inflation makes the view fields
        // ready before onActivityCreated.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is set here rather than in onAttach, so it is null until the activity is
        // created.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "channel_id" argument is later stamped on clicked items, used for exposure
            // reporting and carried in removal events.
            mPageChannelId = bundle.getString("channel_id");
        }
        // Order matters: the tag and the params are set before initRecyclerView because the
        // adapter receives mFragmentTag, views and listeners are set up once the adapter exists,
        // and the first load is requested before the network observer is registered.
        setFragmentTag();
        getParams(bundle);
        initRecyclerView();
        initViews();
        initListener();
        getData(REFRESH_TYPE_FIRST, true);
        initCommonListener();
        // Paired with unregister in onDestroy. The @Subscribe methods receive events only after
        // this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share popup left open when the user navigated away is closed on return.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        // Exposure is recorded only while the fragment is marked visible to the user, matching
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoInfoList.clear();
        // The view may not exist if the fragment was destroyed before onCreateView, hence the null
        // checks before removing the listener and observer.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        if (mFsNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }
        onDestroyFragment();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; finish() checks for this null.
        mActivity = null;
    }

    public void reportTitleEvent(VMISVideoInfo data) {
        STAT.instance().reportEvent("homevideo", "topic_title_click", data.getTopic_id(), "", "", getContext());
    }

    public abstract void setFragmentTag();

    protected abstract int getFragmentLayoutId();

    protected abstract void getParams(Bundle params);

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void getData(String type, boolean showLoading);

    /**
     * Hook run after each later network-available notification. The default does nothing.
     */
    protected void onNetConnected() {

    }

    protected abstract void onDestroyFragment();

    /**
     * TOPIC_LIST creates a RecommendFragment and NEWS_LIST a NewsFragment. Any other type returns
     * null, and the bundle is dropped.
     */
    public static Fragment newInstance(CommonFragment.PageType type, Bundle bundle) {
        Fragment fragment = null;
        switch (type) {
            case TOPIC_LIST:
                fragment = new RecommendFragment();
                break;
            case NEWS_LIST:
                fragment = new NewsFragment();
                break;
        }
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void initCommonListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction netAction) {
                // The first notification after registration is skipped whatever it reports, since
                // onActivityCreated has already requested the first load.
                if (isFirstRequest) {
                    isFirstRequest = false;
                    return;
                }
                if (netAction.isAvailable() && mVideoInfoList != null) {
                    // The list is reloaded with a spinner only when it is empty, while
                    // onNetConnected runs on every later available notification.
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
     * Sets mIsPraise from the local like table. The key is the news id for the "pnews" template
     * and the mis vid for "vnews"; any other template leaves id null and looks that up.
     */
    public void checkPraiseType(VMISVideoInfo vmisVideo) {
        // This starting value matches neither case of the second switch, so unknown templates
        // select no id.
        char c = 65535;
        String id = null;
        String template = vmisVideo.getTemplate();
        // Each hash case is confirmed with equals, because different strings can share a hash.
        switch (template.hashCode()) {
            case 106812227:
                if (template.equals("pnews")) {
                    c = 0;
                    break;
                }
                break;
            case 112353353:
                if (template.equals("vnews")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                id = vmisVideo.getNews_id();
                break;
            case 1:
                id = vmisVideo.getMis_vid();
                break;
        }
        PersonLike dbLikeId = FSDB.instance().getPersonLikeAPI().getLikeById(id);
        if (dbLikeId != null) {
            mIsPraise = true;
        } else {
            mIsPraise = false;
        }
    }

    /**
     * Applies a like state to the icon, the server report and the local table, keyed by news id
     * for PNEWS and by mis vid for other templates. Adding stores the full converted record, while
     * removing deletes by id.
     */
    private void setPraiseState(ImageView view, boolean state,
                                VMISVideoInfo vmisVideoInfo) {
        mIsPraise = state;
        if (mIsPraise) {
            view.setImageResource(R.drawable.mp_tool_praise_press1);
            if (vmisVideoInfo.getTemplate().equals(VMISRecommendListEntity.Template.PNEWS.name)) {
                FSLikeUtils.reportLikeState(vmisVideoInfo.getNews_id(), vmisVideoInfo.getTemplate());
            } else {
                FSLikeUtils.reportLikeState(vmisVideoInfo.getMis_vid(), vmisVideoInfo.getTemplate());
            }
            FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(vmisVideoInfo, vmisVideoInfo.getTemplate())); //点赞数据入库
        } else {
            view.setImageResource(R.drawable.mp_tool_praise_default);
            if (vmisVideoInfo.getTemplate().equals(VMISRecommendListEntity.Template.PNEWS.name)) {
                FSLikeUtils.reportDelLikeState(vmisVideoInfo.getNews_id(), vmisVideoInfo.getTemplate());
                FSDB.instance().getPersonLikeAPI().deletePersonLike(vmisVideoInfo.getNews_id());    //取消点赞数据更新本地
            } else {
                FSLikeUtils.reportDelLikeState(vmisVideoInfo.getMis_vid(), vmisVideoInfo.getTemplate());
                FSDB.instance().getPersonLikeAPI().deletePersonLike(vmisVideoInfo.getMis_vid());    //取消点赞数据更新本地
            }
        }
    }

    /**
     * Chooses the tap behaviour from the item's template. Templates without a case do nothing.
     */
    private void dealItemClick(View view, VMISVideoInfo vmisVideoInfo) {
        switch (VMISVideoInfo.Template.getTemplate(vmisVideoInfo.getTemplate())) {
            case WATCH_POINT:
                // WATCH_POINT scrolls the list to the top and requests a DOWN refresh without the
                // loading spinner.
                mRecyclerView.smoothScrollToPosition(0);
                getData(REFRESH_TYPE_DOWN, false);
                break;
            case TEXTLINK:
                reportClick(vmisVideoInfo);
                mActivity.showFragment(vmisVideoInfo, CommonFragment.PageType.TOPIC_LIST);
                mActivity.getFlyingViewScheduler().setViewToFloatView();
                break;
            case TOPIC:
            case VIDEO:
            case MEDIA:
            case SVIDEO:
            case SMEDIA:
            case VNEWS:
            case STOPIC:
                // Tapping the item that is already playing does nothing, and no click is reported.
                if (isPlayingItemClick(vmisVideoInfo)) {
                    return;
                }
                reportClick(vmisVideoInfo);
                // Vertical offset for attaching the floating player: y = -(status bar - topOffset
                // + indicator bar height). Example: status bar 72 px, a top-show item at 3x
                // density giving 156 px, and a 120 px bar give y = -(72 - 156 + 120) = -36.
                int topOffset = vmisVideoInfo.getInfo() == null
                        || !vmisVideoInfo.getInfo().is_top_show() ? 0 : FSScreen.dip2px(getContext(), 52);
                int y = -(FSScreen.getStatusBarHeight(getContext()) - topOffset + getResources()
                        .getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height));
                mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView, y,
                        getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                if (MainActivity.class.isInstance(mActivity)) {
                    ((MainActivity) mActivity).resetPlayerContentSize();
                }
                Drawable play_bg_p = null;
                // Copies the thumbnail as a new mutable drawable so the player background does not
                // share state with the list image. Any failure, such as a missing drawable, leaves
                // it null.
                try {
                    if (view instanceof RadioView) {
                        play_bg_p = ((RadioView) view).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    } else if (view instanceof TopicView) {
                        play_bg_p = ((TopicView) view).radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    } else if (view instanceof ImageView) {
                        play_bg_p = ((ImageView) view).getDrawable().getConstantState().newDrawable().mutate();
                    }
                } catch (Exception e) {
                }
                // The page type is set before playData starts playback.
                mActivity.setPageType("topic");
                mActivity.playData(vmisVideoInfo, play_bg_p);
                break;
        }
    }

    /**
     * Reports a topic click with a 1-based list position. A topic id of "0" counts as no topic,
     * and the block id is sent instead.
     */
    private void reportClick(VMISVideoInfo vmisVideoInfo) {
        STAT stat = STAT.instance();
        if (!TextUtils.isEmpty(vmisVideoInfo.getNews_id()))
            stat.setNews_id(vmisVideoInfo.getNews_id());
        // TextUtils.equals accepts null, so a null topic id takes the first branch.
        if (!TextUtils.equals(vmisVideoInfo.getTopic_id(), "0")) {
            stat.reportTopicClick("topic",
                    vmisVideoInfo.getTopic_id(),
                    vmisVideoInfo.getReportId(), String.valueOf(mVideoInfoList.indexOf(vmisVideoInfo) + 1),
                    vmisVideoInfo.getTemplate(),
                    vmisVideoInfo.getStp(), vmisVideoInfo.getTopic_id(), "", mContext);
        } else {
            stat.reportTopicClick("topic",
                    "", vmisVideoInfo.getReportId(), String.valueOf(mVideoInfoList.indexOf(vmisVideoInfo) + 1),
                    vmisVideoInfo.getTemplate(),
                    vmisVideoInfo.getStp(), "", vmisVideoInfo.getBlock_id(), mContext);
        }
    }

    /**
     * True when the floating player's current media id equals this item's video id. A missing
     * player, item or play data gives false.
     */
    protected boolean isPlayingItemClick(VMISVideoInfo vmisVideoInfo) {
        FSPlayView fsPlayView =
                (FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView();
        if (fsPlayView != null && vmisVideoInfo != null) {
            PlayData playData = ((FSPlayView) ((MediaBaseFragmentActivity) getActivity())
                    .getFlyingViewScheduler().getmFlyingView()).getmPlayData();
            if (playData != null && playData.videoParam != null) {
                if (TextUtils.equals(playData.videoParam.getMediaId(),
                        vmisVideoInfo.getVideo_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void download(VMISVideoInfo vmisVideo) {
        // Replaces any open download popup with a new one. The host is cast to MainActivity, then
        // PersonCollectionActivity, and otherwise PersonDownloadActivity.
        if (mDownloadPopupWindow != null && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
            mDownloadPopupWindow = null;
        }
        if (mContext instanceof MainActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow(
                    (MainActivity) mContext, mIDownloadListener);
        } else if (mContext instanceof PersonCollectionActivity) {
            mDownloadPopupWindow = new DownloadPopupWindow(
                    (PersonCollectionActivity) mContext, mIDownloadListener);
        } else {
            mDownloadPopupWindow = new DownloadPopupWindow(
                    (PersonDownloadActivity) mContext, mIDownloadListener);
        }
        mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mDownloadPopupWindow.setVideoInfo(vmisVideo);
        mDownloadPopupWindow.showAtLocation(root, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void report(VMISVideoInfo vmisVideo) {
        // Reports the item with its template and report id, then confirms with a toast.
        STAT.instance().reportEvent("homevideo", "report",
                vmisVideo.getTemplate(), "", vmisVideo.getReportId(), getContext());
        ToastUtil.show(mContext, R.string.reported);
    }

    @Override
    public void interest(VMISVideoInfo vmisVideo) {
        changeLikeState(vmisVideo);
    }

    /**
     * Toggles the like keyed by mis vid. If a like exists, it is reported as removed, the item is
     * marked unpraised and the row is deleted. Otherwise it is reported, the item is marked
     * praised, and a PersonLike holding only the id is stored.
     */
    public void changeLikeState(VMISVideoInfo vmisVideoInfo) {
        if (FSDB.instance().getPersonLikeAPI().getLikeById(vmisVideoInfo.getMis_vid()) != null) {
            FSLikeUtils.reportDelLikeState(vmisVideoInfo.getMis_vid(), vmisVideoInfo.getTemplate());
            if (vmisVideoInfo != null && vmisVideoInfo.getVideo_id().equals(vmisVideoInfo.getVideo_id())) {
                vmisVideoInfo.setPraised(false);
                FSDB.instance().getPersonLikeAPI().deletePersonLike(vmisVideoInfo.getMis_vid()); //数据库里删除
            }
        } else {
            STAT.instance().reportEvent("homevideo", "like",
                    vmisVideoInfo.getTemplate(), "", vmisVideoInfo.getReportId(), getContext());
            FSLikeUtils.reportLikeState(vmisVideoInfo.getMis_vid(), vmisVideoInfo.getTemplate());
            if (vmisVideoInfo != null && vmisVideoInfo.getVideo_id().equals(vmisVideoInfo.getVideo_id())) {
                vmisVideoInfo.setPraised(true);
                PersonLike personLike = new PersonLike();
                personLike.setId(vmisVideoInfo.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(personLike);    //数据库中增加
            }
        }
    }

    public void changeFollowState(VMISVideoInfo vmisVideoInfo) {
        // Without a login, the user is sent to the login screen and nothing changes.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }
        if (vmisVideoInfo != null) {
            // The subscribe report is tagged "news" for NEWS blocks and "home" for all others.
            if (vmisVideoInfo.getBlock_style().equals(VMISRecommendListEntity.Template.NEWS.name)) {
                STAT.instance().reportEvent("homevideo", "subscribe", "news",
                        "", "", FSVPlusApp.mFSVPlusApp);
            } else {
                STAT.instance().reportEvent("homevideo", "subscribe", "home",
                        "", "", FSVPlusApp.mFSVPlusApp);
            }
            // An is_subscribe of 1 means followed, so the tap unfollows; any other value follows.
            // The per-item flag is updated in onTopicFollowStateChanged when a follow notification
            // arrives.
            if (vmisVideoInfo.getIs_subscribe() == 1) {
                FSFollowAPI.instance().removeFollow(vmisVideoInfo.getTopic_id());
            } else {
                FSFollowAPI.instance().addFollow(vmisVideoInfo.getTopic_id());
            }
            mCommonAdapter.notifyDataSetChanged();
        } else {
            LoginActivity.start(mActivity);
        }
    }

    /**
     * Like changeFollowState, but it reads the subscription from getInfo() and does not refresh
     * the adapter here.
     */
    public void changeTopicFollowState(VMISVideoInfo vmisVideo) {
        if (vmisVideo == null || !FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }
        STAT.instance().reportEvent("homevideo", "subscribe", "home", "", "", FSVPlusApp.mFSVPlusApp);
        if (vmisVideo.getInfo().getIs_subscribe() == 1) {
            FSFollowAPI.instance().removeFollow(vmisVideo.getTopic_id());
        } else {
            FSFollowAPI.instance().addFollow(vmisVideo.getTopic_id());
        }
    }

    @Override
    public void collection(VMISVideoInfo vmisVideo) {
        // When the toggle removed a collection entry, the row is also removed, but only in a
        // PersonCollectionActivity whose fragment type is not 1. Elsewhere only the database
        // changes.
        if (!changeColectionState(vmisVideo)) {
            if (getActivity() instanceof PersonCollectionActivity) {
                if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1) {
                    return;
                }
            } else {
                return;
            }

            // The item is found by indexOf, and one no longer in the list stops here.
            int position = mVideoInfoList.indexOf(vmisVideo);
            if (position < 0) {
                return;
            }
            if (shoudStopPlay(vmisVideo)) {
                ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
            }
            mVideoInfoList.remove(position);
            onDeleteCollData(position, vmisVideo);
            mCommonAdapter.onDelete(position);
            mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + position);
            if (position != mVideoInfoList.size()) {
                mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + position, mVideoInfoList.size() - position);
            }
        }
    }

    /**
     * Returns false when an existing collection entry was deleted and true when a new one was
     * added. Entries are keyed by mis vid and title together.
     */
    public boolean changeColectionState(VMISVideoInfo vmisVideoInfo) {
        if (FSDB.instance().getMyCollectionAPI().getMyCollection(vmisVideoInfo.getMis_vid(),
                vmisVideoInfo.getTitle()) != null) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(vmisVideoInfo.getMis_vid(),
                    vmisVideoInfo.getTitle());
            // In the collection view (type 2), an open settings popup is dismissed 300 ms later
            // through the list's message queue.
            if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()
                    && getActivity() instanceof PersonCollectionActivity
                    && ((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSettingPopupWindow.dismiss();
                    }
                }, 300);
            }
            return false;
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(
                    FSDataUtil.videoInfoToCollection(vmisVideoInfo));    //数据库中增加
        }
        return true;
    }

    @Override
    public void noInterest(VMISVideoInfo vmisVideo) {
        // Unlike NoInterestClick, the entry is located with indexOf on the item itself, and the
        // report carries the template.
        int position = mVideoInfoList.indexOf(vmisVideo);
        if (position < 0) {
            return;
        }
        STAT.instance().reportEvent("homevideo", "dislike",
                vmisVideo.getTemplate(), "", vmisVideo.getReportId(), getContext());
        if (shoudStopPlay(vmisVideo)) {
            ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
            mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
        }
        mVideoInfoList.remove(position);
        onDeleteData(position, vmisVideo);
        mCommonAdapter.onDelete(position);
        mCommonAdapter.notifyItemRemoved(mCommonAdapter.getHeaderCount() + position);
        if (position != mVideoInfoList.size()) {
            mCommonAdapter.notifyItemRangeChanged(mCommonAdapter.getHeaderCount() + position, mVideoInfoList.size() - position);
        }

        CommonFragment.EntityEvent event = new CommonFragment.EntityEvent();
        event.channelId = mPageChannelId;
        event.entity = vmisVideo;
        event.type = 1;
        EventBus.getDefault().post(event);
    }

    /**
     * True only when something is playing and its media id equals the item's video id.
     */
    protected boolean shoudStopPlay(VMISVideoInfo vmisVideo) {
        FSLogcat.i(TAG, "播放ID和videoID为--->" + FSStreamer.getInstance().getCurrentPlayMediaId()
                + "/" + vmisVideo.getVideo_id());
        return FSStreamer.getInstance().getCurrentPlayMediaId() != null &&
                TextUtils.equals(FSStreamer.getInstance().getCurrentPlayMediaId(),
                        vmisVideo.getVideo_id());
    }

    /**
     * Hook run after a row is removed from the list. In a PersonCollectionActivity, type 2 toggles
     * the collection entry and type 1 deletes the play history. Other hosts do nothing.
     */
    protected void onDeleteData(int position, VMISVideoInfo vmisVideo) {
        if (getActivity() instanceof PersonCollectionActivity) {
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 2) {
                changeColectionState(vmisVideo);
            }
            if (((PersonCollectionActivity) getActivity()).getFragmentType() == 1) {
                delHistoryInterest(vmisVideo);
            }
        }
    }

    /**
     * Empty hook that subclasses may override to react after a collection row is removed.
     */
    protected void onDeleteCollData(int position, VMISVideoInfo vmisVideo) {

    }

    public void delHistoryInterest(VMISVideoInfo vmisVideoInfo) {
        // Play history is keyed by mis vid and title, the same pair used for collections.
        FSDB.instance().getPlayHistoryAPI().deletePlayHistory(vmisVideoInfo.getMis_vid(),
                vmisVideoInfo.getTitle()); //数据库中删除
    }

    @OnClick(R.id.ic_to_top)
    public void onClick(View v) {
        STAT.instance().reportEvent("suspend", "Backtop", "", "", "", mContext);
        // Within the first 40 fully visible positions the list animates to the top; farther down
        // it jumps, so a long list is not animated row by row.
        if (mLayoutManager.findLastCompletelyVisibleItemPosition() < 40) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(0);
        }
        // Switches the player to its floating view after the jump to the top.
        mActivity.getFlyingViewScheduler().setViewToFloatView();
    }

    private void initRecyclerView() {
        // Chosen once here, so a later change to mSPClickListener does not reach the adapter.
        IClickListener iClickListener = mSPClickListener != null ? mSPClickListener : mIClickListener;
        mCommonAdapter = new TopicCommonAdapter(this, mContext, iClickListener, mVideoInfoList, mFragmentTag);
        //设置适配器
        mRecyclerView.setAdapter(mCommonAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll callbacks can arrive while the activity is finishing, and Glide.with on
                // such an activity is skipped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Image loads pause while the user drags and resume when the list is idle. The
                // settling state leaves them as they are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    Glide.with(mContext).pauseRequests();
                }
                FSLogcat.d(TAG, "onscrollState:" + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPostion = mLayoutManager.findFirstVisibleItemPosition();
                // The icon shows only while scrolling upward with more than eight items above; any
                // downward or small scroll hides it.
                if (dy < 0 && firstPostion > MIN_SIZE_SHOW_TOP) {
                    mIconTop.setVisibility(View.VISIBLE);
                } else {
                    mIconTop.setVisibility(View.GONE);
                }
                FSLogcat.d(TAG, "onscroll:" + recyclerView.getScrollState());
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

    }

    /**
     * A NotifyDismiss event closes the settings and download popups but keeps their references.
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


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page stops any fling in progress, and showing it records exposure for the
        // channel.
        if (!isVisibleToUser && mRecyclerView != null) {
            mRecyclerView.stopScroll();
        }
        if (isVisibleToUser) {
            HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Removes, in place, entries with an invalid block style, an invalid type or no videos,
     * checked in that order. The iterator's remove lets the list shrink during the loop, and a
     * null or empty list is left alone.
     */
    protected void filterData(List<VMISRecommendListEntity> entityList) {
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        Iterator<VMISRecommendListEntity> entityIterator = entityList.iterator();
        while (entityIterator.hasNext()) {
            VMISRecommendListEntity next = entityIterator.next();
            if (!VMISRecommendListEntity.Template.isValidTemplate(next.getBlock_style())) {
                entityIterator.remove();
            } else if (!VMISRecommendListEntity.Template.isValidType(next.getType())) {
                entityIterator.remove();
            } else if (next.getVideos().size() == 0) {
                entityIterator.remove();
            }
        }
    }

    /**
     * Removes every block whose style maps to the given template. No adapter notification is made
     * here, and a null template does nothing.
     */
    protected void removeItem(VMISRecommendListEntity.Template template) {
        if (template == null) {
            return;
        }
        Iterator<VMISRecommendListEntity> entityIterator = mVideoInfoList.iterator();
        while (entityIterator.hasNext()) {
            VMISRecommendListEntity entity = entityIterator.next();
            if (template.equals(VMISRecommendListEntity.Template.getTemplate(entity.getBlock_style()))) {
                entityIterator.remove();
            }
        }
    }

    /**
     * Asks the host to remove this fragment. This does nothing after detach.
     */
    public void finish() {
        if (mActivity != null) {
            mActivity.removeFragment(this);
        }
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify notify) {
        // Sets is_subscribe to 1 or 0 on every entry with the notified topic id, then redraws the
        // whole adapter.
        for (VMISRecommendListEntity vmisRecommendListEntity : mVideoInfoList) {
            if (TextUtils.equals(vmisRecommendListEntity.getTopic_id(), notify.getTopicId())) {
                if (notify.isFollow()) {
                    vmisRecommendListEntity.setIs_subscribe(1);
                } else {
                    vmisRecommendListEntity.setIs_subscribe(0);
                }
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    public String getPageChannelId() {
        return mPageChannelId;
    }
}
