/*
 * Hosts a ViewPager of hot-play videos: the entry video from the arguments, then any related
 * videos passed along, then pages of the hot list fetched from VMIS as the user nears the end.
 * onActivityCreated reads the arguments and either builds the pager at once or, on the first open
 * ever, shows a gesture overlay and builds the pager when that overlay is released. The
 * page-change listener stops the neighbouring pages, starts the selected one and tracks
 * mCurPosition and mCurVideo, while an EventBus event moves to the next page when playback ends. A
 * touch listener records swipe direction so that an over-drag at the first page closes the
 * activity, and onDestroy posts a HotPlayDestroyEvent with the progress made.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISRelateDataEntityV2;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSHotPlayView;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.HotPlayPageFragmentAdapter;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotPlayFragment2 extends Fragment implements View.OnClickListener {
    private final String TAG = HotPlayFragment2.class.getSimpleName();
    /**
     * Argument keys read in onActivityCreated; HOT_PLAY_PAGE_NUMBER is the hot-list page already
     * shown, so fetching starts at the page after it.
     */
    public static final String HOT_PLAY_ENTER_INFO = "hot_play_enter_info";
    public static final String HOT_PLAY_FROM_CHANNEL = "hot_play_from_channel";
    public static final String HOT_PLAY_PAGE = "hot_play_page";
    public static final String HOT_PLAY_PAGE_NUMBER = "hot_play_page_number";
    public static final String HOT_PLAY_RELATE_VIDEOS = "hot_play_relate_videos";

    @BindView(R.id.player_viewpager)
    ViewPager mPlayViewPager;
    @BindView(R.id.loading_error)
    VPlusLoadingView mLoadingView;
    @BindView(R.id.play_open_gesture_layout)
    FrameLayout mGestureLayout;

    private HotPlayPageFragmentAdapter mHotPlayPageFragmentAdapter;

    private VMISVideoInfo mEnterVideo;
    private String mChannelID;
    private int mCurPosition = 0;
    /**
     * Stays -1 only when there are no arguments at all, in which case the first hot-list request
     * asks for page "0".
     */
    private int mPageNumber = -1;
    private String mPageName;

    private List<VMISVideoInfo> mRelateVideos;

    /**
     * Collects only videos fetched by loadHotData, not the entry or related videos; onDestroy
     * passes this list on.
     */
    private List<VMISVideoInfo> mLoadHotPlayData = new ArrayList<>();

    private VMISVideoInfo mCurVideo;
    /**
     * isLast is cleared by a SETTLING scroll state and set again by any other non-edge state;
     * isLeft holds the last drag direction from the pager's touch listener.
     */
    private boolean isLast = true;
    private boolean isLeft = false;
    /**
     * Current and previous x of an ongoing drag, both reset to 0 on ACTION_UP; x2 of 0 means no
     * earlier MOVE has been recorded.
     */
    private float x1 = 0.0F;
    private float x2 = 0.0F;

    /**
     * Prevents a second hot-list request while one is pending; set in loadHotData and cleared by
     * both its callbacks.
     */
    private boolean mIsLoadingHotData = false;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FSLogcat.d("PlayTimeTest", "HotPlayFragment2 onCreateView");
        View view = inflater.inflate(R.layout.fragment_hot_play_view, container, false);
        // The @BindView fields stay null until this runs, so every later step that touches them
        // depends on onCreateView having bound the view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        FSLogcat.d("PlayTimeTest", "HotPlayFragment2 onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        mLoadingView.setVisibility(View.GONE);
        // Sets HotPlayFragment's static isFirstAdd; the first page selection sets it back to
        // false.
        HotPlayFragment.isFirstAdd = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEnterVideo = (VMISVideoInfo) bundle.getSerializable(HOT_PLAY_ENTER_INFO);
            mChannelID = bundle.getString(HOT_PLAY_FROM_CHANNEL);
            // getInt gives 0 when the key is absent, so a bundle without a page number makes the
            // first request ask for page "1".
            mPageNumber = bundle.getInt(HOT_PLAY_PAGE_NUMBER);
            mPageName = bundle.getString(HOT_PLAY_PAGE);
            mCurVideo = mEnterVideo;
            mRelateVideos = (List<VMISVideoInfo>) bundle.getSerializable(HOT_PLAY_RELATE_VIDEOS);
        }
        // Installs the overlay touch handler that calls loadFirstVideo on a first open, and the
        // page listener that uses the adapter created there.
        setListener();
        boolean isAlreadyOpenHotActivity =
                FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_OPEN_HOT_PLAY_ACTIVITY_ALREADY);
        if (isAlreadyOpenHotActivity) {
            mGestureLayout.setVisibility(View.GONE);
            loadFirstVideo();
        } else {
            // First open: show the gesture guide, videos load once it is dismissed
            mGestureLayout.setVisibility(View.VISIBLE);
            // The flag is stored as soon as the overlay is shown, so the guide appears only once
            // even if it is never dismissed.
            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_OPEN_HOT_PLAY_ACTIVITY_ALREADY, true);
        }
        // Registers the two @Subscribe handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    /**
     * With no entry video nothing is built and the adapter stays null. With no related videos the
     * pager starts with a single page, so the hot list is fetched at once instead of waiting for a
     * near-end selection.
     */
    private void loadFirstVideo() {
        List<VMISVideoInfo> data = new ArrayList<>();
        if (mEnterVideo != null) {
            data.add(mEnterVideo);
            if (mRelateVideos != null && mRelateVideos.size() > 0) {
                data.addAll(mRelateVideos);
            }
            mHotPlayPageFragmentAdapter = new HotPlayPageFragmentAdapter(getChildFragmentManager(), data);
            mHotPlayPageFragmentAdapter.setmChannelID(mChannelID);
            mHotPlayPageFragmentAdapter.setmPageName(mPageName);
            mPlayViewPager.setAdapter(mHotPlayPageFragmentAdapter);
            // Keeps one page on each side alive, matching the position-1 and position+1 neighbours
            // that onPageSelected stops.
            mPlayViewPager.setOffscreenPageLimit(1);
            if (mRelateVideos == null || mRelateVideos.size() == 0) {
                loadHotData();
            }
        }
    }

    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override public void notify(NetAction netAction) {
            netAction.isAvailable();
        }
    };

    private void setListener() {
        mGestureLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the overlay is consumed so nothing reaches the views beneath;
                // only lifting the finger dismisses it and loads the videos.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mGestureLayout.setVisibility(View.GONE);
                    loadFirstVideo();
                    return true;
                }
                return true;
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override public void option() {

            }

            @Override public void retry() {

            }
        });
        mPlayViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                FSLogcat.d("HotPlayDoubleClick", "onPageSelected position=" + position);
                HotPlayFragment.isFirstAdd = false;
                mCurPosition = position;
                // Both neighbours are stopped because the user may arrive from either side; the
                // null checks cover positions that have no registered fragment.
                HotPlayPageFragment preFragment =
                        (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(position - 1);
                if (preFragment != null) {
                    preFragment.stopPlay();
                }
                HotPlayPageFragment preSecFragment =
                        (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(position + 1);
                if (preSecFragment != null) {
                    preSecFragment.stopPlay();
                }
                HotPlayPageFragment curFragment =
                        (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(position);
                if (curFragment != null) {
                    curFragment.playData();
                    // mCurVideo follows only pages whose fragment exists, and it is the video
                    // onDestroy reports.
                    mCurVideo = curFragment.getVideoInfo();
                }
                // Preload the next page when close to the end
                if (mHotPlayPageFragmentAdapter.getCount() - mCurPosition < 3) {
                    // With 10 pages, selecting position 8 gives 10-8=2, below 3, and starts a
                    // load; position 7 gives 3 and does not.
                    if (!mIsLoadingHotData) {
                        loadHotData();
                    }
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
                FSLogcat.d("HotPlayDoubleClick", "onPageScrollStateChanged");
                // DRAGGING sets isLast true and SETTLING clears it, so an IDLE with isLast still
                // true means the drag ended without settling. At position 0 after a rightward
                // finger move that closes the activity, and at the last page it shows the
                // last-video toast.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isLast = false;
                } else if (state == ViewPager.SCROLL_STATE_IDLE && isLast) {
                    if (mCurPosition == 0 && isLeft) {
                        getActivity().finish();
                    } else if (mCurPosition == mHotPlayPageFragmentAdapter.getCount() - 1) {
                        ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.hot_play_last_video);
                    }
                } else {
                    isLast = true;
                }
            }
        });
        mPlayViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Always returns false so the pager still receives every event; this listener only
                // records the direction.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        x1 = event.getX();
                        // isLeft becomes true when the finger moves right, e.g. previous x2=100
                        // and current x1=140 give -40; the first MOVE after a reset only records
                        // x2.
                        if (x2 > 0) {
                            if (x2 - x1 < 0) {
                                isLeft = true;
                            } else {
                                isLeft = false;
                            }
                        }
                        x2 = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        x1 = 0.0F;
                        x2 = 0.0F;
                        break;
                }
                return false;
            }
        });
        // Removed again in onDestroy.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * Requests the hot-list page after mPageNumber, the last page loaded (the grid's own page at
     * first). On success the videos are appended to the pager and to mLoadHotPlayData, and the
     * page number advances. On failure only the flag clears, so the next near-end selection
     * retries the same page.
     */
    private void loadHotData() {
        mIsLoadingHotData = true;
        VMIS.instance()
                .getVideoList(Integer.toString(mPageNumber + 1), mChannelID, "up", false, new FSFunc1() {
                    @Override public Object call(Object o) {
                        VMISVideoDataList dataList = (VMISVideoDataList) o;
                        List<VMISVideoInfo> datas = dataList.getVideos();
                        dataList.setVideos(datas);
                        return o;
                    }
                }, new FSSubscriber<VMISVideoDataList>() {
                    @Override public void onSuccess(VMISVideoDataList videoDataList) {
                        List<VMISVideoInfo> videoInfos = videoDataList.getVideos();
                        // The new videos are appended to the pager and kept in mLoadHotPlayData
                        // before mPageNumber advances, so the next request asks for the following
                        // page.
                        mHotPlayPageFragmentAdapter.addDatas(videoInfos);
                        mIsLoadingHotData = false;
                        mLoadHotPlayData.addAll(videoInfos);
                        mPageNumber++;
                    }

                    @Override public void onFailed(Throwable throwable) {
                        mIsLoadingHotData = false;
                    }
                });
    }

    /**
     * Requires mEnterVideo to be set. It sends the user id when logged in and an empty id
     * otherwise, and uses only the contents of the first relate group. These are appended only
     * while the pager holds just the entry video, so they are never added on top of other pages.
     */
    private void loadRelateVideos() {
        String id = "";
        if (FSUser.getInstance().isLogin()) {
            id = FSUser.getInstance().getUserInfo().getUser_id();
        }
        VMIS.instance().getRelateData(id, mEnterVideo.getVideo_id(), mEnterVideo.getChannelId(),
                new FSSubscriber<VMISRelateDataEntityV2>() {
                    @Override public void onSuccess(VMISRelateDataEntityV2 videoInfos) {
                        if (videoInfos != null
                                && videoInfos.getRelates() != null
                                && videoInfos.getRelates().size() != 0) {
                            mRelateVideos = new ArrayList<>();
                            mRelateVideos.addAll(videoInfos.getRelates().get(0).getContents());
                            if (mHotPlayPageFragmentAdapter != null) {
                                if (mHotPlayPageFragmentAdapter.getCount() == 1) {
                                    mHotPlayPageFragmentAdapter.addDatas(mRelateVideos);
                                }
                            }
                        }
                    }

                    @Override public void onFailed(Throwable throwable) {

                    }
                });
    }

    @Override public void onClick(View v) {
    }

    /**
     * Sets HotPlayFragment's static allowMobilePlay only for events of type
     * "allow_mobile_play_event"; other types are ignored.
     */
    @Subscribe public void setAllowMobilePlay(BasePlayView.AllowMobielPlayEvent mobielPlayEvent) {
        if (mobielPlayEvent != null && mobielPlayEvent.type.equals("allow_mobile_play_event")) {
            HotPlayFragment.allowMobilePlay = true;
        }
    }

    /**
     * When playback finishes and a next page exists, that page's fragment gets setmIsLian(true)
     * before an animated move to it; on the last page the toast shows and the current fragment's
     * showPlayDone runs instead. With 5 pages, finishing at position 3 moves to 4, and finishing
     * at 4 shows the toast.
     */
    @Subscribe public void onPlayFinshed(FSHotPlayView.HotPlayFinished finished) {
        if (finished != null && finished.type.equals("finish_play_event")) {
            if (mCurPosition + 1 < mHotPlayPageFragmentAdapter.getCount()) {
                HotPlayPageFragment curFragment =
                        (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition + 1);
                if (curFragment != null) {
                    curFragment.setmIsLian(true);
                }
                mPlayViewPager.setCurrentItem(mCurPosition + 1, true);
            } else {
                ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.hot_play_last_video);
                HotPlayPageFragment curFragment =
                        (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
                curFragment.showPlayDone();
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        // Posted after unregistering. It hands the current video, the last page loaded and every
        // hot video loaded here to whoever continues the list.
        EventBus.getDefault().post(new HotPlayDestroyEvent(mCurVideo == null ? null : mCurVideo.getVideo_id(),
                mPageNumber, mLoadHotPlayData));
    }

    /**
     * Only the fragment of the current page receives the result.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HotPlayPageFragment curFragment =
                (HotPlayPageFragment) mHotPlayPageFragmentAdapter.getRegisteredFragment(mCurPosition);
        if (curFragment != null) {
            curFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the current video id (null when there is none), the last hot-list page loaded and the
     * videos loadHotData fetched. The list is the fragment's own mLoadHotPlayData object, stored
     * by reference as passed to the constructor.
     */
    public static class HotPlayDestroyEvent {

        private String mVideoId;
        private int mPage;
        private List<VMISVideoInfo> mData;

        public HotPlayDestroyEvent(String videoId, int page, List<VMISVideoInfo> data) {
            mVideoId = videoId;
            mPage = page;
            mData = data;
        }

        public String getVideoId() {
            return mVideoId;
        }

        public int getPage() {
            return mPage;
        }

        public List<VMISVideoInfo> getData() {
            return mData;
        }
    }

}
