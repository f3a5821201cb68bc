/*
 * Shows a channel's paged short-video feed in a pull-to-refresh RecyclerView and mixes feed ads,
 * related videos and post-roll ads into it. getData fetches a page through VMIS, maps the first
 * block's contents to VMISVideoInfo items and hands them to showData or showNoData. It then starts
 * loadAd, whose processAdData callbacks insert one ad at a time and request the next. Scrolling
 * drives paging ("up" at the bottom) and exposure recording through onRefresh, posted once
 * scrolling settles. EventBus events carry likes, refresh requests, the 30-percent playback mark
 * that triggers inRelativeSingleVideo, and playback end, which runs setNext, loadAD and
 * setScrollToPosition to move to the next item; the list, adapter and layout manager they share
 * are inherited from CommonFragment.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.mobad.feeds.NativeResponse;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.FeedAdCommonBean;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.entity.bean.ContentsDTO;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.FunPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.utils.ViewUtil;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.xm.ad.FSSRAdData;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSMultiSRFeedAdLoader;
import com.milavia.xm.ad.adview.FSInterstitialADView;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.adview.FSPreMediaView;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.milavia.xm.ad.fsadview.FSRewardVideoView;
import com.milavia.xm.ad.listener.FSADEventListener;
import com.milavia.xm.ad.listener.FSADMediaListener;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;
import com.milavia.xm.ad.listener.FSPreMediaADListener;
import com.obrilor.http.FSHttpParams;
import com.obrilor.share.DataUtil;
import com.obrilor.video.fudid.FSUdid;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ChannelVideoFragment extends CommonFragment {
    private static final String TAG = ChannelVideoFragment.class.getSimpleName();
    /**
     * Next page number to request; starts at 1, is reset to 1 by a "down" refresh outside the
     * aphone_v_life app type, and is advanced by showData after data arrives and by showNoData
     * after an empty "down" refresh.
     */
    private int mCurrentPage = 1;
    private static final int TEXTLINK_POSITION = 2;// 文字链插入的固定位置
    /**
     * Mirrors setUserVisibleHint; only while it is true are exposure records posted after a load,
     * a pull refresh started by handleRefresh, or the activity's refresh animation cleared in
     * notifyEndAnimation.
     */
    private boolean canRefresh = false;
    /**
     * Guards getData against overlapping requests; it is set before the request goes out and
     * cleared in both onSuccess and onFailed.
     */
    private boolean isRequestingData;
    private boolean needToAnimation = false;
    /**
     * True while the two-second update banner sits at index 0; it blocks pull-to-refresh in
     * checkCanDoRefresh and the automatic refresh in handleRefresh.
     */
    private boolean isShowUpdate;
    public View feedAdView;
    /**
     * Last adapter position that triggered an "up" load, so the same bottom position does not
     * request again each time scrolling settles; getData resets it to -1 whenever page 1 is
     * requested.
     */
    public int mLastRequestPosition;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Type of the current request, "first", "down" (pull refresh) or "up" (next page); the success
     * and failure callbacks and the retry button read it after the call returns.
     */
    private String mRefreshType;
    /**
     * Set by setScrollToPosition when the next item was off screen and a plain jump was made; the
     * next onScrolled call consumes it to nudge the list and start playback.
     */
    private boolean isSingleMove = false;
    private FSFeedAD mADView;
    /**
     * Video ids whose related videos have already been inserted, so inRelativeSingleVideo returns
     * early for a repeat id; cleared in onDestroyFragment.
     */
    public List<String> mUseVideo = new ArrayList<>();
    /**
     * Records exposures of the visible items; posted when scrolling goes idle or a load completes
     * while visible, and removed when dragging starts or the page is hidden so a pending run does
     * not fire then.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_common_fragment;
    }

    @Override
    protected void getParams(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        // Pads the pull-to-refresh header by the tab indicator bar height and reserves one header
        // and one footer slot in the adapter; the + 1 and + 2 offsets used with adapter positions
        // further down line up with this one header.
        mPtrLayout.setmHeaderPandding(mContext.getResources().getDimensionPixelSize(R.dimen
                .navigation_tab_page_indicator_bar_height));

        mCommonAdapter.setHeaderCount(1);// 填充一个头部view
        mCommonAdapter.setFooterCount(1); // 填充一个尾部view
    }

    @Override
    protected void initListener() {
        // A pull starts the activity's animation and requests page 1 as "down"; the pull is
        // refused while the update banner is shown, otherwise the default check decides whether
        // the content is at its top.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mActivity.notifyStartAnimation();
                getData("down", false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                if (isShowUpdate) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // One-shot follow-up to the scrollToPosition jump in setScrollToPosition; the flag
                // is cleared first so the smoothScrollBy below, which calls onScrolled again, does
                // not repeat this block.
                if (isSingleMove) {
                    isSingleMove = false;
                    int y;
                    // Portrait scrolls down by two navigation-bar heights, landscape scrolls back
                    // up by three; with a bar height of 50 px that is +100 or -150.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        y = (int) (getResources().getDimension(R.dimen.navigation_bar_height)*2);
                    }else {
                        y = (int) -((getResources().getDimension(R.dimen.navigation_bar_height)*3));
                    }
                    mRecyclerView.smoothScrollBy(0, y);

                    // After 1.5 s, once the scroll has settled, reports insert_lian for list item
                    // playPos - 1 and starts it through dealItemClick with the view at adapter
                    // position playPos.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            STAT.instance().reportEvent("homevideo", "insert_lian", mVideoInfoList.get(playPos - 1).getTemplate(),
                                    "", mVideoInfoList.get(playPos - 1).getReportId(), mContext);
                            dealItemClick(mLayoutManager.findViewByPosition(playPos), mVideoInfoList.get(playPos - 1), false);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当从1.手指拖动到2.手指抬起再到3.滑动动画执行完毕的过程中,onScrollStateChanged会回调
                // 3次,分别是1,2,0状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when the last fully visible item is the final
                    // adapter item and that position has not already triggered a load; with 21
                    // items, settling at position 20 requests once, and settling at 20 again does
                    // nothing until a page-1 load resets mLastRequestPosition.
                    int totalItemCount = mLayoutManager.getItemCount();//获取总数量
                    int lastPos = mLayoutManager
                            .findLastCompletelyVisibleItemPosition();//获取最后一个屏幕中的位置
                    if (mLastRequestPosition != lastPos
                            && lastPos == (totalItemCount - 1)) {//判断是否滑到底部
                        mLastRequestPosition = lastPos;
                        getData("up", false);
                    }
                    // Exposure is recorded only after the scroll animation ends; a drag removes
                    // the pending run, so items merely passed over are not recorded.
                    mRecyclerView.post(refreshRunnable);//动画执行完毕后
                    Log.e("fsSimpleView","fsSimpleView1"); //滑动频道页面  （动画）
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {//拖动屏幕时
                    mRecyclerView.removeCallbacks(refreshRunnable);
                    Log.e("fsSimpleView","fsSimpleView2");  //拖动频道页面
                }
            }
        };

        mRecyclerView.addOnScrollListener(mOnScrollListener);
        // Reads raw touches only for logging and for a no-network toast when the finger lifts at
        // the bottom of the list; returning false leaves scrolling to the RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = MotionEventCompat
                        .getActionMasked(motionEvent);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        float downY = motionEvent.getRawY();
                        FSLogcat.d(TAG, "down:" + downY);
                        break;
                    case MotionEvent.ACTION_UP:
                        float upY = motionEvent.getRawY();
                        FSLogcat.d(TAG, "up:" + upY);
                        int totalItemCount = mLayoutManager.getItemCount();
                        int lastPos = mLayoutManager
                                .findLastCompletelyVisibleItemPosition();
                        if (lastPos == (totalItemCount - 1)) {
                            // 是底部
                            if (!FSDevice.Network.isAvailable(mContext)) {
                                // 无网络时,提示一下
                                ToastUtil.showC(mContext, R.string.net_error);
                            }
                        }
                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        // Retry repeats the last request type, so a failed "first" load is retried as "first" and
        // shows the loading view again.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData(mRefreshType, false);
            }

            @Override
            public void option() {

            }
        });
    }

    @Override
    protected void onNetConnected() {
        // When the network returns while the list has data and is scrolled to its last item,
        // fetches the next page as if the user had just reached the bottom.
        int lastPos = mLayoutManager.findLastCompletelyVisibleItemPosition();
        if (mVideoInfoList.size() > 0 && lastPos == mLayoutManager
                .getItemCount() - 1) {
            getData("up", false);
        }
    }

    // 单视频接口
    private void inRelativeSingleVideo(final String event) {
        // Fetches related videos for a video id and inserts them right after that video. The id is
        // stored in singleVideoId so the callback can drop the result if another video is playing
        // by then: currentPlayId is first synced from MainActivity's play data, and a mismatch
        // discards the list.
        if(mUseVideo.contains(event)){
            return;
        }
        singleVideoId = event;
        VMIS.instance().getRelateSingleVideo(event, new FSFunc1() {
            @Override
            public Object call(Object o) {
                return o;
            }
        }, new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList data) {
                List<VMISVideoInfo> addVideo = data.getVideos();
                Log.e("getRelateSingleVideo","getRelateSingleVideo"+addVideo.size());
                if (mContext instanceof MainActivity) {
                    PlayData mPlayData = ((MainActivity) mContext).getmPlayData();
                    if (mPlayData != null && mPlayData.info != null) {
                        if (!TextUtils.equals(mPlayData.info.getVideo_id(), currentPlayId)) {
                            currentPlayId = mPlayData.info.getVideo_id();  // 同步当前播放的id
                        }
                    }
                }
                if (!TextUtils.equals(singleVideoId, currentPlayId)) {
                    return;
                }

                if (!addVideo.isEmpty()) {
                    // Finds the list index of the source video by id; if it is absent, relatePos
                    // ends at the list size. The related items are flagged relative and inserted
                    // through the adapter at relatePos + 1.
                    int relatePos = 0;
                    while (relatePos < mVideoInfoList.size()) {
                        if (mVideoInfoList.get(relatePos).getVideo_id().equals(singleVideoId)) {
                            break;
                        }
                        relatePos++;
                    }
                    for (int i = 0; i < addVideo.size(); i++) {
                        addVideo.get(i).setRelative(true);
                    }

                    // The id is recorded only after a non-empty result, so a later 30-percent
                    // event for the same video returns early instead of inserting the same batch
                    // again.
                    mUseVideo.add(singleVideoId);
                    mCommonAdapter.AddRangeItem(relatePos + 1, addVideo);

                    // Reports one insert event using the first inserted item's template and report
                    // id.
                    if (addVideo.size() >= 0) {
                        STAT.instance().reportEvent("homevideo", "insert", addVideo.get(0).getTemplate(),
                                "", addVideo.get(0).getReportId(), mContext);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the feed ad, the post-roll ad view and every loaded multi-ad
        // view; onPause below forwards the pause the same way.
        if (mADView != null) {
            mADView.onResume();
        }
        if (fsSimpleView != null){
            fsSimpleView.onFSViewResume();
        }

        if (mAdList != null){
        for (FSMultiADView mAdView : mAdList) {
                mAdView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mADView != null) {
            mADView.onPause();
        }
        if (fsSimpleView != null){
            fsSimpleView.onFSViewPause();
        }
        if (mAdList != null){
            for (FSMultiADView mAdView : mAdList) {
                mAdView.onPause();
            }
        }
    }

    // 记录可见条目的曝光
    public void onRefresh() {
        // After onDestroyFragment sets mRecyclerView to null, a pending run stops here.
        if (mRecyclerView == null) {
            return;
        }
        // Walks every partly visible adapter position, so start 3 and end 7 check five items;
        // positions without item info are skipped, and only on VIDEO_LIST pages are non-ad items
        // added to the exposure collector with channel id, video id and stp.
        int start = mLayoutManager.findFirstVisibleItemPosition();
        int end = mLayoutManager.findLastVisibleItemPosition();
        Log.v("xyz", "start:" + start + " end:" + end);
        for (int i = start; i <= end; i++) {
            VMISVideoInfo item = mCommonAdapter.getItemInfo(i);
            if (item == null) {
                continue;
            }
            if (getPageType() == PageType.VIDEO_LIST) {
                if (!"feedAd".equals(item.getTemplate())) {
                    HotAppExposureUtil.getInstance().addNew(getPageChannelId(), item.getVideo_id(), item.getStp());
                }
            }
        }

    }

    @Override
    protected void getData(String type, boolean autoRefresh) {
        // A call made while a request is in flight is dropped, and the in-flight type stays in
        // mRefreshType.
        if (isRequestingData) {
            return;
        }
        mRefreshType = type;
        isRequestingData = true;
        if ("first".equals(mRefreshType)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        }
        // A "down" refresh always asks for page 1; outside aphone_v_life the counter is also
        // reset, so after showData increments it the following "up" asks for page 2.
        int pageNo = mCurrentPage;
        if ("down".equals(mRefreshType)) {
            if (TextUtils.equals("aphone_v_life", FSAppType.getName())) {
                pageNo = 1;
            } else {
                pageNo = 1;
                mCurrentPage = 1;
            }
        }

        // Any page-1 request forgets the last bottom position, so the first bottom-of-list settle
        // after it can load again.
        if (pageNo == 1) {
            mLastRequestPosition = -1;
        }
        VMIS.instance().getVideoList_new(String.valueOf(pageNo), mPageChannelId,
                mRefreshType, false, new FSFunc1() {
                    @Override
                    public Object call(Object o) {
                        return o;
                    }
                }, new FSSubscriber() {
                    @Override
                    public void onSuccess(EntityBase entiybase) {
                        // Success unlocks requests, ends the pull animation and hides the loading
                        // view before the new items are built.
                        final long time = System.currentTimeMillis();
                        isRequestingData = false;
                        mPtrLayout.refreshComplete();
                        mLoadingView.show(VPlusLoadingView.Type.GONE);
                        final VMISVideoDataList videoListInfo = new VMISVideoDataList();
                        final List<VMISVideoInfo> videos = new ArrayList<>();
                        // Auto is always "1" on this path, so showData takes its insert-at-front
                        // or append branch rather than the last-watch branch.
                        videoListInfo.setAuto("1");
                        NewVMISVideoDataList newVideoListInfo = (NewVMISVideoDataList) entiybase;
                        String template = null;
                        Log.d("短视频", "导航Id-----" + mPageChannelId + "----数据长度------"
                                + (newVideoListInfo.getBlocks().isEmpty() ? null : newVideoListInfo.getBlocks().get(0)));
                        // Only the first block is read, and its template becomes each item's
                        // style; with no blocks contentsList stays null and the page is handled as
                        // empty.
                        List<ContentsDTO> contentsList = null;
                        if (newVideoListInfo.getBlocks().size() > 0) {
                            contentsList = newVideoListInfo.getBlocks().get(0).getContents();
                            template = newVideoListInfo.getBlocks().get(0).getTemplate();
                            Log.d("短视频", "导航Id-----" + mPageChannelId + "数据长度------" + contentsList.size());
                        }
                        if (contentsList != null && !contentsList.isEmpty()) {
                            // A non-empty pull refresh replaces the list; an empty one keeps the
                            // old items so showNoData can put its banner above them.
                            if ("down".equals(mRefreshType)) {
                                mVideoInfoList.clear();
                            }
                            for (int i = 0; i < contentsList.size(); i++) {
                                ContentsDTO contentsDTO = contentsList.get(i);
                                // Each content becomes a VMISVideoInfo with template "video"; mid
                                // fills both mis_vid and video_id, and video_id is what
                                // inRelativeSingleVideo compares against.
                                VMISVideoInfo info = new VMISVideoInfo();
                                info.setBlock_id(contentsDTO.getContent_id());
                                info.setTemplate("video");
                                info.setMis_vid(contentsDTO.getMid());
                                info.setVideo_id(contentsDTO.getMid());
                                info.setTitle(contentsDTO.getName());
                                info.setStill(contentsDTO.getStill());
                                info.setStp(contentsDTO.getStp());
                                info.setDuration(contentsDTO.getDuration());
                                info.setIsvip(contentsDTO.getIsvip());
                                info.setIsfee(contentsDTO.getIsfee());
                                // A missing display ratio is stored as an empty string so later
                                // readers get "" rather than null.
                                String display_ratio = contentsDTO.getDisplay_ratio();
                                if (TextUtils.isEmpty(display_ratio)) {
                                    display_ratio = "";
                                }
                                info.setDisplay_ratio(display_ratio);
                                // The extension, when present, supplies the cp icon and name, and
                                // its cp id is stored as the topic id.
                                ContentsDTO.ExtendDTO extendDTO = contentsDTO.getExtend();
                                if (extendDTO != null) {
                                    VMISVideoInfo.FsVideoExtend extend = new VMISVideoInfo.FsVideoExtend();
                                    extend.setCp_icon(contentsDTO.getExtend().getCp_icon());
                                    extend.setCp_name(contentsDTO.getExtend().getCp_name());
                                    info.setExtend(extend);
                                    info.setTopic_id(extendDTO.getCp_id());
                                }
                                info.setStyle(template);
                                videos.add(info);
                            }
                            videoListInfo.setVideos(videos);
                        }
                        // When the activity's floating-view scheduler is attached to this list and
                        // a pull refresh is replacing it, the scheduler is detached through
                        // setViewToFloatViewClearAttach before the new data is shown.
                        boolean isNeedSet = mRecyclerView == mActivity.getFlyingViewScheduler().getAttachedRecyclerView() && mRefreshType.equals("down");
                        if (isNeedSet) {
                            mActivity.getFlyingViewScheduler().setViewToFloatViewClearAttach();
                        }
                        if (videos.isEmpty()) {
                            showNoData();
                        } else {
                            showData(videoListInfo.getAuto(), videos);
                        }
                        // The whole adapter is redrawn after either path, and exposure is
                        // re-recorded only while the page is visible.
                        mCommonAdapter.notifyDataSetChanged();
                        if (canRefresh) {
                            mRecyclerView.post(refreshRunnable);
                        }
                        FSLogcat.d(TAG, "show data total cause ms:" + (System.currentTimeMillis() - time));
                        // Ads are requested only when the page had content. "first" and "down"
                        // place ads from the top of the new data with start 0, while an "up" page
                        // starts from an offset computed from the last ad.
                        if (contentsList != null && !contentsList.isEmpty() && contentsList.size() > 0) { //频道页面contentsList集合
                            if ("first".equals(mRefreshType)) {
                                loadAd(contentsList.size(), false, 0, 0); //最开始分页码
                            } else {
                                if ("down".equals(mRefreshType)) {
                                    loadAd(contentsList.size(), false, 0, 0); //下拉刷新
                                } else {
                                    // Offset for the first ad on an appended page, ITEMS_PER_AD
                                    // minus the items already shown after the last ad;
                                    // ITEMS_PER_AD 5, itemCount 20 and lastPosition 17 give 5 -
                                    // (20 - 18) = 3.
                                    int i = ITEMS_PER_AD - (itemCount - (lastPosition + 1));
                                    Log.e("sy", "sy");
                                    loadAd(contentsList.size(), true, i, 0); //非第一页（网络分页）
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Failure unlocks requests, removes the loading-more footer and ends the
                        // pull animation. Only a "first" load switches the loading view to an
                        // error state, no-data for error code 1 and no-network otherwise; later
                        // pages fail without a visible error.
                        isRequestingData = false;
                        FSLogcat.e(TAG, throwable.getMessage());
                        removeItem(VMISVideoInfo.Template.LOADING_MORE);
                        mCommonAdapter.notifyDataSetChanged();
                        mPtrLayout.refreshComplete();
                        int code = DataUtil.getErrorCode(throwable);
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
     * @param ITEMS_COUNT              数据大小
     * @param isTemplateItemsPerStart 是否使用传入的起始位置
     * @param fsItemsPerStart         广告插入的起始位置
     * @param myFsAdCount             当前请求的广告序号
     */
    public void loadAd(final int ITEMS_COUNT, final boolean isTemplateItemsPerStart, final int fsItemsPerStart, final int myFsAdCount) {
        // Requests one batch of feed ads for this channel with the device udid. On success only
        // the first ad is placed through processAdData, whose callbacks call loadAd again for the
        // next slot, so ads are inserted one request at a time; each call creates a new loader and
        // replaces feedAdLoader.
        FSHttpParams params = new FSHttpParams();
        params.put("vchannel", mPageChannelId);
        params.put("mchannel", Utils.getChannel(mContext));
        params.put("isvip", "0");
        feedAdLoader = new FSMultiSRFeedAdLoader(mContext);
        feedAdLoader.loadAD("xk_aphone_vhfeed", FSUdid.getInstance().strUDID, params, new FSMultiFeedADListener() {
            @Override
            public void onLoadStart() {
                //请求广告开始回调
            }

            @Override
            public void onLoadSuccess(final List<FSMultiADView> datas) {
                // 请求广告成功回调
                if ("down".equals(mRefreshType)) {
                    // For "down", itemCount is the new page size, so the start below is
                    // max(ITEMS_COUNT - ITEMS_COUNT, 0) = 0. Otherwise it is the adapter count
                    // minus the new page size minus 3 plus the ads recorded in mAdViewPositionMap,
                    // and getData's "up" offset reads it.
                    itemCount = ITEMS_COUNT;
                } else {
                    itemCount = mCommonAdapter.getItemCount() - ITEMS_COUNT - 3 + mAdViewPositionMap.size();
                }
                FSMultiADView data = datas.get(0);
                // A chained call keeps its own start; the first call starts at itemCount -
                // ITEMS_COUNT, floored at 0.
                if (isTemplateItemsPerStart) {
                    processAdData(fsItemsPerStart, data, myFsAdCount, ITEMS_COUNT);
                } else {
                    processAdData(Math.max(itemCount - ITEMS_COUNT, 0), data, myFsAdCount, ITEMS_COUNT);
                }
                // Every returned ad view is kept in mAdList so the lifecycle methods can resume,
                // pause and destroy it.
                mAdList.addAll(datas);
            }

            @Override
            public void onAdLoadedFail(int error_code, String error_message) {
                // 请求广告失败回调
                Log.e("ChannelVideoFragment", "error code is " + error_code + "error msg is " + error_message);
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> ads) {
            }
        });
    }

    /**
     * Items between consecutive ads, parsed from the ad's server parameter; 0 until the first ad
     * arrives.
     */
    private int ITEMS_PER_AD = 0;
    /**
     * Number of ads placed so far; only incremented, and compared against the maximum from the
     * server parameter.
     */
    private int count = 0;
    /**
     * itemCount feeds the "up" offset in getData; lastPosition is the list index of the most
     * recently rendered ad.
     */
    private int itemCount = 0, lastPosition;
    /**
     * Each rendered ad mapped to the list index it went into; its size enters the itemCount
     * calculation, and closed ads are removed from it.
     */
    private Map<FSMultiADView, Integer> mAdViewPositionMap = new HashMap<>();

    /**
     * Places one ad. The server parameter gives the first position, the spacing and the cap, and
     * the target index is adLocation + start + spacing × ad number + 1. Rendering is asynchronous:
     * the listener inserts the ad into the list on success and then requests the next one.
     */
    private void processAdData(final int fsItemsPerStart, final FSMultiADView data, final int myFsAdcount, final int ITEMS_COUNT) {
        final NativeUnifiedADData gdtAd = data.getGDTAD();
        final NativeResponse baiduAd = data.getBDAD();
        final FSSRAdData fsAd = data.getFSAD();
        final KsNativeAd ksnativead = data.getKSAD();

        // 格式: 首个广告位置p间隔条数p最多广告数
        String skExtParam = data.getSkExtParam();
        // With "3p5p2", adLocation is 2, ITEMS_PER_AD 5 and the cap 2. The first call (start 0, ad
        // 0) targets 2 + 0 + 0 + 1 = 3; after it renders, the next call (start 1, ad 1) targets 2
        // + 1 + 5 + 1 = 9; a third call stops because count has reached 2.
        String[] adSkParam = skExtParam.split("p");
        if (adSkParam.length > 0) {
            adLocation = Integer.parseInt(adSkParam[0]) - 1;
            ITEMS_PER_AD = Integer.parseInt(adSkParam[1]);
        }
        int position = adLocation + fsItemsPerStart + ITEMS_PER_AD * myFsAdcount + 1;
        Log.e("position", position + "");
        // An index outside 1 to size - 1 ends the chain for this page, since no further loadAd is
        // issued from here.
        if (position >= mVideoInfoList.size() || position <= 0) {
            return;
        }
        // A cap of 0 means no limit; otherwise the chain stops once count reaches the cap.
        if (adSkParam != null && Integer.parseInt(adSkParam[2]) > 0) {
            if (count == Integer.parseInt(adSkParam[2])) {
                return;
            }
        }
        count++;

        data.setFSADEventListener(new FSADEventListener() {
            @Override
            public void onADExposed() {
                // 广告曝光回调
                Log.i(TAG, "onADExposed, position:" + position);
            }

            @Override
            public void onRenderSuccess() {
                // 广告渲染成功
                Log.i(TAG, "onRenderSuccess, position:" + position);
                // On render success the ad is recorded and wrapped in a FeedAdCommonBean with
                // template "feedAd" at the target index; the adapter is notified at position + 1,
                // and the next ad is requested with start + 1 because the inserted ad pushes later
                // items down by one.
                lastPosition = position;
                mAdViewPositionMap.put(data, position);  //按广告保存其插入位置
                if (position >= 0 && position < mRecyclerView.getAdapter().getItemCount() && data != null) {
                    final FeedAdCommonBean feedAdCommonBean = new FeedAdCommonBean(data);
                    feedAdCommonBean.setTemplate("feedAd");
                    mVideoInfoList.add(position, feedAdCommonBean);  // 将广告插入到集合中
                }
                mCommonAdapter.notifyItemInserted(position + 1);

                loadAd(ITEMS_COUNT, true, fsItemsPerStart + 1, myFsAdcount + 1);
            }

            @Override
            public void onRenderFail() {
                // 广告渲染失败
                Log.i(TAG, "onRenderFail, position:" + position);
                // A failed render requests the next ad number without moving the start, so the
                // next target is one spacing further on.
                loadAd(ITEMS_COUNT, true, fsItemsPerStart, myFsAdcount + 1);
            }

            @Override
            public void onADError(int errCode, String errMsg) {
                // 广告错误回调
                Log.i(TAG, "onADError, position:" + position + " errorCode:" + errCode + " msg:" + errMsg);
            }

            @Override
            public void onADStatusChanged(boolean isAppAd, int appStatus) {
                // app下载状态回调
                Log.i(TAG, "onADStatusChanged, position:" + position + " isAppAD:" + isAppAd + " appADStatus:" + appStatus);
            }

            @Override
            public void onADClicked() {
                // 广告点击回调
                Log.i(TAG, "onClick, position:" + position);
            }

            @Override
            public void onADCloseClicked() {
                // 广告关闭回调
                Log.i(TAG, "onADCloseClicked, position:" + position);
                // Closing destroys the ad, forgets its position, lets the adapter remove its row,
                // and re-syncs the floating view.
                data.destroy();
                mAdViewPositionMap.remove(data);
                mCommonAdapter.removeADView(position, data);
                notifyFlyingViewPosChanged();
            }

        });

        // Each source that returned data has its view built through runOnUiThread; the GDT and
        // own-ad builders also receive the target position.
        if (gdtAd != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initGDTSelfRenderViews(data, gdtAd, position);
                }
            });
            Log.i(TAG, data + " eCPM level = " + gdtAd.getECPMLevel() + " Video duration: " + gdtAd.getVideoDuration());
        }

        if (fsAd != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initFSSelfRenderView(data, fsAd, position);
                }
            });
        }
        if (ksnativead != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initKSSelfRenderView(data, ksnativead);
                }
            });
        }
        // When no source returned data, the next ad number is requested at the same start so the
        // chain continues.
        if (fsAd == null && gdtAd == null && baiduAd == null && ksnativead == null) {
            Log.e(TAG, "ERROR---------ERROR---------ERROR---------ERROR---------ERROR---------ERROR---------");
            loadAd(ITEMS_COUNT, true, fsItemsPerStart, myFsAdcount + 1);
        }
    }


    /**
     * Removes the item at pos only when it is a feed ad, then redraws the whole adapter; an index
     * at or past the end is ignored.
     */
    private void deleteFeedItem(int pos) {
        if (mVideoInfoList == null || mVideoInfoList.size() <= pos) {
            return;
        }
        if ("feedAd".equals(mVideoInfoList.get(pos).getTemplate())) {
            mVideoInfoList.remove(pos);
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts an ad at adLocation: an existing feed-ad item there gets the new data and is redrawn,
     * otherwise a new feed-ad item is inserted; a list no longer than adLocation is left alone.
     */
    private void checkListAndInsertAdBlock(FSMultiADView FSMultiADView) {
        if (mVideoInfoList == null || mVideoInfoList.size() <= adLocation) {
            return;
        }
        VMISVideoInfo info = mVideoInfoList.get(adLocation);
        if ("feedAd".equals(info.getTemplate())) {
            ((FeedAdCommonBean) info).setData(FSMultiADView);
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyItemChanged(adLocation);
            }
        } else {
            FeedAdCommonBean feedAdCommonBean = new FeedAdCommonBean(FSMultiADView);
            feedAdCommonBean.setTemplate("feedAd");
            mVideoInfoList.add(adLocation, feedAdCommonBean);
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyItemInserted(adLocation);
            }
        }
    }

    // 文字链数据处理
    private void dealTextLinkData(List<VMISVideoInfo> videos) {
        // Pulls every text-link item out of the list and puts them back as one merged item at
        // index 2. Five items with two text links leave three, and the merged item becomes the
        // third of four; if two or fewer items remain, the text links are dropped. contains skips
        // duplicates by equals.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        List<VMISVideoInfo> textLinkList = new ArrayList<VMISVideoInfo>();
        Iterator<VMISVideoInfo> iterator = videos.iterator();
        while (iterator.hasNext()) {
            VMISVideoInfo item = iterator.next();
            if (VMISVideoInfo.Template.TEXTLINK.name.equals(item.getTemplate())) {
                if (!textLinkList.contains(item)) {
                    textLinkList.add(item);
                }
                iterator.remove(); // 文字链数据从集合中移除
            }
        }
        if (textLinkList.size() > 0 && videos.size() > TEXTLINK_POSITION) { // 集合内是否有文字链数据,集合中从第三(索引为2）
            // 添加一条文字链数据
            videos.add(TEXTLINK_POSITION, VMISVideoInfoFactory.getTextLinkInfo(textLinkList));
        }
    }

    /**
     * Runs the inherited two-list filter against the current list, then merges text links.
     */
    private void filterData(List<VMISVideoInfo> videoInfos) {
        filterData(mVideoInfoList, videoInfos);
        dealTextLinkData(videoInfos);
    }

    private void showNoData() {
        // Handles an empty response. On "first" or "down" with nothing shown the error view
        // appears; with items already shown a no-data banner sits at index 0 for two seconds, and
        // an empty "down" advances the page so the next pull asks for a later page.
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        removeItem(VMISVideoInfo.Template.WATCH_POINT);
        if ("first".equals(mRefreshType)
                || TextUtils.equals("down", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                notifyEndAnimation();
            } else {
                String text = mContext
                        .getString(R.string.no_data);
                final VMISVideoInfo info = VMISVideoInfoFactory.getUpdateInfo();
                info.setTitle(text);
                isShowUpdate = true;
                // adLocation moves with the banner so it keeps pointing at the same item while the
                // banner occupies index 0, and moves back when the banner is removed.
                adLocation++;
                mVideoInfoList.add(0, info);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adLocation--;
                        mVideoInfoList.remove(info);
                        mCommonAdapter.notifyItemRemoved(0);
                        isShowUpdate = false;
                        notifyFlyingViewPosChanged();
                        notifyEndAnimation();
                    }
                }, 2000);
                if (TextUtils.equals("down", mRefreshType)) {
                    // 当前页没有数据时,下次请求下一页
                    mCurrentPage++;
                }
            }
        }
        // For an empty "up" page a no-more-data footer is appended once; if the last item already
        // is one, nothing is added.
        if ("up".equals(mRefreshType)) {
            // 底部
            int dataSize = mVideoInfoList.size();
            if (dataSize > 1) {
                VMISVideoInfo lastVideo = mVideoInfoList.get(dataSize - 1);
                VMISVideoInfo.Template tpl = VMISVideoInfo.Template.getTemplate(lastVideo
                        .getTemplate());
                if (!tpl.equals(VMISVideoInfo.Template.NO_MORE_DATA)) {
                    String text = mContext
                            .getString(R.string.no_data);
                    VMISVideoInfo info = VMISVideoInfoFactory
                            .getNoDataUpdateInfo();
                    info.setTitle(text);
                    mVideoInfoList.add(info);
                }
            }
        }
    }

    private void showData(String auto, final List<VMISVideoInfo> videos) {
        if (videos == null || videos.isEmpty()) {
            return;
        }

        // The page counter advances after each page, except after a "down" refresh in
        // aphone_v_life, which keeps its counter.
        if (!"down".equals(mRefreshType)
                || !TextUtils.equals("aphone_v_life", FSAppType.getName())) {
            mCurrentPage++;
        }

        // Old placeholder rows are removed first; the loading-more footer is appended again after
        // the new items.
        removeItem(VMISVideoInfo.Template.WATCH_POINT);
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        removeItem(VMISVideoInfo.Template.UPDATE);
        // A "down" load puts the new items at the front; since getData clears the list on a
        // non-empty pull refresh, they fill an empty list there. Other loads append.
        if (TextUtils.equals("1", auto)) {
            if (TextUtils.equals("down", mRefreshType)) {
                // 将新数据插入到前面
                mVideoInfoList.addAll(0, videos);
            } else {
                // 将数据放入到后面
                mVideoInfoList.addAll(videos);
            }
        } else {
            // Without auto, a pull refresh over existing items inserts a last-watch marker and
            // then the new items above it.
            if (TextUtils.equals("down", mRefreshType)
                    && !mVideoInfoList.isEmpty()) {
                mVideoInfoList.add(0, VMISVideoInfoFactory.getLastWatchInfo());
                mVideoInfoList.addAll(0, videos);
            } else {
                mVideoInfoList.addAll(videos);
            }
        }
        VMISVideoInfo loadingMore = VMISVideoInfoFactory.getLoadMoreInfo();
        loadingMore.setTitle(getString(R.string.loading));
        mVideoInfoList.add(loadingMore);
        // A pull refresh shows an update banner with the number of new items at index 0 for two
        // seconds; the delayed removal also ends the refresh animation and re-syncs the floating
        // view. Other loads end the animation at once.
        if (TextUtils.equals("down", mRefreshType)) {
            String text = String.format(
                    mContext.getString(R.string.data_updata_hint),
                    String.valueOf(videos.size()));
            final VMISVideoInfo info = VMISVideoInfoFactory.getUpdateInfo();
            info.setTitle(text);
            isShowUpdate = true;
            adLocation++;
            mVideoInfoList.add(0, info);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adLocation--;
                    mVideoInfoList.remove(info);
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
    protected void onDeleteData(int pos, VMISVideoInfo videoInfo) {
        // After a deletion an empty list reloads from scratch, and a list of four or fewer items
        // fetches the next page.
        if (mVideoInfoList.isEmpty()) {
            getData("first", false);
        } else if (mVideoInfoList.size() <= 4) {
            getData("up", false);
        }
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.THEME;
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        // Handles like (2) and unlike (3) events: the like is stored or deleted in the local
        // database by mis_vid, and the matching list item, found by equals, gets its praised flag
        // updated.
        if (event == null || event.entity == null) {
            return;
        }
        VMISVideoInfo info = event.entity;
        switch (event.type) {
            case 2: // 点赞
                PersonLike praise = new PersonLike();
                praise.setId(info.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(praise);
                int index = mVideoInfoList.indexOf(info);
                if (index >= 0) {
                    mVideoInfoList.get(index).setPraised(true);
                }
                break;
            case 3: // 取消点赞
                FSDB.instance().getPersonLikeAPI()
                        .deletePersonLike(info.getMis_vid());
                int index2 = mVideoInfoList.indexOf(info);
                if (index2 >= 0) {
                    mVideoInfoList.get(index2).setPraised(false);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void handleRefresh(MainActivity.NotifyRefresh notifyRefresh) {
        // Scrolls to the top and starts an automatic pull refresh only when no refresh, banner,
        // request or loading view is active and the page is visible; otherwise the activity
        // animation is ended right away.
        mRecyclerView.smoothScrollToPosition(0);
        if (!mPtrLayout.isRefreshing() && !isShowUpdate
                && canRefresh && !isRequestingData
                && mLoadingView.getVisibility() != View.VISIBLE) {
            mPtrLayout.autoRefresh();
            needToAnimation = true;
        } else {
            notifyEndAnimation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible flushes pending exposures, records what is on screen now and marks this
        // channel as shown; becoming hidden removes the pending exposure run. With mRecyclerView
        // null both steps are skipped.
        canRefresh = isVisibleToUser;
        if (!canRefresh && mRecyclerView != null) {
            mRecyclerView.removeCallbacks(refreshRunnable);
        }
        if (canRefresh && mRecyclerView != null) {
            HotAppExposureUtil.getInstance().reportAll();//切换到其它页面时,将要曝的数据上报
            onRefresh();
            HotAppExposureUtil.getInstance().setFragmentShowed(getPageChannelId());
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 滑动的距离
     */
    public int getScrollYDistance() {
        // Estimates the scroll offset as position × height of the first visible item minus its
        // top, treating all rows as that tall; position 3, height 200 and top -50 give 650.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    protected void onDestroyFragment() {
        // Unregisters the scroll listener and drops the list reference, which makes later runs of
        // onRefresh and repeatNotify return early; then destroys the post-roll view and all feed
        // ads and forgets the used ids.
        if (mRecyclerView != null && mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mOnScrollListener = null;
            mRecyclerView = null;
        }
        if (fsSimpleView != null){
            fsSimpleView.onFSViewDestroy();
        }
        if (mAdList != null) {
            for (FSMultiADView mAdView : mAdList) {
                mAdView.destroy();
            }
        }
        mUseVideo.clear();
    }
    private String singleVideoId;

    @Subscribe
    public void handleSingleEvent(FSPlayView.PlayerTimeThirtyPercentUpEvent event) {
        // Reacts to the 30-percent playback mark only while this page is visible and its activity
        // is in the foreground; a non-empty id loads related videos.
        if (!mIsVisiable || event == null) {
            return;
        }
        if(ViewUtil.isActivityForeground(mContext,mContext.getClass().getName())){
            String mId = event.getVideoID();
            if(mId.isEmpty()){
                return;
            }
            inRelativeSingleVideo(mId);
        }
    }

    /**
     * Adapter position of the next item to play, set by setNext to pos + 2; playPos - 1 is that
     * item's list index.
     */
    private int playPos;   // 下一个要播放的条目位置

    /**
     * 更新播放视图，滑动到指定的位置，选中指定的条目
     */
    public void setScrollToPosition(int last, int first, int position) {
        // When the next item is on screen (playPos <= last), scrolls it to four navigation-bar
        // heights below the top, twice the distance if the following list item is an ad, and plays
        // it after 1.5 s; otherwise jumps there and lets onScrolled finish the move.
        if (playPos <= last) {
            // getChildAt takes an index among attached children, so the adapter position is
            // converted by subtracting the first visible position; playPos 8 with first 5 gives
            // child 3.
            int i = (int) (mRecyclerView.getChildAt(playPos - first).getTop() - getResources().getDimension(R.dimen.navigation_bar_height) * 4);
            if (!"feedAd".equals(mVideoInfoList.get(position + 1).getTemplate())) {
                mRecyclerView.smoothScrollBy(0, i);
            } else {
                mRecyclerView.smoothScrollBy(0, i * 2);
            }
            new Handler().postDelayed(new Runnable() {//延迟执行
                @Override
                public void run() {
                    // The delayed run checks the list size again before reading it; when the next
                    // list item is an ad, the one after it is played instead, using the view at
                    // playPos + 1.
                    if (mVideoInfoList != null && mVideoInfoList.size() > playPos + 1) {
                        STAT.instance().reportEvent("homevideo", "insert_lian", mVideoInfoList.get(playPos - 1).getTemplate(),
                                "", mVideoInfoList.get(playPos - 1).getReportId(), mContext);
                        if ("feedAd".equals(mVideoInfoList.get(position + 1).getTemplate())) {
                            dealItemClick(mLayoutManager.findViewByPosition(playPos + 1), mVideoInfoList.get(position + 2), false);

                        } else {
                            dealItemClick(mLayoutManager.findViewByPosition(playPos), mVideoInfoList.get(position + 1), false);
                        }
                    }
                }
            }, 1500);
        } else {
            mRecyclerView.scrollToPosition(playPos);
            isSingleMove = true;
        }
    }

    public void loadAD(final VMISVideoInfo videoInfo, final FunPlayView fsSimpleView, final int last, final int first, final int position) {
        // Requests a post-roll ad for the finished video, and a second call while one is loading
        // is dropped. The parameter fsSimpleView is the player container, while
        // ChannelVideoFragment.this.fsSimpleView is the ad view placed inside it.
        if (isLoading) {
            Log.e(TAG, "isLoading广告加载中，请稍后再试！");
            return;
        }
        FSHttpParams params = new FSHttpParams();
        params.put("eid", videoInfo.getMid());
        params.put("mid", videoInfo.getMid());
        params.put("vchannel", videoInfo.getChannelId());
        params.put("olts", String.valueOf(videoInfo.getOlts()));
        // 支持oltsh流
        if (mapOltsh != null) {
            // oltsh is added only when mapOltsh exists, looked up by the current play data's mis
            // id.
            params.put("oltsh", String.valueOf(mapOltsh.get(mPlayData.videoParam.getMisId())));
        }
        params.put("mchannel", Utils.getChannel(mContext));
        params.put("isvip", "0");
        mFSAdLoader.loadAD("xk_aphone_ht", FSUdid.getInstance().strUDID, params, new FSPreMediaADListener() {

            @Override
            public void onLoadStart() {
                // Loading removes and destroys any earlier ad view from the container before the
                // new one arrives.
                isLoading = true;
                if (ChannelVideoFragment.this.fsSimpleView != null) {
                    fsSimpleView.removeView(ChannelVideoFragment.this.fsSimpleView);
                    ChannelVideoFragment.this.fsSimpleView.onFSViewDestroy();
                }
                Log.e(TAG, " onLoadStart");
            }

            @Override
            public void onLoadSuccess(FSRewardVideoView fsRewardVideoView) {
                isLoading = false;
            }

            @Override
            public void onLoadSuccess(FSInterstitialADView fsInterstitialADView) {
                isLoading = false;
            }

            @Override
            public void onLoadSuccess(FSPreMediaView mfsSimpleView) {
                isLoading = false;
                // The returned ad view is kept, added to the player container and shown with its
                // own countdown hidden; an overlay from getAddView adds a back button that returns
                // to portrait and a text view that shows the remaining seconds.
                ChannelVideoFragment.this.fsSimpleView = mfsSimpleView;
                fsSimpleView.addView(ChannelVideoFragment.this.fsSimpleView);
                mfsSimpleView.showPreMediaView();
                mfsSimpleView.setOriginCountDownViewVisible(false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
                layoutParams.width = layoutParams.height;


                View addView = getAddView();
                addView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            FSLogcat.i(TAG, "变竖屏");
                        }
                    }
                });
                final TextView countdown_time_text = (TextView) addView.findViewById(R.id.countdown_time_text);

                if (ChannelVideoFragment.this.fsSimpleView != null) {
                    ChannelVideoFragment.this.fsSimpleView.addView(addView, layoutParams);
                    ChannelVideoFragment.this.fsSimpleView.setAdTimeCallBack(new FSPreMediaView.FSPreMediaViewAdTimeCallBack() {
                        @Override
                        public void onAdTimeUpdate(int currentTime) {
                            countdown_time_text.setText(currentTime + "");
                            // At 0 seconds every child of the ad view is removed, the overlay
                            // included.
                            if (currentTime == 0) {
                                ChannelVideoFragment.this.fsSimpleView.removeAllViews();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoadedFail(int errorCode, String errorMessage) {

                // If no ad loads, playback moves straight on to the next item.
                isLoading = false;

                Log.e(TAG, "后贴: " + errorCode + " msg : " + errorMessage);
                setScrollToPosition(last, first, position);
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> ads) {
                isLoading = false;
                Log.e(TAG, " onCreateThirdAD");
            }

            @Override
            public void onADExposed() {
                Log.e(TAG, " onADExposed");
            }

            @Override
            public void onADClicked() {
                Log.e(TAG, " onADClicked");
            }

            @Override
            public void onADClicked(String openType, String link) {
                Log.e(TAG, " onADClicked openType : " + openType + " link : " + link);
            }

            @Override
            public void onADComplete() {
                // When the ad finishes, it is removed, the next item is scrolled to and played,
                // and the ad view and loader references are cleared.
                if (ChannelVideoFragment.this.fsSimpleView != null) {
                    fsSimpleView.removeView(ChannelVideoFragment.this.fsSimpleView);
                    setScrollToPosition(last, first, position);
                    ChannelVideoFragment.this.fsSimpleView = null;
                    mFSAdLoader = null;
                }

                Log.e(TAG, " onADComplete");
            }
        });
    }


    // 播放结束时调用
    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent event) {
        // Moves on to the next item only for MainActivity playback, a known finished video, and
        // after a related-video request has set singleVideoId.
        if (!(event.getActivity() instanceof MainActivity)) {
            return;
        }
        VMISVideoInfo playing = event.getVideoInfo();
        if (playing == null) {
            return;
        }
        if(TextUtils.isEmpty(singleVideoId)){
            return;
        }
        setNext(playing, event.getFsPlayView());
    }

    //设置播放器，下一条
    public void setNext(VMISVideoInfo playing, FunPlayView fsSimpleView) {
        if(TextUtils.isEmpty(singleVideoId)){
            return;
        }
        // Finds the finished video's list index; if it is missing, the activity finishes the
        // player instead. The next adapter position is pos + 2, and nothing happens if that lies
        // above the first visible item; otherwise the post-roll request starts, and its completion
        // or failure performs the move.
        int pos = mVideoInfoList.indexOf(playing);
        if (!mIsVisiable) {
            return;
        }
        if (pos == -1) {
            mActivity.noPlayerFinish();
            return;
        }

        if (pos + 1 <= mVideoInfoList.size()) {
            int firstPos = mLayoutManager.findFirstVisibleItemPosition();
            int lastPos = mLayoutManager.findLastVisibleItemPosition();
            playPos = pos + 2;

            if (playPos < firstPos) {
                return;
            }
            loadAD(playing, fsSimpleView, lastPos, firstPos, pos);

        }

    }


    /**
     * List index where checkListAndInsertAdBlock puts an ad block; processAdData sets it from the
     * server parameter and the update banners shift it by one while shown.
     */
    private int adLocation = 0;

    int repeatTimes = 0;

    private void notifyFlyingViewPosChanged() {
        // Resets the counter so each call gives four onViewPosChanged calls 100 ms apart: the
        // first run, then repeats while repeatTimes is below 4 after it rises to 1, 2 and 3.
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
                if (mActivity == null || mActivity.getFlyingViewScheduler()
                        == null) {
                    FSLogcat.e(TAG, "mActivity is null");
                    return;
                }
                mActivity.getFlyingViewScheduler().onViewPosChanged();
                repeatTimes++;
                if (repeatTimes < 4) {
                    // repeat 3 times
                    repeatNotify();
                }
            }
        }, 100);
    }

    private void notifyEndAnimation() {
        // The activity animation is cleared only while the page is visible; needToAnimation is
        // reset either way.
        if (mActivity != null && canRefresh) {
            mActivity.clearRefreshAnimation();
        }
        needToAnimation = false;
    }

    /**
     * 渲染自有广告的自渲染视图
     */
    private void initFSSelfRenderView(final FSMultiADView data, FSSRAdData ad, final int position) {
        // Builds the view for an FSSRAdData: images get the picture, an optional title row and a
        // close view; videos get a media view bound with null and no clickable views.
        data.setMute(true);

        // 广告自渲染图片
        if (ad.isImage()) {
            View adView = getLayoutInflater().inflate(R.layout.layout_sr_fs_pic, null);
            ImageView mImvPic = (ImageView) adView.findViewById(R.id.imv_pic);
            View mViewClose = adView.findViewById(R.id.v_close);
            List<View> clickableViews = new ArrayList<>();
            // 在 clickableViews list 中添加可以响应点击事件的 View
            clickableViews.add(mImvPic);
            String mDesc = ad.getDesc();
            RelativeLayout linearLayout = (RelativeLayout) adView.findViewById(R.id.title_container);
            if (!TextUtils.isEmpty(mDesc)) {
                linearLayout.setVisibility(View.VISIBLE);
                // The description is split on "$": "name$text" fills both the name and the text,
                // while text without "$" fills only the text and hides the name; the click-to-more
                // label becomes clickable only when a description exists.
                String[] splitResult = mDesc.split("\\$");
                TextView tv_describe = (TextView) adView.findViewById(R.id.ad_describe);
                TextView tv_name = (TextView) adView.findViewById(R.id.ad_name);
                if (splitResult.length > 1) {
                    tv_name.setText(splitResult[0]);
                    tv_describe.setText(splitResult[1]);
                } else {
                    tv_describe.setText(mDesc);
                    tv_name.setVisibility(View.GONE);
                }

                TextView mTvClickToMore = (TextView) adView.findViewById(R.id.click_to_more);
                clickableViews.add(mTvClickToMore);
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            FSImageLoader.display(mContext, ad.getMaterial(), mImvPic);
            data.bindAdToView(adView, clickableViews, null, null, mViewClose);
        }
        // 广告自渲染视频
        else if (ad.isVideo()) {
            data.bindMediaView(null);
            View adView = getLayoutInflater().inflate(R.layout.layout_sr_fs_video, null);
            View mViewClose = adView.findViewById(R.id.v_close);
            List<View> clickableViews = new ArrayList<>();
            data.bindAdToView(adView, clickableViews, null, null, mViewClose);
        }
    }

    /**
     * 渲染快手广告的自渲染视图: 图片与名称、描述
     */
    private void initKSSelfRenderView(final FSMultiADView data, KsNativeAd ksAd) {
        // Shows the KS ad's first image, product name and description, with the picture as the
        // clickable view.
        View adView = getLayoutInflater().inflate(R.layout.layout_sr_fs_pic, null);
        ImageView mImvPic = (ImageView) adView.findViewById(R.id.imv_pic);
        adView.findViewById(R.id.title_container).setVisibility(View.VISIBLE);
        ((TextView) adView.findViewById(R.id.ad_name)).setText(ksAd.getProductName());
        ((TextView) adView.findViewById(R.id.ad_describe)).setText(ksAd.getAdDescription());
        FSImageLoader.display(mContext, ksAd.getImageList().get(0).getImageUrl(), mImvPic);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mImvPic);
        data.bindAdToView(adView, clickableViews, null, null, adView.findViewById(R.id.v_close));
    }

    /**
     * Fills the GDT ad view by pattern type, as the inline comments name them, binds it with the
     * root as the clickable area and the download button, and for video ads sets up a muted media
     * view that is started manually.
     */
    private void initGDTSelfRenderViews(final FSMultiADView data, NativeUnifiedADData gdtAd, final int position) {
        data.setMute(true);
        View adView = getLayoutInflater().inflate(R.layout.sr_gdt_ad_view, null);
        RelativeLayout mContainer = (RelativeLayout) adView.findViewById(R.id.root);
        Button mBtnDownload = (Button) adView.findViewById(R.id.btn_download);
        MediaView mMediaView = (MediaView) adView.findViewById(R.id.gdt_media_view);
        ImageView mImagePoster = (ImageView) adView.findViewById(R.id.img_poster);
        LinearLayout mImgGroup = (LinearLayout) adView.findViewById(R.id.native_3img_ad_container);
        View mViewClose = adView.findViewById(R.id.v_close);
        // 可使用各种方式添加您的自渲染控件,建议使用 AQuery

        AQuery aq = new AQuery(adView);
        int adPatternType = gdtAd.getAdPatternType();  //获取广告样式类型
        // For video ads the view is made to fill its parent in height, with new layout params
        // created if it has none.
        if (adPatternType == 2) { // 视频广告
            ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                ViewGroup.LayoutParams params = layoutParams;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            adView.setLayoutParams(layoutParams);
        }
        if (adPatternType == 1 || adPatternType == 2) {  //图文或视频广告
            aq.id(R.id.img_poster).visibility(View.VISIBLE);
            Log.v(TAG, "Imgurl:" + gdtAd.getImgUrl());
            // The poster bitmap is set only if the image view is still visible when it arrives, so
            // a video ad whose poster was hidden keeps it hidden.
            aq.id(R.id.img_poster).image(gdtAd.getImgUrl(), false, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                    if (iv.getVisibility() == View.VISIBLE) {
                        iv.setImageBitmap(bm);

                    }
                }
            });

            aq.id(R.id.ad_name).text(gdtAd.getTitle());
            aq.id(R.id.ad_describe).text(gdtAd.getDesc());

        } else if (adPatternType == 3) { //三图广告
            aq.id(R.id.ad_info_container).visibility(View.GONE);
            // Three-image ads read indexes 0 to 2 of the image list and hide the single-image info
            // block.
            aq.id(R.id.img_1).image(gdtAd.getImgList().get(0), false, true);
            aq.id(R.id.img_2).image(gdtAd.getImgList().get(1), false, true);
            aq.id(R.id.img_3).image(gdtAd.getImgList().get(2), false, true);
            aq.id(R.id.native_3img_title).text(gdtAd.getTitle());
            aq.id(R.id.native_3img_desc).text(gdtAd.getDesc());

        } else if (adPatternType == 4) {//图文广告
            aq.id(R.id.img_poster).clear();
            aq.id(R.id.ad_name).text(gdtAd.getTitle());
            aq.id(R.id.ad_describe).text(gdtAd.getDesc());
        }
        List<View> clickView = new ArrayList<>();
        clickView.add(mContainer);

        data.bindAdToView(adView, clickView, null, mBtnDownload, mViewClose);
        // If binding placed the view in a container whose parent is a RelativeLayout, the
        // container's margins are zeroed; a FrameLayout and any other container are both cast to
        // read RelativeLayout params.
        ViewParent parent = adView.getParent();
        if (null != parent && parent.getParent() instanceof RelativeLayout) {   //判断父View
            if (parent instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) parent;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl.getLayoutParams();

                params.setMargins(0, 0, 0, 0);
                fl.setLayoutParams(params);
            } else {
                RelativeLayout rl = (RelativeLayout) parent;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rl.setLayoutParams(params);
            }


        }
        // 广告自渲染视频播放处理
        if (gdtAd.getAdPatternType() == 2) {
            // Swaps the poster for the media view on the ad view's queue, then builds the options:
            // policy 1, auto-play and detail page unmuted by the flags, cover image, progress bar
            // and detail page on, user control off.
            data.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "showAd type video 2");
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                }
            });


            VideoOption.Builder mVideoOptionBuilder = new VideoOption.Builder();
            mVideoOptionBuilder.setAutoPlayPolicy(1); // 设置自动播放策略

            // 设置自动播放静音情况
            boolean muted = false;
            mVideoOptionBuilder.setAutoPlayMuted(muted);

            boolean noMuted = false; // 设置详情页播放时是否静音

            mVideoOptionBuilder.setDetailPageMuted(noMuted);

            // 设置是否需要封面图
            mVideoOptionBuilder.setNeedCoverImage(true);
            // 设置是否需要显示视频卡片的进度条
            mVideoOptionBuilder.setNeedProgressBar(true);
            // 设置是否需要详情页
            mVideoOptionBuilder.setEnableDetailPage(true);
            // 设置是否允许用户控制播放
            mVideoOptionBuilder.setEnableUserControl(false);
            VideoOption videoOption = mVideoOptionBuilder.build();
            // Both the wrapper and the GDT data are muted right before binding, after the unmuted
            // option flags were set.
            data.setMute(true);
            gdtAd.setVideoMute(true);
            // 绑定视频控件并开始播放
            data.bindGDTMediaView(mMediaView, videoOption, new FSADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.e(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoReady() {

                    Log.e(TAG, "onVideoReady");

                }

                @Override
                public void onVideoLoading() {
                    Log.e(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoLoaded(int i) {
                    Log.e(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    Log.e(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.e(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Log.e(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoError(int errorCode, String errorMsg) {
                    Log.e(TAG, "onVideoError: " + errorMsg);
                }

                @Override
                public void onVideoCompleted() {
                    Log.e(TAG, "onVideoCompleted: ");
                }

                @Override
                public void onVideoStop() {

                    Log.e(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Log.e(TAG, "onVideoClicked");

                }
            });
            gdtAd.startVideo(); // 手动开始播放
        }else if(gdtAd.getAdPatternType() != 1) {
            gdtAd.getAdPatternType();
        }

    }

    /**
     * Same layout and binding as initGDTSelfRenderViews but for an FSFeedAD: the clickable area is
     * the title container instead of the root, auto-play is muted through the option, and no
     * separate mute calls are made.
     */
    private void initGDTSelfRenderView(FSFeedAD ad, final NativeUnifiedADData gdtAd) {
        View adView = getLayoutInflater().inflate(R.layout.sr_gdt_ad_view, null);
        RelativeLayout mContainer = (RelativeLayout) adView.findViewById(R.id.title_container);
        Button mBtnDownload = (Button) adView.findViewById(R.id.btn_download);
        MediaView mMediaView = (MediaView) adView.findViewById(R.id.gdt_media_view);
        ImageView mImagePoster = (ImageView) adView.findViewById(R.id.img_poster);
        LinearLayout mImgGroup = (LinearLayout) adView.findViewById(R.id.native_3img_ad_container);
        View mViewClose = adView.findViewById(R.id.v_close);

        // 可使用各种方式添加您的自渲染控件,建议使用 AQuery

        AQuery aq = new AQuery(adView);
        int adPatternType = gdtAd.getAdPatternType();
        if (adPatternType == 2) { // 视频广告
            ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                ViewGroup.LayoutParams params = layoutParams;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            adView.setLayoutParams(layoutParams);
        }
        if (adPatternType == 1 || adPatternType == 2) {
            aq.id(R.id.img_poster).visibility(View.VISIBLE);

            Log.v(TAG, "Imgurl:" + gdtAd.getImgUrl());
            aq.id(R.id.img_poster).image(gdtAd.getImgUrl(), false, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                    if (iv.getVisibility() == View.VISIBLE) {
                        iv.setImageBitmap(bm);

                    }
                }
            });

            aq.id(R.id.ad_name).text(gdtAd.getTitle());
            aq.id(R.id.ad_describe).text(gdtAd.getDesc());

        } else if (adPatternType == 3) {
            aq.id(R.id.ad_info_container).visibility(View.GONE);
            aq.id(R.id.img_1).image(gdtAd.getImgList().get(0), false, true);
            aq.id(R.id.img_2).image(gdtAd.getImgList().get(1), false, true);
            aq.id(R.id.img_3).image(gdtAd.getImgList().get(2), false, true);
            aq.id(R.id.native_3img_title).text(gdtAd.getTitle());
            aq.id(R.id.native_3img_desc).text(gdtAd.getDesc());

        } else if (adPatternType == 4) {
            aq.id(R.id.img_poster).clear();
            aq.id(R.id.ad_name).text(gdtAd.getTitle());
            aq.id(R.id.ad_describe).text(gdtAd.getDesc());
        }
        List<View> clickView = new ArrayList<>();
        clickView.add(mContainer);
        ad.bindAdToView(adView, clickView, null, mBtnDownload, mViewClose);
        ViewParent parent = adView.getParent();
        if (null != parent && parent.getParent() instanceof RelativeLayout) {
            if (parent instanceof FrameLayout) {
                FrameLayout fl = (FrameLayout) parent;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl.getLayoutParams();

                params.setMargins(0, 0, 0, 0);
                fl.setLayoutParams(params);
            } else {
                RelativeLayout rl = (RelativeLayout) parent;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                rl.setLayoutParams(params);
            }


        }
        // 广告自渲染视频播放处理
        if (gdtAd.getAdPatternType() == 2) {
            ad.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "showAd type video 2");
                    mImagePoster.setVisibility(View.GONE);
                    mMediaView.setVisibility(View.VISIBLE);
                }
            });

            VideoOption.Builder mVideoOptionBuilder = new VideoOption.Builder();
            mVideoOptionBuilder.setAutoPlayPolicy(1); // 设置自动播放策略


            mVideoOptionBuilder.setAutoPlayMuted(true);
            mVideoOptionBuilder.setDetailPageMuted(false);


            // 设置是否需要封面图
            mVideoOptionBuilder.setNeedCoverImage(true);
            // 设置是否需要显示视频卡片的进度条
            mVideoOptionBuilder.setNeedProgressBar(true);
            // 设置是否需要详情页
            mVideoOptionBuilder.setEnableDetailPage(true);
            // 设置是否允许用户控制播放
            mVideoOptionBuilder.setEnableUserControl(false);
            VideoOption videoOption = mVideoOptionBuilder.build();
            // 绑定视频控件并开始播放
            ad.bindGDTMediaView(mMediaView, videoOption, new FSADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.e(TAG, "onVideoInit: ");
                }

                @Override
                public void onVideoReady() {
                    Log.e(TAG, "onVideoReady");

                }

                @Override
                public void onVideoLoading() {
                    Log.e(TAG, "onVideoLoading: ");
                }

                @Override
                public void onVideoLoaded(int i) {
                    Log.e(TAG, "onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    Log.e(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    Log.e(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Log.e(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoError(int errorCode, String errorMsg) {
                    Log.e(TAG, "onVideoError: " + errorMsg);
                }

                @Override
                public void onVideoCompleted() {
                    Log.e(TAG, "onVideoCompleted: ");
                }

                @Override
                public void onVideoStop() {

                    Log.e(TAG, "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Log.e(TAG, "onVideoClicked");

                }
            });
            gdtAd.startVideo(); // 手动开始播放
        } else if (gdtAd.getAdPatternType() != 1) {
            gdtAd.getAdPatternType();
        }
    }

}
