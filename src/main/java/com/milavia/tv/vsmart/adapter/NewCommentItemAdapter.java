/*
 * Wraps server comments in CommentItem2 copies that carry a local liked flag, and shows them in
 * ListView rows with an avatar, a name, the content, a like count and a relative time. getView
 * fills a recycled row and stores its ViewHolder as the tag on the praise icon and the content
 * area, so onClick can get back the row's comment and views from the clicked view. Liking flips
 * the flag, reports it through FSLikeUtils, changes the shown count from its current text and
 * plays a grow-then-shrink pulse. addData appends a page of comments, addItem puts a new comment
 * first, and row clicks are passed to OnCommentReplyClick.
 */
package com.milavia.tv.vsmart.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表adapter
 */
public class NewCommentItemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Holds copies of the given comments rather than the caller's list; the code here only ever
     * adds to it.
     */
    private List<CommentItem2> mComments = new ArrayList<>();
    /**
     * Both animator sets are shared by all rows: initAnim rebuilds them around the icon that was
     * tapped last, so only one like pulse can run at a time.
     */
    private AnimatorSet mPraiseLargerAnim;
    private AnimatorSet mPraiseSmallerAnim;

    /**
     * When true, the reply label is hidden in every row; set it through setmIsReply before rows
     * are bound.
     */
    private boolean mIsReply = false;

    private OnCommentReplyClick mOnCommentReplyClick;
    private OnAddCommonListener onAddCommonListener;

    /**
     * Copies each listed field into a new CommentItem2 with the liked flag cleared; a null list
     * throws NullPointerException in the loop.
     */
    public NewCommentItemAdapter(Context context, List<VMISCommentEntityV2.CommentItem> commentList) {
        mContext = context;

        for (VMISCommentEntityV2.CommentItem comment : commentList) {
            CommentItem2 commentItem2 = new CommentItem2();
            commentItem2.setPraise(false);
            commentItem2.setComment_id(comment.getComment_id());
            commentItem2.setContent(comment.getContent());
            commentItem2.setNick_name(comment.getNick_name());
            commentItem2.setUser_icon(comment.getUser_icon());
            commentItem2.setCtime(comment.getCtime());
            commentItem2.setLikenum(comment.getLikenum());
            commentItem2.setReplynum(comment.getReplynum());
            commentItem2.setUicon(comment.getUicon());
            commentItem2.setUname(comment.getUname());
            mComments.add(commentItem2);
        }
    }

    /**
     * Caches a row's views; tag holds the CommentItem2 bound last, which onClick reads back after
     * getting this holder from the clicked view.
     */
    private static class ViewHolder {
        private ImageView commentHead;
        private TextView userName;
        private TextView content;
        private TextView date;
        private TextView reply;
        private TextView deleteComment;
        private ImageView praiseComment;
        private TextView praiseNum;
        private Object tag;
        private RelativeLayout relativeLayout;
    }

    /**
     * 初始化动画
     */
    private void initAnim(final ImageView praiseComment) {
        // The shrink set scales the icon from 1.2 back to 1.0 on both axes over 200 ms; its end
        // listener sets the pressed image, and onAnimationEnd also runs when the set is cancelled.
        ObjectAnimator smallerAnimX = ObjectAnimator.ofFloat(praiseComment, "scaleX", 1.2f, 1.0f);
        ObjectAnimator smallerAnimY = ObjectAnimator.ofFloat(praiseComment, "scaleY", 1.2f, 1.0f);
        mPraiseSmallerAnim = new AnimatorSet();

        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(smallerAnimX, smallerAnimY);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);
            }
        });

        // The grow set scales the icon from 1.0 to 1.2; its end listener starts the shrink set,
        // which chains the two into one 400 ms pulse.
        ObjectAnimator largerAnimX = ObjectAnimator.ofFloat(praiseComment, "scaleX", 1.0f, 1.2f);
        ObjectAnimator largerAnimY = ObjectAnimator.ofFloat(praiseComment, "scaleY", 1.0f, 1.2f);
        mPraiseLargerAnim = new AnimatorSet();

        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(largerAnimX, largerAnimY);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mPraiseSmallerAnim.start();
            }
        });
    }

    // 用户评论对象，自维护了是否已点赞状态
    public static class CommentItem2 extends VMISCommentEntityV2.CommentItem {

        /**
         * Local state only: every copy starts false, and only onClick changes it.
         */
        private boolean isPraise = false;

        public boolean isPraise() {
            return isPraise;
        }

        public void setPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }

    @Override
    public int getCount() {
        // Returns -1 only when the list reference is null.
        return mComments != null ? mComments.size() : -1;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null rather than throwing.
        return mComments != null && mComments.size() > position ? mComments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when addItem inserts at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its views are cached in a
        // ViewHolder kept as the row tag, and recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.new_view_player_comment_item, parent, false);


            holder.commentHead = (ImageView) convertView.findViewById(R.id.comment_icon);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.date = (TextView) convertView.findViewById(R.id.comment_date);
            holder.reply = (TextView) convertView.findViewById(R.id.comment_reply);
            holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
            holder.deleteComment = (TextView) convertView.findViewById(R.id.delete_comment);
            holder.praiseComment = (ImageView) convertView.findViewById(R.id.praise_comment);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.praise_num);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.comment_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position outside the list returns the row unchanged, keeping whatever it showed
        // before.
        if (mComments == null || mComments.size() <= 0 || position >= mComments.size()) {
            return convertView;
        } else {

            final CommentItem2 comment = mComments.get(position);
            if (comment == null) {
                return convertView;
            }

            // 图片加载
            FSImageLoader.displayPhoto(mContext, comment.getUser_icon() != null ? comment.getUser_icon().getOrig() : comment.getUicon(),
                    holder.commentHead);

            // 用户名
            if (!TextUtils.isEmpty(comment.getNick_name())) {
                holder.userName.setText(comment.getNick_name().trim());
            } else {
                holder.userName.setText("");
            }

            // 内容
            if (!TextUtils.isEmpty(comment.getContent())) {
                holder.content.setText(comment.getContent().trim());
            } else {
                holder.content.setText("");
            }

            // 点赞数
            if (!TextUtils.isEmpty(comment.getLikenum())) {
                // A count of 0 or less hides the view but still sets the text to "0", because
                // onClick parses this text. A positive count is formatted by
                // StringUtil.getCommentNum. Non-numeric text throws NumberFormatException.
                holder.praiseNum.setVisibility(View.INVISIBLE);
                if (Integer.parseInt(comment.getLikenum()) <= 0) {
                    holder.praiseNum.setVisibility(View.INVISIBLE);
                    holder.praiseNum.setText("0");
                } else {
                    holder.praiseNum.setVisibility(View.VISIBLE);
                    holder.praiseNum.setText(StringUtil.getCommentNum(Integer.parseInt(comment.getLikenum())));
                }
            } else {
                holder.praiseNum.setVisibility(View.INVISIBLE);
            }

            // 点赞状态
            if (comment.isPraise()) {
                // The icon is set from the local flag each time, so a recycled row shows the state
                // of its own comment.
                holder.praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);
            } else {
                holder.praiseComment.setImageResource(R.drawable.mp_conmmet_praise_default);
            }

            // 回复数
            String replyStr = "回复";
            if (!TextUtils.isEmpty(comment.getConmment_counts()) &&
                    Integer.parseInt(comment.getConmment_counts()) > 0) {
                replyStr = comment.getConmment_counts() + "条回复";
            }

            if (mIsReply) {
                holder.reply.setVisibility(View.GONE);
            } else {
                holder.reply.setVisibility(View.VISIBLE);
                holder.reply.setText(replyStr);
            }

            // 发布时间
            if (!TextUtils.isEmpty(comment.getCtime())) {
                // StringUtil.getDateFromNow turns ctime into text relative to now; an empty time
                // clears the old text.
                holder.date.setText(StringUtil.getDateFromNow(comment.getCtime()));
            } else {
                holder.date.setText("");
            }

            // 绑定当前评论
            holder.tag = comment;
            // The tag is the holder, not the comment, so one getTag call in onClick gives both the
            // comment and the row's views.
            holder.praiseComment.setTag(holder);
            // 点赞事件
            holder.praiseComment.setOnClickListener(this);

            // 点击事件：打开回复列表详情页面
            holder.relativeLayout.setTag(holder);
            // The adapter itself is the listener, and onClick tells the sources apart by view id.
            holder.relativeLayout.setOnClickListener(this);

            // These run last, so they override the visibility set above: in each bound row the
            // count and the icon end up invisible and the reply label gone.
            holder.praiseNum.setVisibility(View.INVISIBLE);
            holder.praiseComment.setVisibility(View.INVISIBLE);
            holder.reply.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.praise_comment) {
            // Order matters: cancelling the grow set fires its end listener, which starts the
            // shrink set. The next check then finds the shrink set running and cancels it, and its
            // own end listener sets the pressed image.
            if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
                mPraiseLargerAnim.cancel();
            }

            if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
                mPraiseSmallerAnim.cancel();
            }

            // The holder was set as the tag in getView, and its tag field gives the comment bound
            // last to this row.
            ViewHolder holder = (ViewHolder) view.getTag();
            final CommentItem2 comment = (CommentItem2) holder.tag;

            if (comment.isPraise()) {
                //如果用户已经点赞，那么取消点赞
                FSLikeUtils.reportDelLikeState(comment.getComment_id(), "comment");
                holder.praiseComment.setImageResource(R.drawable.mp_conmmet_praise_default);

                // The new count comes from the shown text, not from the comment: "5" becomes 4. At
                // zero or below the view is only hidden and keeps its old text.
                int num = Integer.parseInt(holder.praiseNum.getText().toString()) - 1;
                if (num <= 0) {
                    holder.praiseNum.setVisibility(View.INVISIBLE);
                } else {
                    holder.praiseNum.setText(StringUtil.getCommentNum(num));
                }

                comment.setPraise(false);
            } else {
                // Reports the like, shows the pressed image right away and then plays the pulse.
                FSLikeUtils.reportLikeState(comment.getComment_id(), "comment");
                holder.praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);

                // Rebuilds the shared animators around this row's icon before starting the grow
                // set.
                initAnim(holder.praiseComment);
                mPraiseLargerAnim.start();

                // A hidden count stands for zero and becomes "1"; a visible one is its text plus
                // one, so "5" becomes 6.
                if (holder.praiseNum.getVisibility() == View.GONE ||
                        holder.praiseNum.getVisibility() == View.INVISIBLE) {
                    holder.praiseNum.setVisibility(View.VISIBLE);
                    holder.praiseNum.setText(String.format("%d", 1));
                } else {
                    int num = Integer.parseInt(holder.praiseNum.getText().toString()) + 1;
                    holder.praiseNum.setText(StringUtil.getCommentNum(num));
                }

                comment.setPraise(true);
            }
        }

        else if (view.getId() == R.id.comment_reply) {
            // A non-empty reply count other than "0" opens the reply detail; otherwise the
            // listener is asked to start a new reply.
            ViewHolder holder = (ViewHolder) view.getTag();
            final CommentItem2 comment = (CommentItem2) holder.tag;

            if (mOnCommentReplyClick != null) {
                if (!TextUtils.isEmpty(comment.getReplynum()) && !comment.getReplynum().equals("0")) {
                    mOnCommentReplyClick.onOpenReplyDetail(comment);
                } else {
                    mOnCommentReplyClick.onReplay(comment);
                }
            }

        }

        else if (view.getId() == R.id.comment_content_layout) {
            // A click on the content area always opens the reply detail, whatever the reply count.
            ViewHolder holder = (ViewHolder) view.getTag();
            final CommentItem2 comment = (CommentItem2) holder.tag;
            if (mOnCommentReplyClick != null) {
                mOnCommentReplyClick.onOpenReplyDetail(comment);
            }
        }

    }

    /**
     * 追加评论数据
     */
    public void addData(List<VMISCommentEntityV2.CommentItem> comments) {
        // Appends copies in order with the liked flag cleared, then refreshes the list once for
        // the whole batch.
        for (VMISCommentEntityV2.CommentItem comment : comments) {
            CommentItem2 commentItem2 = new CommentItem2();
            commentItem2.setPraise(false);
            commentItem2.setComment_id(comment.getComment_id());
            commentItem2.setContent(comment.getContent());
            commentItem2.setUser_icon(comment.getUser_icon());
            commentItem2.setNick_name(comment.getNick_name());
            commentItem2.setCtime(comment.getCtime());
            commentItem2.setLikenum(comment.getLikenum());
            commentItem2.setReplynum(comment.getReplynum());
            commentItem2.setUicon(comment.getUicon());
            commentItem2.setUname(comment.getUname());

            mComments.add(commentItem2);
        }
        notifyDataSetChanged();
    }

    /**
     * 增加评论后，逐条增加评论
     */
    public void addItem(VMISCommentEntityV2.CommentItem commentItem) {
        // A null item adds nothing but still refreshes the list and still calls addCommonSuccess.
        if (commentItem != null) {
            CommentItem2 commentItem2 = new CommentItem2();
            commentItem2.setPraise(false);
            commentItem2.setComment_id(commentItem.getComment_id());
            commentItem2.setUser_icon(commentItem.getUser_icon());
            commentItem2.setNick_name(commentItem.getNick_name());
            commentItem2.setContent(commentItem.getContent());
            commentItem2.setCtime(commentItem.getCtime());
            commentItem2.setLikenum(commentItem.getLikenum());
            commentItem2.setReplynum(commentItem.getReplynum());
            commentItem2.setUicon(commentItem.getUicon());
            commentItem2.setUname(commentItem.getUname());
            // Inserting at index 0 shows the new comment first and moves every existing row down
            // by one.
            this.mComments.add(0, commentItem2);
        }
        notifyDataSetChanged();

        if (onAddCommonListener != null) {
            onAddCommonListener.addCommonSuccess();
        }
    }

    /**
     * May be null; the click handlers then do nothing for reply and detail clicks.
     */
    public void setmOnCommentReplyClick(OnCommentReplyClick onCommentReplyClick) {
        this.mOnCommentReplyClick = onCommentReplyClick;
    }

    public void setOnAddCommonListener(OnAddCommonListener onAddCommonListener) {
        this.onAddCommonListener = onAddCommonListener;
    }

    /**
     * Takes effect on the next bind, since getView reads the flag for each row.
     */
    public void setmIsReply(boolean isReply) {
        this.mIsReply = isReply;
    }

    /**
     * onReplay asks to start a reply to the comment; onOpenReplyDetail asks to open its reply
     * list.
     */
    public interface OnCommentReplyClick {
        void onReplay(CommentItem2 comment);
        void onOpenReplyDetail(CommentItem2 comment);
    }

    /**
     * Called after addItem has refreshed the list.
     */
    public interface OnAddCommonListener {
        void addCommonSuccess();
    }

}
