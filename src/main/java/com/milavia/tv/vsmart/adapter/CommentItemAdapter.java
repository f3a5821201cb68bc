/*
 * Binds a list of comment records to rows of an AdapterView and handles taps on those rows. Each
 * incoming record is copied into a CommentItem2, which adds a local praise flag that starts at
 * false, and the copies are kept in mComments; addData appends to that list and addItem prepends
 * to it. getView fills a recycled row through a ViewHolder and stores the row's item in that
 * holder, so onClick can find the item from the tapped view's tag. A like tap flips the flag,
 * reports it through FSLikeUtils, changes the shown count and plays a grow-then-shrink animation
 * on the icon. Other taps go to the OnCommentReplyClick listener, and have no effect while no
 * listener is set.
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

public class CommentItemAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    /**
     * Holds the adapter's own copies of the records, never the caller's list, so adding rows later
     * does not touch the source objects.
     */
    private List<CommentItem2> mComments = new ArrayList<CommentItem2>();
    /**
     * When true, getView hides the reply label; set through setmIsReply.
     */
    private boolean mIsReply = false;
    private OnCommentReplyClick mOnCommentReplyClick;

    /**
     * One animation pair is shared by the whole adapter, and each like tap rebuilds it for the
     * tapped icon, so only the most recent row animates.
     */
    private AnimatorSet mPraiseSmallerAnim;
    private AnimatorSet mPraiseLargerAnim;

    /**
     * The list must be non-null because the loop iterates it directly. No notifyDataSetChanged is
     * needed here because the adapter is not attached to a view yet.
     */
    public CommentItemAdapter(Context context, List<VMISCommentEntityV2.CommentItem> comments) {
        this.mContext = context;
        for (VMISCommentEntityV2.CommentItem comment : comments) {
            CommentItem2 tmp = new CommentItem2();
            tmp.setPraise(false);
            tmp.setComment_id(comment.getComment_id());
            tmp.setContent(comment.getContent());
            tmp.setNick_name(comment.getNick_name());
            tmp.setUser_icon(comment.getUser_icon());
            tmp.setCtime(comment.getCtime());
            tmp.setLikenum(comment.getLikenum());
            tmp.setReplynum(comment.getReplynum());
            tmp.setUicon(comment.getUicon());
            tmp.setUname(comment.getUname());
            mComments.add(tmp);
        }
    }

    /**
     * Builds two 200 ms linear scale animations on the given icon. The larger set scales 1.0 to
     * 1.2, and its end starts the smaller set, which scales 1.2 to 1.0 and then sets the pressed
     * image, for about 400 ms in total. The larger set must be started after this call, because
     * this method replaces both fields.
     */
    private void initAnim(final ImageView praiseComment) {

        ObjectAnimator scaleSmallerX = ObjectAnimator.ofFloat(praiseComment, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleSmallerY = ObjectAnimator.ofFloat(praiseComment, "scaleY", 1.2f, 1.0f);
        mPraiseSmallerAnim = new AnimatorSet();
        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(scaleSmallerX, scaleSmallerY);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);
            }
        });
        ObjectAnimator scaleLargerX = ObjectAnimator.ofFloat(praiseComment, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleLargerY = ObjectAnimator.ofFloat(praiseComment, "scaleY", 1.0f, 1.2f);
        mPraiseLargerAnim = new AnimatorSet();
        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(scaleLargerX, scaleLargerY);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPraiseSmallerAnim.start();
            }
        });

    }

    @Override
    public int getCount() {
        // A null list reports -1 rather than 0.
        return mComments != null ? mComments.size() : -1;
    }

    @Override
    public Object getItem(int pos) {
        // Positions at or past the end give null instead of throwing.
        return mComments != null && pos < mComments.size() ? mComments.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_player_comment_item, parent, false);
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
        // Out-of-range positions and null items return the row unbound, so it keeps whatever a
        // previous item put there.
        if (mComments == null || mComments.size() <= 0 || position >= mComments.size()) {
            return convertView;
        }
        final CommentItem2 item = mComments.get(position);

        if (item == null) {
            return convertView;
        }
        // The image source is the original-size URL from user_icon when present, and the plain
        // uicon string otherwise.
        FSImageLoader.displayPhoto(mContext,item.getUser_icon() != null ? item.getUser_icon().getOrig() : item.getUicon(), holder.commentHead);

        if (!TextUtils.isEmpty(item.getNick_name())) {
            holder.userName.setText(item.getNick_name().trim());
        } else {
            holder.userName.setText("");
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.content.setText(item.getContent().trim());
        } else {
            holder.content.setText("");
        }

        // Integer.parseInt throws NumberFormatException if likenum is not numeric. Zero or
        // negative values keep the count hidden with text "0", so a later like tap shows "1".
        if (!TextUtils.isEmpty(item.getLikenum())) {
            holder.praiseNum.setVisibility(View.INVISIBLE);
            if (Integer.parseInt(item.getLikenum()) <= 0) {
                holder.praiseNum.setVisibility(View.INVISIBLE);
                holder.praiseNum.setText("0");
            } else {
                holder.praiseNum.setVisibility(View.VISIBLE);
                holder.praiseNum.setText(StringUtil.getCommentNum(Integer.parseInt(item.getLikenum())));
            }
        } else {
            holder.praiseNum.setVisibility(View.INVISIBLE);
        }

        // Rows are recycled, so the icon is set in both branches; otherwise a praised row's image
        // could leak into an unpraised one.
        if (item.isPraise()) {
            holder.praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);
        } else {
            holder.praiseComment.setImageResource(R.drawable.mp_conmmet_praise_default);
        }

        // The label stays at the default text unless the count parses above zero; for example, a
        // count of "3" becomes "3" followed by the suffix.
        String reply = "回复";
        if (!TextUtils.isEmpty(item.getConmment_counts()) && Integer.parseInt(item.getConmment_counts()) > 0) {
            reply = item.getConmment_counts() + "条回复";
        }

        if (mIsReply) {

            holder.reply.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setText(reply);
        }


        if (!TextUtils.isEmpty(item.getCtime())) {
            holder.date.setText(StringUtil.getDateFromNow(item.getCtime()));
        } else {
            holder.date.setText("");
        }


        // The holder carries the item, and both clickable views carry the holder, which is how
        // onClick gets from a view back to its comment after recycling.
        holder.tag = item;
        holder.praiseComment.setTag(holder);
        holder.praiseComment.setOnClickListener(CommentItemAdapter.this);
        holder.relativeLayout.setTag(holder);
        holder.relativeLayout.setOnClickListener(CommentItemAdapter.this);
        // Whatever the branches above chose, every bound row ends with the count and icon
        // invisible and the reply label gone.
        holder.praiseNum.setVisibility(View.INVISIBLE);
        holder.praiseComment.setVisibility(View.INVISIBLE);
        holder.reply.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.praise_comment) {
            // AnimatorSet.cancel fires onAnimationEnd, so cancelling the larger set starts the
            // smaller one, which the next check cancels in turn. Its end then sets the pressed
            // image, and this all happens before the image calls below, so their choice wins.
            if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
                mPraiseLargerAnim.cancel();
            }
            if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
                mPraiseSmallerAnim.cancel();
            }
            ViewHolder holder = ((ViewHolder) v.getTag());
            final CommentItem2 item = (CommentItem2) holder.tag;

            if (item.isPraise()) {
                FSLikeUtils.reportDelLikeState(item.getComment_id(), "comment");
                holder.praiseComment.setImageResource(R.drawable.mp_conmmet_praise_default);
                // The count is read back from the TextView rather than from the item. For example,
                // "5" becomes 4, while "1" becomes 0, which hides the count and leaves the old
                // text in place.
                int likeNum = Integer.parseInt(holder.praiseNum.getText().toString()) - 1;
                if (likeNum <= 0) {
                    holder.praiseNum.setVisibility(View.INVISIBLE);
                } else {
                    holder.praiseNum.setText(StringUtil.getCommentNum(likeNum));
                }
                item.setPraise(false);
            } else {
                FSLikeUtils.reportLikeState(item.getComment_id(), "comment");
                holder.praiseComment.setImageResource(R.drawable.mp_comment_praise_press1);
                initAnim(holder.praiseComment);
                mPraiseLargerAnim.start();
                // A hidden count means nothing was shown, so the count restarts at "1" whatever
                // the text held; otherwise the shown number is parsed and incremented, so "4"
                // becomes 5.
                if (holder.praiseNum.getVisibility() == View.GONE || holder.praiseNum.getVisibility() == View.INVISIBLE) {
                    holder.praiseNum.setVisibility(View.VISIBLE);
                    holder.praiseNum.setText(String.format("%d", 1));
                } else {
                    int likeNum = Integer.parseInt(holder.praiseNum.getText().toString()) + 1;
                    holder.praiseNum.setText(StringUtil.getCommentNum(likeNum));
                }
                item.setPraise(true);
            }
        } else if (v.getId() == R.id.comment_reply) {
            ViewHolder holder = ((ViewHolder) v.getTag());
            final CommentItem2 item = (CommentItem2) holder.tag;
            if (mOnCommentReplyClick != null) {
                // A non-empty replynum other than "0" opens the reply detail; null, empty or "0"
                // starts a new reply instead.
                if (!TextUtils.isEmpty(item.getReplynum()) && !item.getReplynum().equals("0")) {
                    mOnCommentReplyClick.onOpenReplyDetail(item);
                } else {
                    mOnCommentReplyClick.onReplay(item);
                }
            }
        } else if (v.getId() == R.id.comment_content_layout) {
            ViewHolder holder = ((ViewHolder) v.getTag());
            final CommentItem2 item = (CommentItem2) holder.tag;
            if (mOnCommentReplyClick != null) {
                mOnCommentReplyClick.onOpenReplyDetail(item);
            }
        }
    }
    /**
     * Appends copies at the end with the praise flag cleared, then refreshes the list. A null list
     * throws.
     */
    public void addData(List<VMISCommentEntityV2.CommentItem> comments) {
        for (VMISCommentEntityV2.CommentItem comment : comments) {
            CommentItem2 tmp = new CommentItem2();
            tmp.setPraise(false);
            tmp.setComment_id(comment.getComment_id());
            tmp.setContent(comment.getContent());
            tmp.setUser_icon(comment.getUser_icon());
            tmp.setNick_name(comment.getNick_name());
            tmp.setCtime(comment.getCtime());
            tmp.setLikenum(comment.getLikenum());
            tmp.setReplynum(comment.getReplynum());
            tmp.setUicon(comment.getUicon());
            tmp.setUname(comment.getUname());
            mComments.add(tmp);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts the copy at index 0 so the newest comment shows first. The refresh runs even when
     * the item is null.
     */
    public void addItem(VMISCommentEntityV2.CommentItem item) {
        if (item != null) {
            CommentItem2 tmp = new CommentItem2();
            tmp.setPraise(false);
            tmp.setComment_id(item.getComment_id());
            tmp.setUser_icon(item.getUser_icon());
            tmp.setNick_name(item.getNick_name());
            tmp.setContent(item.getContent());
            tmp.setCtime(item.getCtime());
            tmp.setLikenum(item.getLikenum());
            tmp.setReplynum(item.getReplynum());
            tmp.setUicon(item.getUicon());
            tmp.setUname(item.getUname());
            mComments.add(0, tmp);
        }
        notifyDataSetChanged();
    }

    public void setmOnCommentReplyClick(OnCommentReplyClick mOnCommentReplyClick) {
        this.mOnCommentReplyClick = mOnCommentReplyClick;
    }

    public void setmIsReply(boolean mIsReply) {
        this.mIsReply = mIsReply;
    }

    /**
     * Caches a row's child views; tag holds the bound CommentItem2 for the click handlers.
     */
    private static class ViewHolder {
        private ImageView commentHead;
        private TextView userName;
        private TextView date;
        private TextView reply;
        private TextView content;
        private TextView deleteComment;
        private ImageView praiseComment;
        private RelativeLayout relativeLayout;
        private TextView praiseNum;
        private Object tag;
    }

    /**
     * Callbacks for reply actions. onReplay is used when a comment has no replies, and
     * onOpenReplyDetail when it has some or its content area is tapped.
     */
    public interface OnCommentReplyClick {
        void onReplay(CommentItem2 item);

        void onOpenReplyDetail(CommentItem2 item);
    }

    /**
     * Adds a like flag that lives only in this adapter; it is never read from the source record
     * and is reset to false on every copy.
     */
    public static class CommentItem2 extends VMISCommentEntityV2.CommentItem {
        private boolean isPraise = false;

        public boolean isPraise() {
            return isPraise;
        }

        public void setPraise(boolean isPraise) {
            this.isPraise = isPraise;
        }
    }
}
