/*
 * Shows hot videos and feed-ad pages in a vertical pager, loads them page by page, and forwards
 * playback events to the page on screen. onActivityCreated reads the ad configuration into adp,
 * style and items, installs the listeners, registers with EventBus and reports the page view.
 * Loads start from the network observer, the loading view's retry or paging near the end. Each
 * success turns the response into video entries and either parks them in mFirstPageData while the
 * gesture overlay shows or passes them to loadDataWithCurrentVideo, which builds or extends the
 * adapter and splices in ads.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSPlayUtil;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotPlayListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.bean.CommentsBean;
import com.milavia.tv.fsnet.entity.bean.ContentsDTO;
import com.milavia.tv.fsnet.entity.bean.FocusOnBean;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSHotPlayView;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.HotPlayPageFragmentAdapter;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.tv.vsmart.widget.VerticalViewPager;
import com.obrilor.share.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotPlayFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "HotPlayFragment";
    private int style;//广告位插入样式
    private List<String> items;//列表
    private String adp;//广告id
    /**
     * Second config segment split on commas: index 0 picks the style, and later entries are copied
     * into items as ad positions.
     */
    private String[] adPosition;

    @BindView(R.id.player_viewpager)
    VerticalViewPager mPlayViewPager;
    @BindView(R.id.loading_error)
    VPlusLoadingView mLoadingView;
    @BindView(R.id.play_open_gesture_layout)
    FrameLayout mGestureLayout;

    /**
     * Page number sent to the list request. It starts at 1 and advances only after a non-empty
     * page has arrived.
     */
    private int mPage = 1;
    /**
     * Set before a request and cleared in both onSuccess and onFailed, so calls made while a page
     * is in flight are dropped, not queued.
     */
    private boolean mIsLoading = false;
    private HotPlayPageFragmentAdapter mHotPlayPageFragmentAdapter;
    /**
     * Last position from onPageSelected, starting at 0; the edge checks, the EventBus handlers and
     * onHiddenChanged all address the fragment registered at this position.
     */
    private int mCurPosition = 0;
    private static final long TIMEOUT_MILLS = 5 * 1000L;
    /**
     * Set when a non-empty page arrives behind the overlay, or for page 1 otherwise. The overlay
     * touch builds the adapter from it, and while it is null the network observer keeps starting
     * loads.
     */
    private VMISHotPlayListEntity mFirstPageData;

    private String mPageName = HOT_PLAY_FLAG;
    /**
     * The latest page after conversion; loadDataWithCurrentVideo reads it and, before the adapter
     * exists, inserts ad entries straight into it.
     */
    private List<VMISVideoInfo> videos;

    /**
     * j is the items index where the next ad pass starts and is set to num after each pass; num
     * counts ads inserted so far and shifts every configured position by that many slots.
     */
    private int j = 0;
    private int num = 0;
    /**
     * Count of distinct adapter positions seen by playSuccess; playList holds those positions as
     * boxed Integers so contains() can skip repeats.
     */
    private int playNum = 0;
    private List playList = new ArrayList();

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    //开关
    public final int SLIDING = -1;//滑动
    /**
     * Style set by a leading "1"; loadDataWithCurrentVideo splices ads only for SLIDING, while
     * playSuccess checks items without looking at style. The default 0 matches neither.
     */
    public final int PLAY = -2;

    /**
     * EventBus payload; onPlayStop acts only when type equals STOP_P2P_EVENT.
     */
    public static class StopP2PEvent {
        public String type;
    }

    public static final String STOP_P2P_EVENT = "stop_p2p_event";
    /**
     * Static, so shared across instances: reset to true on each onActivityCreated and set false on
     * the first page selection.
     */
    public static boolean isFirstAdd = true;
    public static final String HOT_PLAY_CHANNEL = "102";
    public static final String HOT_PLAY_FLAG = "hotvideo";

    /**
     * Created with the constructing thread's looper; used only to delay rePlay by 100 ms.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view; binding next fills the
        // three annotated fields that setListener later reads.
        View view = inflater.inflate(R.layout.fragment_hot_play_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any value other than the three cases keeps the default HOT_PLAY_FLAG; the chosen name
        // feeds the page reporter and each adapter.
        switch (FSPlayUtil.BOTTOM_STYLE) {
            case "hot":
                mPageName = "hotvideo";
                break;
            case "small_hot":
                mPageName = "sh_hotvideo";
                break;
            case "hot_small":
                mPageName = "hs_hotvideo";
                break;
            default:
                break;
        }
        isFirstAdd = true;

        // Expected form is adp$flag,pos,pos..., e.g. X$0,3,8 gives adp X, style SLIDING and items
        // [3, 8]. Without a $ nothing is set, so adp and items stay null and no ads are spliced.
        String adPositionString = FSVPlusApp.mFSVPlusApp.getFeedSkExtParam();
        if (!TextUtils.isEmpty(adPositionString) && adPositionString.contains("$")) {
            String[] split = adPositionString.split("\\$");
            if (split != null) {
            if (!TextUtils.isEmpty(split[0])) {
                    adp = split[0];
                } else {
                    // An empty first segment, as in $1,4, falls back to this fixed ad id.
                    adp = "xk_aphone_hicon";
                }
            if (split.length > 1) {
                if (!TextUtils.isEmpty(split[1])) {
                    String strPositon = split[1];
                    // A second segment with no comma, such as X$0, leaves style and items unset; a
                    // first entry other than 0 or 1 leaves style at 0 but still fills items.
                    if (strPositon.contains(",")) {
                        adPosition = strPositon.split(",");
                        if (adPosition != null && adPosition.length > 0) {
                            items = new ArrayList<>();
                            if (adPosition[0].equals("0")) {
                        setStyle(SLIDING);
                            } else if ("1".equals(adPosition[0])) {
                        setStyle(PLAY);
                    }
                            for (int i = 1; i < adPosition.length; i++) {
                        items.add(adPosition[i]);
                    }
                            }
                        }
                    }
                }
            }
        }
        // setListener reads the bound views and adds the network observer; the EventBus
        // registration here is undone in onDestroyView.
        setListener();
        EventBus.getDefault().register(this);
        FSPageReporter fsPageReporter = new FSPageReporter();
        fsPageReporter.repotrPage(mPageName, HOT_PLAY_CHANNEL, FSVPlusApp.mFSVPlusApp);
    }

    private void setListener() {
        // Returns true for every event so touches stop at the overlay. On release it hides itself
        // and, if a page was parked, builds the adapter from it; if none has arrived yet, the next
        // success sees the overlay gone and takes the normal path.
        mGestureLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mGestureLayout.setVisibility(View.GONE);
                    if (mFirstPageData != null) {
                        // This adapter gets the parked list as it is, without the SLIDING ad
                        // insertion done in loadDataWithCurrentVideo.
                        mHotPlayPageFragmentAdapter = new HotPlayPageFragmentAdapter(getChildFragmentManager(), mFirstPageData.getVideos());
                        mHotPlayPageFragmentAdapter.setmPageName(mPageName);
                        mPlayViewPager.setAdapter(mHotPlayPageFragmentAdapter);
                        // A limit of 1 keeps one page on each side of the current one, the same
                        // neighbours onPageSelected stops.
                        mPlayViewPager.setOffscreenPageLimit(1);
                    }
                    return true;
                }
                return true;
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                loadHotPlayList();
            }

            @Override
            public void option() {

            }
        });
        mPlayViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int postion) {
                // Order is stop both neighbours, then start the selected page: video pages are
                // stopped and cancelled, ad pages paused. Only the previous page also clears the
                // saved comments preference.
                isFirstAdd = false;
                mCurPosition = postion;
                if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion - 1) instanceof HotPlayPageFragment) {
                    HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion - 1);
                    if (hotPlayPageFragment != null) {
                        hotPlayPageFragment.stopPlay();
                        hotPlayPageFragment.cancel();
                        FSPreference.instance().putString("comments", "");
                    }
                } else if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion - 1) instanceof HotPlayFeedFragment) {
                    HotPlayFeedFragment hotPlayFeedFragment = (HotPlayFeedFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion - 1);
                    if (hotPlayFeedFragment != null) {
                        hotPlayFeedFragment.onPauseAd();
                    }
                }

                if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion + 1) instanceof HotPlayPageFragment) {
                    HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion + 1);
                    if (hotPlayPageFragment != null) {
                        hotPlayPageFragment.stopPlay();
                        hotPlayPageFragment.cancel();
                    }
                } else if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion + 1) instanceof HotPlayFeedFragment) {
                    HotPlayFeedFragment hotPlayFeedFragment = (HotPlayFeedFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion + 1);
                    if (hotPlayFeedFragment != null) {
                        hotPlayFeedFragment.onPauseAd();
                    }
                }

                if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion) instanceof HotPlayPageFragment) {
                    HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion);
                    if (hotPlayPageFragment != null) {
                        hotPlayPageFragment.playData();
                    }
                }

                if (mHotPlayPageFragmentAdapter.getRegisteredFragment(postion) instanceof HotPlayFeedFragment) {
                    HotPlayFeedFragment hotPlayFeedFragment = (HotPlayFeedFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(postion);
                    if (hotPlayFeedFragment != null) {
                        hotPlayFeedFragment.startShowAd();
                    }
                }

                // Preloads near the end: with 10 pages, selecting position 8 leaves 2, below 3, so
                // the next page is requested; mIsLoading drops repeats.
                if (mHotPlayPageFragmentAdapter.getCount() - mCurPosition < 3) {
                    loadHotPlayList();
                }
            }

            // True once a drag starts (state 1) and cleared by settling (state 2); reaching idle
            // with it still true means the drag did not change page.
            private boolean isLast = true;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == 2) {//页面自动滑向目标位置时
                    isLast = false;
                } else if (state == 0) {//停止滑动时，若未发生翻页则已到边界
                    if (isLast) {
                        // At position 0 the blocked drag only shows a first-video toast; at the
                        // last page it requests more.
                        if (mCurPosition == 0) {
                            ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.hot_play_first_video);
                        } else if (mCurPosition == mHotPlayPageFragmentAdapter.getCount() - 1) {
                            loadHotPlayList();
                        }
                    }
                } else {
                    isLast = true;
                }
            }

        });
        // Removed again in onDestroyView.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    private void loadHotPlayList() {
        if (mIsLoading)
            return;
        mIsLoading = true;
        // Only page 1 shows the full-screen loading state; later pages load with no indicator.
        if (mPage == 1)
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
        // The page number goes as text and the other arguments are fixed; results come back
        // through the FSSubscriber below.
        VMIS.instance().getVideoList_new(
                String.valueOf(mPage),
                "217",
                "",
                false,
                null,
                new FSSubscriber<NewVMISVideoDataList>() {
                    @Override
                    public void onSuccess(NewVMISVideoDataList newVMISVideoDataList) {
                        // Cleared before parsing, so the next load can start even if this result
                        // turns out empty.
                        mIsLoading = false;
                        VMISHotPlayListEntity vmisHotPlayListEntity = new VMISHotPlayListEntity();
                        List<VMISVideoInfo> videoInfos = new ArrayList<VMISVideoInfo>();
                        // Only the first block of the response is read.
                        NewVMISVideoDataList.BlocksDTO blocksDTO = newVMISVideoDataList.getBlocks().get(0);
                        List<ContentsDTO> contents = blocksDTO.getContents();
                        if (contents != null && !contents.isEmpty()) {
                            // Each content becomes a "video" entry: mid fills both id fields, a
                            // null or empty display ratio becomes an empty string, and extend,
                            // when present, supplies the cp fields, the subscribe flag and the
                            // topic id.
                            for (int i = 0; i < contents.size(); i++) {
                                ContentsDTO info = contents.get(i);
                                VMISVideoInfo videoInfo = new VMISVideoInfo();
                                videoInfo.setBlock_id(info.getContent_id());
                                videoInfo.setTemplate("video");
                                videoInfo.setMis_vid(info.getMid());
                                videoInfo.setVideo_id(info.getMid());
                                videoInfo.setTitle(info.getName());
                                videoInfo.setStill(info.getStill());
                                videoInfo.setStp(info.getStp());
                                videoInfo.setDuration(info.getDuration());
                                videoInfo.setIsvip(info.getIsvip());
                                videoInfo.setIsfee(info.getIsfee());
                                String display_ratio = info.getDisplay_ratio();
                                if (TextUtils.isEmpty(display_ratio)) {
                                    display_ratio = "";
                                }
                                videoInfo.setDisplay_ratio(display_ratio);

                                ContentsDTO.ExtendDTO extend = info.getExtend();
                                if (null != extend) {
                                    VMISVideoInfo.FsVideoExtend videoExtend = new VMISVideoInfo.FsVideoExtend();
                                    videoExtend.setCp_icon(extend.getCp_icon());
                                    videoExtend.setCp_name(extend.getCp_name());
                                    videoExtend.setIs_subscribe(extend.getIs_subscribe());
                                    videoInfo.setExtend(videoExtend);
                                    videoInfo.setTopic_id(extend.getCp_id());
                                }
                                videoInfos.add(videoInfo);
                            }
                        }
                        vmisHotPlayListEntity.setVideos(videoInfos);
                        videos = videoInfos;
                        // An empty result leaves mPage unchanged, so the next load asks for the
                        // same page again; page 1 shows the no-data screen, later pages a
                        // last-video toast.
                        if (videos.size() == 0) {
                            if (mPage == 1) {
                                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                            } else {
                                ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.hot_play_last_video);
                            }
                        } else {
                            mLoadingView.show(VPlusLoadingView.Type.GONE);

                            // While the overlay is up, the page is parked in mFirstPageData.
                            // The pager is built on the first touch
                            // instead.
                            if (mGestureLayout.getVisibility() == View.VISIBLE) {
                                mFirstPageData = vmisHotPlayListEntity;
                                // mPage still advances, so if the overlay has closed by the next
                                // load, that page is appended to the adapter built on touch.
                                mPage++;
                            } else {
                                videos = vmisHotPlayListEntity.getVideos();
                                // Holding page 1 here also stops the network observer from
                                // starting further loads.
                                if (mPage == 1)
                                    mFirstPageData = vmisHotPlayListEntity;
                                loadDataWithCurrentVideo();
                                mPage++;
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        mIsLoading = false;
                        // Only page 1 changes the loading view: codes 1 and -1 show no data, 2
                        // shows no network, and any other code leaves it as is. Later pages only
                        // toast, and mPage stays, so the next attempt repeats the same page.
                        if (mPage == 1) {
                            if (mLoadingView != null) {
                                int errorCode = DataUtil.getErrorCode(e);
                                if (errorCode == 1 || errorCode == -1) {
                                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                                } else if (errorCode == 2) {
                                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                                }
                            }
                        } else {
                            ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.hot_play_last_video);
                        }
                    }
                }
        );
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts only while no first page is held and the network is available: it hides any error
     * screen and loads, which lets a failed or never-started first load recover.
     */
    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction netAction) {
            if (netAction.isAvailable() && mFirstPageData == null) {
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                loadHotPlayList();
            }
        }
    };


    /**
     * Without an adapter, the page, with ads for SLIDING, becomes the adapter's list. Otherwise
     * the page is appended to the adapter's data, ads are spliced into the whole list, and
     * setDatas hands it back.
     */
    private void loadDataWithCurrentVideo() {
        if (mHotPlayPageFragmentAdapter == null) {
            if (style == SLIDING) {
                if (items != null && items.size() > 0) {
                    // Example: items [3, 8], first page of 5. Index 0 puts an ad at 3 (num 1);
                    // index 1 needs 8+1=9 within 6 and is skipped; j becomes 1. After a second
                    // page of 5 the list holds 11, so the ad goes at 9 and j becomes 2.
                    for (int i = j; i < items.size(); i++) {
                        int position = Integer.parseInt(items.get(i));
                        // The check lets position + num equal size, so an ad may land right after
                        // the last video.
                        if (videos.size() >= position + num) {
                            VMISVideoInfo videoInfo = new VMISVideoInfo();
                            videoInfo.setTemplate("feedAd");
                            videoInfo.setAdp(adp);
                            videos.add(position + num, videoInfo);
                            num++;
                        }
                    }
                    j = num;
                }
            }
            mHotPlayPageFragmentAdapter = new HotPlayPageFragmentAdapter(getChildFragmentManager(), videos);
            mHotPlayPageFragmentAdapter.setmPageName(mPageName);
            mPlayViewPager.setAdapter(mHotPlayPageFragmentAdapter);
            mPlayViewPager.setOffscreenPageLimit(1);
        } else {
            List<VMISVideoInfo> data = mHotPlayPageFragmentAdapter.getData();
            data.addAll(videos);
            if (style == SLIDING) {
                if (items != null && items.size() > 0) {
                    for (int i = j; i < items.size(); i++) {
                        int position = Integer.parseInt(items.get(i));
                        if (data.size() >= position + num) {
                            VMISVideoInfo videoInfo = new VMISVideoInfo();
                            videoInfo.setTemplate("feedAd");
                            videoInfo.setAdp(adp);
                            data.add(position + num, videoInfo);
                            num++;
                        }
                    }
                    j = num;
                }
            }
            // Tested before setDatas. If the user sits on the last page, the pager then moves on
            // with animation, but only when the updated count has a page past mCurPosition.
            if (mCurPosition == mHotPlayPageFragmentAdapter.getCount() - 1) {
                mHotPlayPageFragmentAdapter.setDatas(data);
                if (mCurPosition + 1 < mHotPlayPageFragmentAdapter.getCount()) {
                    mPlayViewPager.setCurrentItem(mCurPosition + 1, true);
                }
            } else {
                mHotPlayPageFragmentAdapter.setDatas(data);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; the network observer is removed too,
        // so neither keeps calling into this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
    }

    @Subscribe
    public void onPlayFinshed(FSHotPlayView.HotPlayFinished hotPlayFinished) {
        // On the current page's finish event the video is stopped, then rePlay is posted 100 ms
        // later on mHandler.
        if (hotPlayFinished != null && hotPlayFinished.type.equals("finish_play_event")) {
            HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
            if (hotPlayPageFragment != null) {
                hotPlayPageFragment.stopVideo();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hotPlayPageFragment.rePlay();
                    }
                }, 100);
            }
        }
    }

    /**
     * Set when onPlayStop stops P2P; further stop events are ignored until the fragment is shown
     * again with a video page current, which replays it and clears the flag.
     */
    private boolean mIsStop = false;

    @Subscribe
    public void onPlayStop(StopP2PEvent stopP2PEvent) {
        if (stopP2PEvent == null || !stopP2PEvent.type.equals(STOP_P2P_EVENT)) {
            return;
        }
        if (mIsStop) {
            return;
        }
        // Only a video page at mCurPosition is told to stop P2P, but the flag below is set either
        // way.
        if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
            ((HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition)).stopP2P();
        }
        mIsStop = true;
    }

    /**
     * Static: set true by the allow event and never reset in this class, so it outlives this
     * fragment.
     */
    public static boolean allowMobilePlay = false;

    @Subscribe
    public void setAllowMobilePlay(BasePlayView.AllowMobielPlayEvent allowMobielPlayEvent) {
        if (allowMobielPlayEvent == null || !allowMobielPlayEvent.type.equals("allow_mobile_play_event")) {
            return;
        }
        allowMobilePlay = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FSLogcat.d(TAG, "current position = " + mCurPosition);
        // The page view is reported before the adapter check, so showing the fragment reports even
        // when nothing has loaded.
        if (!hidden) {
            FSPageReporter fsPageReporter = new FSPageReporter();
            fsPageReporter.repotrPage(mPageName, HOT_PLAY_CHANNEL, FSVPlusApp.mFSVPlusApp);
        }
        if (mHotPlayPageFragmentAdapter == null) return;
        // Hiding marks the current video page as not parent-current and pauses it, or pauses an ad
        // page; showing reverses this and replays a video page if onPlayStop fired since the last
        // replay.
        if (hidden) {
            if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
                HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
                if (hotPlayPageFragment != null) {
                    hotPlayPageFragment.setmIsParentCurrent(false);
                    hotPlayPageFragment.onPause();
                }
            } else if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayFeedFragment) {
                HotPlayFeedFragment hotPlayFeedFragment = (HotPlayFeedFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
                if (hotPlayFeedFragment != null) {
                    hotPlayFeedFragment.onPause();
                }
            }
        } else {
            if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
                HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
                if (hotPlayPageFragment != null) {
                    hotPlayPageFragment.setmIsParentCurrent(true);
                    hotPlayPageFragment.onResume();
                    if (mIsStop) {
                        hotPlayPageFragment.rePlay();
                        mIsStop = false;
                    }
                }
            } else if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayFeedFragment) {
                HotPlayFeedFragment hotPlayFeedFragment = (HotPlayFeedFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
                if (hotPlayFeedFragment != null) {
                    hotPlayFeedFragment.onResume();
                }
            }

        }
    }


    @Subscribe
    public void focusOn(FocusOnBean bean) {
        // Forwarded only when the current page is a video page; an ad page ignores the event.
        if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
            HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
            if (hotPlayPageFragment != null) {
                hotPlayPageFragment.fousOn();
            }
        }
    }

    @Subscribe
    public void common(CommentsBean commentsBean) {
        // Same routing as focusOn, calling commen on the current video page.
        if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
            HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
            if (hotPlayPageFragment != null) {
                hotPlayPageFragment.commen();
            }
        }
    }




    @Subscribe
    public void TwoClick(FSHotPlayView.TwoClick TwoClick) {
        // Same routing as focusOn, calling TwoClick on the current video page.
        if (mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition) instanceof HotPlayPageFragment) {
            HotPlayPageFragment hotPlayPageFragment = (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
            if (hotPlayPageFragment != null) {
                hotPlayPageFragment.TwoClick();
            }
        }
    }

    /**
     * 播放监听 用于计数 来插入广告
     */
    public void playSuccess(int i) {
        // i is the adapter position that just started playing. When the count of distinct played
        // positions matches an items entry, an ad goes in two slots ahead, unless one of the next
        // three slots is already an ad. Example: items ["5"], with the fifth distinct play at i=6,
        // puts an ad at 8. An ad that would land past the end goes at the end.
        boolean contains = playList.contains(i);
        if (contains) {
            return;
        }
        playNum++;
        playList.add(i);
        // Items are compared as text, so "5" matches the fifth distinct play while "05" never
        // does.
        if (items != null && items.contains("" + playNum)) {
            List<VMISVideoInfo> data = mHotPlayPageFragmentAdapter.getData();
            if (i + 2 < data.size() && data.get(i + 2).getTemplate().equals("feedAd")) {
                return;
            }
            if (i + 1 < data.size() && data.get(i + 1).getTemplate().equals("feedAd")) {
                return;
            }
            if (i + 3 < data.size() && data.get(i + 3).getTemplate().equals("feedAd")) {
                return;
            }
            VMISVideoInfo videoInfo = new VMISVideoInfo();
            videoInfo.setTemplate("feedAd");
            videoInfo.setAdp(adp);
            // Worked bound: with 7 entries and i=6, i+2 is 8, so Math.min puts the ad at 7, the
            // end.
            data.add(Math.min(i + 2, data.size()), videoInfo);
            mHotPlayPageFragmentAdapter.setDatas(data);
        }
    }

}
