/*
 * Shows a two-column staggered feed of short videos for one channel and loads it page by page.
 * Every load goes through requestRelativeVideoData. It sets the page number from the refresh type,
 * appends a footer placeholder, and passes a fresh subscriber from getDataSubscriber to the VMIS
 * client. The subscriber's callbacks merge results into mData, which the adapter renders directly,
 * and then clear isRequestingData. Loads start from the first display, retry, network recovery,
 * pull-down, an event-bus refresh and the scroll listener reaching the last item. Marker entries
 * ("footerloading", "nomore", "updatetip") are inserted into that same list.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.WaterfallDataAdapter;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also gives the adapter the current page number through getWaterfallPage.
 */
public class SmallVideoFragment extends Fragment implements WaterfallDataAdapter.IWaterfallGetPageListener {

    private final String TAG = SmallVideoFragment.class.getSimpleName();
    protected MediaBaseFragmentActivity mActivity;
    protected Context mContext;
    private RecyclerView mRecyclerView;
    private VPlusLoadingView mVPluseLoadingView;
    private FunPtrFrameLayout mPtrLayout;
    private View mRootView;
    private WaterfallDataAdapter adapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private String mPageChannelId;
    /**
     * Page last requested: 1 after a first or pull-down load, one more for each bottom load, one
     * less again when a bottom load fails; a HotPlayDestroyEvent can also overwrite it.
     */
    int page = 0;
    /**
     * Number of usable videos in the last successful response; the update tip shows it and then
     * resets it to 0.
     */
    int pageSize = 0;
    /**
     * Makes the network observer ignore its first notification.
     */
    private boolean firstRequest = true;
    private static final String REFRESH_TYPE_DOWN = "down";
    private static final String REFRESH_TYPE_UP = "up";
    private static final String REFRESH_TYPE_FIRST = "first";
    /**
     * Type of the request in flight; the subscriber callbacks read it to choose between prepending
     * and appending, and to decide on the tip and page rollback.
     */
    private String mRefreshType;
    /**
     * Set when an empty response arrives while items are shown; it blocks further bottom loads
     * until a first or pull-down request clears it.
     */
    private boolean noMoreTip = false;
    /**
     * Set when a pull-down returns nothing; after that a pull-down only shows the tip and sends no
     * request.
     */
    private boolean noMoreTipDown = false;
    private boolean isRequestingData = false; // 正在请求数据
    private boolean isShowUpdate = false;    // 更新状态的时候不让用户刷新
    public static final String CHANNEL = "108";
    private FSNetObserver mFsNetObserver;
    private FSSubscriber<VMISVideoDataList> mDataSubscribe;
    /**
     * The adapter receives this same list, so each change here must be followed by an adapter
     * notify call.
     */
    public List<VMISVideoInfo> mData = new ArrayList<>();
    private RecyclerView.OnScrollListener mOnScrollListener;
    private int mLastCompletelyVisiblePos = -1;
    private boolean mIsBottom = false;
    /**
     * These marker instances are reused, so remove(Object) finds the same entry that was added.
     */
    private VMISVideoInfo videoFooterLoadingEntity;
    private VMISVideoInfo videoNoMoreEntity;
    /**
     * Page name for reporting, chosen in initViews from FSPlayUtil.BOTTOM_STYLE; it stays empty
     * when no style matches.
     */
    private String mReportPage = "";

    @Override
    public void onAttach(Activity activity) {
        this.mContext = getActivity();
        // The host activity must be a MediaBaseFragmentActivity, or this cast throws
        // ClassCastException.
        this.mActivity = (MediaBaseFragmentActivity) getActivity();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells HotAppExposureUtil which channel is now on screen.
        HotAppExposureUtil.getInstance().setFragmentShowed(mPageChannelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.waterfall_main, null);
        Bundle args = getArguments();
        if (args != null) {
            // The channel id from the arguments replaces any value setPagePar stored before the
            // view was created.
            mPageChannelId = args.getString("channel_id");
        }
        initViews();
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is registered before the first request, and its first notification is
        // skipped.
        initNetListener();
        sendSearchRequest();
        FSPageReporter reporter = new FSPageReporter();
        reporter.repotrPage(mReportPage, CHANNEL, FSVPlusApp.mFSVPlusApp);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the page again only when this fragment comes back into view as a bottom tab.
        if (!hidden && mIsBottom) {
            FSPageReporter reporter = new FSPageReporter();
            reporter.repotrPage(mReportPage, CHANNEL, FSVPlusApp.mFSVPlusApp);
        }
    }

    /**
     * Returns the largest of the per-span positions; for example {18, 19} gives 19. The array
     * needs at least one entry, and here there is one per span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];  //一般设置为数组的第一个元素值，便于比较
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Can run before or after the view exists; when the adapter is not built yet, initViews passes
     * the stored values to its constructor.
     */
    public void setPagePar(String pageChannelId, boolean isBottom) {
        mPageChannelId = pageChannelId;
        mIsBottom = isBottom;
        if (adapter != null) {
            adapter.setPlayPar(mPageChannelId, mIsBottom);
        }
    }

    private void initViews() {
        TextView tip = (TextView) mRootView.findViewById(R.id.small_video_ttile);
        tip.setText(R.string.little_video_text);
        mPtrLayout = (FunPtrFrameLayout) mRootView.findViewById(R.id.ptr_layout);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Once a pull-down has come back empty, later pulls only show the "no data" tip
                // and end the refresh after it.
                if (noMoreTipDown) {
                    showUpdateInfoTip();
                } else {
                    // Both subscriber callbacks clear this animation again.
                    mActivity.notifyStartAnimation();
                    requestRelativeVideoData(REFRESH_TYPE_DOWN);
                }
            }
        });
        //为markator初始化数据
        videoFooterLoadingEntity = new VMISVideoInfo();
        videoFooterLoadingEntity.setTemplate("footerloading");

        videoNoMoreEntity = new VMISVideoInfo();
        videoNoMoreEntity.setTemplate("nomore");

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);//设置成2列，垂直排列
        // With GAP_HANDLING_NONE, items do not move between columns on their own;
        // invalidateSpanAssignments on scroll idle makes the layout place them again.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);///设置布局管理器
        // Each item gets 2dp on its left and right, so two columns sit 4dp apart, with no top
        // offset.
        int space = FSScreen.dip2px(mContext, 2);
        mRecyclerView.setPadding(0, 0, 0, 2);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(space));
        adapter = new WaterfallDataAdapter(mContext, mData, mPageChannelId, mIsBottom);
        adapter.SetWaterfallPageListener(this);  //设置数据接口
        mRecyclerView.setAdapter(adapter);//设置adapter
        mVPluseLoadingView = (VPlusLoadingView) mRootView.findViewById(R.id.loading);
        mVPluseLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {

            @Override
            public void retry() {
                // Retry repeats the full first load, including the full-screen loading view.
                sendSearchRequest();
            }

            @Override
            public void option() {
            }
        });
        // 滑动时暂停图片加载，停止时恢复，并在滑到底部时加载下一页
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list is dragged or flung, and resumes on idle.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    try {
                        if (mContext != null) {
                            Glide.with(mContext).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (mContext != null) {
                            Glide.with(mContext).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The count includes marker entries such as the footer and "nomore" items.
                    int itemCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] cacheFristInt = mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                    int nowEndLastPos = findMax(cacheFristInt);
                    // Loads the next page only when the last item is fully visible at a position
                    // that has not already triggered a load. With 20 items, position 19 triggers
                    // once, and stopping there again does not. The stored position goes back to -1
                    // when page 1 is requested or a bottom load fails.
                    if (mLastCompletelyVisiblePos != nowEndLastPos && nowEndLastPos == itemCount - 1) {
                        mLastCompletelyVisiblePos = nowEndLastPos;
                        if (!noMoreTip) {
                            requestRelativeVideoData(REFRESH_TYPE_UP);
                        }
                    }
                    mStaggeredGridLayoutManager.invalidateSpanAssignments(); //当停止滑动的时候，重新根据list每个item的位置布局
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        if (FSPlayUtil.BOTTOM_STYLE.equals("hot_small")) {
            mReportPage = "hs_smallvideo";
        } else if (FSPlayUtil.BOTTOM_STYLE.equals("small_hot")) {
            mReportPage = "sh_smallvideo";
        } else if (FSPlayUtil.BOTTOM_STYLE.equals("small")) {
            mReportPage = "small";
        }

    }

    private void initNetListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                if (firstRequest) { // 第一次不加载
                    firstRequest = false;
                    return;
                }
                if (action.isAvailable() && mData != null && mData.isEmpty()) {
                    sendSearchRequest();
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    @Subscribe
    public void handleRefresh(MainActivity.NotifyRefresh notify) {
        // Scrolls to the top even when the fragment is not visible; only the auto-refresh below
        // depends on visibility.
        mRecyclerView.smoothScrollToPosition(0);
        if (getUserVisibleHint()) {
            // Skips the refresh while a refresh, a request, an update tip or the full-screen
            // loading view is already active.
            if (!mPtrLayout.isRefreshing() && !isRequestingData && !isShowUpdate && mVPluseLoadingView.getVisibility() != View.VISIBLE) {
                mPtrLayout.autoRefresh();
            }
        }
    }

    @Subscribe
    public void scrollCurrentPlayPos(HotPlayFragment2.HotPlayDestroyEvent destroyEvent) {
        if (destroyEvent == null) {
            return;
        }
        String videoId = destroyEvent.getVideoId();
        if (videoId == null || videoId.isEmpty()) {
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        if (destroyEvent.getData().size() > 0) {
            int currPage = destroyEvent.getPage();
            // A page of 0 returns here, without adding data or scrolling.
            if (currPage == 0) {
                return;
            }
            page = currPage;
            mData.addAll(destroyEvent.getData());
            adapter.notifyDataSetChanged();
        }
        // Linear search; i ends at mData.size() when no video id matches.
        int i = 0;
        for (; i < mData.size(); i++) {
            VMISVideoInfo videoInfo = mData.get(i);
            String video_id = videoInfo.getVideo_id();
            if (videoId.equals(video_id)) {
                break;
            }
        }
        // i is the position of the matching video id; position 0 and no match need no scroll.
        if (i != 0 && i < mData.size()) {
            mRecyclerView.smoothScrollToPosition(i);
        }

    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.top = 0;
        }
    }

    @Override
    public void onDestroy() {
        // Tears down everything set up in onCreateView and onActivityCreated. Unsubscribing the
        // pending request keeps its callbacks from touching views after destruction.
        mData.clear();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);//解绑滚动监听
        }

        if (mFsNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
            mRootView = null;
        }

        if (mDataSubscribe != null) {
            mDataSubscribe.unsubscribe();
            mDataSubscribe = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.LOADING);
    }

    public void hideLoading() {
        mVPluseLoadingView.show(VPlusLoadingView.Type.GONE);
    }

    private void sendSearchRequest() {
        // Shows the full-screen loading view, then requests page 1 as a first load.
        showLoading();
        requestRelativeVideoData(REFRESH_TYPE_FIRST);
    }

    /**
     * Puts a tip item at position 0 and removes it 2 seconds later, then ends the pull refresh.
     * isShowUpdate blocks handleRefresh during that time. With 8 new videos, the hint is formatted
     * with "8".
     */
    private void showUpdateInfoTip() {
        isShowUpdate = true;

        String tip = noMoreTipDown ? String.format(mContext.getString(R.string.no_data))
                : String.format(mContext.getString(R.string.data_updata_hint), String.valueOf(pageSize));
        pageSize = 0;

        final VMISVideoInfo videoEntity = new VMISVideoInfo();
        videoEntity.setTemplate("updatetip");
        videoEntity.setTitle(tip);

        int position = 0;
        mData.add(position, videoEntity);
        adapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mData.remove(videoEntity);
                // Removed by identity, so this works even if other items moved in the meantime.
                adapter.notifyItemRemoved(0);
                isShowUpdate = false;
                if (mPtrLayout != null) {
                    mPtrLayout.refreshComplete();
                }
            }
        }, 2000);
    }

    @NonNull
    private FSSubscriber<VMISVideoDataList> getDataSubscriber() {
        // Only the latest request delivers results; an earlier pending subscriber is cancelled.
        if (mDataSubscribe != null) {
            mDataSubscribe.unsubscribe();
        }
        mDataSubscribe = new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList vdList) {
                List<VMISVideoInfo> list = vdList.getVideos();
                hideLoading();
                // Drops videos whose ratio is not positive; i-- checks again the item that shifted
                // into the same index. For [a(0), b(1.2)], a is removed, i returns to -1, and b is
                // checked at index 0.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getRatio() <= 0) {
                        list.remove(i);
                        i--;
                    }
                }
                mPtrLayout.refreshComplete();
                pageSize = list.size();
                int sum = mStaggeredGridLayoutManager.getItemCount();
                // The footer was appended last, so its adapter position is sum - 1.
                if (mData.size() >= sum && sum > 0) { // 移除底部的加载项
                    mData.remove(videoFooterLoadingEntity);
                    adapter.notifyItemRemoved(sum - 1);
                }
                // An empty response with items on screen appends a single "nomore" marker; with
                // nothing on screen it shows the no-data view.
                if (list.size() == 0) {
                    if (mData.size() != 0) {
                        noMoreTip = true;
                        if (mRefreshType.equals(REFRESH_TYPE_DOWN)) {
                            noMoreTipDown = true;
                        }
                        // 先移除已有的"没有更多"项，再重新添加到末尾
                        List<VMISVideoInfo> adapterData = adapter.getDatas();
                        int imteCountt = mStaggeredGridLayoutManager.getItemCount();
                        if (mData.size() >= imteCountt && adapterData != null && adapterData.size() > 0 && imteCountt > 0) {
                            // Looks at the current last entry to find an earlier "nomore" marker,
                            // so the list never holds two.
                            VMISVideoInfo videoInfo = adapterData.get(imteCountt - 1);
                            if (TextUtils.equals(videoInfo.getTemplate(), "nomore")) {
                                mData.remove(videoNoMoreEntity);
                                adapter.notifyItemRemoved(imteCountt - 1);
                            }
                        }
                        int itemCount = mStaggeredGridLayoutManager.getItemCount();
                        mData.add(videoNoMoreEntity);
                        // itemCount is the count before the add, which is the new marker's
                        // position at the end.
                        adapter.notifyItemInserted(itemCount);
                    } else {
                        mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                    }
                } else {
                    // First and pull-down results go to the top and bottom loads go to the end.
                    // For example, 20 items plus a pull-down of 10 puts the new ones at positions
                    // 0 to 9.
                    if (mRefreshType.equals(REFRESH_TYPE_DOWN) || mRefreshType.equals(REFRESH_TYPE_FIRST)) {
                        mData.addAll(0, list);
                    } else {
                        mData.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }

                if (mRefreshType.equals(REFRESH_TYPE_DOWN)) {
                    // After a pull-down the tip ends the refresh after its delay, even though
                    // refreshComplete already ran above.
                    showUpdateInfoTip();
                }
                mActivity.clearRefreshAnimation();
                // Cleared last, so no new request can start while this response is still being
                // merged.
                isRequestingData = false;
            }

            @Override
            public void onFailed(Throwable e) {//请求失败的时候
                if (mPtrLayout != null) {
                    mPtrLayout.refreshComplete();
                }
                pageSize = 0;
                int sum = mStaggeredGridLayoutManager.getItemCount();
                if (mData.size() >= sum && sum > 0) { // 移除底部的加载项
                    mData.remove(videoFooterLoadingEntity);
                    adapter.notifyItemRemoved(sum - 1);
                }

                // Existing items stay on screen when a request fails. An empty list shows the
                // no-network view when the network is down, and the no-data view with retry
                // otherwise.
                if (!FSDevice.Network.isAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.error_msg_network_notavailable, Toast.LENGTH_LONG).show();
                    if (mData.size() == 0) {
                        mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                    }
                } else if (mData.size() == 0) {
                    mVPluseLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                }
                if (mRefreshType.equals(REFRESH_TYPE_UP)) {
                    mLastCompletelyVisiblePos = -1;
                    // Rolls the page back so the next bottom load asks for the same page again:
                    // page 3 fails, becomes 2, and the next ++ gives 3.
                    page--;
                }
                mActivity.clearRefreshAnimation();
                isRequestingData = false;
            }
        };
        return this.mDataSubscribe;
    }

    private void requestRelativeVideoData(String refresh_type) {
        // Only one request runs at a time; calls made while it is in flight are dropped, not
        // queued.
        if (isRequestingData) {
            return;
        }

        isRequestingData = true;

        // The footer is added only when items exist; an empty list relies on the full-screen
        // loading view instead.
        if (mData.size() != 0) { //添加加载的markator
            int sum = mStaggeredGridLayoutManager.getItemCount();
            mData.add(videoFooterLoadingEntity);
            adapter.notifyItemInserted(sum);
        }

        // First and pull-down loads start again from page 1 and re-enable bottom loading.
        if (refresh_type.equals(REFRESH_TYPE_DOWN) || refresh_type.equals(REFRESH_TYPE_FIRST)) {
            page = 1;
            mLastCompletelyVisiblePos = -1;
            noMoreTip = false;
        } else {
            ++page;
        }
        mRefreshType = refresh_type;
        // The page goes to the server as a decimal string, together with the refresh type.
        VMIS.instance().getVideoList(Integer.toString(page), mPageChannelId, refresh_type, false, null, getDataSubscriber());
    }

    @Override
    public int getWaterfallPage() {
        return page;
    }
}
