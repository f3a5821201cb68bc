/*
 * Shows a paged recommendation feed in a pull-to-refresh RecyclerView and fills it from VMIS with
 * three request types: "first" for the initial load, "down" for pull-to-refresh and "up" when the
 * last row is reached. getData allows one request at a time; its success callback filters the
 * blocks by style, then showData or showNoData rebuilds mVideoInfoList with helper rows (update
 * hint, interest prompt, loading-more and no-more rows). Ads come from an FSAd request made on
 * "first" and "down" loads in the "aphone_v_smart" app type. fsAdLoadListener queues them, and
 * insertAD places each one into a ranked or left-picture block once its target row exists.
 * needToAnimation, canRefresh and notifyEndAnimation keep the host activity's refresh animation in
 * step with each request.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadListener;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fsad.utils.FSAdReport;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecomListFactory;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RecommendFragment extends TopicCommonFragment {

    private static final String TAG = "RECOMMEND_FRAGMENT";

    /**
     * Type of the request in flight or the last one accepted. The callbacks and the retry button
     * read it, and isRequestingData stops it from being overwritten while a request is pending.
     */
    private String mRefreshType;
    /**
     * Scroll offset recorded on ACTION_DOWN, compared with the current offset in onScrolled.
     */
    private int lastPosition;
    /**
     * Page number sent with "first" and "up" requests. Starts at 1 and is advanced by showData,
     * and by showNoData after a "down" request.
     */
    private int mCurrentPage = 1;
    /**
     * True while an update hint sits at index 0 waiting for its delayed removal. Pull-to-refresh
     * and bus refreshes are refused meanwhile.
     */
    private boolean isShowUpdate;
    /**
     * Lets only one request run at a time. Both the success and failure callbacks clear it.
     */
    private boolean isRequestingData;
    /**
     * Mirrors the user-visible hint. Gates bus-driven refreshes and the clearing of the activity
     * animation.
     */
    private boolean canRefresh = false;
    /**
     * Set only by handleRefresh, so a manual pull does not restart the activity animation. Reset
     * by notifyEndAnimation.
     */
    private boolean needToAnimation = false;
    private RecyclerView.OnScrollListener mOnScrollListener;

    protected boolean mIsVisiable = false;
    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms, the window after PREF_INTEREST_BEGIN during which the
     * interest prompt may appear.
     */
    private final long SEVEN_DAYS = 7 * 24 * 3600 * 1000L;
    /**
     * Last-visible position that already triggered an "up" load, so resting again at the same
     * bottom row does not request twice. Reset to -1 whenever page 1 is requested.
     */
    public int mLastRequestPosition;

    FSAdRequest fsAdRequest;
    /**
     * Counts the delayed calls made by repeatNotify; reset by notifyFlyingViewPosChanged.
     */
    int repeatTimes = 0;
    /**
     * All ads from the latest delivery, wrapped for the feed.
     */
    List<FSAdVMISEntity> mAdsVMIS = new ArrayList<>();
    /**
     * Ads still waiting for a target row. insertAD drops an ad once its row exists, even when that
     * row's template cannot hold ads. Ads whose row is beyond the list stay queued for later
     * pages.
     */
    List<FSAdVMISEntity> mNeedToShowAdsVMIS = new ArrayList<>();
    private FSAdLoadListener fsAdLoadListener = new FSAdLoadListener() {
        @Override
        public void onShow() {

        }

        // Replaces both lists with the new delivery and places the ads into the rows already
        // loaded.
        @Override
        public void onDeliver(List<FSAdEntity.AD> adArrayList) {
            mAdsVMIS.clear();
            mNeedToShowAdsVMIS.clear();
            for (FSAdEntity.AD ad : adArrayList) {
                mAdsVMIS.add(new FSAdVMISEntity(ad));
            }
            for (FSAdVMISEntity entity : mAdsVMIS) {
                mNeedToShowAdsVMIS.add(entity);
            }
            insertAD();

        }

        @Override
        public void onError(int errType, int errCode) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void getParams(Bundle argument) {

    }

    /**
     * Layout inflated for this fragment.
     */
    protected int getFragmentLayoutId() {
        return R.layout.layout_recommend_video_fragment;
    }


    /**
     * Pads the refresh header by the tab indicator height. The adapter gets one header and one
     * footer, so adapter positions are list positions plus the header count, as insertAD uses.
     */
    protected void initViews() {
        mPtrLayout.setmHeaderPandding(mContext.getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height));
        mCommonAdapter.setHeaderCount(1);
        mCommonAdapter.setFooterCount(1);
        mPtrLayout.disableWhenHorizontalMove(true);
    }

    protected void initListener() {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
                if (needToAnimation) {
                    mActivity.notifyStartAnimation();
                }
                getData("down", false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The hint row is removed by index after 2 s, so a new refresh is refused until
                // then.
                if (isShowUpdate) {
                    return false;
                }

                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FSLogcat.d(TAG, "dx=" + dx + "dy" + dy + "mLastRequestPosition" + mLastRequestPosition);
                // Only logs; the offset comparison returns without any further effect.
                int top = getScrollYDistance();
                if (lastPosition == top) {
                    //有可能处于本页面，没有移动
                    return;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last item visible. Example: 21
                // items, last visible 20 and mLastRequestPosition 15 give mLastRequestPosition 20
                // and an "up" request. A later stop at 20 requests nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mLayoutManager.getItemCount();
                    mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (mLastRequestPosition != lastVisibleItem) {
                        if (lastVisibleItem == totalItemCount - 1) {
                            mLastRequestPosition = lastVisibleItem;
                            getData("up", false);
                        }
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // Returning false leaves the touch to the RecyclerView. Lifting a finger on the fully
        // visible last row with no network shows a network-error toast.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (MotionEventCompat.getActionMasked(ev)) {
                    case MotionEvent.ACTION_DOWN:
                        lastPosition = getScrollYDistance();
                        FSLogcat.d(TAG, "down:" + ev.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        FSLogcat.d(TAG, "up:" + ev.getRawY());
                        int totalItemCount = mLayoutManager.getItemCount();
                        int lastItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastItem == totalItemCount - 1) {
                            if (!FSDevice.Network.isAvailable(mContext)) {
                                ToastUtil.showC(mContext, R.string.net_error);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // Repeats the type of the last accepted request.
                getData(mRefreshType, false);
            }

            @Override
            public void option() {


            }
        });
    }

    @Override
    public void report(VMISVideoInfo videoInfo) {
        super.report(videoInfo);
    }

    @Override
    protected void onNetConnected() {
        // After reconnection, resumes paging only when rows exist and the last row is fully
        // visible.
        int lastItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mVideoInfoList.size() > 0 && lastItem == mLayoutManager.getItemCount() - 1) {
            getData("up", false);
        }

    }

    @Override
    protected void getData(final String type, boolean shouldClearCache) {
        if (isRequestingData) {
            return;
        }
        mRefreshType = type;
        isRequestingData = true;
        //获取数据
        if ("first".equals(mRefreshType)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        int currentPage;
        if ("down".equals(mRefreshType)) {
            if (!TextUtils.equals("aphone_v_life", FSAppType.getName())) {
                mCurrentPage = 1;
            }
            currentPage = 1;
        } else {
            currentPage = mCurrentPage;
        }

        if (currentPage == 1) {
            mLastRequestPosition = -1;
        }

        // userId stays null when no user info is available.
        FSUserInfoEntity userEntity = FSUser.getInstance().getUserInfo();
        String userId = null;
        if (userEntity != null) {
            userId = userEntity.getUser_id();
        }

        // The stored interest items are sent along with the request.
        String interestType = FSPreference.instance().getString(FSPreference.PrefID.PREF_INTEREST_ITEMS);

        VMIS.instance().getRecommendList(userId,
                String.valueOf(currentPage), mPageChannelId,
                mRefreshType, "feed",interestType,"1",false,
                new FSFunc1<VMISRecommendEntity>() {
                    @Override
                    public VMISRecommendEntity call(VMISRecommendEntity entity) {
                        // The mapping step hands the entity back with its own blocks.
                        entity.setBlocks(entity.getBlocks());
                        return entity;
                    }
                },new FSSubscriber<VMISRecommendEntity>() {

                    @Override
                    public void onSuccess(VMISRecommendEntity data) {
                        FSLogcat.d(TAG, data.toString());
                        long t1 = System.currentTimeMillis();

                        // The flag is cleared before the list is rebuilt, so refreshes started
                        // from here are not dropped.
                        isRequestingData = false;
                        mPtrLayout.refreshComplete();
                        mLoadingView.show(VPlusLoadingView.Type.GONE);

                        List<VMISRecommendListEntity> recomList = data.getBlocks();

                        // Filtering happens before the empty check, so a page holding only
                        // unsupported styles is treated as no data.
                        filterData(recomList);
                        // A "down" refresh of the list the flying view is attached to detaches
                        // that view.
                        if (mRecyclerView == ((MediaBaseFragmentActivity) getActivity()).
                                getFlyingViewScheduler().getAttachedRecyclerView() && mRefreshType.equals("down")) {
                            //如果是刷新当前页则停止飞窗
                            ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatViewClearAttach();
                        }

                        if (recomList == null || recomList.isEmpty()) {
                            showNoData();
                        } else {
                            String isInerst = data.getInterest();
                            showData("1".equals(isInerst), recomList);
                            // Fresh ads are fetched for "first" and "down" in the "aphone_v_smart"
                            // app type. Otherwise the queued ads are tried against the rows just
                            // added.
                            if(TextUtils.equals("aphone_v_smart", FSAppType.getName())&&("down".equals(mRefreshType) || "first".equals(mRefreshType))){
                                requestAd();
                            }else {
                                insertAD();
                            }
                        }
                        // One full notify covers every insertion and removal made above.
                        mCommonAdapter.notifyDataSetChanged();

                        long t2 = System.currentTimeMillis();
                        FSLogcat.d(TAG, "show data total cause ms:" + (t2 - t1));
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // On failure, only a "first" load shows an error screen: error code 1
                        // means no data, and any other code means no network.
                        isRequestingData = false;
                        FSLogcat.e(TAG, e.getMessage());

                        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);
                        mCommonAdapter.notifyDataSetChanged();
                        mPtrLayout.refreshComplete();

                        int code = DataUtil.getErrorCode(e);
                        if ("first".equals(mRefreshType)) {

                            if (code == 1) {
                                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                            } else {
                                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                            }
                        }
                        notifyEndAnimation();
                    }
                });
    }

    /**
     * Removes from newEntities every element for which oldEntities.contains is true, using equals.
     * Null or empty lists leave both untouched.
     */
    private void filterData(List<VMISRecommendListEntity> oldEntities, List<VMISRecommendListEntity> newEntities) {
        if (null == oldEntities || null == newEntities || newEntities.isEmpty()) return;

        Iterator<VMISRecommendListEntity> it = newEntities.iterator();
        while (it.hasNext()) {
            VMISRecommendListEntity news = it.next();
            if (oldEntities.contains(news)) {
                it.remove();
            }
        }
    }

    @Override
    public void filterData(List<VMISRecommendListEntity> videoInfoList) {
        super.filterData(videoInfoList);

        if (null == videoInfoList || videoInfoList.isEmpty())
            return;

        Iterator<VMISRecommendListEntity> iterator = videoInfoList.iterator();
        while (iterator.hasNext()) {
            VMISRecommendListEntity video = iterator.next();
            if (null == video) continue;

            if (TextUtils.equals(video.getBlock_style(), "cp") ||
                    TextUtils.equals(video.getBlock_style(), "tag") ||
                    TextUtils.equals(video.getBlock_style(), "common") ||
                    TextUtils.equals(video.getBlock_style(), "cp_rank") ||
                    TextUtils.equals(video.getBlock_style(), "tag_rank") ||
                    TextUtils.equals(video.getBlock_style(), "common_rank") ||
                    TextUtils.equals(video.getBlock_style(), "cp_leftpic") ||
                    TextUtils.equals(video.getBlock_style(), "tag_leftpic") ||
                    TextUtils.equals(video.getBlock_style(), "cp_grandborder") ||
                    TextUtils.equals(video.getBlock_style(), "tag_grandborder") ||
                    TextUtils.equals(video.getBlock_style(), "textlink") ||
                    TextUtils.equals(video.getBlock_style(), "news")
                    ) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * For "first" and "down", an empty list shows the no-data view, and a non-empty one gets a 2 s
     * hint at the top. A "down" with no data still advances mCurrentPage.
     */
    private void showNoData() {
        //没有数据
        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);

        if ("first".equals(mRefreshType) || TextUtils.equals("down", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                notifyEndAnimation();
            } else {
                String format = mContext.getString(R.string.no_data);
                final VMISRecommendListEntity updateHint = VMISRecomListFactory.getUpdateInfo();
                updateHint.setTitle(format);
                updateHint.setTitle(format);
                isShowUpdate = true;
                mVideoInfoList.add(0, updateHint);
                // Removing the hint also clears isShowUpdate, nudges the flying view and ends the
                // refresh animation.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoInfoList.remove(updateHint);
                        mCommonAdapter.notifyItemRemoved(0);
                        isShowUpdate = false;
                        notifyFlyingViewPosChanged();
                        notifyEndAnimation();
                    }
                }, 2000);
            }
            if (TextUtils.equals("down", mRefreshType)) {
                mCurrentPage++;
            }
        }

        // Appends a single no-more row after a fruitless "up" load, unless the last row already is
        // one. Lists of one row or fewer get none.
        if ("up".equals(mRefreshType)) {
            int size = mVideoInfoList.size();
            if (size > 1) {
                VMISRecommendListEntity.Template template = VMISRecommendListEntity.Template.getTemplate(mVideoInfoList.get(size - 1).getBlock_style());
                if (!template.equals(VMISRecommendListEntity.Template.NO_MORE_DATA)) {
                    String format = mContext.getString(R.string.no_data);
                    VMISRecommendListEntity noMoreUpdateInfo = VMISRecomListFactory.getNoDataUpdateInfo();
                    noMoreUpdateInfo.setTitle(format);
                    mVideoInfoList.add(noMoreUpdateInfo);
                }
            }
        }
    }

    /**
     * Rebuilds mVideoInfoList for a non-empty page. The four helper rows are removed first, so
     * each appears at most once. A "down" load replaces the rows, and the other types append.
     */
    private void showData(boolean isInterest, final List<VMISRecommendListEntity> recomList) {

        if (recomList == null || recomList.isEmpty()) {
            return;
        }

        // The page advances except on a "down" refresh in the "aphone_v_life" app type, matching
        // the reset rule in getData.
        if (!"down".equals(mRefreshType) || !TextUtils.equals("aphone_v_life", FSAppType.getName())) {
            mCurrentPage++;
        }

        removeItem(VMISRecommendListEntity.Template.WATCH_POINT);
        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);
        removeItem(VMISRecommendListEntity.Template.UPDATE);
        removeItem(VMISRecommendListEntity.Template.INTEREST);

        if (TextUtils.equals("down", mRefreshType)) {
            mVideoInfoList.clear();
            mVideoInfoList.addAll(0, recomList);
        } else {
            mVideoInfoList.addAll(recomList);
        }

        long time = FSPreference.instance().getLong(FSPreference.PrefID.PREF_INTEREST_BEGIN);
        String interest = FSPreference.instance().getString(FSPreference.PrefID.PREF_INTEREST_ITEMS);
        // The interest prompt goes first only within seven days of PREF_INTEREST_BEGIN, when the
        // server flag is "1" and no interest items are stored yet.
        if ((System.currentTimeMillis() - time < SEVEN_DAYS) && isInterest && TextUtils.isEmpty(interest)) {
            VMISRecommendListEntity interestInfo = VMISRecomListFactory.getInterestInfo();
            mVideoInfoList.add(0, interestInfo);
        }

        // The loading-more row always ends the list, so the bottom row shows loading until the
        // next page arrives.
        VMISRecommendListEntity moreInfo = VMISRecomListFactory.getLoadMoreInfo();
        moreInfo.setTitle(getString(R.string.loading));
        mVideoInfoList.add(moreInfo);


        if (TextUtils.equals("down", mRefreshType)) {
            // The hint is inserted after the interest prompt, so a "down" load ends with the hint
            // at 0 and the prompt at 1. The hint shows the number of blocks received.
            String format = String.format(mContext.getString(R.string.data_updata_hint), String.valueOf(recomList.size()));
            final VMISRecommendListEntity updateHint = VMISRecomListFactory.getUpdateInfo();
            updateHint.setTitle(format);
            isShowUpdate = true;
            mVideoInfoList.add(0, updateHint);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoInfoList.remove(updateHint);
                    mCommonAdapter.notifyItemRemoved(0);
                    isShowUpdate = false;
                    notifyFlyingViewPosChanged();
                    notifyEndAnimation();
                }
            }, 2000);
        } else {
            notifyEndAnimation();
        }
    }


    @Override
    protected void onDeleteData(int position, VMISVideoInfo mVMISVideoInfo) {
        // Refill when few rows remain. An empty list reloads from scratch instead.
        if (mVideoInfoList.isEmpty()) {
            getData("first", false);
        } else if (mVideoInfoList.size() <= 4) {
            getData("up", false);
        }
    }

    @Subscribe
    public void handleEvent(CommonFragment.EntityEvent event) {
        // Events without an entity are ignored.
        if (event == null || event.entity == null) {
            return;
        }
        VMISVideoInfo entity = event.entity;
        switch (event.type) {
            default:
                break;

        }

    }

    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent event) {
        // Finished-playback events are passed to the activity only while this page is visible.
        if(!mIsVisiable){
            return;
        }

        mActivity.noPlayerFinish();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Both flags are set before the parent runs, so any work it triggers sees the new
        // visibility.
        canRefresh = isVisibleToUser;
        mIsVisiable = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe
    public void handleRefresh(MainActivity.NotifyRefresh event) {
        // Scrolls to the top in every case. An event arriving during a refresh or while a hint
        // shows just ends the animation.
        mRecyclerView.smoothScrollToPosition(0);
        if (mPtrLayout.isRefreshing() || isShowUpdate) {
            notifyEndAnimation();
            return;
        }
        // autoRefresh leads to onRefreshBegin and a "down" request. It runs only when the page is
        // visible, idle and the loading view is not showing.
        if (canRefresh && !isRequestingData && mLoadingView.getVisibility() != View.VISIBLE) {
            mPtrLayout.autoRefresh();
            needToAnimation = true;
            mActivity.notifyStartAnimation();
        } else {
            notifyEndAnimation();
        }
    }

    /**
     * Estimates the vertical scroll offset by assuming every row is as tall as the first visible
     * one. Example: position 3, height 200 and top -50 give 3 * 200 + 50 = 650.
     */
    public int getScrollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    protected void onDestroyFragment() {
        // Clearing mRecyclerView also stops repeatNotify from scheduling further calls.
        if (mRecyclerView != null && mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
            mRecyclerView = null;
        }
    }

    private void notifyFlyingViewPosChanged() {
        // Starts a series of four onViewPosChanged calls, 100 ms apart, after a row is removed.
        repeatTimes = 0;
        repeatNotify();
    }

    private void repeatNotify() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The chain stops early once the fragment has no activity. Otherwise it ends after
                // the fourth call, when repeatTimes reaches 4.
                if (getActivity() != null) {
                    ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().onViewPosChanged();
                    repeatTimes++;
                    if (repeatTimes < 4) {
                        repeatNotify();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void setFragmentTag() {
        // Marks this fragment as the home news page.
        mFragmentTag = CommonFragment.FragmentType.HOME_NEWS;
    }

    private void notifyEndAnimation() {
        // The animation is cleared only while visible, but needToAnimation is reset either way.
        if (mActivity != null && canRefresh) {
            mActivity.clearRefreshAnimation();
        }
        needToAnimation = false;
    }

    /**
     * One request object is built lazily and reused for every later ad request.
     */
    private void requestAd() {
        if(TextUtils.equals("aphone_v_smart", FSAppType.getName())) {
            if (fsAdRequest == null) {
                fsAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_FPV, fsAdLoadListener);
            }
            fsAdRequest.request();
        }
    }

    /**
     * The ad's channel is a 1-based row number, and its location is a 1-based slot inside the
     * block's videos. Example: channel "3" gives row 2, or row 3 when row 0 is the update hint or
     * interest prompt. Location 5 in a block of 3 videos appends the ad at the end.
     */
    private void insertAD() {
        if (mNeedToShowAdsVMIS.size() == 0) {
            return;
        }
        Iterator<FSAdVMISEntity> adsIterator = mNeedToShowAdsVMIS.iterator();
        while (adsIterator.hasNext()) {
            FSAdVMISEntity entity = adsIterator.next();
            int position = Integer.valueOf(entity.getAd().getChannel()) - 1;
            if (position < mVideoInfoList.size()) {
                if (TextUtils.equals(mVideoInfoList.get(0).getBlock_style(), VMISRecommendListEntity.Template.UPDATE.name) || TextUtils.equals(mVideoInfoList.get(0).getBlock_style(), VMISRecommendListEntity.Template.INTEREST.name)) {
                    position = position + 1;
                }
                if (position >= mVideoInfoList.size()) {
                    continue;
                }
                VMISRecommendListEntity commonEntity = mVideoInfoList.get(position);
                VMISRecommendListEntity.Template template = VMISRecommendListEntity.Template.getTemplate(commonEntity.getBlock_style());
                switch (template) {
                    case TAG_RANK:
                    case CP_RANK:
                    case COMMON_RANK:
                    case STAG_RANK:
                    case SCP_RANK:
                    case SCOMMON_RANK:
                    case CP_LEFTPIC:
                    case TAG_LEFTPIC: {
                        if (entity.getAd().getLocation() - 1 >= commonEntity.getVideos().size()) {
                            commonEntity.getVideos().add(entity);
                        } else {
                            commonEntity.getVideos().add(entity.getAd().getLocation() - 1, entity);
                        }
                        FSAdReport.instance().reportExpose(entity.getAd(), null);
                        // The adapter position adds the header count to the list position.
                        mCommonAdapter.notifyItemChanged(mCommonAdapter.getHeaderCount() + position);
                        break;
                    }
                    default:
                        break;

                }
                adsIterator.remove();
            } else {
                continue;
            }
        }
    }
}
