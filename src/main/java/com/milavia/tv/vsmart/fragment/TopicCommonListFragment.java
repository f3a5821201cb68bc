/*
 * Shows the videos of a topic, or of a block when the incoming video info has no topic id. With a
 * topic id, getData first loads the topic (title and subscribe flag) and, on failure, builds a
 * local topic from the argument; onTopicLoaded then resets paging and calls getVideos. getVideos
 * fetches one page at a time, guarded by isRequestingData, appends it with a load-more or no-more
 * footer, and runs again when the list rests on its last item. Follow taps go through FSFollowAPI,
 * and the button changes only when an EventBus notification for this topic arrives.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 专题指定类型的列表: 先取专题信息(标题、关注状态)，再分页加载专题下的视频; 只有板块 ID 时加载板块的视频
 */
public class TopicCommonListFragment extends CommonFragment {

    public static final String TAG = "TopicCommonListFragment";
    /**
     * Type value sent with every topic list request.
     */
    private static final String TYPE_AUTO = "auto";
    private Topic mTopic;
    protected String mTopicId;
    private VPlusLoadingView mTopicLoadingView;
    private TextView topicTitleText;
    private TextView follow;
    /**
     * Type of the request in flight; the callbacks read this field, not the type passed in, to
     * decide whether to clear the list.
     */
    private String mRefreshType;
    /**
     * True while a page request runs; getVideos returns early meanwhile, so scroll events cannot
     * stack requests.
     */
    private boolean isRequestingData;
    /**
     * Next page to ask for; starts at 1 and rises after each successful result that leaves the
     * list non-empty.
     */
    private int mCurrentPage = 1;
    /**
     * Running sum of the server's sz values, compared with mCurrentDataTotalSize to decide whether
     * more pages exist.
     */
    private int mCurrentDataSize = 0;
    private int mCurrentDataTotalSize = 0;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_news_topic_fragment;
    }

    @Override
    protected void getParams(Bundle arguments) {
        // Without the video entity argument nothing can load, so the page shows a toast and
        // closes.
        mTopicVideoInfo = arguments == null ? null : (VMISVideoInfo) arguments.getSerializable("video_entity");
        if (mTopicVideoInfo == null) {
            ToastUtil.show(mContext, "param is null, retry again");
            finish();
            return;
        }
        // May be null, which puts getData and getVideos into block mode.
        mTopicId = mTopicVideoInfo.getTopic_id();
    }

    @Override
    protected void initViews() {
        View view = getView();
        mTopicLoadingView = (VPlusLoadingView) view.findViewById(R.id.loading);
        topicTitleText = (TextView) view.findViewById(R.id.topic_title_text);
        follow = (TextView) view.findViewById(R.id.tv_follow);
        view.findViewById(R.id.topic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        // The title from the argument shows at once; onTopicLoaded may replace it with the
        // server's name.
        if (mTopicVideoInfo != null) {
            topicTitleText.setText(mTopicVideoInfo.getTopic_name());
            new FSPageReporter().repotrPage("topic", mTopicId, mContext);
        }
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh is off because checkCanDoRefresh always returns false.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
        // Both loading views share one retry that restarts from getData, so the topic is reloaded
        // as well.
        VPlusLoadingView.ILoadingListener retry = new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData(REFRESH_TYPE_FIRST, true);
            }

            @Override
            public void option() {
            }
        };
        mLoadingView.setLoadingListener(retry);
        mTopicLoadingView.setLoadingListener(retry);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Position that last triggered a load, so resting again on the same bottom item does
            // not request the same page twice.
            private int mLastRequestPosition = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Example: with 21 items (20 videos plus the footer), stopping with position
                    // 20 fully visible loads the next page; the footer counts as the last item.
                    if (mLastRequestPosition != last && last == mLayoutManager.getItemCount() - 1) {
                        mLastRequestPosition = last;
                        getVideos(REFRESH_TYPE_UP);
                    }
                }
            }
        });
    }

    private void follow() {
        // Logged-out users are sent to login instead of following.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }
        // Ignored until the topic has loaded or the fallback topic has been built.
        if (mTopic == null) {
            return;
        }
        STAT.instance().reportEvent("homevideo", "subscribe", "topic", "", "", FSVPlusApp.mFSVPlusApp);
        // Chooses add or remove from the cached flag; the flag and the button text change only
        // when onTopicFollowStateChanged receives the result.
        if (mTopic.getIs_subscribe() == 1) {
            FSFollowAPI.instance().removeFollow(mTopic.getId());
        } else {
            FSFollowAPI.instance().addFollow(mTopic.getId());
        }
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify topicFollowState) {
        // Notifications for other topics are ignored; only a matching topic id updates the flag
        // and the button text.
        if (mTopic != null && TextUtils.equals(mTopic.getId(), topicFollowState.getTopicId())) {
            mTopic.setIs_subscribe(topicFollowState.isFollow() ? 1 : 0);
            showFollowState();
        }
    }

    private void showFollowState() {
        follow.setText(mTopic.getIs_subscribe() == 1 ? R.string.followed : R.string.add_follow);
    }

    @Override
    protected void getData(String refreshType, boolean isClear) {
        if (mTopicId == null) {
            // 板块只给板块 ID: 直接取板块的视频
            getVideos(REFRESH_TYPE_FIRST);
            return;
        }
        FSUserInfoEntity info = FSUser.getInstance().getUserInfo();
        // A dialog-style loading view covers the topic request; onTopicLoaded hides it on either
        // outcome.
        mTopicLoadingView.show(VPlusLoadingView.Type.LOADING_DIALOG);
        VMIS.instance().getTopicInfo(mTopicId, info == null ? null : info.getUser_id(), new FSSubscriber<Topic>() {
            @Override
            public void onSuccess(Topic topic) {
                mTopic = topic;
                onTopicLoaded();
            }

            @Override
            public void onFailed(Throwable e) {
                // 请求失败时用传入的视频信息构建专题
                mTopic = new Topic();
                // The fallback keeps the id and name, so follow and follow notifications still
                // work after a failed topic request.
                mTopic.setId(mTopicId);
                mTopic.setName(mTopicVideoInfo.getTopic_name());
                onTopicLoaded();
            }
        });
    }

    private void onTopicLoaded() {
        mTopicLoadingView.show(VPlusLoadingView.Type.GONE);
        // An empty server name keeps the title taken from the argument.
        if (!TextUtils.isEmpty(mTopic.getName())) {
            topicTitleText.setText(mTopic.getName());
        }
        showFollowState();
        // Paging resets so a retry starts again from page 1; mCurrentDataTotalSize is not reset,
        // but the guard in getVideos lets requests through while mCurrentDataSize is 0.
        mCurrentPage = 1;
        mCurrentDataSize = 0;
        getVideos(REFRESH_TYPE_FIRST);
    }

    private void getVideos(final String type) {
        // Stops while a request runs or once everything is loaded: with total 30 and 30 received,
        // nothing more is asked. The size check is off while nothing has been received, so the
        // first page always goes out.
        if (isRequestingData || (mCurrentDataSize >= mCurrentDataTotalSize && mCurrentDataSize != 0)) {
            return;
        }
        mRefreshType = type;
        isRequestingData = true;
        // Only the first load shows the full-page loading view; later pages rely on the footer.
        if (REFRESH_TYPE_FIRST.equals(type)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING_DIALOG);
        }
        FSSubscriber<VMISVideoDataList> subscriber = new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList data) {
                isRequestingData = false;
                // A first load clears the old list, since onTopicLoaded or a retry starts paging
                // over.
                if (REFRESH_TYPE_FIRST.equals(mRefreshType)) {
                    mVideoInfoList.clear();
                }
                // Old footers come off before the new page is added, so the footer added below
                // replaces them.
                removeItem(VMISVideoInfo.Template.LOADING_MORE);
                removeItem(VMISVideoInfo.Template.NO_MORE_DATA);
                // Total and sz arrive as strings; Integer.valueOf throws NumberFormatException on
                // a non-numeric value.
                mCurrentDataTotalSize = Integer.valueOf(data.getTotal());
                // Counts what the server says it sent, not the videos left after filtering.
                mCurrentDataSize += Integer.valueOf(data.getSz());
                // A new list is built so filtering and adding work on this copy rather than on the
                // response's list.
                List<VMISVideoInfo> page = data.getVideos() == null
                        ? new ArrayList<VMISVideoInfo>() : new ArrayList<VMISVideoInfo>(data.getVideos());
                // filterData receives the current list and the new page before the emptiness
                // check, so the check sees the page after filtering.
                filterData(mVideoInfoList, page);
                // The no-data state needs both an empty page and an empty list; an empty later
                // page with existing items still takes the else branch and gets a footer.
                if (page.isEmpty() && mVideoInfoList.isEmpty()) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                    // The page number advances only here, so a failed first load asks for the same
                    // page again.
                    mCurrentPage++;
                    mVideoInfoList.addAll(page);
                    VMISVideoInfo footer;
                    // Example: 40 received of a total of 45 adds the load-more footer; 45 of 45
                    // adds the no-more footer.
                    if (mCurrentDataSize < mCurrentDataTotalSize) {
                        footer = VMISVideoInfoFactory.getLoadMoreInfo();
                        footer.setTitle(getString(R.string.loading));
                    } else {
                        footer = VMISVideoInfoFactory.getNoDataUpdateInfo();
                        footer.setTitle(getString(R.string.no_data));
                    }
                    mVideoInfoList.add(footer);
                }
                mCommonAdapter.notifyDataSetChanged();
                // 本页播放过才有列表可通知
                if (mActivity.getFlyingViewScheduler().getAttachedRecyclerView() != null) {
                    mActivity.notifyFlyingViewDataSetChanged();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                isRequestingData = false;
                // A failed page drops the load-more footer without adding the no-more one; the
                // page number is unchanged, so reaching the end again can request it once more.
                removeItem(VMISVideoInfo.Template.LOADING_MORE);
                mCommonAdapter.notifyDataSetChanged();
                // Only a failed first load replaces the list with the no-network view.
                if (REFRESH_TYPE_FIRST.equals(mRefreshType)) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                FSLogcat.e(TAG, "getTopicList failed: " + e.getMessage());
            }
        };
        // Block mode sends only the block id of the argument; the topic list is paged by
        // mCurrentPage.
        if (mTopicId == null) {
            VMIS.instance().getBlockVideos(mTopicVideoInfo.getBlock_id(), subscriber);
        } else {
            VMIS.instance().getTopicList(mTopicId, String.valueOf(mCurrentPage), TYPE_AUTO, null, subscriber);
        }
    }

    @Override
    protected void onDestroyFragment() {
        // Runs only while the fragment still has its activity.
        if (mActivity != null) {
            mActivity.getFlyingViewScheduler().setViewToFloatView();
        }
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.TOPIC_COMMON;
    }
}
