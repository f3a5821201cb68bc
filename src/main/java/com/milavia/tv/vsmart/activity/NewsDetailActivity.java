/*
 * Shows one news item passed in through the launch intent: author icon and name, follow state,
 * title and a grid of its photos, plus a bottom bar with praise and share buttons over a comment
 * list. onCreate binds the views, reads the extras into videoInfo, praiseId, fragmentType and
 * isComeFromComment, fills the header and grid, and registers a network observer. The comment
 * module, bottom bar and comment loading are set up only from that observer when it reports a
 * connection. Every bound click goes through onViewClicked, which sends profile and follow clicks
 * to mIClickListener as type codes.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.adapter.NewsGridPhotoAdapter;
import com.milavia.tv.vsmart.follow.FSFollowAPI;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.playcontrol.CommentModule;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.NewsPhotoPagePopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能说明：资讯点击详情
 */


public class NewsDetailActivity extends BaseActivity implements NewsGridPhotoAdapter.OnItemClickListener,
        VPlusLoadingView.ILoadingListener {


    public static final String TAG = "NewsDetailActivity";

    /**
     * These keys are written by start and read back by getVMISVideoInfo, so each pair must use the
     * same constant.
     */
    private static final String VMISVIDEOINFO = "VMISVideoInfo";
    public static final String FRAGMENT_TYPE = "FragmentType";
    public static final String ISCOMEFROMCOMMENT = "isComeFromComment";

    @BindView(R.id.news_detail_back)
    ImageView newsDetailBack;

    @BindView(R.id.news_detail_title)
    TextView newsDetailTitle;

    @BindView(R.id.loading_error)
    VPlusLoadingView loadingError;

    @BindView(R.id.news_detail_photo)
    ImageView newsDetailPhoto;
    @BindView(R.id.news_detail_name)
    TextView newsDetailName;
    @BindView(R.id.add_follow_button)
    TextView addFollowButton;
    @BindView(R.id.news_detail_desc)
    TextView newsDetailDesc;

    @BindView(R.id.img_grid)
    RecyclerView imgGrid;
    @BindView(R.id.linea_detail)
    LinearLayout lineaDetail;
    @BindView(R.id.root_view)
    RelativeLayout root;

    @BindView(R.id.praise_button)
    ImageView praiseBtn;
    @BindView(R.id.share_button)
    ImageView shareBtn;
    @BindView(R.id.goto_comment_button)
    ImageView gotoCommentBtn;
    @BindView(R.id.comment_no_data)
    TextView commentNoData;
    @BindView(R.id.comment_bottom_layout)
    RelativeLayout commentBottomLayout;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;


    /**
     * Key under which the local like store records this item. It stays null when the template is
     * neither PNEWS nor VNEWS.
     */
    private String praiseId = null;
    private VMISVideoInfo videoInfo; //视频的信息
    protected SharePopupWindow mSharePopupWindow;  //分享
    private FSNetObserver mFsNetObserver;
    /**
     * Span count for the photo grid. It is 0 until checkGridColumn sets it to 2 or 3 before the
     * layout manager is built.
     */
    private int column = 0;
    /**
     * Comes from the launch extras and is cleared once a comment load ends in failure or returns
     * data. While it stays true, retry reloads the comments.
     */
    public boolean isComeFromComment = false;

    /**
     * The item's photos copied into a new list, which is shared by the grid adapter and the photo
     * page popup.
     */
    private List<VMISVideoInfo.Photo> pics;
    /**
     * Stays null until the network observer reports a connection, so each use below either checks
     * for null or runs after that point.
     */
    private CommentModule mCommentModule;
    protected NewsPhotoPagePopupWindow newsPhotoPagePopupWindow;
    private CommonFragment.FragmentType fragmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Binding must come first because every later step writes to bound views.
        ButterKnife.bind(this);
        // Reads videoInfo, which checkShowType and initView depend on, so the order of these calls
        // matters.
        getVMISVideoInfo();
        checkShowType();
        initView();
        initListener();
        loadingError.setLoadingListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the activity closes any share popup left open.
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (mCommentModule != null) {
            // If the comment module's publish flag is set, it is asked to show its publish view
            // again on resume.
            if (mCommentModule.isPublihshModleShow()) {
                mCommentModule.showPublishCommentModule();
            }
        }
    }

    /**
     * 取消监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops network changes from touching this activity's views after it
        // is destroyed.
        if (mFsNetObserver != null) {
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }
    }

    /**
     * 开启activity
     *
     * @param context     上下文
     * @param videoinfo   跳转的参数
     * @param commentType
     */
    public static void start(Context context, VMISVideoInfo videoinfo, CommonFragment.FragmentType commentType
            , boolean isComeFromComment) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(VMISVIDEOINFO, videoinfo);
        bundle.putSerializable(FRAGMENT_TYPE, commentType);
        bundle.putBoolean(ISCOMEFROMCOMMENT, isComeFromComment);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public void getVMISVideoInfo() {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras written by start. The item and its template are read straight away
        // without a null check.
        videoInfo = (VMISVideoInfo) bundle.getSerializable(VMISVIDEOINFO);
        // The praise key depends on the template: PNEWS uses the news id, VNEWS uses the mis id.
        if (videoInfo.getTemplate().equals(VMISRecommendListEntity.Template.PNEWS.name)) {
            praiseId = videoInfo.getNews_id();
        } else if (videoInfo.getTemplate().equals(VMISRecommendListEntity.Template.VNEWS.name)) {
            praiseId = videoInfo.getMis_vid();
        }
        fragmentType = (CommonFragment.FragmentType) bundle.getSerializable(FRAGMENT_TYPE);
        // getBoolean returns false when the key is absent.
        isComeFromComment = bundle.getBoolean(ISCOMEFROMCOMMENT);
    }


    /**
     * 取出参数，展示view
     */
    public void checkShowType() {
        // pics is always a non-null list. An item without pictures gives an empty grid, which
        // checkGridColumn gives 2 columns.
        pics = new ArrayList<>();
        if (videoInfo.getPics() != null) {
            pics.addAll(videoInfo.getPics());
        }
        // Must run after pics is filled, since both the span count and the adapter read it.
        initGridAdapter();
        if (!TextUtils.isEmpty(videoInfo.getIcon())) {
            FSImageLoader.displayPhoto(this, videoInfo.getIcon(), newsDetailPhoto);
        }
        if (!TextUtils.isEmpty(videoInfo.getName())) {
            newsDetailName.setText(videoInfo.getName());
        }
        if (!TextUtils.isEmpty(videoInfo.getTitle())) {
            newsDetailDesc.setText(videoInfo.getTitle());
        }

        // A value of exactly 1 shows the followed label, and any other value shows the follow
        // prompt. changeFollowState flips the same pair of labels.
        if (videoInfo.getIs_subscribe() == 1) {
            addFollowButton.setText("已关注");
        } else {
            addFollowButton.setText("+关注");
        }
    }

    /**
     * 显示view
     */
    public void initView() {
        //最初没网时隐藏底部栏并显示无网提示
        if (!FSDevice.Network.isAvailable(this)) {
            // Hides the empty-comment text along with the bar.
            commentNoData.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            loadingError.setVisibility(View.VISIBLE);
            loadingError.show(VPlusLoadingView.Type.ERROR_NO_NET);
        }
        // Hides the share button whether or not the network is available.
        shareBtn.setVisibility(View.GONE);

    }

    /**
     * 添加监听
     */
    public void initListener() {
        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(FSNetObserver.NetAction action) {
                // When the connection is lost, the comment module (if it exists) is shown with no
                // data and the no-network view replaces the bottom bar.
                if (!action.isAvailable()) { //无网络
                    if (mCommentModule != null) {
                        mCommentModule.show(null, isComeFromComment);
                    }
                    commentNoData.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    loadingError.setVisibility(View.VISIBLE);
                    loadingError.show(VPlusLoadingView.Type.ERROR_NO_NET);
                } else {
                    // Each available notification builds a new CommentModule, replacing any
                    // earlier one, and then starts a fresh comment load.
                    initCommentModule();
                    bottomBar.setVisibility(View.VISIBLE);
                    loadCommentData();
                }
            }
        };
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    /**
     * 初始化图集片段数
     */
    public void initGridAdapter() {
        checkGridColumn(pics);
        // Converts 1dp to pixels for the gap between grid items.
        int spacingInPx = FSScreen.dip2px(this, 1);
        // Each call adds another decoration. It is reached once per activity, through
        // checkShowType.
        imgGrid.addItemDecoration(new SpacesItemDecoration(spacingInPx));
        imgGrid.setLayoutManager(new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL));
        NewsGridPhotoAdapter adapter = new NewsGridPhotoAdapter(this, pics, column);
        imgGrid.setAdapter(adapter);
        adapter.setOnItemClickLister(this);
    }

    /**
     * Dispatches on integer type codes: 24 opens the topic page and 7 toggles follow. Other codes
     * and a null item do nothing.
     */
    protected IClickListener mIClickListener = new IClickListener() {
        @Override
        public void onClick(View view, VMISVideoInfo videoInfo, int type) {
            if (videoInfo == null) {
                return;
            }
            switch (type) {
                case 24: // 话题身份区域点击
                    showFragment(videoInfo, CommonFragment.PageType.NEWS_TOPIC_LIST);
                    break;
                case 7: // 关注按钮点击
                    changeFollowState(videoInfo);
                    break;
            }
        }
    };

    /**
     * 根据图片数量确定列数
     *
     * @param pics
     */
    public void checkGridColumn(List<VMISVideoInfo.Photo> pics) {
        // This picks the span count from the picture count: 1 or 2 pictures give 2 columns, and 3
        // or more give 3 (for example, 5 pictures give 3). An empty list also gives 2 columns.
        if ((pics.size() <= 2)) {
            column = 2;
        } else if ((pics.size() >= 3)) {
            column = 3;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any photo popup already showing is dismissed and dropped before a new one is built for
        // the tapped position in pics.
        if (newsPhotoPagePopupWindow != null && newsPhotoPagePopupWindow.isShowing()) {
            newsPhotoPagePopupWindow.dismiss();
            newsPhotoPagePopupWindow = null;
        }
        // item散开显示
        newsPhotoPagePopupWindow = new NewsPhotoPagePopupWindow(this, pics, position);

    }

    @Override
    public void retry() {
        // Reloads comments only while isComeFromComment is still true. Once a load has failed or
        // returned data, retry does nothing.
        if (isComeFromComment) {
            loadCommentData();
        }
    }

    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the gap only on the right and bottom of each item. With 1dp, each photo is
            // followed by 1dp of space horizontally and vertically.
            outRect.set(0, 0, space, space);
        }
    }


    private void initCommentModule() {
        mCommentModule = new CommentModule(this);
        mCommentModule.setmCurVideoInfo(videoInfo);
        praiseBtn.setVisibility(View.VISIBLE);
        gotoCommentBtn.setVisibility(View.GONE);
        // The praise icon reflects whether the local like store holds an entry for praiseId.
        if (FSDB.instance().getPersonLikeAPI().getLikeById(praiseId) != null) {
            praiseBtn.setImageResource(R.drawable.mp_tool_praise_press1);
        } else {
            praiseBtn.setImageResource(R.drawable.mp_tool_praise_default);
        }
    }


    private void loadCommentData() {

        // The loading state is shown before the request. It is hidden again only when data
        // arrives.
        loadingError.show(VPlusLoadingView.Type.LOADING);
        if (FSUser.getInstance().isLogin()) {
            FSUser.getInstance().getUserInfo().getUser_id();
        }
        FSSubscriber<VMISCommentEntityV2> subscriber = new FSSubscriber<VMISCommentEntityV2>() {
            @Override
            public void onSuccess(VMISCommentEntityV2 vmisCommentEntity) {
                // With a null body the module is shown empty, but the flag and the loading view
                // are left as they are.
                if (vmisCommentEntity == null) {
                    mCommentModule.show(null, isComeFromComment);
                } else {
                    mCommentModule.show(vmisCommentEntity, isComeFromComment);
                    // After the first load returns data, the flag is cleared so later network
                    // changes and retries do not repeat the come-from-comment handling.
                    isComeFromComment = false;
                    loadingError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mCommentModule.show(null, isComeFromComment);
                isComeFromComment = false;
                // On failure the view switches from loading to the no-data error state, and retry
                // can be triggered from there.
                loadingError.setVisibility(View.VISIBLE);
                loadingError.show(VPlusLoadingView.Type.ERROR_NO_DATA);
            }
        };
        // The comment id is the news id, falling back to the video id when the news id is empty.
        String vid = videoInfo.getNews_id();
        if (TextUtils.isEmpty(vid)) {
            vid = videoInfo.getVideo_id();
        }
        // Requests page 1 with 50 comments, passing both numbers as strings.
        VMIS.instance().getCommentData("video", vid, 1 + "", 50 + "", subscriber);
    }

    @Override
    public void option() {

    }

    @OnClick({R.id.news_detail_back, R.id.news_detail_title, R.id.news_detail_photo,
            R.id.news_detail_name, R.id.add_follow_button, R.id.praise_button, R.id.share_button})
    public void onViewClicked(View view) {
        // Each of the seven clicked views lands here and is told apart by its id.
        switch (view.getId()) {
            case R.id.news_detail_back:
                onBackPressed();
                break;
            case R.id.news_detail_title:
                break;
            case R.id.news_detail_photo:
                // Tapping the avatar opens the topic page, except when fragmentType is
                // NEWS_TOPIC_LIST, where the tap does nothing.
                if (fragmentType != CommonFragment.FragmentType.NEWS_TOPIC_LIST) {
                    mIClickListener.onClick(newsDetailPhoto, videoInfo, 24);
                }
                break;
            case R.id.news_detail_name:
                if (fragmentType != CommonFragment.FragmentType.NEWS_TOPIC_LIST) {
                    mIClickListener.onClick(newsDetailName, videoInfo, 24);
                }
                break;
            case R.id.add_follow_button://关注
                mIClickListener.onClick(addFollowButton, videoInfo, 7);
                break;

            case R.id.praise_button:
                // The local like store decides the direction of the toggle. The icon, the server
                // report, the store entry and the item's praised flag are updated together.
                if (FSDB.instance().getPersonLikeAPI().getLikeById(praiseId) != null) {
                    praiseBtn.setImageResource(R.drawable.mp_tool_praise_default);
                    FSLikeUtils.reportDelLikeState(videoInfo.getMis_vid(), videoInfo.getTemplate());
                    FSDB.instance().getPersonLikeAPI().deletePersonLike(praiseId);
                    videoInfo.setPraised(false);
                } else {
                    praiseBtn.setImageResource(R.drawable.mp_tool_praise_press1);
                    FSLikeUtils.reportLikeState(videoInfo.getMis_vid(), videoInfo.getTemplate());
                    FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(videoInfo, videoInfo.getTemplate()));
                    videoInfo.setPraised(true);
                }

                // The event has no payload; it only tells subscribers that a praise state changed.
                EventBus.getDefault().post(new UpdatePraiseEvent());
                break;
            case R.id.report:
                ToastUtil.show("该资源已经举报，谢谢反馈。");
                break;
            case R.id.share_button: //分享
                // The share link is computed and stored on the item before the popup is built from
                // it.
                String sharUrl = DataUtil.getShareUrl(videoInfo);
                videoInfo.setShare(sharUrl);
                // The popup spans the screen width and the current height of the root view, and is
                // anchored to the bottom left of the root.
                mSharePopupWindow = new SharePopupWindow(this,
                        FSScreen.getScreenWidth(NewsDetailActivity.this),
                        root.getHeight(),
                        videoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER,
                        FSShareResultUtils.getShareResultListener());
                mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                mSharePopupWindow.showAtLocation(root,
                        Gravity.LEFT | Gravity.BOTTOM, 0, 0);
                // The reply popup is closed so that it does not sit above the share popup.
                mCommentModule.hideReplyPopWindow();

                break;
        }
    }


    public void showFragment(VMISVideoInfo videoInfo, CommonFragment.PageType pageType) {
        Bundle detailData = new Bundle();
        // TopicActivity receives the item under video_entity and the page type under page_type.
        detailData.putSerializable("video_entity", videoInfo);
        detailData.putSerializable("page_type", pageType);

        TopicActivity.start(detailData, this, CommonFragment.FragmentType.THEME);
    }


    /**
     * Marker event with no fields, posted after every praise toggle.
     */
    public static class UpdatePraiseEvent {

    }

    /**
     * 更改follow的状态
     *
     * @param videoInfo
     */
    public void changeFollowState(final VMISVideoInfo videoInfo) {
        // A user who is not logged in is sent to login instead of changing the follow state.
        if (!FSUser.getInstance().isLogin()) {
            LoginActivity.start(this);
        } else {
            if (videoInfo != null) {
                // The subscribe event is reported before the toggle, on every attempt by a
                // logged-in user.
                STAT.instance().reportEvent("homevideo", "subscribe",
                        "home", "", "", FSVPlusApp.mFSVPlusApp);
                // The item's is_subscribe and the button label are flipped right after the add or
                // remove call on the item's topic id.
                if (videoInfo.getIs_subscribe() == 1) {

                    FSFollowAPI.instance().removeFollow(videoInfo.getTopic_id());
                    videoInfo.setIs_subscribe(0);  // 取消订阅
                    addFollowButton.setText("+关注");
                } else {
                    FSFollowAPI.instance().addFollow(videoInfo.getTopic_id());
                    videoInfo.setIs_subscribe(1);
                    addFollowButton.setText("已关注");
                }
            } else {
                LoginActivity.start(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with result code 1 publishes the pending comment, and only if the
        // publish module is showing.
        if (requestCode == 101) {
            if (resultCode == 1) {
                if (mCommentModule.isPublihshModleShow())
                    mCommentModule.publishComment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the photo popup, then the reply popup, and finishes the activity only
        // when neither is open.
        if (newsPhotoPagePopupWindow != null && newsPhotoPagePopupWindow.isShowing()) {
            newsPhotoPagePopupWindow.dismiss();
        } else if (mCommentModule != null && mCommentModule.isReplyPopWindowShow()) {
            mCommentModule.hideReplyPopWindow();
        } else {
            finish();
        }
    }
}
