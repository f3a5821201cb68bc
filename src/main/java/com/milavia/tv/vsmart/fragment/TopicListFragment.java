/*
 * Shows a topic's videos as a paged list loaded from the VMIS service, with a header row for the
 * topic. A full load starts in getData, which resets paging and calls getTopicData. That fetches
 * the topic header, or builds a fallback from the passed VMISVideoInfo on failure, and then calls
 * getVideos("first"). Each page's results become VMISVideoInfo rows in showNewData, or are handled
 * by showNoData. Paging counters, the isRequestingData flag and the mRequestSeq counter are shared
 * by these methods so that late responses are dropped. The list type lives in the static
 * currentType and is switched by the type buttons or a RequestNewTopicType event; EventBus events
 * also update follow state and like flags.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.NewTopic;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.entity.bean.ContentsDTO;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.TopicView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicListFragment extends CommonFragment {

    private static final String TAG = TopicListFragment.class.getSimpleName();

    public static final String TYPE_AUTO = "short_video";
    public static final String TYPE_RECENT = "new";
    /**
     * Static, so every instance shares it. onActivityCreated resets it to TYPE_AUTO,
     * requestNewType changes it, and getVideos sends it as the list type of each page request.
     */
    public static String currentType = TYPE_AUTO;

    @BindView(R.id.content)
    public View content;

    private ObjectAnimator objectAnimator;
    private TopicActivity topicActivity;
    private Topic mTopic;
    @BindView(R.id.auto_type)
    TextView autoType;
    @BindView(R.id.recent_type)
    TextView recentType;
    @BindView(R.id.topic_type_layout)
    LinearLayout topicTypeLayout;

    protected String mTopicId;
    /**
     * Set by getVideos when a page request starts and cleared by its matching callback. getData,
     * requestNewType and clearDataViews also clear it so that a new load is not blocked by one
     * still pending.
     */
    private boolean isRequestingData;
    /**
     * Bumped by getData and by every getVideos call. A getVideos callback compares the value it
     * captured and ignores itself if the counter has moved on. For example, request A takes 3, the
     * user switches type and the new request takes 4, so A's answer sees 3 != 4 and is dropped.
     */
    private int mRequestSeq;
    /**
     * Flag of the latest getVideos call ("first" or "up"). The callbacks read it, and the loading
     * view's retry passes it on.
     */
    private String mRefreshType;

    /**
     * One-based page number sent with the next request. It is advanced only in showNewData, so a
     * page that came back empty is requested again with the same number.
     */
    private int mCurrentPage = 1;
    /**
     * Count of items received for the current type. Together with the server total in the next
     * field, it lets getVideos stop once everything has arrived.
     */
    private int mCurrentDataSize = 0;
    private int mCurrentDataTotalSize = 0;
    private FlyingViewScheduler mFlyingViewScheduler;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the shared static type so that a value left by an earlier instance does not carry
        // over.
        currentType = TYPE_AUTO;
    }

    @Override
    protected void initViews() {

        // Without an adapter there is nothing to show, so the fragment removes itself and skips
        // the rest of the setup.
        if (mCommonAdapter == null) {
            mActivity.removeFragment(this);
            return;
        }
        // One header row holds the topic, which is filled later through setHeaderData.
        mCommonAdapter.setHeaderCount(1);
        if (MediaBaseFragmentActivity.class.isInstance(getActivity())) {
            mFlyingViewScheduler = ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler();
        }

        new FSPageReporter().repotrPage("topic_hot", mTopicVideoInfo.getTopic_id(), mContext);

        // The auto button starts styled as selected, matching the TYPE_AUTO default of
        // currentType.
        setTypeButtonSelected(autoType);
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setAttacherMode(2);

        // The host TopicActivity's share, back and follow buttons are wired here. The button
        // stored in topicBack ends up in finish() through onCollect.
        topicActivity.topic_share_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(v);
            }
        });

        topicActivity.topicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollect(v);
            }
        });

        topicActivity.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });


    }

    @Override
    protected void initListener() {
        // checkCanDoRefresh refuses every pull, so a pull never starts a refresh and
        // onRefreshBegin stays empty.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // getData ignores its arguments, so retry always restarts from the topic header
                // and the first page.
                getData(mRefreshType, false);
            }

            @Override
            public void option() {
            }
        });

        RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

            // Position at which the last load-more was triggered, used to suppress a repeat while
            // that request is running.
            private int mLastRequestPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // count is the index of the last adapter item. For example, with 12 items
                    // count is 11, and a scroll that stops with item 11 fully visible asks for the
                    // next page with "up".
                    int count = mLayoutManager.getItemCount() - 1;
                    int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    FSLogcat.d(TAG, "manager.count" + (count + 1) + "--mVideoInfoList.size =" + mVideoInfoList.size() + " lastVisiblePosition=" + lastVisiblePosition);
                    // Stopping again at the same end position does not re-request while that
                    // request is still running.
                    if (mLastRequestPosition == lastVisiblePosition && isRequestingData) {
                        return;
                    }
                    if (lastVisiblePosition == count) {
                        mLastRequestPosition = lastVisiblePosition;
                        getVideos("up", false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The top bar appears when scrolling down past topic_background_height and hides
                // when scrolling back up above it. The distance is the estimate from
                // getScrollYDistance.
                if (dy > 0 && getScrollYDistance() >= mContext.getResources().getDimension(R.dimen.topic_background_height)) {
                    topicActivity.topLayout.setVisibility(View.VISIBLE);
                    Log.e("topLayout", "topLayout1");
                }

                if (dy < 0 && getScrollYDistance() < mContext.getResources().getDimension(R.dimen.topic_background_height)) {

                    topicActivity.topLayout.setVisibility(View.GONE);
                    Log.e("topLayout", "topLayout2");
                }
            }
        };
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @OnClick(R.id.ic_to_top)
    public void onTop(View v) {
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void onCollect(View v) {
        // finish() here also posts CloseMainActivity.
        finish();
    }


    public void onShare(View v) {
        // mTopic is set only by getTopicData's callbacks, so sharing does nothing until the header
        // request has answered. The share item is built from the topic and passed to
        // mIClickListener with code 2.
        if (mIClickListener != null && mTopic != null) {
            VMISVideoInfo videoInfo = new VMISVideoInfo();
            videoInfo.setTopic_id(mTopic.getId());
            videoInfo.setTitle(mTopic.getName());
            videoInfo.setStill(mTopic.getIcon());
            VMISVideoInfo.VMISRecVideoInfo info = new VMISVideoInfo.VMISRecVideoInfo();
            info.setIs_subscribe(mTopic.getIs_subscribe());
            videoInfo.setInfo(info);
            mIClickListener.onClick(null, videoInfo, 2);
        }
    }


    public void follow() {

        // A logged-out user is sent to the login screen, and nothing is reported or changed.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }

        STAT.instance().reportEvent("homevideo", "subscribe", "topic", "", "", FSVPlusApp.mFSVPlusApp);

        // Toggles on the current is_subscribe value. This method changes neither mTopic nor the
        // button text; onTopicFollowStateChanged does that when an FSFollowStateNotify event
        // arrives.
        if (mTopic.getIs_subscribe() == 1) {
            FSFollowAPI.instance().removeFollow(mTopic.getId());
        } else {
            FSFollowAPI.instance().addFollow(mTopic.getId());
        }
    }

    @OnClick(R.id.auto_type)
    public void onAutoTypeClick() {
        // The buttons are restyled even when requestNewType returns early because the type is
        // already current.
        setTypeButtonSelected(autoType);
        setTextViewUnselected(recentType);
        requestNewType(TYPE_AUTO);
    }

    @OnClick(R.id.recent_type)
    public void onRecentTypeClick() {
        setTypeButtonSelected(recentType);
        setTextViewUnselected(autoType);
        requestNewType(TYPE_RECENT);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_topic_fragment;
    }

    private void setTypeButtonSelected(TextView textView) {
        // The selected style is dark text with an underline drawable below; setTextViewUnselected
        // reverses it with lighter text and no drawable.
        textView.setTextColor(Color.parseColor("#333333"));
        Drawable upMsgDrawable = mContext.getResources()
                .getDrawable(R.drawable.topic_load_type_underline);
        upMsgDrawable.setBounds(5, 5, 5, 5);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, upMsgDrawable);
    }

    private void setTextViewUnselected(TextView textView) {
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    protected void getParams(Bundle bundle) {
        // Cleared first so that a missing bundle or a failed cast leaves it null, which leads to
        // the toast and finish() below.
        mTopicVideoInfo = null;
        try {
            if (bundle != null) {
                mTopicVideoInfo = (VMISVideoInfo) bundle.getSerializable("video_entity");
                // topic_id is optional and is stored in mTopicId, but every request here uses
                // mTopicVideoInfo.getTopic_id().
                if (bundle.containsKey("topic_id")) {
                    mTopicId = bundle.getString("topic_id");
                    ToastUtil.show(mTopicId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (mTopicVideoInfo == null) {
            ToastUtil.show(mContext, "param is null, retry again");
            finish();
        }
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify evt) {
        // The subscribe flag changes only when the event is for this topic. The header and the
        // follow text are refreshed from mTopic in every case.
        if (TextUtils.equals(mTopic.getId(), evt.getTopicId())) {
            if (evt.isFollow()) {
                mTopic.setIs_subscribe(1);
            } else {
                mTopic.setIs_subscribe(0);
            }
        }

        mCommonAdapter.setHeaderData(mTopic);
        mCommonAdapter.notifyDataSetChanged();

        if (mTopic.getIs_subscribe() == 1) {

            topicActivity.follow.setText(mContext.getResources().getString(R.string.followed));
        } else {
            topicActivity.follow.setText(mContext.getResources().getString(R.string.add_follow));

        }
    }

    @Override
    protected void getData(String flag, boolean fresh) {
        // Resets paging and the pending flag. Bumping mRequestSeq makes any page response still in
        // flight stale before the header is reloaded.
        mCurrentPage = 1;
        mCurrentDataSize = 0;
        isRequestingData = false;
        mRequestSeq++;
        getTopicData();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a TopicActivity; its views are used throughout.
        topicActivity = (TopicActivity) activity;
    }

    private void getTopicData() {
        // Anonymous requests send a null user id and an empty token.
        FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
        String userId = null;
        String token = "";
        if (user != null) {
            userId = user.getUser_id();
            token = user.getToken();
        }
        mLoadingView.show(VPlusLoadingView.Type.LOADING_DIALOG);
        VMIS.instance().getNewTopicInfo(mTopicVideoInfo.getTopic_id(), userId, token, new FSSubscriber<NewTopic>() {
            @Override
            public void onSuccess(NewTopic newTopic) {

                // The first entry of getDatas is taken as the topic and marked "cp" for type and
                // block style. The follow text and title are set before the first page is
                // requested.
                mTopic = newTopic.getDatas().get(0);
                mTopic.setType("cp");
                mTopic.setBlock_style("cp");
                mCommonAdapter.setHeaderData(mTopic);
                if (mTopic.getIs_subscribe() == 1) {

                    topicActivity.follow.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    topicActivity.follow.setText(mContext.getResources().getString(R.string.add_follow));
                }
                setTopicTitle();
                getVideos("first", false);
            }

            @Override
            public void onFailed(Throwable e) {

                // On failure a fallback topic is built from the passed info with block style
                // "common". setTopicTitle is not called on this path, but the first page is still
                // requested.
                mTopic = new Topic();
                mTopic.setId(mTopicVideoInfo.getTopic_id());
                mTopic.setName(mTopicVideoInfo.getTopic_name());
                mTopic.setBlock_style("common");
                mCommonAdapter.setHeaderData(mTopic);
                if (mTopic.getIs_subscribe() == 1) {
                    topicActivity.follow.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    topicActivity.follow.setText(mContext.getResources().getString(R.string.add_follow));
                }
                getVideos("first", false);
            }
        });

    }


    private void setTopicTitle() {
        // The top bar is hidden when page 1 holds one or two rows and shown otherwise. For
        // example, two rows give GONE, while zero rows give VISIBLE.
        if (mVideoInfoList.size() <= 2 && mVideoInfoList.size() != 0 && mCurrentPage <= 1) {
            topicActivity.topLayout.setVisibility(View.GONE);
        } else {
            topicActivity.topLayout.setVisibility(View.VISIBLE);
        }
        // The title comes from the loaded topic's name, or from the passed info's title when there
        // is no topic.
        if (mTopic != null) {

            topicActivity.topicTitleText.setText(mTopic.getName());
        } else {
            topicActivity.topicTitleText.setText(mTopicVideoInfo.getTitle());
        }

    }


    protected void getVideos(final String flag, boolean useCache) {
        // Returns while a request is pending or once all items are in. For example, with total 30
        // and 30 received, no request is made. A size of 0 always passes, which is why resets set
        // it to 0.
        if (isRequestingData || (mCurrentDataSize >= mCurrentDataTotalSize && mCurrentDataSize != 0)) {
            return;
        }

        mRefreshType = flag;
        isRequestingData = true;
        // Pre-increment, so this request's number is the new counter value that the callbacks
        // compare against.
        final int requestSeq = ++mRequestSeq;
        // This transform runs before onSuccess. It stamps the topic id as cp_id on the first
        // content of each block that has one.
        VMIS.instance().getNewTopicList(mTopicVideoInfo.getTopic_id(), String.valueOf(mCurrentPage), currentType, new FSFunc1() {
            @Override
            public Object call(Object object) {
                NewVMISVideoDataList newTopic = (NewVMISVideoDataList) object;
                List<NewVMISVideoDataList.BlocksDTO> blocks = newTopic.getBlocks();
                if (blocks != null) {
                    for (NewVMISVideoDataList.BlocksDTO block : blocks) {
                        // Empty blocks are skipped so that get(0) is only called on a block with
                        // contents.
                        if (block.getContents().isEmpty()) {
                            continue;
                        }
                        ContentsDTO contentsDTO = block.getContents().get(0);
                        contentsDTO.getExtend().setCp_id(mTopicVideoInfo.getTopic_id());
                    }
                }
                return newTopic;
            }
        }, new FSSubscriber<NewVMISVideoDataList>() {
            @Override
            public void onSuccess(NewVMISVideoDataList newTopic) {
                // A newer getData, getVideos or type switch has bumped the counter, so this answer
                // is discarded.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // A "first" load replaces the list, so old rows are removed before new ones are
                // added.
                if (TextUtils.equals("first", mRefreshType)) {
                    mVideoInfoList.clear();
                    mCommonAdapter.notifyDataSetChanged();
                }
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                isRequestingData = false;
                mPtrLayout.refreshComplete();
                // Only the first block's contents become rows. The server total is parsed from a
                // string, and the received count grows by the raw number of events.
                final List<ContentsDTO> events = newTopic.getBlocks().get(0).getContents();
                mCurrentDataTotalSize = Integer.valueOf(newTopic.getTotal());
                mCurrentDataSize += Integer.valueOf(events.size());
                NewfilterData(mVideoInfoList, events);
                if (events != null && !events.isEmpty()) {
                    showNewData(events);
                } else {
                    showNoData();
                }

                // Notified after rows and footer are added. The flying view is told as well when
                // the host is a MediaBaseFragmentActivity.
                mCommonAdapter.notifyDataSetChanged();
                if (getActivity() instanceof MediaBaseFragmentActivity) {
                    ((MediaBaseFragmentActivity) getActivity()).notifyFlyingViewDataSetChanged();
                }
            }


            @Override
            public void onFailed(Throwable e) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequestingData = false;
                // The error view appears only when a first load fails with no rows. Otherwise the
                // existing rows stay and only the loading view is hidden.
                if (TextUtils.equals("first", mRefreshType) && mVideoInfoList.isEmpty()) {
                    onLoadingError(VPlusLoadingView.Type.ERROR_NO_DATA);
                } else {
                    mLoadingView.show(VPlusLoadingView.Type.GONE);
                }
            }
        });
    }


    private void showNewData(List<ContentsDTO> events) {

        // The page number advances here, after a non-empty answer.
        if (mCurrentPage == 1) {
            topicActivity.topLayout.setVisibility(View.GONE);
        }
        mCurrentPage++;
        // The old loading footer is removed before appending, and a new footer is added after the
        // rows.
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        topicTypeLayout.setVisibility(View.VISIBLE);
        topicActivity.follow.setVisibility(View.VISIBLE);

        for (ContentsDTO e : events) {
            VMISVideoInfo videoInfo = new VMISVideoInfo();
            videoInfo.setIsfee(e.getIsfee());
            videoInfo.setStill(e.getStill());
            videoInfo.setTitle(e.getName());
            videoInfo.setMis_vid(e.getMid());
            videoInfo.setName(e.getName());
            videoInfo.setIcon(e.getIcon());
            videoInfo.setTemplate(e.getTemplate());
            videoInfo.setDuration(e.getDuration());
            videoInfo.setAword(e.getAword());
            videoInfo.setVideo_id(e.getMid());

            // is_subscribe arrives as a string and is parsed only when present.
            if (e.getExtend().getIs_subscribe() != null) {
                videoInfo.setIs_subscribe(Integer.parseInt(e.getExtend().getIs_subscribe()));
            }

            VMISVideoInfo.FsVideoExtend extend = new VMISVideoInfo.FsVideoExtend();
            extend.setCp_id(e.getExtend().getCp_id());
            extend.setCp_aword(e.getExtend().getCp_aword());
            extend.setCp_icon(e.getExtend().getCp_icon());
            extend.setCp_name(e.getExtend().getCp_name());
            videoInfo.setExtend(extend);
            videoInfo.setChannelId(e.getContent_id());

            mVideoInfoList.add(videoInfo);

        }
        // A loading footer is added while items remain, otherwise a no-more-data footer. For
        // example, with total 25, receiving 20 adds the loading footer, and the next 5 add the
        // no-more-data footer.
        if (mCurrentDataSize < mCurrentDataTotalSize) {

            VMISVideoInfo loadingInfo = VMISVideoInfoFactory.getLoadMoreInfo();
            loadingInfo.setTitle(getString(R.string.loading));
            mVideoInfoList.add(loadingInfo);
        } else {
            String msg = mContext.getString(R.string.no_data);
            VMISVideoInfo noDataInfo = VMISVideoInfoFactory.getNoDataUpdateInfo();
            noDataInfo.setTitle(msg);
            mVideoInfoList.add(noDataInfo);
        }
    }


    private void showNoData() {
        // Both footer kinds are removed before deciding what to show.
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        removeItem(VMISVideoInfo.Template.NO_MORE_DATA);
        // An empty first load shows the error view; a first load with existing rows shows only a
        // toast.
        if (TextUtils.equals("first", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                onLoadingError(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                ToastUtil.show(mContext, R.string.no_data);
            }
        }

        // For load-more with more than one row, a no-more-data footer is appended unless the last
        // row already is one.
        if ("up".equals(mRefreshType)) {
            int len = mVideoInfoList.size();
            if (len > 1) {
                String template = mVideoInfoList.get(len - 1).getTemplate();
                if (!VMISVideoInfo.Template.getTemplate(template).equals(VMISVideoInfo.Template.NO_MORE_DATA)) {
                    String msg = mContext.getString(R.string.no_data);
                    VMISVideoInfo noDataInfo = VMISVideoInfoFactory.getNoDataUpdateInfo();
                    noDataInfo.setTitle(msg);
                    mVideoInfoList.add(noDataInfo);
                }
            }
        }
    }

    @Override
    protected void onDestroyFragment() {
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatView();
        // Stops the animator if one is running and drops the reference.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    /**
     * 滑动的距离
     */
    public int getScrollYDistance() {
        // Assumes every row is as tall as the first visible one. For example, position 3 with
        // height 200 and top -50 gives 3*200+50 = 650.
        int firstVisiblePosition;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(firstVisiblePosition);
        int itemHeight = firstVisiableChildView.getHeight();
        return (firstVisiblePosition) * itemHeight - firstVisiableChildView.getTop();
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        // Type 2 stores a like and marks the row praised; type 3 deletes it and clears the mark.
        // The row is found with indexOf, so a match depends on VMISVideoInfo equality.
        if (event != null && event.entity != null) {
            VMISVideoInfo entity = event.entity;
            switch (event.type) {
                case 2: {

                    PersonLike personLike = new PersonLike();
                    personLike.setId(entity.getId());
                    FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
                    int position = mVideoInfoList.indexOf(entity);
                    if (position >= 0) {
                        VMISVideoInfo temp = mVideoInfoList.get(position);
                        temp.setPraised(true);
                    }
                    break;
                }
                case 3: {

                    FSDB.instance().getPersonLikeAPI().deletePersonLike(entity.getId());
                    int pos = mVideoInfoList.indexOf(entity);
                    if (pos >= 0) {
                        VMISVideoInfo temp = mVideoInfoList.get(pos);
                        temp.setPraised(false);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDeleteData(int position, VMISVideoInfo info) {

        // A playing view is moved to the floating view before the list changes.
        if (mFlyingViewScheduler != null) {
            mFlyingViewScheduler.setViewToFloatView();
        }

        // The top bar stays visible only when scrolled past position 2 with more than two rows.
        if (!(mLayoutManager.findFirstVisibleItemPosition() > 2 && mVideoInfoList.size() > 2)) {
            topicActivity.topLayout.setVisibility(View.GONE);
        }

        // The empty check comes first, so get(0) runs only on a non-empty list. If only a footer
        // or nothing is left, the fragment closes; with two rows or fewer, the next page is
        // requested.
        if ((mVideoInfoList != null && mVideoInfoList.isEmpty()) || TextUtils.equals(VMISVideoInfo.Template.LOADING_MORE.name, mVideoInfoList.get(0).getTemplate()) || TextUtils.equals(VMISVideoInfo.Template.NO_MORE_DATA.name, mVideoInfoList.get(0).getTemplate())) {
            finish();
        } else if (mVideoInfoList.size() <= 2) {
            getVideos("up", false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, CloseMainActivity is posted on the default EventBus.
        EventBus.getDefault().post(new TopicActivity.CloseMainActivity());
    }

    /**
     * Resets the list and paging but not mRequestSeq, so a response already in flight still passes
     * the sequence check.
     */
    protected void clearDataViews() {
        mVideoInfoList.clear();
        if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
        mCurrentPage = 1;
        mCurrentDataSize = 0;
        isRequestingData = false;
    }


    private void onLoadingError(VPlusLoadingView.Type type) {
        // INVISIBLE keeps the space of the type tabs and the follow button while the error view
        // shows.
        if (topicTypeLayout.getVisibility() == View.VISIBLE) {
            topicTypeLayout.setVisibility(View.INVISIBLE);
        }
        if(topicActivity.follow.getVisibility() == View.VISIBLE){
            topicActivity.follow.setVisibility(View.INVISIBLE);
        }
        mLoadingView.show(type);
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.TOPIC;
    }

    /**
     * EventBus message asking this fragment to switch to the given list type.
     */
    public static class RequestNewTopicType {

        public String type;

        public RequestNewTopicType(String type) {
            this.type = type;
        }
    }

    @Subscribe
    public void requestNewTopicType(RequestNewTopicType type) {
        // The request runs first; the button styling is applied even when requestNewType returns
        // early.
        requestNewType(type.type);
        if (TextUtils.equals(type.type, TYPE_AUTO)) {
            setTypeButtonSelected(autoType);
            setTextViewUnselected(recentType);

        } else {
            setTypeButtonSelected(recentType);

            setTextViewUnselected(autoType);

        }
    }

    private void requestNewType(String type) {
        // This compares references, so only the same String object counts as unchanged; an equal
        // string from elsewhere goes on to reload.
        if (currentType == type) {
            return;
        }
        mFlyingViewScheduler.setViewToFloatView();

        // The auto type reports "topic_hot" and tags TOPIC; the recent type reports "topic" and
        // tags TOPIC_HOT.
        if (TextUtils.equals(type, TYPE_AUTO)) {
            new FSPageReporter().repotrPage("topic_hot", mTopicVideoInfo.getTopic_id(), mContext);
            mFragmentTag = FragmentType.TOPIC;
        } else {
            new FSPageReporter().repotrPage("topic", mTopicVideoInfo.getTopic_id(), mContext);
            mFragmentTag = FragmentType.TOPIC_HOT;
        }
        // Paging and the pending flag are reset so that getVideos is not blocked. Its own counter
        // bump makes the old type's response stale.
        mCurrentPage = 1;
        mCurrentDataSize = 0;
        isRequestingData = false;
        currentType = type;
        mRecyclerView.scrollToPosition(0);
        getVideos("first", true);
        topicActivity.topLayout.setVisibility(View.GONE);

    }

    @Override
    protected void dealItemClick(View view, VMISVideoInfo data, boolean isLike) {
        // WATCH_POINT scrolls to the top and reloads everything; the video-like templates below
        // play the item.
        switch (VMISVideoInfo.Template.getTemplate(data.getTemplate())) {
            case WATCH_POINT:
                mRecyclerView.smoothScrollToPosition(0);
                getData("down", false);
                break;
            case VIDEO:
            case MEDIA:
            case SVIDEO:
            case SMEDIA:
            case STOPIC:
            case PERDOWNLOADED:

                // Tapping the item that is already playing does nothing.
                if (isPlayingItemClick(data)) {
                    return;
                }

                reportClick(data);

                // For items whose info has is_top_show, 52dp is subtracted from the status bar
                // offset. For example, a 72px status bar and 156px extra give -(72-156) = 84.
                int extraHeight = 0;
                if(data.getInfo() != null && data.getInfo().is_top_show()){
                    extraHeight = FSScreen.dip2px(getContext(),52);
                }
                mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView, -(FSScreen.getStatusBarHeight(getContext())-extraHeight), this.getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));

                Drawable drawable = null;
                // The cover is copied through its constant state and mutate(), so changes to the
                // copy do not alter the row's own image.
                if (view instanceof RadioView) {
                    RadioView radioView = (RadioView) view;
                    if (radioView.radioPic.getDrawable() != null) {
                        drawable = radioView.radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    }
                } else if (view instanceof TopicView) {
                    TopicView topicView = (TopicView) view;
                    if (topicView.radioPic.getDrawable() != null) {
                        drawable = topicView.radioPic.getDrawable().getConstantState().newDrawable().mutate();
                    }
                }
                FSLogcat.d("devtag", " CommonFragment playData");
                // Page type, view and a fresh ad loader are set on the activity before playData
                // starts playback.
                mActivity.setPageType("topic");
                mActivity.setView(getAddView());
                mActivity.setmFSAdLoader(new FSPreMediaAdLoader(mContext));
                mActivity.playData(data, drawable);
                break;
        }
    }


}
