/*
 * Runs the toolbar under the video player: a play-count label, plus like and collect buttons whose
 * taps flip a local flag, swap the icon, play a short pulse and record the change. initView must
 * run before the other methods, because it looks up the views and builds the four animator sets
 * that act on those views. setmCurVideoInfo must be called before any tap, since both click paths
 * read the current video info. A like or unlike also reports the change, sends a subscribe call
 * and posts an UpdatePraiseEvent on the default EventBus; a collect or uncollect only writes to
 * the local database.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.BaseSubscribeResult;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.NewsDetailActivity;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Toolbar
 * 视频播放器工具条
 */

public class ToolbarModule extends AbstractPlayModule {

    /**
     * Its height is reported by getHeight; the other three views are changed by the show and
     * set-state methods.
     */
    private RelativeLayout mToolLayout;
    private TextView mVVTextView;
    private ImageView mPraiseBtn;
    private ImageView mCollectBtn;
    /**
     * Video that the click handlers act on; it stays null until setmCurVideoInfo is called.
     */
    private VMISVideoInfo mCurVideoInfo;

    /**
     * These two flags, not the icons, decide whether a tap adds or removes the like or collection.
     */
    private boolean mIsPraise = false;
    private boolean mIsCollect = false;

    private AnimatorSet mPraiseLargerAnim;
    private AnimatorSet mPraiseSmallerAnim;

    private AnimatorSet mCollectLargerAnim;
    private AnimatorSet mCollectSmallerAnim;

    public ToolbarModule(BaseFragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    protected void initView() {
        mToolLayout = (RelativeLayout) getActivity().findViewById(R.id.video_tools_layout);
        mVVTextView = (TextView) getActivity().findViewById(R.id.video_view_number);
        mPraiseBtn = (ImageView) getActivity().findViewById(R.id.btn_praise);
        mCollectBtn = (ImageView) getActivity().findViewById(R.id.btn_collection);
        initAnim();
    }

    /**
     * Each button gets a grow set (scale 1.0 to 1.2 over 200 ms) whose end starts a shrink set
     * (1.2 back to 1.0 over 200 ms), so one tap gives a 400 ms pulse.
     */
    private void initAnim() {
        ObjectAnimator praiseScaleXSmaller = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.2f, 1.0f);
        ObjectAnimator praiseScaleYSmaller = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.2f, 1.0f);
        mPraiseSmallerAnim = new AnimatorSet();
        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(praiseScaleXSmaller, praiseScaleYSmaller);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shrink set's end applies the selected icon again, which also runs when the
                // set is cancelled, because AnimatorSet.cancel calls onAnimationEnd.
                mPraiseBtn.setImageResource(R.drawable.mp_tool_praise_select);
            }
        });

        ObjectAnimator praiseScaleXLarger = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.0f, 1.2f);
        ObjectAnimator praiseScaleYLarger = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.0f, 1.2f);
        mPraiseLargerAnim = new AnimatorSet();
        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(praiseScaleXLarger, praiseScaleYLarger);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The chaining happens here; cancelling the grow set also reaches this listener
                // and starts the shrink set.
                mPraiseSmallerAnim.start();
            }
        });

        ObjectAnimator collectScaleXSmaller = ObjectAnimator.ofFloat(mCollectBtn, "scaleX", 1.2f, 1.0f);
        ObjectAnimator collectScaleYSmaller = ObjectAnimator.ofFloat(mCollectBtn, "scaleY", 1.2f, 1.0f);
        mCollectSmallerAnim = new AnimatorSet();
        mCollectSmallerAnim.setDuration(200);
        mCollectSmallerAnim.setInterpolator(new LinearInterpolator());
        mCollectSmallerAnim.playTogether(collectScaleXSmaller, collectScaleYSmaller);
        mCollectSmallerAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCollectBtn.setImageResource(R.drawable.mp_tools_collect_select);
            }
        });

        ObjectAnimator collectScaleXLarger = ObjectAnimator.ofFloat(mCollectBtn, "scaleX", 1.0f, 1.2f);
        ObjectAnimator collectScaleYLarger = ObjectAnimator.ofFloat(mCollectBtn, "scaleY", 1.0f, 1.2f);
        mCollectLargerAnim = new AnimatorSet();
        mCollectLargerAnim.setDuration(200);
        mCollectLargerAnim.setInterpolator(new LinearInterpolator());
        mCollectLargerAnim.playTogether(collectScaleXLarger, collectScaleYLarger);
        mCollectLargerAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCollectSmallerAnim.start();
            }
        });
    }

    /**
     * Gives the laid-out toolbar height, which is 0 until the layout pass has run.
     */
    public int getHeight() {
        return mToolLayout.getHeight();
    }

    @Override
    protected void setListener() {
        mPraiseBtn.setOnClickListener(this);
        mCollectBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
            mPraiseLargerAnim.cancel();
        }

        if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
            mPraiseSmallerAnim.cancel();
        }

        if (mCollectLargerAnim != null && mCollectLargerAnim.isRunning()) {
            mCollectLargerAnim.cancel();
        }

        if (mCollectSmallerAnim != null && mCollectSmallerAnim.isRunning()) {
            mCollectSmallerAnim.cancel();
        }
    }

    /**
     * Toggles the like state from mIsPraise. On a like it reports the like, subscribes with "1",
     * adds a like row and marks the video info as praised; on an unlike it reports the removal,
     * sends "0", deletes the row by vid and clears the praised flag. Both paths end by posting the
     * event.
     */
    public void onPriaseClick() {
        if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
            mPraiseLargerAnim.cancel();
        }

        if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
            mPraiseSmallerAnim.cancel();
        }

        // The selected icon is set before the pulse starts, so the enlarged button already shows
        // the new state.
        if (mIsPraise == false) {
            mIsPraise = true;
            mPraiseBtn.setImageResource(R.drawable.mp_tool_praise_select);
            mPraiseLargerAnim.start();

            // 上报点赞数据
            FSLikeUtils.reportLikeState(mCurVideoInfo.getMis_vid(),mCurVideoInfo.getTemplate());

            // 订阅/取消订阅视频
            VMIS.instance().subOrUnSub("video", mCurVideoInfo.getMis_vid(), "1", new FSSubscriber<BaseSubscribeResult>() {
                // The callbacks only log, so a failed call does not undo the local flag, icon or
                // database change.
                @Override
                public void onSuccess(BaseSubscribeResult baseSubscribeResult) {
                    Log.e("FSAd", "subscribe success");
                }

                @Override
                public void onFailed(Throwable e) {
                    Log.e("FSAd", "subscribe error");
                }
            });

            // 添加视频到数据库中
            FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(mCurVideoInfo));
            mCurVideoInfo.setPraised(true);
        } else {
            // An unlike changes the flag and icon at once, with no animation.
            setPraiseState(false);

            // 删除点赞数据
            FSLikeUtils.reportDelLikeState(mCurVideoInfo.getMis_vid(), mCurVideoInfo.getTemplate());

            // 订阅/取消订阅视频
            VMIS.instance().subOrUnSub("video", mCurVideoInfo.getMis_vid(), "0", new FSSubscriber<BaseSubscribeResult>() {
                @Override
                public void onSuccess(BaseSubscribeResult baseSubscribeResult) {
                    Log.e("FSAd", "subscribe success");
                }

                @Override
                public void onFailed(Throwable e) {
                    Log.e("FSAd", "subscribe error");
                }
            });

            // 从数据库中删除点赞信息
            FSDB.instance().getPersonLikeAPI().deletePersonLike(mCurVideoInfo.getMis_vid());
            mCurVideoInfo.setPraised(false);
        }

        // 更新视频点赞状态
        EventBus.getDefault().post(new NewsDetailActivity.UpdatePraiseEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_praise) {
            onPriaseClick();
        } else if (v.getId() == R.id.btn_collection) {
            if (mCollectLargerAnim != null && mCollectLargerAnim.isRunning()) {
                mCollectLargerAnim.cancel();
            }

            if (mCollectSmallerAnim != null && mCollectSmallerAnim.isRunning()) {
                mCollectSmallerAnim.cancel();
            }

            if (mIsCollect == false) {
                mIsCollect = true;
                mCollectBtn.setImageResource(R.drawable.mp_tools_collect_select);
                mCollectLargerAnim.start();

                // 添加视频到数据库中
                FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfo2Collection(mCurVideoInfo));
            } else {
                setCollectState(false);
                // 从数据库中删除收藏
                FSDB.instance().getMyCollectionAPI().deleteMyCollection(mCurVideoInfo.getMis_vid(),mCurVideoInfo.getTitle());
            }
        }
    }

    /**
     * When vv is 0 the label is hidden and takes no space; any other value is turned into text by
     * StringUtil.getCommentNum and put into the play-count format.
     */
    public void show(int vv, int cover) {
        if (vv == 0) {
            mVVTextView.setVisibility(View.GONE);
        } else {
            mVVTextView.setVisibility(View.VISIBLE);
            mVVTextView.setText(String.format("%s次播放", StringUtil.getCommentNum(vv)));
        }
    }

    /**
     * Changes only the flag and the icon, with no animation, report or database write; the next
     * tap acts on the state set here.
     */
    public void setPraiseState(boolean mIsPraise) {
        this.mIsPraise = mIsPraise;

        if (mIsPraise) {
            mPraiseBtn.setImageResource(R.drawable.mp_tool_praise_select);
        } else {
            mPraiseBtn.setImageResource(R.drawable.mp_tool_praise_default);
        }
    }

    /**
     * Same as setPraiseState for the collect button: the flag and icon change, nothing is stored.
     */
    public void setCollectState(boolean mIsCollect) {
        this.mIsCollect = mIsCollect;

        if (mIsCollect) {
            mCollectBtn.setImageResource(R.drawable.mp_tools_collect_select);
        } else {
            mCollectBtn.setImageResource(R.drawable.mp_tools_collect_default);
        }
    }

    public void setmCurVideoInfo(VMISVideoInfo mCurVideoInfo) {
        // The reference is kept as passed, and a like or unlike calls setPraised on this same
        // object.
        this.mCurVideoInfo = mCurVideoInfo;
    }
    
}
