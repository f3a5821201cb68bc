/*
 * Shows one parent comment with its replies in a popup, letting the user like or unlike the parent
 * and page through more replies. show() binds the parent and the first replies and resets paging;
 * request() then fetches further pages by the parent's comment id and appends them to the adapter.
 * When there are no replies, a no-data view replaces the list until addItem() supplies one. The
 * like button toggles a local praise flag and label count, reports the change through FSLikeUtils,
 * and plays a grow-then-shrink animation. The list's touch handling decides, from the scroll
 * view's bottom state, whether a drag scrolls the list or the outer scroll view.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentResponseEntity;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.CommentItemAdapter;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.StringUtil;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FSListView;
import com.milavia.tv.vsmart.widget.FSScrollView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyPopWindow extends PopupWindow implements View.OnClickListener {

    private ImageView mCloseBtn;
    /**
     * Set by show(); request() and the like button read its id and praise state, so show() must
     * run before either is used.
     */
    private CommentItemAdapter.CommentItem2 mParentComment;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private FSListView mCommentListView;
    private CommentItemAdapter mCommentItemAdapter;

    private ImageView mParentIcon;
    private TextView mParentName;
    private TextView mParentContent;
    private TextView mReplyBtn;
    private TextView mReplyTitle;

    private boolean mIsRequesting = false;
    /**
     * Next reply page to fetch; show() resets it to 2 for each parent comment, since the replies
     * passed in fill the list first.
     */
    private int mPg = 2;
    private Context mContext;

    private ImageView mPraiseBtn;
    private boolean mIsParentPraise;
    private TextView mPraiseNum;
    private TextView mDateBtn;

    private AnimatorSet mPraiseLargerAnim;
    private AnimatorSet mPraiseSmallerAnim;
    private TextView mNoDataView;

    private FSScrollView mScrollView;

    private float mLastY = 0;


    /**
     * Updated by the scroll view's bottom listener and read on each ACTION_MOVE of the reply list.
     */
    private boolean isSvToBottom;
    private static final int THRESHOLD_Y_LIST_VIEW = 20;

    public CommentReplyPopWindow(Context context, int width, int height) {
        super(context);
        mContext = context;
        this.setWidth(width);
        this.setHeight(height);
        initView();
        setListener();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.view_player_comment_replay, null);
        mCloseBtn = view.findViewById(R.id.comment_close_btn);

        mParentIcon = view.findViewById(R.id.parent_comment_icon);
        mParentName = view.findViewById(R.id.parent_comment_user_name);
        mParentContent = view.findViewById(R.id.parent_comment_content);
        mDateBtn = view.findViewById(R.id.parent_comment_date);
        mReplyBtn = view.findViewById(R.id.parent_comment_reply);
        mPraiseBtn = view.findViewById(R.id.parent_praise_comment);
        mPraiseNum = view.findViewById(R.id.parent_praise_num);

        mReplyTitle = view.findViewById(R.id.reply_title);

        mLoadMoreListViewContainer = view.findViewById(R.id.child_load_more_content_view_container);
        mLoadMoreListViewContainer.useDefaultHeader();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mCommentListView = view.findViewById(R.id.child_comment_listview);
        mNoDataView = view.findViewById(R.id.no_reply);

        mScrollView = view.findViewById(R.id.comment_reply_layout);

        setBackgroundDrawable(new ColorDrawable());
        initAnim();
        // 设置视图
        this.setContentView(view);
    }

    /**
     * Two 200 ms linear animations on the like button: the larger one scales 1.0 to 1.2 and, on
     * ending, starts the smaller one, which scales 1.2 back to 1.0, so a like plays for about 400
     * ms in total.
     */
    private void initAnim() {
        ObjectAnimator lag_sx = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.2f, 1.0f);
        ObjectAnimator lag_sy = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.2f, 1.0f);

        mPraiseSmallerAnim = new AnimatorSet();
        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(lag_sx, lag_sy);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Leaves the pressed icon showing when the shrink animation ends or is cancelled.
                mPraiseBtn.setImageResource(R.drawable.mp_comment_praise_press1);
            }
        });

        ObjectAnimator lar_sx = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.0f, 1.2f);
        ObjectAnimator lar_sy = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.0f, 1.2f);

        mPraiseLargerAnim = new AnimatorSet();
        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(lar_sx, lar_sy);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPraiseSmallerAnim.start();
            }
        });
    }

    private void setListener() {
        mCloseBtn.setOnClickListener(this);
        mReplyBtn.setOnClickListener(this);
        mPraiseBtn.setOnClickListener(this);
        // Paging can be started here or by the scroll view's onRequst(); the mIsRequesting check
        // keeps both from sending the same page twice.
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (!mIsRequesting) {
                    request();
                }
            }
        });

        mScrollView.setScrollToBottomListener(new FSScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                isSvToBottom = true;
            }

            @Override
            public void onNotScrollToBottom() {
                isSvToBottom = false;
            }

            @Override
            public void onRequst() {
                if (!mIsRequesting) {
                    request();
                }
            }
        });

        mCommentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastY = event.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    FSListView listView = mCommentListView;
                    View firstView = listView.getChildAt(0);
                    int top = firstView.getTop();
                    float y = event.getY();
                    // Example: a drag from y=100 to y=125 while the scroll view is at its bottom
                    // and the first row's top is 0 moves 25 > 20 pixels, so the scroll view may
                    // take over; at y=115 the list keeps the gesture. Returning false lets the
                    // list still handle the event.
                    if (!isSvToBottom) {
                        //没有滑动到底的时候，允许scrollview拦截点击事件
                        FSLogcat.d("loadmore", "允许scrollview拦截点击事件, scrollView滑动");
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    } else if (top == 0 && y - mLastY > THRESHOLD_Y_LIST_VIEW) {
                        //当listview child view滑到顶端,并且手指是向下滑动，允许scrollview拦截点击事件
                        FSLogcat.d("loadmore", "允许scrollview拦截点击事件, scrollView滑动");
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        //其余情况不允许scrollview拦截点击事件，由listView滑动
                        FSLogcat.d("loadmore", "不允许scrollview拦截点击事件， listView滑动");
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }
        });
    }

    private void request() {
        mIsRequesting = true;
        // Replies are requested by the parent's comment id and the current page number.
        VMIS.instance().getCommentResponse(mParentComment.getComment_id(), String.valueOf(mPg), new FSSubscriber<VMISCommentResponseEntity>() {
            @Override
            public void onSuccess(VMISCommentResponseEntity entity) {
                mIsRequesting = false;
                // The page counter advances even when the page is empty; on failure it stays, so
                // the next attempt repeats the same page.
                mPg++;
                // A null or empty page passes false as the second argument to loadMoreFinish() to
                // stop further loading; a failure below passes true so loading can be retried.
                if(entity ==null || entity.getReplys()==null || entity.getReplys().size()==0) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    mCommentItemAdapter.addData(entity.getReplys());
                    mLoadMoreListViewContainer.loadMoreFinish(true, true);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mIsRequesting = false;
                mLoadMoreListViewContainer.loadMoreFinish(false, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.parent_comment_reply) {
            // The reply button is relabelled "举报" in show() and here only shows a toast.
            ToastUtil.show(mContext, R.string.player_comment_report);
        } else if (v.getId() == R.id.parent_praise_comment) {
            // Android's cancel() still delivers onAnimationEnd, so a running animation may swap
            // the icon here; the setImageResource call in each branch below then sets the icon for
            // the new state.
            if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
                mPraiseLargerAnim.cancel();
            }
            if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
                mPraiseSmallerAnim.cancel();
            }

            if (mParentComment.isPraise()) {
                FSLikeUtils.reportDelLikeState(mParentComment.getComment_id(), "comment");
                mPraiseBtn.setImageResource(R.drawable.mp_conmmet_praise_default);

                // The count is read back from the label text, e.g. "3" becomes 2; at 0 or below
                // the label is hidden rather than showing zero.
                int num = Integer.parseInt(mPraiseNum.getText().toString()) - 1;
                if (num <= 0) {
                    mPraiseNum.setVisibility(View.INVISIBLE);
                } else {
                    mPraiseNum.setText(StringUtil.getCommentNum(num));
                }

                mParentComment.setPraise(false);
            } else {
                FSLikeUtils.reportLikeState(mParentComment.getComment_id(), "comment");
                mPraiseBtn.setImageResource(R.drawable.mp_comment_praise_press1);
                mPraiseLargerAnim.start();

                int num;
                // A hidden label means the count was zero, so a like shows "1"; otherwise the
                // label text is parsed and increased by one.
                if (mPraiseNum.getVisibility() == View.GONE || mPraiseNum.getVisibility() == View.INVISIBLE) {
                    num = 1;
                    mPraiseNum.setVisibility(View.VISIBLE);
                    mPraiseNum.setText(String.format("%d",num));
                } else {
                    num = Integer.parseInt(mPraiseNum.getText().toString()) + 1;
                    mPraiseNum.setText(StringUtil.getCommentNum(num));
                }

                // Only the local item's praise flag changes; the server update is the FSLikeUtils
                // report above.
                mParentComment.setPraise(true);
            }
        }
    }

    /**
     * A null comment leaves the popup unchanged. Each call rebinds the parent's icon, name, text,
     * date and like state, and resets paging to page 2.
     */
    public void show(CommentItemAdapter.CommentItem2 comment, VMISCommentResponseEntity entity) {
        if (comment == null) return;
        mParentComment = comment;
        mPg = 2;

        FSImageLoader.displayPhoto(mContext, comment.getUicon(), mParentIcon);
        mParentName.setText(comment.getUname());
        mParentContent.setText(comment.getContent());
        mDateBtn.setText(comment.getCtime());
        mReplyBtn.setText("举报");
        if (comment.isPraise()) {
            mPraiseBtn.setImageResource(R.drawable.mp_comment_praise_press1);
        } else {
            mPraiseBtn.setImageResource(R.drawable.mp_conmmet_praise_default);
        }
        // likenum must be a numeric string; a value of 0 or less hides the count label.
        int likeNum = Integer.parseInt(comment.getLikenum());
        if (likeNum <= 0) {
            mPraiseNum.setVisibility(View.INVISIBLE);
        } else {
            mPraiseNum.setVisibility(View.VISIBLE);
            mPraiseNum.setText(StringUtil.getCommentNum(likeNum));
        }
        // With no replies, the adapter is cleared so that a later addItem() builds a fresh list
        // instead of appending.
        if(entity ==null || entity.getReplys()==null || entity.getReplys().size()==0) {
            mReplyTitle.setVisibility(View.GONE);
            mCommentItemAdapter = null;
            mLoadMoreListViewContainer.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            createCommentList(entity.getReplys());
            // Posted so the scroll to the top runs after the new list has been laid out.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    public CommentItemAdapter.CommentItem2 getmParentComment() {
        return mParentComment;
    }

    /**
     * Appends to the current list when one exists; otherwise builds a one-item list, which also
     * replaces the no-data view.
     */
    public void addItem(VMISCommentEntityV2.CommentItem item){
        if (mCommentItemAdapter != null){
            mCommentItemAdapter.addItem(item);
        } else {
            List<VMISCommentEntityV2.CommentItem> replys = new ArrayList<>();
            replys.add(item);
            createCommentList(replys);
        }
    }

    /**
     * Makes the title and list visible, hides the no-data view, and attaches a new adapter over
     * the given replies, replacing any earlier one.
     */
    private void createCommentList(List<VMISCommentEntityV2.CommentItem> replys){
        mReplyTitle.setVisibility(View.VISIBLE);
        mNoDataView.setVisibility(View.GONE);
        mLoadMoreListViewContainer.setVisibility(View.VISIBLE);
        mCommentListView.setVisibility(View.VISIBLE);
        mCommentItemAdapter = new CommentItemAdapter(mContext, replys);
        mCommentItemAdapter.setmIsReply(true);
        mCommentListView.setAdapter(mCommentItemAdapter);
        mCommentItemAdapter.notifyDataSetChanged();

        mCommentItemAdapter.setmOnCommentReplyClick(null);
    }
}
