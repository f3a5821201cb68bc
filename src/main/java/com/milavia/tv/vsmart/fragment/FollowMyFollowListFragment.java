/*
 * Shows the logged-in user's followed topics as a paged RecyclerView with pull-to-refresh and a
 * full-screen loading or error view. Pages come from VMIS.getSubscribeTopic using mPg. initData
 * resets mPg to 1, and scrolling to the end increments it. TopicListSubscriber fills mTopics, the
 * one list the adapter shows, replacing it on page 1 and appending otherwise. A reload starts when
 * the network comes back, on pull-to-refresh, or on resume after a follow-state event. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fsnet.entity.VMIS.MyTopicEntityList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.adapter.FollowTopicListAdapter;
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

public class FollowMyFollowListFragment extends BaseFragment {

    /**
     * A 1-based page number sent with each request. The response handler reads it when a page
     * arrives to tell a first page from a later one.
     */
    int mPg = 1;
    @BindView(R.id.list_content)
    RecyclerView mListContent;
    @BindView(R.id.ptr_layout)
    FunPtrFrameLayout mPtrFrameLayout;
    FollowTopicListAdapter mListAdapter;
    LinearLayoutManager mLayoutManager;
    @BindView(R.id.com_fragment_loading)
    VPlusLoadingView mLoadingView;

    @BindView(R.id.no_more_follow)
    View mNoMoreFollow;


    /**
     * The adapter is built over this list, so it is only cleared and refilled in place, never
     * reassigned.
     */
    List<MyTopicEntityList.PcgAccount> mTopics = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_follow_list, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        // Added here and removed in onDestroyView, so network changes only trigger loads while the
        // view exists.
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so several follow events since the last resume
        // still cause one reload.
        if (needUpdateData) {
            needUpdateData = false;
            mLoadingView.show(VPlusLoadingView.Type.LOADING);
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        EventBus.getDefault().unregister(this);
    }


    private FSNetObserver mFsNetObserver = new FSNetObserver() {
        @Override
        public void notify(NetAction netAction) {
            // After reconnecting, the list is loaded again from page 1.
            if (!netAction.isAvailable()) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.LOADING);
                initData();
            }
        }
    };

    private void initView() {
        // Pull-to-refresh restarts from page 1, so its response replaces the list.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });

        mLayoutManager = new LinearLayoutManager(getContext());
        mListContent.setLayoutManager(mLayoutManager);
        mListContent.setItemAnimator(new DefaultItemAnimator());
        // Retry asks again for the current mPg rather than resetting to page 1.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData();
            }

            @Override
            public void option() {

            }
        });

        mListContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last item position a page was requested for, so settling again at the same end
            // does not send a duplicate request.
            int mLastRequestPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);



                // Request the next page once the last item is fully visible
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // This is the index of the last item. With 10 items it is 9, and a request
                    // happens when 9 is fully visible and mLastRequestPosition is not 9.
                    int totalItemCount = mLayoutManager.getItemCount() - 1;
                    int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (mLastRequestPosition != lastVisibleItem && lastVisibleItem == totalItemCount) {
                        mLastRequestPosition++;
                        // Example: mLastRequestPosition 8 becomes 9, which equals lastVisibleItem.
                        // If the adapter shows its no-more or loading row, 9 is recorded and
                        // nothing is requested, so the end of the list or an open request does not
                        // fetch another page.
                        if ((mLastRequestPosition == lastVisibleItem) && (mListAdapter.isShowNoMoreDataView() || mListAdapter.isShowLoadingDataView())) {
                            mLastRequestPosition = lastVisibleItem;
                            return;
                        }

                        mLastRequestPosition = lastVisibleItem;
                        // Moves on to the next page; getData sends it with the adapter's loading
                        // row shown.
                        mPg++;
                        getData();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData();
            }

            @Override
            public void option() {

            }
        });
    }

    private void initData() {
        mPg = 1;
        getData();

    }

    private void getData() {
        // A logged-out user gets the no-data view and no request is made.
        if (FSUser.getInstance().isLogin()) {
            mNoMoreFollow.setVisibility(View.GONE);
            // notifyDataSetChanged only runs when showLoadingDataView returns true.
            if (mListAdapter != null && mListAdapter.showLoadingDataView()) {
                mListAdapter.notifyDataSetChanged();
            }
            VMIS.instance().getSubscribeTopic(mPg + "", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken(), new TopicListSubscriber());
        } else {
            mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
        }

    }


    boolean needUpdateData = false;

    @Subscribe
    public void onFSFollowStateNotify(FSFollowAPI.FSFollowStateNotify fsFollowStateNotify) {
        // This only sets a flag, and the reload waits until onResume.
        needUpdateData = true;
    }

    private class TopicListSubscriber extends FSSubscriber<MyTopicEntityList> {

        @Override
        public void onSuccess(MyTopicEntityList entityList) {
            // An empty or missing first page means nothing is followed. A dedicated view is shown
            // and the list is emptied.
            if ((entityList.getData() == null || entityList.getData().size() == 0) && mPg == 1) {
                mTopics.clear();
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                mLoadingView.show(VPlusLoadingView.Type.NO_SUBSCRIBE_PCG);
                mPtrFrameLayout.refreshComplete();
                return;
            }
            // A null later page returns without changing the list or the hint rows.
            if (entityList.getData() == null) {
                return;
            }
            // An empty later page shows the no-more-follow view and, further down, the adapter's
            // no-more row.
            if (entityList.getData().size() == 0) {
                mNoMoreFollow.setVisibility(View.VISIBLE);
            }
            // The first successful response creates the adapter over mTopics. Later responses
            // append to the same list, and a first page replaces its contents.
            if (mListAdapter == null) {
                mTopics.clear();
                mTopics.addAll(entityList.getData());
                mListAdapter = new FollowTopicListAdapter(getContext(), FollowMyFollowListFragment.this, mTopics, mTopicOnClickListener);
                mListContent.setAdapter(mListAdapter);
            } else {
                // With an adapter already present, a page-1 response replaces the contents and
                // later pages append.
                if (mPg == 1) {
                    mTopics.clear();
                }
                mTopics.addAll(entityList.getData());
                mListAdapter.notifyDataSetChanged();
            }
            mLoadingView.show(VPlusLoadingView.Type.GONE);
            mPtrFrameLayout.refreshComplete();
            // An empty page switches the footer to no-more, while a non-empty one removes any hint
            // rows. Each notifies only when the adapter returns true.
            if (entityList.getData().size() == 0) {
                if (mListAdapter.showNoMoreDataView()) {
                    mListAdapter.notifyDataSetChanged();
                }
            } else {
                if (mListAdapter.hideAllHintView()) {
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailed(Throwable ex) {
            // Error code 1 shows the no-data view, and any other failure shows the no-network
            // view.
            if (DataUtil.getErrorCode(ex) == 1) {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }

            mPtrFrameLayout.refreshComplete();
            // Hint rows are removed, so a loading row from getData does not stay after a failed
            // request.
            if (mListAdapter != null && mListAdapter.hideAllHintView()) {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    IOnClickListener mTopicOnClickListener = new IOnClickListener() {
        @Override
        public void onClick(View view, Object o, int position) {
            // The item is cast to PcgAccount, and its pgc id and name become the topic id and name
            // opened in TopicActivity.
            MyTopicEntityList.PcgAccount topic = (MyTopicEntityList.PcgAccount) o;
            VMISVideoInfo topicBean = new VMISVideoInfo();
            topicBean.setTopic_id(topic.getPgc_id());
            topicBean.setTopic_name(topic.getName());
            TopicActivity.start(topicBean, getActivity(), CommonFragment.FragmentType.COLLECTION);
        }
    };

    /**
     * The binder attaches this to the back view through a debounced click listener.
     */
    @OnClick(R.id.back)
    void onBackKeyDown() {
        getActivity().finish();
    }
}
