/*
 * Comment area for a play or news detail page. The constructor path runs initView, which picks or
 * creates the list, adds the count header and calls show(null) for an empty start; setListener
 * then wires the write-comment bar and load-more. The page calls show() with page 1, and request()
 * fetches page 2 onward through mPg; each callback checks that its adapter is still current, so
 * results from before a newer show() are dropped. Publishing goes through PublishCommentModule,
 * whose onPublish adds the new text locally to the list or to the reply popup depending on
 * mIsReplying.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentResponseEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.CommentItemAdapter;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.FSListView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 播放页、资讯详情页的评论区: 评论列表(第 1 页由页面请求后经 show() 送来，之后每页 50 条)，
 * 点击 comment_bottom_layout 写评论，点评论看回复。
 * 有 load_more_content_view_container 的页面用其中的列表，否则把列表接在 comment_no_data 之后。
 */
public class CommentModule extends AbstractPlayModule implements CommentItemAdapter.OnCommentReplyClick,
        PublishCommentModule.OnPublishCommentHandler {
    /**
     * A page of at least this many items tells the load-more container that more may follow.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Marks the list created when there is no load-more container, so a rebuild can find and
     * remove it.
     */
    private static final String LIST_TAG = "comment_list";

    // initView() 在子类字段初始化之前运行，这些字段不能带初始值
    private ListView mCommentListView;
    /**
     * Null on pages without the load-more container; request() is only reached through that
     * container's handler.
     */
    private LoadMoreListViewContainer mLoadMoreContainer;
    private TextView mCommentNumView;
    private View mNoDataView;
    private CommentItemAdapter mCommentItemAdapter;
    private PublishCommentModule mPublishCommentModule;
    private CommentReplyPopWindow mReplyPopWindow;
    private VMISVideoInfo mCurVideoInfo;
    /**
     * Count set by the page; when empty, the header falls back to the adapter's item count.
     */
    private String mCommentNum;
    /**
     * When set, show() keeps the scroll position instead of jumping to the top.
     */
    private boolean mIsPlayNext;
    /**
     * Tells onPublish whether the published text was a reply or a top-level comment; set by the
     * action that opened the publish module.
     */
    private boolean mIsReplying;
    private boolean mIsRequesting;
    /**
     * Next page to request; show() resets it to 2 because page 1 arrives through show().
     */
    private int mPg;

    public CommentModule(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        FragmentActivity activity = getActivity();
        mNoDataView = activity.findViewById(R.id.comment_no_data);
        mLoadMoreContainer = (LoadMoreListViewContainer) activity.findViewById(R.id.load_more_content_view_container);
        if (mLoadMoreContainer != null) {
            // The container's first child is the list.
            mCommentListView = (ListView) mLoadMoreContainer.getChildAt(0);
            mLoadMoreContainer.useDefaultHeader();
            // 相关视频区做列表的第一个头部，随评论一起滚动(scrollTo 以它为准)
            View relate = activity.findViewById(R.id.relate_layout);
            ((ViewGroup) relate.getParent()).removeView(relate);
            mCommentListView.addHeaderView(relate);
        } else {
            // 页面重建本模块时替换之前加上的列表
            ViewGroup parent = (ViewGroup) mNoDataView.getParent();
            parent.removeView(parent.findViewWithTag(LIST_TAG));
            mCommentListView = new FSListView(activity);
            mCommentListView.setTag(LIST_TAG);
            // Placed right after the no-data view in the same parent.
            parent.addView(mCommentListView, parent.indexOfChild(mNoDataView) + 1);
        }
        int padding = FSScreen.dip2px(activity, 12);
        mCommentNumView = new TextView(activity);
        mCommentNumView.setPadding(padding, padding, padding, padding);
        // Added last among the headers and not selectable; show() scrolls to the last header to
        // reach it.
        mCommentListView.addHeaderView(mCommentNumView, null, false);
        // setListener registers this module as the publish handler.
        mPublishCommentModule = new PublishCommentModule(activity);
        // Starts with an empty adapter so the header shows the no-comment text before data
        // arrives.
        show(null, false);
    }

    @Override
    protected void setListener() {
        getActivity().findViewById(R.id.comment_bottom_layout).setOnClickListener(this);
        mPublishCommentModule.setmOnPublishCommentHandler(this);
        if (mLoadMoreContainer != null) {
            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    // Load-more is ignored while a page request is pending.
                    if (!mIsRequesting) {
                        request();
                    }
                }
            });
        }
    }

    public void setmCurVideoInfo(VMISVideoInfo info) {
        mCurVideoInfo = info;
    }

    public void setPlayNext(boolean playNext) {
        mIsPlayNext = playNext;
    }

    public void setCommentNumView(String num) {
        mCommentNum = num;
        showCommentNum();
    }

    /**
     * 显示第 1 页评论; data 为空时显示无评论
     */
    public void show(VMISCommentEntityV2 data, boolean scrollToComment) {
        // Null data or null comments become an empty list.
        List<VMISCommentEntityV2.CommentItem> comments = data == null || data.getComments() == null
                ? new ArrayList<VMISCommentEntityV2.CommentItem>() : data.getComments();
        // Clearing mIsRequesting lets load-more start again for a new video; an older request's
        // result is then dropped by the adapter check in request().
        mPg = 2;
        mIsRequesting = false;
        mCommentItemAdapter = new CommentItemAdapter(getActivity(), comments);
        mCommentItemAdapter.setmOnCommentReplyClick(this);
        mCommentListView.setAdapter(mCommentItemAdapter);
        showCommentNum();
        if (mLoadMoreContainer != null) {
            // Tells the container whether the list is empty and whether more may exist: 50
            // comments means more may follow, 12 means none.
            mLoadMoreContainer.loadMoreFinish(comments.isEmpty(), comments.size() >= PAGE_SIZE);
        }
        if (!mIsPlayNext) {
            mCommentListView.setSelection(0);
        }
        if (scrollToComment) {
            // Posted so the selection runs after the list has taken the new adapter.
            mCommentListView.post(new Runnable() {
                @Override
                public void run() {
                    // 评论数头部(最后一个头部)滚到顶
                    mCommentListView.setSelection(mCommentListView.getHeaderViewsCount() - 1);
                }
            });
        }
    }

    private void showCommentNum() {
        // The adapter is null only before the first show() and then counts as empty.
        boolean empty = mCommentItemAdapter == null || mCommentItemAdapter.getCount() == 0;
        if (mNoDataView != null) {
            mNoDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (empty) {
            mCommentNumView.setText("暂无评论，快抢沙发!");
        } else {
            // Example: a page count of 120 shows 120 before the suffix; with no count set and 8
            // loaded comments, 8.
            String num = TextUtils.isEmpty(mCommentNum) ? String.valueOf(mCommentItemAdapter.getCount()) : mCommentNum;
            mCommentNumView.setText(num + "条评论");
        }
    }

    private String getCommentId() {
        // Comments are keyed by mis_vid when present, else by video_id; onClick sends the matching
        // id type.
        return TextUtils.isEmpty(mCurVideoInfo.getMis_vid()) ? mCurVideoInfo.getVideo_id() : mCurVideoInfo.getMis_vid();
    }

    private void request() {
        // Without a current video there is nothing to page through.
        if (mCurVideoInfo == null) {
            return;
        }
        mIsRequesting = true;
        // Captures the adapter so a response arriving after show() has replaced it is ignored.
        final CommentItemAdapter adapter = mCommentItemAdapter;
        VMIS.instance().getCommentData("video", getCommentId(), String.valueOf(mPg), String.valueOf(PAGE_SIZE),
                new FSSubscriber<VMISCommentEntityV2>() {
                    @Override
                    public void onSuccess(VMISCommentEntityV2 entity) {
                        if (adapter != mCommentItemAdapter) {
                            return;
                        }
                        mIsRequesting = false;
                        // The page number advances even on an empty page; failures leave it, so
                        // load-more retries the same page.
                        mPg++;
                        if (entity == null || entity.getComments() == null || entity.getComments().isEmpty()) {
                            // An empty page ends paging for this adapter.
                            mLoadMoreContainer.loadMoreFinish(false, false);
                        } else {
                            mCommentItemAdapter.addData(entity.getComments());
                            mLoadMoreContainer.loadMoreFinish(false, entity.getComments().size() >= PAGE_SIZE);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        if (adapter != mCommentItemAdapter) {
                            return;
                        }
                        mIsRequesting = false;
                        // Failure keeps hasMore true, so scrolling to the end can try again.
                        mLoadMoreContainer.loadMoreFinish(false, true);
                    }
                });
    }

    /**
     * 把评论区滚动 y 像素
     */
    public void scrollTo(int y) {
        // Offsets from the first list row (the related-video header when the container is used): y
        // of 200 puts that row 200 px above the top.
        mCommentListView.setSelectionFromTop(0, -y);
    }

    @Override
    public void onClick(View v) {
        // Only the write-comment bar is handled, and only when a current video is set.
        if (v.getId() == R.id.comment_bottom_layout && mCurVideoInfo != null) {
            mIsReplying = false;
            // The id type matches the id chosen by getCommentId.
            String idType = TextUtils.isEmpty(mCurVideoInfo.getMis_vid()) ? "video_id" : "mis_vid";
            mPublishCommentModule.show(getCommentId(), idType, "video");
        }
    }

    @Override
    public void onReplay(CommentItemAdapter.CommentItem2 item) {
        // Marks the coming publish as a reply, so onPublish adds it to the reply popup.
        mIsReplying = true;
        mPublishCommentModule.show(item.getComment_id(), "comment_id", "comment");
    }

    @Override
    public void onOpenReplyDetail(final CommentItemAdapter.CommentItem2 item) {
        // Fetches page 1 of replies; a failure still opens the popup, with null data.
        VMIS.instance().getCommentResponse(item.getComment_id(), "1", new FSSubscriber<VMISCommentResponseEntity>() {
            @Override
            public void onSuccess(VMISCommentResponseEntity entity) {
                showReplyPopWindow(item, entity);
            }

            @Override
            public void onFailed(Throwable e) {
                showReplyPopWindow(item, null);
            }
        });
    }

    private void showReplyPopWindow(CommentItemAdapter.CommentItem2 item, VMISCommentResponseEntity entity) {
        // A response arriving after the activity starts finishing is dropped.
        if (getActivity().isFinishing()) {
            return;
        }
        // Only one popup is kept; any open one is dismissed first.
        hideReplyPopWindow();
        // Full screen width and two thirds of screen height, anchored bottom-left: a 1920 px tall
        // screen gives 1280 px.
        mReplyPopWindow = new CommentReplyPopWindow(getActivity(), FSScreen.getScreenWidth(getActivity()),
                FSScreen.getScreenHeight(getActivity()) * 2 / 3);
        mReplyPopWindow.show(item, entity);
        mReplyPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * 发表成功: 新评论(或回复)直接加到列表里
     */
    @Override
    public void onPublish(String comment) {
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        VMISCommentEntityV2.CommentItem item = new VMISCommentEntityV2.CommentItem();
        FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
        if (user != null) {
            // Falls back to the phone number when the nick name is empty; without user info the
            // item has no name or icon.
            item.setNick_name(TextUtils.isEmpty(user.getNick_name()) ? user.getPhone() : user.getNick_name());
            item.setUname(item.getNick_name());
            item.setUicon(user.getRealIcon());
        }
        item.setContent(comment);
        item.setLikenum("0");
        item.setReplynum("0");
        // The timestamp is the device's local time when the text is published.
        item.setCtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // A reply whose popup has already closed is not added anywhere locally.
        if (mIsReplying && isReplyPopWindowShow()) {
            mReplyPopWindow.addItem(item);
        } else if (!mIsReplying) {
            mCommentItemAdapter.addItem(item);
            // Only a numeric count is raised, so 12 becomes 13; a non-numeric count is left
            // unchanged.
            if (!TextUtils.isEmpty(mCommentNum) && TextUtils.isDigitsOnly(mCommentNum)) {
                mCommentNum = String.valueOf(Integer.parseInt(mCommentNum) + 1);
            }
            showCommentNum();
        }
    }

    public boolean isPublihshModleShow() {
        return mPublishCommentModule.isShowComment();
    }

    public void showPublishCommentModule() {
        mPublishCommentModule.showPublishComment();
    }

    public void hidePublishCommentModule() {
        if (mPublishCommentModule.isShowComment()) {
            mPublishCommentModule.hide();
        }
    }

    public void publishComment() {
        mPublishCommentModule.publishComment();
    }

    public boolean isReplyPopWindowShow() {
        return mReplyPopWindow != null && mReplyPopWindow.isShowing();
    }

    public void hideReplyPopWindow() {
        if (isReplyPopWindowShow()) {
            mReplyPopWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the reply popup and hides the publish module if it is showing.
        hideReplyPopWindow();
        hidePublishCommentModule();
    }
}
