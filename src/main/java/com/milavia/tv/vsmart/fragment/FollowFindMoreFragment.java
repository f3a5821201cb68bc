/*
 * Shows a two-column grid of videos fetched page by page from VMIS.getHotPgcList, where
 * pull-to-refresh restarts at page 1 and scrolling to the last fully visible item loads the next
 * page. mTopicEntities is the list the grid adapter shows. Marker entries whose topic name is
 * "footerloading" or "nomore" are appended to it as full-width footers, and both the span lookup
 * and the item decoration recognize them by that name. getTopicList sets isRequestingData so only
 * one request runs at a time, and VideoListSubscriber clears it on success or failure. Network
 * changes, the loading view's retry, category clicks and follow-state events from EventBus also
 * trigger reloads or list updates.
 */
package com.milavia.tv.vsmart.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.FollowCategoryEntity;
import com.milavia.tv.fsnet.entity.VMIS.FollowCategoryListEntity;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.TopicEntity;
import com.milavia.tv.fsnet.entity.VMIS.TopicEntityList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.adapter.FollowCategoryListAdapter;
import com.milavia.tv.vsmart.adapter.FollowFindMroeDataAdapter;
import com.milavia.tv.vsmart.adapter.IOnClickListener;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.base.BaseFragment;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.FunPtrFrameLayout;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowFindMoreFragment extends BaseFragment {

    @BindView(R.id.com_fragment_loading)
    public VPlusLoadingView mLoadingView;
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.list_content)
    RecyclerView mListContent;
    FollowCategoryEntity mCategoryEntity;
    LinearLayoutManager mListConentLayoutManager;
    GridLayoutManager mStaggeredGridLayoutManager;
    RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Set to -1 whenever page 1 is requested; the scroll listener only loads more when the last
     * fully visible position differs from this value.
     */
    public int mLastRequestPosition;
    FollowCategoryListAdapter mCategoryListAdapter;
    FollowFindMroeDataAdapter mListAdapter;
    private String mChannelId;
    /**
     * The same list object is handed to FollowFindMroeDataAdapter, so each change here is followed
     * by a notify call on that adapter. It can hold the two marker entries as well as real videos.
     */
    List<VMISVideoInfo> mTopicEntities = new ArrayList<>();
    /**
     * Used only to derive the next page number from the number of items held.
     */
    public static final int PAGE_SIZE = 40;
    /**
     * One-based page number, sent to the server as a string.
     */
    private int mPg = 1;
    /**
     * The first category click leaves the adapter's selected position unchanged; later clicks move
     * it.
     */
    private boolean skipFirst = true;
    private VMISVideoInfo videoFooterLoadingEntity;
    private VMISVideoInfo videoNoMoreEntity;
    /**
     * Recorded each time the scroll listener finds the last item fully visible.
     */
    private int mLastCompletelyVisiblePos = -1;
    private boolean isRequestingData = false;
    /**
     * Set once a page comes back empty while items are already shown, which stops scroll-triggered
     * loads. It is cleared by a category click or by a successful non-empty page 1.
     */
    private boolean noMoreTip = false;

    /**
     * Switches category by resetting paging to page 1, emptying the list, showing the loading
     * state and requesting again.
     */
    private IOnClickListener mCategroyOnClickListener = new IOnClickListener() {
        @Override
        public void onClick(View v, Object data, final int pos) {
            mCategoryEntity = (FollowCategoryEntity) data;
            mPg = 1;
            noMoreTip = false;
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
            mTopicEntities.clear();
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
            getTopicList();

            if (skipFirst) {
                skipFirst = false;
            } else {
                mCategoryListAdapter.setSelectedPos(pos);
            }
        }
    };

    private IOnClickListener mVideoListOnClickListener = new IOnClickListener() {

        @Override
        public void onClick(View v, Object data, final int pos) {

        }
    };
    /**
     * Requires a login first. Then it toggles the follow state by topic id: 1 removes the follow,
     * 0 adds it, and any other value only reports the stat event.
     */
    private IOnClickListener mFollowOnClickListener = new IOnClickListener() {
        @Override
        public void onClick(View v, Object data, int pos) {
            if (!FSUser.getInstance().isLogin()) {
                LoginActivity.start(getActivity());
                return;
            }
            TopicEntity vmisVideoInfo = (TopicEntity) data;
            STAT.instance().reportEvent("homevideo", "subscribe", "subscribe", "", "", FSVPlusApp.mFSVPlusApp);
            if (vmisVideoInfo.getIs_subscribe() == 1) {
                FSFollowAPI.instance().removeFollow(vmisVideoInfo.getTopic_id());
            } else if (vmisVideoInfo.getIs_subscribe() == 0) {
                FSFollowAPI.instance().addFollow(vmisVideoInfo.getTopic_id());
            }

        }
    };


    /**
     * When the network drops, the no-network error is shown; when it returns, the list is
     * requested again, subject to the in-flight guard in getTopicList.
     */
    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(FSNetObserver.NetAction action) {
            if (!action.isAvailable()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            } else {
                getTopicList();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_find_more, container, false);
        ButterKnife.bind(this, view);
        // Registration here is paired with the unregister in onDestroyView, so
        // onTopicFollowStateChanged only receives events while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Runs after onCreateView, so the bound views already exist when initView uses them; the
        // observer is removed again in onDestroyView.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
    }


    private void initView() {
        // The two marker entries are identified only by their topic name, so a real topic with
        // either name would be laid out and spaced as a footer.
        videoFooterLoadingEntity = new VMISVideoInfo();
        videoFooterLoadingEntity.setTopic_name("footerloading");
        videoNoMoreEntity = new VMISVideoInfo();
        videoNoMoreEntity.setTopic_name("nomore");
        mStaggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mStaggeredGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Passes 16dp and 8dp, converted to pixels, to the decoration; it uses them as the left
        // offsets of odd and even items.
        int space = FSScreen.dip2px(getContext(), 16);
        int spacey = FSScreen.dip2px(getContext(), 8);
        mListContent.addItemDecoration(new SpacesItemDecoration(space, spacey));
        mListContent.setLayoutManager(mStaggeredGridLayoutManager);
        // Markers span both columns so a footer fills the row; every video takes one of the two
        // spans.
        mStaggeredGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (TextUtils.equals(mTopicEntities.get(position).getTopic_name(), "footerloading") || TextUtils.equals(mTopicEntities.get(position).getTopic_name(), "nomore")) {
                    return 2;
                }
                return 1;
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling stops. For example, with 40 items the load starts
                // when position 39 is the last fully visible item, mPg goes up by one, and the
                // next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                    //到底最后一个
                    int lastVisibleItem = mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (mLastRequestPosition != lastVisibleItem && lastVisibleItem == totalItemCount - 1) {
                        mLastCompletelyVisiblePos = lastVisibleItem;
                        if (noMoreTip) {
                            return;
                        }
                        mPg++;
                        // An empty list never triggers paging; the first page comes from a
                        // category click, a retry, a refresh or a network change.
                        if (mTopicEntities != null && mTopicEntities.size() > 0) {
                            getTopicList();
                        }
                    }
                }
            }
        };
        mListContent.addOnScrollListener(mOnScrollListener);
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getTopicList();
            }

            @Override
            public void option() {

            }
        });

        // Pull-to-refresh only resets the page number; the old items stay until the success
        // handler sees mPg == 1 and replaces them.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPg = 1;
                getTopicList();
            }

        });
        mPtrFrameLayout.disableWhenHorizontalMove(true);//禁用水平移動
    }


    /**
     * Returns at once if a request is already running. Otherwise it appends the loading footer at
     * the adapter's current count, but only when items are already shown, so a first load relies
     * on the loading view instead.
     */
    private void getTopicList() {
        if (isRequestingData) return;
        isRequestingData = true;
        if (mTopicEntities.size() != 0) {
            int totalItemCount = mStaggeredGridLayoutManager.getItemCount();
            mTopicEntities.add(videoFooterLoadingEntity);
            mListAdapter.notifyItemInserted(totalItemCount);
        }
        if (mPg == 1) {
            mLastRequestPosition = -1;
        }
        VMIS.instance().getHotPgcList("", mPg + "", "",
                new VideoListSubscriber());
    }

    /**
     * Copies each topic's id, name and description onto every one of its videos. A null result, a
     * null topic list or a topic without videos is passed through unchanged, and the same object
     * is returned.
     */
    private FSFunc1 getFun1() {
        return new FSFunc1() {
            @Override
            public Object call(Object subscribeEntity) {
                TopicEntityList obj = (TopicEntityList) subscribeEntity;
                if (null != obj) {
                    final List<TopicEntity> topicEntities = obj.getData();
                    if (null == topicEntities) {
                        return obj;
                    }
                    for (TopicEntity topicEntity : topicEntities) {
                        final List<VMISVideoInfo> vmisVideoInfoList = topicEntity.getVideos();
                        if (null == vmisVideoInfoList || vmisVideoInfoList.isEmpty()) {
                            continue;
                        }
                        for (VMISVideoInfo vmisVideoInfo : vmisVideoInfoList) {
                            vmisVideoInfo.setTopic_id(topicEntity.getTopic_id());
                            vmisVideoInfo.setTopic_name(topicEntity.getTopic_name());
                            vmisVideoInfo.setTopic_desc(topicEntity.getTopic_desc());
                        }
                    }
                }
                return obj;
            }
        };
    }


    private class VideoListSubscriber extends FSSubscriber<SubscribeVideoEntity> {

        @Override
        public void onSuccess(SubscribeVideoEntity entity) {
            // A missing page is handled as an empty one, so the request state is always cleared.
            List<VMISVideoInfo> videos = entity.getVideos() == null ? new ArrayList<VMISVideoInfo>() : entity.getVideos();
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mPtrFrameLayout.refreshComplete();
            // The list is at least as long as the adapter count only while the loading footer
            // appended by getTopicList is present. The footer is removed by identity, and the
            // removal is reported at the last adapter position.
            int totalItemCont = mStaggeredGridLayoutManager.getItemCount();
            if (mTopicEntities.size() >= totalItemCont && totalItemCont > 0) {
                mTopicEntities.remove(videoFooterLoadingEntity);
                mListAdapter.notifyItemRemoved(totalItemCont - 1);
            }
            // The first non-empty page creates the adapter over mTopicEntities; later pages reuse
            // it.
            if (mListAdapter == null && videos.size() > 0) {
                mTopicEntities.clear();
                mTopicEntities.addAll(videos);
                mListAdapter = new FollowFindMroeDataAdapter(getActivity(), mTopicEntities, FollowFindMoreFragment.this);
                mListContent.setAdapter(mListAdapter);
            } else if (videos.size() == 0) {
                if (mTopicEntities.size() == 0) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    noMoreTip = true;
                    List<VMISVideoInfo> list = mListAdapter.getDatas();
                    totalItemCont = mStaggeredGridLayoutManager.getItemCount();
                    if (mTopicEntities.size() >= totalItemCont && list != null && list.size() > 0 && totalItemCont > 0 && TextUtils.equals(list.get(totalItemCont - 1).getTopic_name(), "nomore")) {
                        mTopicEntities.remove(videoNoMoreEntity);
                        mListAdapter.notifyItemRemoved(totalItemCont - 1);
                    }
                    totalItemCont = mStaggeredGridLayoutManager.getItemCount();
                    mTopicEntities.add(videoNoMoreEntity);
                    mListAdapter.notifyItemInserted(totalItemCont);
                }
            } else {
                // A non-empty page 1 replaces the held items, for example after a refresh or a
                // category change; later pages are appended.
                if (mPg == 1) {
                    mTopicEntities.clear();
                    noMoreTip = false;
                }
                mTopicEntities.addAll(videos);
                mListAdapter.notifyDataSetChanged();
            }
            // The next page number comes from the items held, rounding up. For example,
            // 80 items gives mPg = 2 and 70 items gives mPg = 2, and the scroll listener raises it
            // to 3 before the next request.
            mPg = Math.max(1, (mTopicEntities.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            // Cleared last, so another request cannot start while the list and page number are
            // still being updated.
            isRequestingData = false;
        }

        @Override
        public void onFailed(Throwable e) {
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mPtrFrameLayout.refreshComplete();
            int errorCode = DataUtil.getErrorCode(e);
            if (errorCode == 1) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
            int totalItemCount = mStaggeredGridLayoutManager.getItemCount();
            if (mTopicEntities.size() >= totalItemCount && totalItemCount > 0) {
                mTopicEntities.remove(videoFooterLoadingEntity);
                mListAdapter.notifyItemRemoved(totalItemCount - 1);
            }
            isRequestingData = false;
        }
    }


    /**
     * On success it builds the category adapter from the returned channels and picks the first
     * channel as the current category; an empty channel list leaves the current category
     * unchanged.
     */
    private class CategroySubscriber extends FSSubscriber<FollowCategoryListEntity> {
        @Override
        public void onSuccess(FollowCategoryListEntity data) {
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mCategoryListAdapter = new FollowCategoryListAdapter(getContext(), data.getChannels(), mCategroyOnClickListener);

            if (data == null || data.getChannels() == null || data.getChannels().size() == 0) {
                return;
            }
            mCategoryEntity = data.getChannels().get(0);
        }

        @Override
        public void onFailed(Throwable e) {
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            int errorCode = DataUtil.getErrorCode(e);
            if (errorCode == 1) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
        }
    }

    /**
     * Sets only left offsets. For example, position 0 gives (0 + 1) % 2 = 1, so it gets spacex
     * (16dp), and position 1 gives 0, so it gets spacey (8dp). Markers and an empty or missing
     * adapter get no offset.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacex;
        private int spacey;

        public SpacesItemDecoration(int space, int spacey) {
            this.spacex = space;
            this.spacey = spacey;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (mListAdapter == null || mListAdapter.getDatas().size() == 0) {
                return;
            }
            if (TextUtils.equals(mListAdapter.getDatas().get(pos).getTopic_name(), "footerloading") || TextUtils.equals(mListAdapter.getDatas().get(pos).getTopic_name(), "nomore")) {
                return;
            }
            if (((pos + 1) % 2) != 0) {
                outRect.left = spacex;
            } else {
                outRect.left = spacey;
            }

        }
    }

    /**
     * Updates every video of the notified topic, since one topic can have several videos in the
     * list, and redraws the whole list once if any of them matched.
     */
    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify notify) {
        boolean needUpdate = false;
        for (VMISVideoInfo videoInfo : mTopicEntities) {
            if (TextUtils.equals(videoInfo.getTopic_id(), notify.getTopicId())) {
                if (notify.isFollow()) {
                    videoInfo.setIs_subscribe(1);
                    needUpdate = true;
                } else {
                    videoInfo.setIs_subscribe(0);
                    needUpdate = true;
                }
            }
        }
        if (needUpdate) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes null entries and entries whose id is "-1" from the response's own list. The i--
     * keeps the index on the element that shifts into the removed slot, so adjacent matches are
     * not skipped.
     */
    private void delNoVideoData(SubscribeVideoEntity subscribeVideoEntity) {
        List<VMISVideoInfo> videoList = subscribeVideoEntity.getVideos();
        for (int i = 0; i < videoList.size(); i++) {
            VMISVideoInfo info = videoList.get(i);
            if (info == null || "-1".equals(info.getId())) {
                videoList.remove(info);
                i--;
            }
        }
    }
}
