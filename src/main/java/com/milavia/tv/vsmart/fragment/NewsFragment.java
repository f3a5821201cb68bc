/*
 * Shows a news feed in a pull-to-refresh RecyclerView, loading recommendation blocks from VMIS one
 * page at a time. A pull-down, reaching the bottom, a retry, a network reconnect, a deleted item
 * and the activity's refresh event all call getData with a refresh type of "first", "down" or
 * "up", and isRequestingData lets only one request run at a time. On success the blocks are
 * filtered down to the "news" style and merged into mVideoInfoList, followed by a loading-more
 * footer. A down refresh also puts a hint at the top for two seconds. For the "aphone_v_smart" app
 * type, ads are fetched and queued, and insertAD splices them into ranking and left-picture
 * blocks.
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
import com.milavia.tv.fsnet.entity.EntityBase;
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

public class NewsFragment extends TopicCommonFragment {

    private static final String TAG = "NEWS_FRAGMENT";
    /**
     * Next page number to request. It starts at 1. showData raises it after each non-empty page,
     * and showNoData raises it after an empty down refresh.
     */
    private int mCurrentPage = 1;
    /**
     * Scroll offset recorded at ACTION_DOWN by getScrollYDistance.
     */
    private int lastPosition;
    /**
     * Refresh type of the latest request. The response callbacks read it after the reply arrives,
     * and retry reuses it.
     */
    private String mRefreshType;
    /**
     * Set by getData and cleared in both response callbacks. While it is true, getData returns at
     * once, so repeated triggers during a request are dropped.
     */
    private boolean isRequestingData;
    /**
     * Copies the user-visibility hint. It gates handleRefresh and the clearing of the activity
     * animation.
     */
    private boolean canRefresh = false;
    /**
     * Tells onRefreshBegin to start the activity's refresh animation. handleRefresh sets it and
     * notifyEndAnimation resets it.
     */
    private boolean needToAnimation = false;
    protected boolean mIsVisiable = false;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Last visible position that started a bottom load, so the same position does not load twice.
     * It is reset to -1 whenever page 1 is requested.
     */
    public int mLastRequestPosition;
    /**
     * True while a temporary hint row sits at index 0. During that time it blocks pull-down and
     * handleRefresh.
     */
    private boolean isShowUpdate;
    /**
     * Created on first use by requestAd and reused after that.
     */
    FSAdRequest fsAdRequest;
    /**
     * Number of flying-view notifications done so far in the current repeatNotify run.
     */
    int repeatTimes = 0;
    /**
     * Every ad from the latest delivery, wrapped as list entities.
     */
    List<FSAdVMISEntity> mAdsVMIS = new ArrayList<>();
    /**
     * Ads that have not been placed yet. insertAD removes each ad once it has been handled, and
     * ads whose block has not loaded stay here for later pages.
     */
    List<FSAdVMISEntity> mNeedToShowAdsVMIS = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_common_fragment;
    }

    @Override
    protected void getParams(Bundle arguments) {
    }

    @Override
    protected void initViews() {
// set mPtrLayout,recyclerview
        int pdHeight = mContext.getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height);
        mPtrLayout.setmHeaderPandding(pdHeight);
        // One header and one footer are counted. insertAD adds getHeaderCount() to a list index to
        // turn it into an adapter position.
        mCommonAdapter.setHeaderCount(1);
        mCommonAdapter.setFooterCount(1);
        // Keeps horizontal swipes from starting a pull refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
    }


    @Override
    protected void initListener() {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (needToAnimation) {
                    //增加按钮点击刷新的动画
                    mActivity.notifyStartAnimation();
                }
                // A pull always loads as "down". That request restarts from page 1 (except on
                // aphone_v_life) and replaces the list.
                getData("down", false);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content,
                                             View header) {
                // Pulling is refused while the hint row is shown. A second down refresh would
                // otherwise replace the list before the delayed runnable removes the hint at index
                // 0.
                if (isShowUpdate)
                    return false;
                else
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling has stopped. The last visible item must
                // be the final adapter position, and it must differ from mLastRequestPosition.
                // Example: with 21 items, --itemCount gives 20, so a last visible position of 20
                // calls getData("up") and records 20. Stopping at 20 again does nothing until the
                // list grows or a page-1 request resets the mark.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem;
                    int itemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (mLastRequestPosition != lastVisibleItem && lastVisibleItem == --itemCount) {
                        mLastRequestPosition = lastVisibleItem;
                        //滑倒底时
                        getData("up", false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);


                FSLogcat.d(TAG, "dx=" + dx + "dy" + dy + "mLastRequestPosition" + mLastRequestPosition);

                int distacne_up_down = getScrollYDistance();

                int lastYDistance = lastPosition;
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {

                    case MotionEvent.ACTION_DOWN: {
                        // Records where a drag begins.
                        lastPosition = getScrollYDistance();
                        FSLogcat.d(TAG, "down:" + event.getRawY());
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        FSLogcat.d(TAG, "up:" + event.getRawY());
                        int TotalItemCount = mLayoutManager.getItemCount();
                        int lastCompletePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                        // When the finger lifts with the last item fully visible and no network, a
                        // toast is shown, since a bottom load cannot succeed.
                        if (lastCompletePosition == TotalItemCount - 1 && !FSDevice.Network.isAvailable(mContext)) {
                            ToastUtil.showC(mContext, R.string.net_error);
                        }

                        break;
                    default:
                        break;
                }
                // Returning false lets the RecyclerView still handle the touch normally.
                return false;
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void option() {
            }

            @Override
            public void retry() {
                // Retry repeats the request type that failed or was last made.
                getData(mRefreshType, false);

            }
        });
    }

    @Override
    public void report(VMISVideoInfo entity) {
        super.report(entity);
    }

    @Override
    protected void onNetConnected() {
        // After the network comes back, the next page loads if the list has content and its last
        // item is fully visible. The scroll-idle trigger would not fire again without new
        // scrolling.
        int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mVideoInfoList.size() > 0 && lastVisibleItem == mLayoutManager.getItemCount() - 1) {
            getData("up", false);
        }
    }

    @Override
    protected void getData(final String refreshType, boolean clickRetry) {

        if (isRequestingData) {
            return;
        }
        mRefreshType = refreshType;
        isRequestingData = true;
        // Only the first load shows the full-screen loading view, while pulls and bottom loads use
        // the list's own indicators.
        if ("first".equals(mRefreshType)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        int requestPage;

        // Picks the page to request. On aphone_v_life, a down refresh asks for page 1 but leaves
        // mCurrentPage alone, so later "up" loads continue from the old page. Other app types
        // reset mCurrentPage to 1.
        if ("down".equals(mRefreshType)) {
            if (TextUtils.equals("aphone_v_life", FSAppType.getName())) {
                requestPage = 1;
            } else {
                mCurrentPage = 1;//每次刷新都从第一页开始
                requestPage = mCurrentPage;
            }
        } else {
            requestPage = mCurrentPage;
        }
        // A page-1 request clears the bottom-load mark, so a bottom load at any position can fire
        // again.
        if (requestPage == 1) {
            mLastRequestPosition = -1;
        }
        String fuid = null;
        FSUserInfoEntity userInfoEntity = FSUser.getInstance().getUserInfo();
        if (userInfoEntity != null) {
            fuid = userInfoEntity.getUser_id();
        }
        FSLogcat.i(TAG, "FUID为-->" + fuid);
        String interests_id = FSPreference.instance().getString(FSPreference.PrefID.PREF_INTEREST_ITEMS);

        // The mapper casts the reply to VMISRecommendEntity and passes it through. The remaining
        // arguments are sent as they stand.
        VMIS.instance().getRecommendList(fuid, String.valueOf(requestPage), mPageChannelId,
                refreshType, "feed", interests_id, "1", false, new FSFunc1() {
                    @Override
                    public Object call(Object o) {
                        VMISRecommendEntity entity = (VMISRecommendEntity) o;
                        entity.setBlocks(entity.getBlocks());
                        return o;
                    }
                }, new FSSubscriber() {
                    @Override
                    public void onSuccess(EntityBase mEntityBase) {
                        FSLogcat.d(TAG, mEntityBase.toString());
                        long startTime = System.currentTimeMillis();
                        // The flag is cleared first, so later steps that call getData are not
                        // ignored.
                        isRequestingData = false;
                        mPtrLayout.refreshComplete();
                        mLoadingView.show(VPlusLoadingView.Type.GONE);
                        VMISRecommendEntity mVMISRecommendEntity = (VMISRecommendEntity) mEntityBase;
                        List<VMISRecommendListEntity> list = mVMISRecommendEntity.getBlocks();
                        // Drops blocks that are not news from the reply in place before it is
                        // shown.
                        filterData(list);
                        // On a down refresh, the flying-view scheduler is detached if it is
                        // attached to this list, because the list contents are about to be
                        // replaced.
                        if (mRecyclerView == ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().getAttachedRecyclerView() && mRefreshType.equals("down")) {
                            ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatViewClearAttach();
                        }
                        if (list != null && !list.isEmpty()) {
                            mVMISRecommendEntity.getInterest();
                            showData(list);
                            // Ads are requested only on down or first loads for aphone_v_smart.
                            // Every other successful page tries to place ads that are still queued
                            // into the newly added blocks.
                            if (TextUtils.equals("aphone_v_smart", FSAppType.getName()) && ("down".equals(mRefreshType) || "first".equals(mRefreshType))) {
                                requestAd();
                            } else {
                                insertAD();
                            }
                        } else {
                            showNoData();
                        }
                        // One full notify covers every change made to mVideoInfoList above.
                        mCommonAdapter.notifyDataSetChanged();
                        long stopTime = System.currentTimeMillis();
                        FSLogcat.d(TAG, "show data total cause ms:" + (stopTime - startTime));
                    }

                    @Override
                    public void onFailed(final Throwable throwable) {
                        isRequestingData = false;
                        FSLogcat.e(TAG, throwable.getMessage());
                        // The loading-more footer is removed so a failed bottom load does not
                        // leave a spinner at the end.
                        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);
                        mCommonAdapter.notifyDataSetChanged();
                        mPtrLayout.refreshComplete();
                        int error_code = DataUtil.getErrorCode(throwable);
                        // Only the first load shows a full-screen error. Error code 1 shows
                        // ERROR_NO_DATA and any other code shows ERROR_NO_NET.
                        if ("first".equals(mRefreshType)) {
                            if (error_code == 1) {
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
     * Removes every entry of originList that targetList contains, matched with equals. Null lists
     * and an empty originList leave everything unchanged.
     */
    private void filterData(List<VMISRecommendListEntity> targetList, List<VMISRecommendListEntity> originList) {
        if (targetList == null || originList == null || originList.isEmpty()) {
            return;
        }

        Iterator<VMISRecommendListEntity> iterator = originList.iterator();
        while (iterator.hasNext()) {
            VMISRecommendListEntity list = iterator.next();
            if (targetList.contains(list)) {
                iterator.remove();
            }
        }
    }


    @Override
    public void filterData(List<VMISRecommendListEntity> originList) {
        // Runs the parent filter first, then keeps only blocks whose style is "news". Null entries
        // are kept.
        super.filterData(originList);
        if (originList == null || originList.isEmpty()) {
            return;
        }
        Iterator<VMISRecommendListEntity> iterator = originList.iterator();
        while (iterator.hasNext()) {
            VMISRecommendListEntity list = iterator.next();
            if (list != null && !TextUtils.equals(list.getBlock_style(), "news")) {
                iterator.remove();
            }
        }
    }

    private void showNoData() {
        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);
        // On a first or down load that returns nothing, an empty list gets the full-screen no-data
        // view. Otherwise a "no data" hint is shown at the top for 2000 ms, and the list keeps its
        // current rows.
        if ("first".equals(mRefreshType) || TextUtils.equals("down", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                notifyEndAnimation();
            } else {
                String noDataText = mContext.getString(R.string.no_data);
                final VMISRecommendListEntity updateHint = VMISRecomListFactory.getUpdateInfo();
                updateHint.setTitle(noDataText);
                updateHint.setTitle(noDataText);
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
            }
            // An empty down refresh still moves the page forward, so the next request asks for a
            // different page.
            if (TextUtils.equals("down", mRefreshType)) {
                mCurrentPage += 1;
            }
        }
        // An empty bottom load adds a no-more-data row, but only when the list has more than one
        // row and its last row is not already that marker. This keeps repeated empty loads from
        // stacking markers.
        if ("up".equals(mRefreshType)) {
            int size = mVideoInfoList.size();
            if (size > 1 && !VMISRecommendListEntity.Template.getTemplate(mVideoInfoList.get(size - 1).getBlock_style()).equals(VMISRecommendListEntity.Template.NO_MORE_DATA)) {
                String noMoreText = mContext.getString(R.string.no_data);
                VMISRecommendListEntity mVMISItemListEntity = VMISRecomListFactory.getNoDataUpdateInfo();
                mVMISItemListEntity.setTitle(noMoreText);
                mVideoInfoList.add(mVMISItemListEntity);
            }
        }
    }


    @Subscribe
    public void handleEvent(CommonFragment.EntityEvent event) {
        // Null events or events without an entity are ignored.
        if (event == null || event.entity == null) {
            return;
        }

        final VMISVideoInfo mVMISMultipleItem = event.entity;
        switch (event.type) {
            default:
                break;
        }

    }

    @Subscribe
    public void handleRefresh(MainActivity.NotifyRefresh notifyrefresh) {
        // Scrolls to the top, then starts an automatic pull only when the fragment is idle and
        // visible. Otherwise the activity's animation is ended right away, so it does not keep
        // running with no refresh behind it.
        mRecyclerView.smoothScrollToPosition(0);
        if (!mPtrLayout.isRefreshing() && !isShowUpdate && canRefresh && !isRequestingData && mLoadingView.getVisibility() != View.VISIBLE) {
            mPtrLayout.autoRefresh();
            needToAnimation = true;
            mActivity.notifyStartAnimation();
        } else {
            notifyEndAnimation();
        }
    }

    private void showData(List<VMISRecommendListEntity> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // The page advances after each non-empty load, except for a down refresh on aphone_v_life,
        // which always re-requests page 1.
        if (!"down".equals(mRefreshType) || !TextUtils.equals("aphone_v_life", FSAppType.getName())) {
            mCurrentPage += 1;
        }
        // Transient rows are removed before merging so they do not end up in the middle of the
        // list.
        removeItem(VMISRecommendListEntity.Template.WATCH_POINT);
        removeItem(VMISRecommendListEntity.Template.LOADING_MORE);
        removeItem(VMISRecommendListEntity.Template.UPDATE);
        removeItem(VMISRecommendListEntity.Template.INTEREST);
        // A down refresh replaces the whole list, and any other type appends to it.
        if (TextUtils.equals("down", mRefreshType)) {
            mVideoInfoList.clear();
            mVideoInfoList.addAll(0, data);
        } else {
            mVideoInfoList.addAll(data);
        }
        // The loading-more footer is added last, so it stays at the end of the list.
        VMISRecommendListEntity mVMISItemListEntity = VMISRecomListFactory.getLoadMoreInfo();
        mVMISItemListEntity.setTitle(getString(R.string.loading));
        mVideoInfoList.add(mVMISItemListEntity);
        if (TextUtils.equals("down", mRefreshType)) {
            // The hint gives the number of new blocks. Example: 10 blocks format the string with
            // "10".
            String hint = String.format(mContext.getString(R.string.data_updata_hint), String.valueOf(data.size()));
            final VMISRecommendListEntity updateHint = VMISRecomListFactory.getUpdateInfo();
            updateHint.setTitle(hint);
            isShowUpdate = true;
            mVideoInfoList.add(0, updateHint);
            // After 2000 ms the hint is removed and position 0 is reported as gone. Then the
            // flying view is told several times that item positions have shifted.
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
    protected void onDeleteData(int position, VMISVideoInfo mVMISMultipleItem) {
        // Refills the list after a delete when it is empty, or loads more when 4 or fewer rows
        // remain.
        if (mVideoInfoList.isEmpty()) {
            getData("first", false);
        } else if (mVideoInfoList.size() <= 4) {
            getData("up", false);
        }
    }


    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent finishEvent) {
        // Only the visible fragment passes play-finished events to the activity.
        if (!mIsVisiable) {
            return;
        }
         mActivity.noPlayerFinish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Both flags are set before super runs, so they are already current during any work the
        // parent starts.
        canRefresh = isVisibleToUser;
        mIsVisiable = canRefresh;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Estimates the vertical scroll offset as if every earlier item had the first visible item's
     * height. Example: position 3, height 200 and top -50 give 3×200+50 = 650.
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
        // Removes the scroll listener and drops the list reference. repeatNotify checks for a null
        // list and stops after this.
        if (mRecyclerView != null && mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
            mRecyclerView = null;
        }
    }

    private void notifyFlyingViewPosChanged() {

        // Resets the counter so each shift notifies a fresh set of times.
        repeatTimes = 0;
        repeatNotify();
    }

    /**
     * Posts a call to onViewPosChanged every 100 ms. Counting from 0, the guard stops at 4, so
     * there are four calls over about 400 ms. The chain ends early if the activity is gone or the
     * list was released.
     */
    private void repeatNotify() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().onViewPosChanged();
                    repeatTimes++;
                    if (repeatTimes < 4) {//最多执行4次
                        repeatNotify();
                    }
                }
            }
        }, 100);
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = CommonFragment.FragmentType.NEWS_LIST;
    }

    private void notifyEndAnimation() {
        // The animation is cleared only while visible, but the flag is always reset so a later
        // pull does not restart the animation.
        if (mActivity != null && canRefresh) {
            mActivity.clearRefreshAnimation();
        }
        needToAnimation = false;
    }

    private void requestAd() {
        if (TextUtils.equals("aphone_v_smart", FSAppType.getName())) {
            if (fsAdRequest == null) {
                fsAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_FPV, fsAdLoadListener);
            }
            fsAdRequest.request();
        }
    }

    private FSAdLoadListener fsAdLoadListener = new FSAdLoadListener() {
        @Override
        public void onDeliver(List<FSAdEntity.AD> ad) {
            mAdsVMIS.clear();
            mNeedToShowAdsVMIS.clear();
            for (FSAdEntity.AD mAd : ad) {
                mAdsVMIS.add(new FSAdVMISEntity(mAd));
            }
            for (FSAdVMISEntity mFSAdVMISEntity : mAdsVMIS) {
                mNeedToShowAdsVMIS.add(mFSAdVMISEntity);
            }
            insertAD();
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(int errorCode, int preloadError) {

        }
    };

    //把广告插入到列表对应的条目中
    private void insertAD() {
        if (mNeedToShowAdsVMIS.size() == 0) {
            return;
        }
        Iterator<FSAdVMISEntity> it = mNeedToShowAdsVMIS.iterator();
        while (it.hasNext()) {
            // 获取指定的广告
            FSAdVMISEntity vmisAd = it.next();
            // The channel is a 1-based block index and the location is a 1-based slot inside that
            // block's videos. Example: channel "3" and location 2 give block index 2, or 3 when
            // the hint is at the top, and the ad is inserted at video index 1. A location past the
            // end appends the ad.
            int position = Integer.valueOf(vmisAd.getAd().getChannel()) - 1;
            if (position < mVideoInfoList.size()) {
                // 首项为更新提示时，位置后移一位
                if (TextUtils.equals(mVideoInfoList.get(0).getBlock_style(), VMISRecommendListEntity.Template.UPDATE.name)) {
                    position = position + 1;
                }
                // If the hint shift pushes the position past the end, the ad stays queued for a
                // later page.
                if (position >= mVideoInfoList.size()) {
                    continue;
                }

                VMISRecommendListEntity mVMISRecommendListEntity = mVideoInfoList.get(position);
                // Only ranking and left-picture blocks take the ad. Any other template leaves the
                // block unchanged.
                switch (VMISRecommendListEntity.Template.getTemplate(mVMISRecommendListEntity.getBlock_style())) {
                    case TAG_RANK:
                    case CP_RANK:
                    case COMMON_RANK:
                    case STAG_RANK:
                    case SCP_RANK:
                    case SCOMMON_RANK:
                    case CP_LEFTPIC:
                    case TAG_LEFTPIC:
                        if (vmisAd.getAd().getLocation() - 1 >= mVMISRecommendListEntity.getVideos().size()) {
                            mVMISRecommendListEntity.getVideos().add(vmisAd);
                        } else {
                            //添加在vms返回的位置
                            mVMISRecommendListEntity.getVideos().add(vmisAd.getAd().getLocation() - 1, vmisAd);
                        }
                        //上报曝光
                        FSAdReport.instance().reportExpose(vmisAd.getAd(), null);
                        // The header offset turns the list index into the adapter position.
                        mCommonAdapter.notifyItemChanged(mCommonAdapter.getHeaderCount() + position);
                        break;
                    default:
                        break;

                }
                // Once its block exists, the ad leaves the queue whether or not its template
                // accepted it.
                it.remove();
            }
        }
    }
}
