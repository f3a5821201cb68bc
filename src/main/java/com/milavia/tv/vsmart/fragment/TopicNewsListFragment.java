/*
 * Shows a topic page: a header row with topic info, a follow button, and a paged list of news
 * items turned into video entries. getData loads the topic and then starts the list with
 * getVideos("first"). If the topic load fails, a topic is built from the video passed in the
 * arguments instead. Each page goes through mergeList into a scratch list, then filterData, then
 * showData or showNoData, which append a loading-more or no-more footer row to mVideoInfoList.
 * Paging state is kept across calls in isRequestingData, mCurrentPage, mCurrentDataSize and
 * mCurrentDataTotalSize, and reaching the bottom of the list triggers "up" loads. Follow-state
 * notices and like/unlike events arrive through EventBus subscriber methods.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISTopicNews;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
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

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicNewsListFragment extends CommonFragment {

    public static final String TAG = "TopicNewsListFragment";
    /**
     * Last type passed to getVideos; its callbacks and the loading view's retry read it.
     */
    private String mRefreshType;
    private Topic mTopic;
    protected String mTopicId;
    @BindView(R.id.loading)
    VPlusLoadingView mTopicLoadingView;
    @BindView(R.id.title_layout)
    public RelativeLayout topLayout;
    @BindView(R.id.content)
    public View content;
    @BindView(R.id.topic_back)
    Button topicBack;
    @BindView(R.id.topic_title_text)
    TextView topicTitleText;
    @BindView(R.id.tv_follow)
    TextView follow;
    /**
     * Static, so shared by every instance; sent as the type argument of each news page request and
     * reset to TYPE_AUTO in onActivityCreated.
     */
    public static String currentType = "auto";
    public static final String TYPE_AUTO = "auto";
    /**
     * Guards against overlapping page requests: set before the request, cleared in both callbacks.
     */
    private boolean isRequestingData;
    /**
     * One-based page to request next; showData advances it only after a non-empty page.
     */
    private int mCurrentPage = 1;
    /**
     * Items received so far versus the total the server reports; once the count reaches a non-zero
     * total, getVideos stops requesting.
     */
    private int mCurrentDataSize = 0;
    private int mCurrentDataTotalSize = 0;
    private FlyingViewScheduler mFlyingViewScheduler;
    /**
     * Scratch list that mergeList clears and refills for each page before it is shown.
     */
    private List<VMISVideoInfo> list = new ArrayList<>();
    /**
     * Reassigned with a new object on every loop pass in mergeList.
     */
    public VMISVideoInfo.Photo vmisInfoPhoto = null;
    private List<VMISVideoInfo.Photo> pics;
    private VMISVideoInfo videoInfo = null;
    private ObjectAnimator objectAnimator;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every newly created activity starts with the default list type.
        currentType = TYPE_AUTO;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_news_topic_fragment;
    }

    @Override
    protected void initViews() {
        // Without an adapter the fragment removes itself and skips the rest of setup.
        if (mCommonAdapter == null) {
            mActivity.removeFragment(this);
            return;
        }

        // Reserves one header row, which is filled with the topic via setHeaderData.
        mCommonAdapter.setHeaderCount(1);

        // Stored only when the activity is a MediaBaseFragmentActivity; onDeleteData checks it for
        // null.
        if (MediaBaseFragmentActivity.class.isInstance(getActivity())) {
            this.mFlyingViewScheduler = ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler();
        }
        FSPageReporter channlReporter = new FSPageReporter();
        channlReporter.repotrPage("topic_hot", mTopicVideoInfo.getTopic_id(), mContext);
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setAttacherMode(2);
    }

    @Override
    protected void initListener() {
        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and
        // onRefreshBegin stays empty.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        // Retrying on the list's loading view reloads news with the last refresh type.
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getVideos(mRefreshType, false);
            }

            @Override
            public void option() {
            }
        });

        // Retrying on the topic loading view reloads the topic itself; getData ignores both
        // arguments.
        mTopicLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                getData(mRefreshType, false);
            }

            @Override
            public void option() {
            }
        });

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            // Last bottom position that triggered a load, so stopping again at the same position
            // does not fire a second request; with 10 rows and row 9 fully visible one load is
            // sent, and the next comes only once the last visible row changes.
            public int mLastRequestPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = mLayoutManager.getItemCount();
                    // 找到显示的view, 且是在最后的view
                    int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    FSLogcat.d(TAG, "manager.count" + itemCount + "--mVideoInfoList.size =" + mVideoInfoList.size() + " lastVisiblePosition=" + lastVisibleItem);
                    // Fires when the last fully visible row is the adapter's final row (the footer
                    // row when one is present).
                    if (mLastRequestPosition != lastVisibleItem && lastVisibleItem == itemCount - 1) {
                        mLastRequestPosition = lastVisibleItem;
                        getVideos("up", false);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down past the topic background height shows the title bar; scrolling
                // back above it hides the bar again.
                if (dy > 0) {
                    if (getScrollYDistance() >= mContext.getResources().getDimension(R.dimen.topic_background_height)) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (dy < 0) {
                    if (getScrollYDistance() < mContext.getResources().getDimension(R.dimen.topic_background_height)) {
                        topLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    @OnClick(R.id.ic_to_top)
    public void onTop(View view) {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @OnClick(R.id.topic_back)
    public void onCollect(View view) {
        // finish also posts CloseMainActivity.
        finish();
    }

    @OnClick(R.id.tv_follow)
    public void follow() {
        // A user who is not logged in is sent to the login screen and the follow state is left
        // unchanged.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(mActivity);
            return;
        }

        STAT.instance().reportEvent("homevideo", "subscribe", "topic", "", "", FSVPlusApp.mFSVPlusApp);

        // Toggles on the current state; this method leaves mTopic and the button text alone, and
        // onTopicFollowStateChanged updates them when a follow-state notice arrives.
        if (mTopic.getIs_subscribe() == 1) {
            FSFollowAPI.instance().removeFollow(mTopic.getId());
        } else {
            FSFollowAPI.instance().addFollow(mTopic.getId());
        }
    }

    /**
     * Selected style: a text color plus an underline drawable placed below the text;
     * setTextViewUnselected removes both.
     */
    private void setTypeButtonSelected(TextView view) {
        view.setTextColor(Color.parseColor("#333333"));
        Drawable drawableSelect = mContext.getResources().getDrawable(
                R.drawable.topic_load_type_underline);
        drawableSelect.setBounds(5, 5, 5, 5);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                drawableSelect);
    }

    private void setTextViewUnselected(TextView view) {
        view.setTextColor(Color.parseColor("#666666"));
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    protected void getParams(Bundle arguments) {
        // Cleared first so a value from an earlier call cannot survive a bad argument.
        mTopicVideoInfo = null;

        if (arguments != null) {
            // Any error while reading the argument is swallowed here, and the null check below
            // then closes the fragment.
            try {
                mTopicVideoInfo = (VMISVideoInfo) arguments.getSerializable("video_entity");
                if (mTopicVideoInfo != null) {
                    mTopicId = mTopicVideoInfo.getTopic_id();
                }
                FSLogcat.d(TAG, "topicID为--->" + mTopicId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // A missing or unreadable video entity shows a toast and closes the page.
        if (mTopicVideoInfo == null) {
            ToastUtil.show(mContext, "param is null, retry again");
            finish();
        }
    }

    @Subscribe
    public void onTopicFollowStateChanged(FSFollowAPI.FSFollowStateNotify topicFollowState) {
        // Only a notice for this topic changes the subscribe flag, but the header and button are
        // refreshed for every notice.
        if (TextUtils.equals(mTopic.getId(), topicFollowState.getTopicId())) {
            if (topicFollowState.isFollow()) {
                mTopic.setIs_subscribe(1);
            } else {
                mTopic.setIs_subscribe(0);
            }
        }
        mCommonAdapter.setHeaderData(mTopic);
        mCommonAdapter.notifyDataSetChanged();

        if (mTopic.getIs_subscribe() == 1) {
            follow.setText(mContext.getResources().getString(R.string.followed));
        } else {
            follow.setText(mContext.getResources().getString(R.string.add_follow));
        }
    }

    @Override
    protected void getData(String refreshType, boolean recommend) {
        getTopicData();
    }

    private void getTopicData() {
        // userId stays null when no user info is available and is passed as is.
        FSUserInfoEntity info = FSUser.getInstance().getUserInfo();
        String userId = null;
        if (info != null) {
            userId = info.getUser_id();
        }

        // The topic loading dialog is hidden again in both callbacks.
        mTopicLoadingView.show(VPlusLoadingView.Type.LOADING_DIALOG);
        VMIS.instance().getTopicInfo(mTopicId, userId, new FSSubscriber<Topic>() {
            @Override
            public void onSuccess(Topic entity) {
                mTopicLoadingView.show(VPlusLoadingView.Type.GONE);
                mTopic = entity;
                // The topic must be stored before getVideos runs, because mergeList copies its
                // name, icon and subscribe state into every item.
                mCommonAdapter.setHeaderData(mTopic);

                if (mTopic.getIs_subscribe() == 1) {
                    follow.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    follow.setText(mContext.getResources().getString(R.string.add_follow));
                }

                FSLogcat.i(TAG, "topic info success" + entity.toString());
                setTopicTitle();
                getVideos("first", false);
            }

            @Override
            public void onFailed(Throwable e) {
                mTopicLoadingView.show(VPlusLoadingView.Type.GONE);
                // 请求失败时用传入的视频信息构建话题
                mTopic = new Topic();
                mTopic.setId(mTopicVideoInfo.getTopic_id());
                mTopic.setName(mTopicVideoInfo.getTopic_name());
                mTopic.setBlock_style("common");

                mCommonAdapter.setHeaderData(mTopic);

                if (mTopic.getIs_subscribe() == 1) {
                    follow.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    follow.setText(mContext.getResources().getString(R.string.add_follow));
                }
                // The list is loaded even when the topic request fails.
                getVideos("first", false);
            }
        });
    }

    private void setTopicTitle() {
        // Hides the title bar when the first page has one or two rows; an empty list or three or
        // more rows show it, e.g. 2 rows on page 1 hide it and 0 rows show it.
        if (mVideoInfoList.size() <= 2 && mVideoInfoList.size() != 0 && mCurrentPage <= 1) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }

        if (mTopic != null) {
            topicTitleText.setText(mTopic.getName());

        } else {
            // Without a topic the title comes from the video that opened the page.
            topicTitleText.setText(mTopicVideoInfo.getTitle());
        }
    }

    //刷新数据用的
    protected void getVideos(final String type, final boolean lastFirst) {

        // Calls made while a request is in flight are dropped, including retries and scroll
        // triggers.
        if (isRequestingData) {
            return;
        }

        // A "first" load starts paging again from the first page.
        if ("first".equals(type)) {
            // The total is not reset here; with the count at 0 the end check below always lets a
            // first load through.
            mCurrentPage = 1;
            mCurrentDataSize = 0;
        }

        // Stops once every item has been received; e.g. with a total of 25, a count of 20 sends a
        // request and a count of 25 returns. A count of 0 always passes.
        if (mCurrentDataSize >= mCurrentDataTotalSize && mCurrentDataSize != 0) {
            return;
        }
        mRefreshType = type;
        isRequestingData = true;


        // Only a first load shows the full loading dialog; later pages rely on the footer row.
        if ("first".equals(mRefreshType)) {
            mLoadingView.show(VPlusLoadingView.Type.LOADING_DIALOG);
        }

        // The mapping function passes the response through unchanged.
        VMIS.instance().getTopicNewsList(mTopicId, String.valueOf(mCurrentPage), currentType, new FSFunc1<VMISVideoDataList>() {
            @Override
            public VMISVideoDataList call(VMISVideoDataList vmisVideoInfos) {
                return vmisVideoInfos;
            }
        }, new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList vmisVideoInfos) {
                // On a first load the old rows are cleared only when the new page arrives, so they
                // stay visible during the request.
                if (TextUtils.equals("first", mRefreshType)) {
                    mVideoInfoList.clear();
                    mCommonAdapter.notifyDataSetChanged();
                }
                isRequestingData = false;
                mPtrLayout.refreshComplete();
                List<VMISTopicNews> news = vmisVideoInfos.getNews();
                // The total is replaced on each page while the size is summed: sz 10 then 10 then
                // 5 against a total of 25 reaches 25 on page three, after which getVideos stops
                // and showData adds the no-more footer.
                mCurrentDataTotalSize = Integer.valueOf(vmisVideoInfos.getTotal());
                mCurrentDataSize += Integer.valueOf(vmisVideoInfos.getSz());
                // The scratch list is passed as mergeList's target, so it holds only this page.
                mergeList(list, news);  //合并数据到想要的数据结构中。
                filterData(mVideoInfoList, list);

                // An empty page goes to showNoData and leaves the page counter unchanged.
                if (list == null || list.isEmpty()) {
                    showNoData();
                } else {
                    showData(list);
                }
                mCommonAdapter.notifyDataSetChanged();
                // Lets the activity's floating player react to the changed rows.
                if (getActivity() instanceof MediaBaseFragmentActivity) {
                    ((MediaBaseFragmentActivity) getActivity()).notifyFlyingViewDataSetChanged();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // On failure the loading footer is removed; only a first load switches to the
                // no-network error view.
                removeItem(VMISVideoInfo.Template.LOADING_MORE);
                mCommonAdapter.notifyDataSetChanged();
                mPtrLayout.refreshComplete();
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                if ("first".equals(mRefreshType)) {
                    onLoadingError(VPlusLoadingView.Type.ERROR_NO_NET);
                }
                isRequestingData = false;
                FSLogcat.e(TAG, e.getMessage());
            }
        });
    }

    //根据新的VMIS数据 构建旧的videoinfo
    public void mergeList(List<VMISVideoInfo> mVideoInfoList, List<VMISTopicNews> vmisVideoInfos) {
        // The parameter shadows the field of the same name; here it is the caller's target list,
        // so earlier contents are dropped.
        mVideoInfoList.clear();
        for (int i = 0; i < vmisVideoInfos.size(); i++) {
            VMISTopicNews news = vmisVideoInfos.get(i);
            videoInfo = new VMISVideoInfo();
            videoInfo.setTemplate(news.getTemplate());
            videoInfo.setMis_vid(String.valueOf(news.getMis_vid()));
            videoInfo.setVideo_id(String.valueOf(news.getVideo_id()));
            videoInfo.setNews_id(news.getNews_id());
            // Topic id, name, icon and subscribe state come from mTopic rather than the news item,
            // so mTopic must already be set.
            videoInfo.setTopic_id(mTopicId);   //topicID
            videoInfo.setTitle(news.getTitle());
            videoInfo.setName(mTopic.getName());   //topicname
            videoInfo.setIcon(mTopic.getIcon());   //topic头像
            // Pictures are set only when the news item has at least one; otherwise the entry's
            // pics are left untouched.
            if (news.getPics() != null && news.getPics().size() != 0) {
                pics = new ArrayList<>();
                for (int j = 0; j < news.getPics().size(); j++) {
                    VMISTopicNews.Photo photos = news.getPics().get(j);
                    vmisInfoPhoto = new VMISVideoInfo.Photo();
                    vmisInfoPhoto.setPic_view(photos.getPic_view());
                    vmisInfoPhoto.setIs_gif(String.valueOf(photos.getIs_gif()));
                    pics.add(vmisInfoPhoto);
                    FSLogcat.i(TAG, "图片数字的个数为-->" + pics.size());
                }
                videoInfo.setPics(pics);
            }
            videoInfo.setLikenum(news.getLikenum());
            videoInfo.setComment_num(String.valueOf(news.getComment_num()));
            videoInfo.setTime(news.getTime());
            videoInfo.setStill(news.getStill());
            videoInfo.setIs_subscribe(mTopic.getIs_subscribe());  //订阅数据
            FSLogcat.i(TAG, "当前的VMISinfo为--->" + videoInfo.toString());
            mVideoInfoList.add(videoInfo);
        }

    }


    /**
     * 显示NewsList，并在末尾追加加载更多或没有更多数据的条目
     */
    private void showData(List<VMISVideoInfo> list) {
        // The first page starts with the title bar hidden; the scroll listener shows it later.
        if (mCurrentPage == 1) {
            topLayout.setVisibility(View.GONE);
        }
        // The page advances only here, so an empty or failed page is requested again next time.
        mCurrentPage++;
        //此时显示的都是数据，需要把加载更多的view remove
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        follow.setVisibility(View.VISIBLE);
        mVideoInfoList.addAll(list);
        // The footer depends on what is left: while the received count is below the total a
        // loading-more row is added, otherwise a no-more row.
        if (mCurrentDataSize < mCurrentDataTotalSize) {
            VMISVideoInfo item = VMISVideoInfoFactory.getLoadMoreInfo();
            item.setTitle(getString(R.string.loading));
            mVideoInfoList.add(item);
        } else {
            String noMoreTitle = mContext.getString(R.string.no_data);
            VMISVideoInfo item = VMISVideoInfoFactory.getNoDataUpdateInfo();
            item.setTitle(noMoreTitle);
            mVideoInfoList.add(item);
        }
    }


    /**
     * 没有更多新闻
     */
    private void showNoData() {
        // Both footers are removed before deciding what to show.
        removeItem(VMISVideoInfo.Template.LOADING_MORE);
        removeItem(VMISVideoInfo.Template.NO_MORE_DATA);

        // An empty first load shows the no-data error if nothing is listed, and only a toast if
        // old rows remain.
        if (TextUtils.equals("first", mRefreshType)) {
            if (mVideoInfoList.isEmpty()) {
                onLoadingError(VPlusLoadingView.Type.ERROR_NO_DATA);
            } else {
                ToastUtil.show(mContext, R.string.no_data);
            }
        }

        if ("up".equals(mRefreshType)) {
            int size = mVideoInfoList.size();
            // With zero or one rows no footer is added.
            if (size > 1) {
                String name = mVideoInfoList.get(size - 1).getTemplate();
                VMISVideoInfo.Template type = VMISVideoInfo.Template.getTemplate(name);
                if (!type.equals(VMISVideoInfo.Template.NO_MORE_DATA)) {
                    String noMoreTitle = mContext.getString(R.string.no_data);
                    VMISVideoInfo item = VMISVideoInfoFactory.getNoDataUpdateInfo();
                    item.setTitle(noMoreTitle);
                    mVideoInfoList.add(item);
                }
            }
        }
    }

    @Override
    protected void onDestroyFragment() {
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatView();
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }

    /**
     * Estimate that assumes every row above matches the first visible row's height: position 3,
     * height 200 and top -50 give 3*200+50 = 650.
     */
    public int getScrollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        return position * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

    @Subscribe
    public void handleEvent(EntityEvent entity) {
        // Events without an entity are ignored.
        if (entity == null || entity.entity == null) {
            return;
        }

        VMISVideoInfo videoInfo = entity.entity;
        // Type 2 stores a like in the local database and marks the matching row praised; type 3
        // deletes the like and clears the mark. Rows are matched with indexOf, and -1 means the
        // item is not listed.
        switch (entity.type) {
            case 2:
                PersonLike personLike = new PersonLike();
                personLike.setId(videoInfo.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
                int position = mVideoInfoList.indexOf(videoInfo);
                if (position >= 0) {
                    mVideoInfoList.get(position).setPraised(true);
                }
                break;
            case 3:
                FSDB.instance().getPersonLikeAPI().deletePersonLike(videoInfo.getMis_vid());
                position = mVideoInfoList.indexOf(videoInfo);
                if (position >= 0) {
                    mVideoInfoList.get(position).setPraised(false);
                }
                break;
        }

    }

    @Override
    protected void onDeleteData(int position, VMISVideoInfo entity) {
        // A deletion detaches the floating player and hides the title bar when near the top or
        // when few rows remain.
        if (mFlyingViewScheduler != null) {
            mFlyingViewScheduler.setViewToFloatView();
        }
        if (mLayoutManager.findFirstVisibleItemPosition() <= 2 || mVideoInfoList.size() <= 2) {
            topLayout.setVisibility(View.GONE);
        }

        // The page closes when nothing real is left: the list is empty or its first row is a
        // footer. isEmpty is checked first, so get(0) only runs on a non-empty list.
        if ((mVideoInfoList != null && mVideoInfoList.isEmpty()) || TextUtils.equals(VMISVideoInfo.Template
                .LOADING_MORE.name, mVideoInfoList.get(0).getTemplate())
                || TextUtils.equals(VMISVideoInfo.Template.NO_MORE_DATA.name, mVideoInfoList.get(0)
                .getTemplate())) {
            finish();
        } else {
            // With two or fewer rows left, the next page is fetched.
            if (mVideoInfoList.size() <= 2) {
                getVideos("up", false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posts CloseMainActivity on the default EventBus after the fragment finishes.
        EventBus.getDefault().post(new TopicActivity.CloseMainActivity());
    }

    /**
     * Resets the list and the paging counters; the reported total is kept.
     */
    protected void clearDataViews() {
        mVideoInfoList.clear();
        if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
        // 各种分页系数要归位
        mCurrentPage = 1;
        mCurrentDataSize = 0;
        isRequestingData = false;
    }

    private void onLoadingError(VPlusLoadingView.Type type) {
        // INVISIBLE hides the follow button but keeps its layout space.
        if (follow.getVisibility() == View.VISIBLE) {
            follow.setVisibility(View.INVISIBLE);
        }
        mLoadingView.show(type);
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.NEWS_TOPIC_LIST;
    }

    @Override
    protected void dealItemClick(final View view, VMISVideoInfo entity, boolean isLive) {
        // A WATCH_POINT row scrolls to the top and reloads the topic. Playable templates start
        // playback unless the item is already playing, and other templates do nothing.
        switch (VMISVideoInfo.Template.getTemplate(entity.getTemplate())) {
            case WATCH_POINT:
                mRecyclerView.smoothScrollToPosition(0);
                getData("down", false);
                break;
            case MEDIA:
            case VIDEO:
            case SVIDEO:
            case SMEDIA:
            case STOPIC:
            case VNEWS:
            case PERDOWNLOADED:
                if (isPlayingItemClick(entity)) {
                    return;
                }
                reportClick(entity);
                // When the item asks for top display, 52dp is taken off the status bar offset: a
                // 72px status bar and a 156px padding give -(72-156) = 84.
                int tempPadding = 0;
                if (entity.getInfo() != null && entity.getInfo().is_top_show()) {
                    tempPadding = FSScreen.dip2px(getContext(), 52);
                }
                mActivity.getFlyingViewScheduler().attachPlay(view, mRecyclerView,
                        -(FSScreen.getStatusBarHeight(getContext()) - tempPadding), getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                Drawable pic = null;
                if (view instanceof RadioView) {
                    RadioView item = (RadioView) view;
                    // The cover is copied with newDrawable().mutate() so changes to the copy do
                    // not affect the drawable shown in the list.
                    pic = item.radioPic.getDrawable() == null ? null : item.radioPic.getDrawable().getConstantState().newDrawable().mutate();

                } else if (view instanceof TopicView) {
                    TopicView item = (TopicView) view;
                    pic = item.radioPic.getDrawable() == null ? null : item.radioPic.getDrawable().getConstantState().newDrawable().mutate();
                }
                FSLogcat.d("xuxj", " CommonFragment playData");
                mActivity.playData(entity, pic);
                break;
        }
    }
}
