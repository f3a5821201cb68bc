/*
 * Shows a video's comment list in a popup: show() fills the list and the count label, and later
 * pages load on demand through request(), which appends each result to the same adapter. Paging
 * can be started by the load-more container or by the scroll view reaching its end, and
 * mIsRequesting keeps those two triggers from overlapping. The scroll view's bottom state is kept
 * in isSvToBottom, and the list's touch listener uses it to decide whether the scroll view or the
 * list gets a drag. The text strip at the top comes from a stored preference and forwards clicks
 * to an optional EventClickListener.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.NewCommentItemAdapter;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.widget.FSListView;
import com.milavia.tv.vsmart.widget.FSScrollView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.List;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {
    private ImageView mCloseBtn;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private FSListView mCommentListView;
    private NewCommentItemAdapter mCommentItemAdapter;
    private VMISVideoInfo mVideoInfo;
    /**
     * Set before a page request and cleared in both callbacks, so only one page request is in
     * flight at a time.
     */
    private boolean mIsRequesting = false;
    /**
     * Next page to ask the server for; starts at 2 because show() supplies the first list, and
     * rises by one after each successful response.
     */
    private int mPg = 2;
    private Context mContext;
    private FSScrollView mScrollView;
    private float mLastY = 0;
    /**
     * Kept current by the scroll view's listener and read on every ACTION_MOVE of the list.
     */
    private boolean isSvToBottom;
    /**
     * Minimum downward finger travel, in pixels, before a drag starting at the top of the list is
     * handed back to the scroll view.
     */
    private static final int THRESHOLD_Y_LIST_VIEW = 20;
    private TextView tv_commons_num;
    private TextView tv_content;

    public NewCommentItemAdapter getmCommentItemAdapter() {
        return mCommentItemAdapter;
    }

    public interface EventClickListener {
        void tvContent();
    }

    private EventClickListener eventClickListener;
    /**
     * The non-null background plus outside-touchable and focusable lets a tap outside the popup or
     * the back key dismiss it.
     */
    public CommentPopupWindow(Context context, int with, int height, VMISVideoInfo videoInfo) {
        super(context);
        mContext = context;
        mVideoInfo = videoInfo;
        setWidth(with);
        setHeight(height);

        initView();
        setListener();
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

    }

    public void setEventClickListener(EventClickListener eventClickListener){
        this.eventClickListener = eventClickListener;
    }

   private void initView() {
       LayoutInflater inflater = LayoutInflater.from(mContext);
       // 引入窗口配置文件
       View view = inflater.inflate(R.layout.hot_play_comment_view, null);
       mCloseBtn = view.findViewById(R.id.comment_close_btn);
       tv_commons_num = view.findViewById(R.id.tv_commons_num);
       mLoadMoreListViewContainer = view.findViewById(R.id.child_load_more_content_view_container);
       mLoadMoreListViewContainer.useDefaultHeader();
       mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
       mCommentListView = view.findViewById(R.id.child_comment_listview);
       mScrollView = view.findViewById(R.id.comment_reply_layout);
       tv_content = view.findViewById(R.id.tv_content);
       // Text comes from the "comments" preference, empty when unset; updateCommonText() replaces
       // it later.
       String comments = FSPreference.instance().getString("comments", "");
       tv_content.setText(comments);
       tv_content.setOnClickListener(this);
       setBackgroundDrawable(new ColorDrawable());

       // 设置视图
       this.setContentView(view);

   }

    private void setListener() {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Both this handler and onRequst() below call request(), so each checks the flag
                // to avoid asking for the same page twice.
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
                    // Example: ACTION_DOWN at y=100, then a move to y=125 with the first row's top
                    // at 0 and the scroll view at its bottom gives 25 > 20, so the scroll view may
                    // intercept; a move to y=115 gives 15 and the list keeps scrolling.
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
                // Returning false lets the list still handle the event itself; the listener only
                // sets the parent's intercept flag.
                return false;
            }
        });
    }

    private void request() {
        mIsRequesting = true;
        String user_id = "";
        if (FSUser.getInstance().isLogin()) {
            user_id = FSUser.getInstance().getUserInfo().getUser_id();
        }
        // When the item has no mis_vid, its video_id is used as the id for the comment request,
        // fetched 50 per page.
        String mis_vid = mVideoInfo.getMis_vid();
        if (TextUtils.isEmpty(mVideoInfo.getMis_vid())){
            mis_vid = mVideoInfo.getVideo_id();
        }
        VMIS.instance().getCommentData("video",
                mis_vid,
                String.valueOf(mPg),
                "50",
                new FSSubscriber<VMISCommentEntityV2>() {
            @Override
            public void onSuccess(VMISCommentEntityV2 entity) {
                mIsRequesting = false;
                // The page counter advances even on an empty page; on failure it does not, so a
                // retry asks for the same page.
                mPg++;
                // A null or empty page passes false as the second argument to loadMoreFinish(),
                // telling the container no more pages follow.
                if(entity ==null || entity.getComments()==null || entity.getComments().size()==0) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    // Appending requires that show() has already created the adapter.
                    mCommentItemAdapter.addData(entity.getComments());
                    mLoadMoreListViewContainer.loadMoreFinish(true, true);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                mIsRequesting = false;
                // A failure keeps the second argument true, so loading more can be tried again.
                mLoadMoreListViewContainer.loadMoreFinish(false, true);
            }
        });
    }

    public void show(List<VMISCommentEntityV2.CommentItem> commentItem) {
        // The label counts only the list passed in, e.g. 12 items give "12条评论"; an empty list
        // shows the no-comments prompt instead.
        if(commentItem.size()>0){
            tv_commons_num.setText(commentItem.size()+"条评论");
        }else {
            tv_commons_num.setText("暂无评论，快抢沙发!");
        }

        // The first call creates and attaches the adapter; later calls append to it instead of
        // replacing its data.
        if (mCommentItemAdapter == null) {
            mCommentItemAdapter = new NewCommentItemAdapter(mContext, commentItem);
            mCommentItemAdapter.setmIsReply(true);
            mCommentListView.setAdapter(mCommentItemAdapter);
            mCommentItemAdapter.notifyDataSetChanged();
        } else {
            mCommentItemAdapter.addData(commentItem);
        }
    }

    /**
     * Recounts from the adapter, so it includes every page appended since show().
     */
    public void updateCommonNumber(){
        int count = mCommentItemAdapter.getCount();
        tv_commons_num.setText(count+"条评论");
    }

    public void updateCommonText(String jsonUserInfo){
        tv_content.setText(jsonUserInfo);
    }

    @Override
    public void onClick(View v) {
        // Only tv_content is registered with this listener; the click is dropped when no
        // EventClickListener has been set.
        if (v.getId() == R.id.tv_content){
            if (eventClickListener != null){
                eventClickListener.tvContent();
            }
        }
    }
}
