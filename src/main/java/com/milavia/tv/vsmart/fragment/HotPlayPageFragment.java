/*
 * Shows one video page of a vertical feed and plays it, either full screen inside HotPlayActivity
 * or in a feed layout with praise, collect and share buttons. The arguments supply the
 * VMISVideoInfo and the page position, and onActivityCreated uses the host activity to pick
 * initActivityView or initView. playData fills the shared PlayData and a new PlayReportKeeper,
 * sets up mPlayView and asks the FSStreamer singleton for a stream. mStreamCallback then passes
 * the URL to mPlayView on the UI thread, and mPlayCallback sends the player's start, pause, seek
 * and release calls back to FSStreamer. Likes and collections are kept in FSDB and comments are
 * fetched through VMIS into popups. After the first frame, a delayed handler may load a feed ad
 * into adContainer.
 */
package com.milavia.tv.vsmart.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.entity.bean.FocusOnBean;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayer.iplay.IHotPlayCallBack;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.FSHotPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.HotPlayActivity;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.adapter.NewCommentItemAdapter;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.play.PlayParam;
import com.milavia.tv.vsmart.play.StreamCallback;
import com.milavia.tv.vsmart.playcontrol.CommentPopupWindow;
import com.milavia.tv.vsmart.playcontrol.PublishCommentModule;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSLikeUtils;
import com.milavia.tv.vsmart.utils.GlideRoundTransform;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.DownloadPopupWindow;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.xm.ad.FSSRAdData;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adloader.FSSRFeedAdLoader;
import com.milavia.xm.ad.callback.FSFeedAdCallBack;
import com.milavia.xm.ad.fsadview.FSFeedAD;
import com.obrilor.http.FSHttpParams;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;
import com.obrilor.video.fudid.FSUdid;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotPlayPageFragment extends Fragment implements View.OnClickListener, SettingPopupWindow.ISettingListener, CommentPopupWindow.EventClickListener {

    /**
     * Argument key for the Serializable VMISVideoInfo. initView, initActivityView and playData use
     * mVideoInfo without a null check, so the argument must be present.
     */
    public static final String HOT_VIDEO_INFO = "hot_video_info";
    /**
     * Argument key for the page index. It sets the preload delay, lets position 0 autoplay in
     * onResume and is matched against the ad position list in scheduleTimeout.
     */
    public static final String HOT_PLAY_POSITION = "hot_play_position";
    private final String TAG = HotPlayPageFragment.class.getSimpleName();
    @BindView(R.id.hot_play_root_view)
    FrameLayout mRootView;
    @BindView(R.id.video_tool_layout)
    RelativeLayout mToolLayout;
    @BindView(R.id.hot_player_view)
    FSHotPlayView mPlayView;
    @BindView(R.id.hot_player_back_view)
    ImageView mBackView;
    @BindView(R.id.hot_player_show_more_view)
    ImageView mShowMoreView;
    @BindView(R.id.video_collect_layout)
    RelativeLayout mCollectLayout;
    @BindView(R.id.video_collect)
    ImageView mCollectBtn;
    @BindView(R.id.video_praise)
    ImageView mPraiseBtn;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    @BindView(R.id.video_share)
    ImageView mShareBtn;
    @BindView(R.id.search_btn)
    ImageView search_btn;
    @BindView(R.id.video_title)
    TextView mPlayTitleView;
    @BindView(R.id.tv_pgc_name)
    TextView tv_pgc_name;
    @BindView(R.id.hot_page_video_title)
    TextView mPlayTitleView2;
    @BindView(R.id.share_button)
    ImageView mShareBtn2;
    @BindView(R.id.goto_comment_button)
    ImageView mGotoCommentBtn;
    @BindView(R.id.comment_input_textview)
    TextView mCommentInputView;
    @BindView(R.id.comment_number)
    TextView mCommentNumView;
    @BindView(R.id.bottom_comment_line)
    View mBottomCommentLine;
    @BindView(R.id.play_item_still)
    ImageView mPlayStill;
    @BindView(R.id.hot_player_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.hot_page_bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.comment_bottom_layout)
    RelativeLayout mBottomCommentLayout;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.ll_comment)
    LinearLayout ll_comment;
    @BindView(R.id.iv_focus_on)
    ImageView iv_focus_on;
    /**
     * Created lazily by scheduleTimeout on the thread that calls it. cancel() clears every
     * runnable pending on it.
     */
    private Handler handler;
    /**
     * Mirrors the like table for this video. initPraiseAndCollect refreshes it on each resume and
     * setPraiseState writes it.
     */
    private boolean mIsPraise = false;
    /**
     * Mirrors the collection table, keyed by mis_vid and title. It is written by
     * initPraiseAndCollect and setCollectState.
     */
    private boolean mIsCollect = false;
    /**
     * Set to true by onPause when the player has a non-zero position. From then on onResume
     * resumes the player instead of calling playData.
     */
    private boolean mIsPlaying = false;
    /**
     * Set to true by onPause when the position is still zero. Like mIsPlaying, it makes onResume
     * resume the player view.
     */
    private boolean mIsPreparing = false;
    /**
     * Holds only the latest comment request. onDestroy unsubscribes this one, so an earlier
     * request that was replaced is not reached from here.
     */
    private FSSubscriber mCommentSubscriber;
    /**
     * Reused for every play of this page. playData and rePlay replace its videoParam, and the
     * stream callback later stores the stream hash there for delete calls.
     */
    private PlayData mPlayData = new PlayData();
    private VMISVideoInfo mVideoInfo;
    /**
     * Replaced by a new instance on each playData. rePlay reuses the last one, so it is null if
     * playData never ran.
     */
    private PlayReportKeeper mReporter;
    private boolean mIsLian = false;
    private int mCurPosition = -1;
    /**
     * Player position saved by onPause and passed as the history position to the next VideoParam
     * and to the reporter, so play resumes where it stopped.
     */
    private int mPlayHistory = 0;
    private PublishCommentModule mPublishCommentModule;
    /**
     * When false, onResume returns early and stream failures don't show the error control.
     * setmIsParentCurrent also forwards the value to mPlayView.
     */
    private boolean mIsParentCurrent = true;
    /**
     * The praise button pop is two animator sets: the larger one scales from 1.0 to 1.2 and its
     * end starts the smaller one back to 1.0. Both are built in initAnim, which runs only in feed
     * mode.
     */
    private AnimatorSet mPraiseLargerAnim;
    private AnimatorSet mPraiseSmallerAnim;
    private AnimatorSet mCollectLargerAnim;
    private AnimatorSet mCollectSmallerAnim;
    private Activity mContext;
    private String mChannelID;
    private String mPageName;
    /**
     * Makes playData send the exposure report at most once per fragment instance, even when the
     * page is played again.
     */
    private boolean mIsExposure = false;
    private DownloadPopupWindow mDownloadPopupWindow;
    private SettingPopupWindow mSettingPopupWindow;
    private FSFeedAD mADView;
    /**
     * Fragment-wide comments added locally by loadComments. They are appended to every later
     * fetched list, so they pile up for the life of the fragment.
     */
    private List<VMISCommentEntityV2.CommentItem> commentItems = new ArrayList<>();

    private CommentPopupWindow commentPopupWindow;

    /**
     * Lets the owner mark an ad as already shown, which makes scheduleTimeout skip loading
     * another.
     */
    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    /**
     * True after an ad view has been bound and false after it is closed. While true,
     * scheduleTimeout returns at once.
     */
    private boolean adShow = false;

    private SharePopupWindow mSharePopupWindow;
    /**
     * Blocks a second comment popup from the goto button while a request is pending or its popup
     * is open. It is reset on dismiss or on failure.
     */
    private boolean mIsLoadComment = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read before preloadData, because preloadData relies on mCurPosition.
        // Without this it would still be -1 and nothing would be preloaded.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mVideoInfo = (VMISVideoInfo) bundle.getSerializable(HOT_VIDEO_INFO);
            mCurPosition = bundle.getInt(HOT_PLAY_POSITION);
        }
        preloadData();
        FSLogcat.d("PlayTimeTest", "HotPlayPageFragment onCreateView");
        View view = inflater.inflate(R.layout.hot_play_item_view, container, false);
        // Fills every @BindView field from the inflated layout. All later view access in this
        // class depends on this binding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        FSLogcat.d("PlayTimeTest", "HotPlayPageFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Kept as the context for loaders, dialogs and toasts. It is also the UI-thread hop used
        // in onRecievePlayURL, which drops the URL while this is still null.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCurPosition = bundle.getInt(HOT_PLAY_POSITION);
            mChannelID = bundle.getString("hot_play_from_channel");
            mPageName = bundle.getString("hot_play_page");
            // The host activity decides the layout mode: the full-screen player with top and
            // bottom bars, or the feed layout with side buttons.
            if (mContext instanceof HotPlayActivity) {
                initActivityView();
            } else {
                initView();
            }
        }
        // Registered even when there are no arguments, so hideBottomLayout can receive events.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets up the full-screen layout: it hides the collect bar and share button, shows the top,
     * bottom and comment bars, and wires back, more, comment, share and focus clicks.
     * initPraiseAndCollect and initAnim are not called here, so the animator fields stay null in
     * this mode.
     */
    private void initActivityView() {

        VMISVideoInfo.FsVideoExtend extend = mVideoInfo.getExtend();
        if (extend != null) {
            if (!TextUtils.isEmpty(extend.getCp_icon())) {
                FSImageLoader.displayPhoto(mContext, extend.getCp_icon(), icon);
            }
        }
        mCollectLayout.setVisibility(View.GONE);
        mShareBtn.setVisibility(View.GONE);
        mBottomCommentLine.setVisibility(View.GONE);
        mPlayTitleView.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.VISIBLE);
        mBottomCommentLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        // The comment input gets a dark-bar background with white text to match the full-screen
        // styling.
        mCommentInputView.setBackgroundResource(R.drawable.comment_input_background3);
        mCommentInputView.setTextColor(Color.parseColor("#FFFFFF"));
        mPlayTitleView2.setText(mVideoInfo.getTitle());
        mBackView.setOnClickListener(this);
        mShowMoreView.setOnClickListener(this);
        mCommentInputView.setOnClickListener(this);
        mGotoCommentBtn.setOnClickListener(this);
        mGotoCommentBtn.setImageResource(R.drawable.click_player_comment2);
        mShareBtn2.setOnClickListener(this);
        mShareBtn2.setImageResource(R.drawable.click_player_share2);
        ll_comment.setOnClickListener(this);
        iv_focus_on.setOnClickListener(this);
        // The comment module is needed by the comment input click, commen() and onActivityResult.
        mPublishCommentModule = new PublishCommentModule(getActivity());
    }

    /**
     * Returns the top edge of the window's visible display frame, which is the height covered by
     * the status bar. For example, a frame whose top is 63 px returns 63. playData subtracts it
     * from the screen height in full-screen mode.
     */
    private int getStateBarHeight() {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Sets up the feed layout. It shows the creator's name, icon and follow state, restores like
     * and collect state from the database, builds the pop animations and wires the side buttons.
     * The bottom bar stays hidden.
     */
    private void initView() {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv_pgc_name.getLayoutParams();
        // The creator name is limited to three quarters of the screen width, for example 810 px on
        // a 1080 px wide screen.
        params1.width = FSScreen.getScreenWidth(getActivity()) * 3 / 4;
        tv_pgc_name.setLayoutParams(params1);
        VMISVideoInfo.FsVideoExtend extend = mVideoInfo.getExtend();
        if (extend != null) {
            if (!TextUtils.isEmpty(extend.getCp_icon())) {
                FSImageLoader.displayPhoto(mContext, extend.getCp_icon(), icon);
            }
            String subscribe = extend.getIs_subscribe();
            // Only the value "1" counts as subscribed. An empty or any other value shows the
            // follow icon.
            if (!TextUtils.isEmpty(subscribe) && "1".equals(subscribe)) {
                iv_focus_on.setImageResource(R.drawable.has_focus_on);
            } else {
                iv_focus_on.setImageResource(R.drawable.focus_on);
            }
            // An empty creator name leaves the text blank. Otherwise the name is shown with an "@"
            // in front.
            if (TextUtils.isEmpty(extend.getCp_name())) {
                tv_pgc_name.setText("");
            } else {
                tv_pgc_name.setText("@" + extend.getCp_name());
            }
        }
        FSScreen.getScreenHeight(getActivity());
        getActivity().getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height);
        getStateBarHeight();
        FSScreen.getScreenWidth(getActivity());
        // The player view fills its parent and is centred. The size of the video area itself is
        // computed later in playData.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlayView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        mPlayView.setLayoutParams(params);

        // Database state is restored before any listener is set, so the first click toggles from
        // the stored value.
        initPraiseAndCollect();

        initAnim();

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mPlayTitleView.getLayoutParams();
        params2.width = FSScreen.getScreenWidth(getActivity()) * 3 / 4;
        mPlayTitleView.setLayoutParams(params2);
        mPlayTitleView.setText(mVideoInfo.getTitle());

        // 设置监听
        mPraiseBtn.setOnClickListener(this);
        mCollectBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        iv_focus_on.setOnClickListener(this);
        tv_pgc_name.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        // In feed mode the bottom bar starts hidden. playData shows it again only inside
        // HotPlayActivity.
        mBottomLayout.setVisibility(View.GONE);
        ll_comment.setOnClickListener(this);
        icon.setOnClickListener(this);
        mPublishCommentModule = new PublishCommentModule(getActivity());
    }

    /**
     * Builds the praise and collect pops. Each pop is a 200 ms linear grow to 1.2x whose end
     * starts a 200 ms shrink back to 1.0x, about 400 ms in total. The end of the shrink sets the
     * "has" icon.
     */
    private void initAnim() {
        ObjectAnimator scaleXSmaller = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleYSmaller = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.2f, 1.0f);
        mPraiseSmallerAnim = new AnimatorSet();
        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(scaleXSmaller, scaleYSmaller);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPraiseBtn.setImageResource(R.drawable.hot_video_has_praise_new);
            }
        });

        ObjectAnimator scaleXLarger = ObjectAnimator.ofFloat(mPraiseBtn, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYLarger = ObjectAnimator.ofFloat(mPraiseBtn, "scaleY", 1.0f, 1.2f);
        mPraiseLargerAnim = new AnimatorSet();
        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(scaleXLarger, scaleYLarger);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPraiseSmallerAnim.start();
            }
        });

        // The same local variables are reused to build the matching pair of animators for the
        // collect button.
        scaleXSmaller = ObjectAnimator.ofFloat(mCollectBtn, "scaleX", 1.2f, 1.0f);
        scaleYSmaller = ObjectAnimator.ofFloat(mCollectBtn, "scaleY", 1.2f, 1.0f);
        mCollectSmallerAnim = new AnimatorSet();
        mCollectSmallerAnim.setDuration(200);
        mCollectSmallerAnim.setInterpolator(new LinearInterpolator());
        mCollectSmallerAnim.playTogether(scaleXSmaller, scaleYSmaller);
        mCollectSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCollectBtn.setImageResource(R.drawable.hot_video_has_collect);
            }
        });

        scaleXLarger = ObjectAnimator.ofFloat(mCollectBtn, "scaleX", 1.0f, 1.2f);
        scaleYLarger = ObjectAnimator.ofFloat(mCollectBtn, "scaleY", 1.0f, 1.2f);
        mCollectLargerAnim = new AnimatorSet();
        mCollectLargerAnim.setDuration(200);
        mCollectLargerAnim.setInterpolator(new LinearInterpolator());
        mCollectLargerAnim.playTogether(scaleXLarger, scaleYLarger);
        mCollectLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCollectSmallerAnim.start();
            }
        });
    }

    /**
     * Like state is true when the like table has a row for mis_vid. Collect state is true when the
     * collection table has a row for mis_vid and title. The like flag is also written into
     * mVideoInfo, which the praise click and TwoClick read.
     */
    private void initPraiseAndCollect() {
        if (null != FSDB.instance().getPersonLikeAPI().getLikeById(mVideoInfo.getMis_vid())) {
            mIsPraise = true;
            mPraiseBtn.setImageResource(R.drawable.hot_video_has_praise_new);
            mVideoInfo.setPraised(true);
        } else {
            mIsPraise = false;
            mPraiseBtn.setImageResource(R.drawable.hot_video_praise_new);
            mVideoInfo.setPraised(false);
        }
        if (null != FSDB.instance().getMyCollectionAPI().getMyCollection(mVideoInfo.getMis_vid(), mVideoInfo.getTitle())) {
            mIsCollect = true;
            mCollectBtn.setImageResource(R.drawable.hot_video_has_collect);
        } else {
            mIsCollect = false;
            mCollectBtn.setImageResource(R.drawable.hot_video_collect);
        }
    }

    /**
     * Any running pop is cancelled first, so a fast second tap does not overlap two animations.
     * Then the field, the video's praised flag, the icon, the server report and the like table are
     * updated together.
     */
    private void setPraiseState(boolean newPraiseState) {
        if (null != mPraiseLargerAnim && mPraiseLargerAnim.isRunning()) {
            mPraiseLargerAnim.cancel();
        }
        if (null != mPraiseSmallerAnim && mPraiseSmallerAnim.isRunning()) {
            mPraiseSmallerAnim.cancel();
        }
        mIsPraise = newPraiseState;
        mVideoInfo.setPraised(mIsPraise);

        if (mIsPraise) {
            mPraiseBtn.setImageResource(R.drawable.hot_video_has_praise_new);
            mPraiseLargerAnim.start();
            // Liking reports the like and stores a full PersonLike built from the video. Unliking
            // reports the removal and deletes the row by mis_vid.
            FSLikeUtils.reportLikeState(mVideoInfo.getMis_vid(),mVideoInfo.getTemplate());
            FSDB.instance().getPersonLikeAPI().addNewLike(FSDataUtil.videoInfo2PersonLike(mVideoInfo));
        } else {
            mPraiseBtn.setImageResource(R.drawable.hot_video_praise_new);
            FSLikeUtils.reportDelLikeState(mVideoInfo.getMis_vid(),mVideoInfo.getTemplate());
            FSDB.instance().getPersonLikeAPI().deletePersonLike(mVideoInfo.getMis_vid());
        }
    }

    /**
     * 双击视频: 还没点赞时点赞，已点赞不取消
     */
    public void TwoClick() {
        // Reads the praised flag on the video info, which initPraiseAndCollect, setPraiseState and
        // playData keep in line with the like table.
        if (mVideoInfo != null && !mVideoInfo.isPraised()) {
            setPraiseState(true);
        }
    }

    /**
     * Works the same way as setPraiseState but for the collection table. The collect state is not
     * written into mVideoInfo.
     */
    private void setCollectState(boolean newCollectState) {
        if (null != mCollectLargerAnim && mCollectLargerAnim.isRunning()) {
            mCollectLargerAnim.cancel();
        }
        if (null != mCollectSmallerAnim && mCollectSmallerAnim.isRunning()) {
            mCollectSmallerAnim.cancel();
        }
        mIsCollect = newCollectState;
        if (mIsCollect) {
            mCollectBtn.setImageResource(R.drawable.hot_video_has_collect);
            mCollectLargerAnim.start();
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfo2Collection(mVideoInfo));
        } else {
            mCollectBtn.setImageResource(R.drawable.hot_video_collect);
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(mVideoInfo.getMis_vid(), mVideoInfo.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 收藏
        if (id == R.id.video_collect) {
            setCollectState(!mIsCollect);
        } else if (id == R.id.video_praise) {
            // The toggle starts from the praised flag on the shared video info, not from
            // mIsPraise, so a like changed elsewhere on the same object is respected.
            mIsPraise = mVideoInfo.isPraised();
            setPraiseState(!mIsPraise);
        } else if (id == R.id.video_share || id == R.id.share_button) {
            // Playback is paused while the share popup is open. On dismiss a paused player
            // resumes, but one that was not playing is restarted through playData, which asks for
            // a new stream.
            final boolean wasPlaying = null != mPlayView && mPlayView.isPlaying();
            if (null != mPlayView) {
                if (wasPlaying) {
                    mPlayView.playOrPause(false);
                } else {
                    mPlayView.onPause();
                }
            }
            String shareUrl = DataUtil.getShareUrl(mVideoInfo);
            mVideoInfo.setShare(shareUrl);
            int screenWidth = FSScreen.getScreenWidth(getActivity());
            int screenHeight = FSScreen.getScreenHeight(getActivity());
            int bottomBarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height);
            // The popup covers the screen above the bottom bar. For example, a 1920 px screen with
            // a 150 px bar gives a popup 1770 px tall.
            mSharePopupWindow = new SharePopupWindow(getActivity(), screenWidth, screenHeight - bottomBarHeight, mVideoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
            mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            mSharePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            // stopPlay clears this listener before dismissing, so closing the page does not resume
            // or restart playback.
            mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mPlayView) {
                        if (wasPlaying) {
                            mPlayView.playOrPause(true);
                        } else {
                            playData();
                        }
                    }
                    mSharePopupWindow.destroy();
                }
            });
        } else if (id == R.id.hot_player_back_view) {
            getActivity().finish();
        } else if (id == R.id.hot_player_show_more_view) {
            // The settings popup is created once, with "no interest" hidden, and reused. Only the
            // video info is set again before each show.
            if (null == mSettingPopupWindow) {
                mSettingPopupWindow = new SettingPopupWindow(mContext, this, false);
                mSettingPopupWindow.hideNoInterest();
            }
            mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
            mSettingPopupWindow.setVideoInfo(mVideoInfo);
            mSettingPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        } else if (id == R.id.comment_input_textview) {
            // The comment target is mis_vid when it is set. Otherwise it falls back to video_id
            // and sends the type name that matches.
            String mid = mVideoInfo.getMis_vid();
            String mtype = "mis_vid";

            if (TextUtils.isEmpty(mVideoInfo.getMis_vid())) {
                mid = mVideoInfo.getVideo_id();
                mtype = "video_id";
            }
            mPublishCommentModule.show(mid, mtype, "video");
        } else if (id == R.id.goto_comment_button) {
            // The flag is set before the request. It stays set until the popup is dismissed or the
            // request fails, so repeated taps open a single popup.
            STAT.instance().reportEvent("homevideo", "Comment", "", "", mVideoInfo.getReportId(), mContext);
            if (!mIsLoadComment) {
                mIsLoadComment = true;
                loadComments("");
            }
        } else if (id == R.id.ll_comment) {
            // This path has no in-flight guard. Each tap sends a new request and builds a new
            // popup.
            loadCommentsNew();
        } else if (id == R.id.icon) {
            // The creator icon opens the topic page only when a creator icon URL exists. The
            // creator name opens it without that check.
            if (null != mVideoInfo.getExtend() && !TextUtils.isEmpty(mVideoInfo.getExtend().getCp_icon())) {
                TopicActivity.start(mVideoInfo, mContext, CommonFragment.FragmentType.SEARCH_RESULT);
            }

        } else if (id == R.id.iv_focus_on) {


            // Following needs a logged-in user. Otherwise the login screen opens with request code
            // 102.
            if (FSUser.getInstance().isLogin()) {
                fousOn();

            } else {
                LoginActivity.startNoResult(getActivity(), 102);
            }
        } else if (id == R.id.tv_pgc_name) {
            TopicActivity.start(mVideoInfo, mContext, CommonFragment.FragmentType.SEARCH_RESULT);
        } else if (id == R.id.search_btn) {
            SearchFragmentActivity.start(mContext, "theme");
        }

    }

    /**
     * Fetches page "1" with up to "50" comments by mis_vid and shows them in a popup stored in
     * commentPopupWindow. commen() later appends to that popup. Failures are ignored.
     */
    private void loadCommentsNew() {
        mCommentSubscriber = new FSSubscriber<VMISCommentEntityV2>() {
            @Override
            public void onSuccess(VMISCommentEntityV2 v) {
                // The popup is full width and two thirds of the screen tall, for example 1280 px
                // on a 1920 px screen.
                commentPopupWindow = new CommentPopupWindow(getActivity(), FSScreen.getScreenWidth(getActivity()), FSScreen.getScreenHeight(getActivity()) * 2 / 3, mVideoInfo);
                List<VMISCommentEntityV2.CommentItem> commentItems = v.getComments();


                commentPopupWindow.show(commentItems);
                commentPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                // Passing this fragment routes the popup's input tap to tvContent, which checks
                // login and then opens the publish module.
                commentPopupWindow.setEventClickListener(HotPlayPageFragment.this);

            }

            @Override
            public void onFailed(Throwable e) {

            }
        };

        String mid = mVideoInfo.getMis_vid();

        VMIS.instance().getCommentData("video", mid, "1", "50", mCommentSubscriber);
    }

    /**
     * Toggles following based on the creator flag: "1" sends "0" to unfollow, and anything else,
     * including a missing extend, sends "1" to follow.
     */
    public void fousOn() {
        if (null != mVideoInfo.getExtend() && "1".equals(mVideoInfo.getExtend().getIs_subscribe())) {
            goFousOn("0");
        } else {
            goFousOn("1");
        }

    }


    /**
     * Opens the comment editor for the current video. The module listener is replaced on each
     * call, so only the latest listener receives results.
     */
    public void commen() {
        String mid = mVideoInfo.getMis_vid();
        String mtype = "mis_vid";

        if (TextUtils.isEmpty(mVideoInfo.getMis_vid())) {
            mid = mVideoInfo.getVideo_id();
            mtype = "video_id";
        }

        mPublishCommentModule.setOnCommonEventLisener(new PublishCommentModule.OnCommonEventLisener() {
            @Override
            public void onCommonSuccess(String content) {
                if (!TextUtils.isEmpty(content)) {
                    VMISCommentEntityV2.CommentItem commentItem = new VMISCommentEntityV2.CommentItem();
                    // The display name falls back in order to nickname, user name, phone, and
                    // finally a fixed literal.
                    if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getNick_name())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getNickName());
                    } else if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getUser_name())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getUser_name());
                    } else if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getPhone())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getPhone());
                    } else {
                        commentItem.setNick_name("测试");
                    }
                    commentItem.setUicon(FSUser.getInstance().getUserInfo().getRealIcon());

                    commentItem.setReplynum("0");
                    commentItem.setContent(content);
                    Calendar calendar = Calendar.getInstance();
                    // The local comment gets the current local time in the "yyyy-MM-dd HH:mm:ss"
                    // pattern and zero replies, so it can be shown before any refetch.
                    commentItem.setCtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));


                    // A published comment is shown only if the new-style popup from
                    // loadCommentsNew exists. Without it the text is sent but not shown here.
                    if (commentPopupWindow != null) {
                        NewCommentItemAdapter newCommentItemAdapter = commentPopupWindow.getmCommentItemAdapter();
                        // The listener is set before addItem, so the count refresh and clearing
                        // the input run when the item is added.
                        newCommentItemAdapter.setOnAddCommonListener(new NewCommentItemAdapter.OnAddCommonListener() {
                            @Override
                            public void addCommonSuccess() {
                                commentPopupWindow.updateCommonNumber();
                                commentPopupWindow.updateCommonText("");
                            }
                        });
                        newCommentItemAdapter.addItem(commentItem);
                    }
                }
            }

            @Override
            public void OnCommonFail() {

            }

            @Override
            public void onHidecomment(String comment) {
                // Keeps the unsent text in the popup's input line when the editor is hidden
                // without sending.
                if (commentPopupWindow != null) {
                    commentPopupWindow.updateCommonText(comment);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        mPublishCommentModule.show(mid, mtype, "video");

    }

    /**
     * Sends the follow state ("1" follow, "0" unfollow) for the topic with the user id and token.
     * The local flag and icon change only on success. A failure shows a toast and leaves both as
     * they were.
     */
    private void goFousOn(final String status) {
        VMIS.instance().fousOn(mVideoInfo.getTopic_id(), status,
                FSUser.getInstance().getUserInfo().getUser_id(),
                FSUser.getInstance().getUserInfo().getToken(),
                new FSSubscriber<FocusOnBean>() {
                    @Override
                    public void onSuccess(FocusOnBean focusOnBean) {
                        if ("1".equals(status)) {
                            //关注
                            if (null != mVideoInfo.getExtend()) {
                                mVideoInfo.getExtend().setIs_subscribe("1");
                            }
                            iv_focus_on.setImageResource(R.drawable.has_focus_on);
                        } else
                        //取消关注
                        {
                            if (null != mVideoInfo.getExtend()) {
                                mVideoInfo.getExtend().setIs_subscribe("0");
                            }
                            iv_focus_on.setImageResource(R.drawable.focus_on);
                        }

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        if ("1".equals(status)) {
                            ToastUtil.show(getActivity(), "关注失败");
                        } else {
                            ToastUtil.show(getActivity(), "取消关注失败");
                        }
                    }
                });
    }

    /**
     * An older popup path. A non-empty addText is stored in the fragment-wide list, and that list
     * is appended after each fetched page. The goto button passes "", so that path adds nothing.
     */
    public void loadComments(final String addText) {

        mCommentSubscriber = new FSSubscriber<VMISCommentEntityV2>() {
            @Override
            public void onSuccess(VMISCommentEntityV2 v) {
                if (!TextUtils.isEmpty(addText)) {
                    VMISCommentEntityV2.CommentItem commentItem = new VMISCommentEntityV2.CommentItem();
                    if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getNick_name())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getNickName());
                    } else if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getUser_name())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getUser_name());
                    } else if (!TextUtils.isEmpty(FSUser.getInstance().getUserInfo().getPhone())) {
                        commentItem.setNick_name(FSUser.getInstance().getUserInfo().getPhone());
                    } else {
                        commentItem.setNick_name("测试");
                    }
                    commentItem.setUicon(FSUser.getInstance().getUserInfo().getRealIcon());

                    commentItem.setReplynum("0");
                    commentItem.setContent(addText);
                    Calendar calendar = Calendar.getInstance();
                    commentItem.setCtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

                    commentItems.add(commentItem);
                }

                CommentPopupWindow commentPopupWindow = new CommentPopupWindow(getActivity(), FSScreen.getScreenWidth(getActivity()), FSScreen.getScreenHeight(getActivity()) * 2 / 3, mVideoInfo);
                List<VMISCommentEntityV2.CommentItem> commentItems = v.getComments();
                // Local comments are appended after the server's comments, so they appear at the
                // end of the list.
                commentItems.addAll(HotPlayPageFragment.this.commentItems);

                commentPopupWindow.show(commentItems);
                commentPopupWindow.showAsDropDown(mRootView);
                // Dismissing the popup clears the guard, which allows the goto button to load
                // comments again.
                commentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsLoadComment = false;
                    }
                });

            }

            @Override
            public void onFailed(Throwable e) {
                mIsLoadComment = false;
            }
        };

        String mid = mVideoInfo.getMis_vid();

        VMIS.instance().getCommentData("video", mid, "1", "50", mCommentSubscriber);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Does nothing beyond the superclass while the parent page isn't current, including skipping
     * the ad resume. Otherwise like and collect state is refreshed from the database before
     * playback is resumed or started.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mIsParentCurrent) {
            return;
        }

        initPraiseAndCollect();
        if (mIsPlaying || mIsPreparing) {
            if (null != mPlayView) {
                mPlayView.onResume();
            }
        } else {
            // A page that has never played starts by itself only when it is position 0 and
            // HotPlayFragment.isFirstAdd is set. Other pages wait for an explicit playData.
            if (mCurPosition == 0 && HotPlayFragment.isFirstAdd) {
                playData();
            }
        }

        // Coming back to the page closes a share popup that still shows but reports
        // getIsAlreadyClick.
        if (null != mSharePopupWindow && mSharePopupWindow.isShowing() && mSharePopupWindow.getIsAlreadyClick()) {
            mSharePopupWindow.dismiss();
        }

        if (mADView != null) {
            mADView.onResume();
        }

    }

    public void setmIsLian(boolean mIsLian) {
        this.mIsLian = mIsLian;
    }

    /**
     * Starts a full play. It sends the credit and exposure reports, fills mPlayData with the
     * video, like flag, callback, size and VideoParam, creates a new reporter, sets up mPlayView
     * and then requests the stream URL. The URL arrives later in mStreamCallback.
     */
    public void playData() {
        // 统计上报

        if (FSUser.getInstance().getUserInfo() != null) {
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "play",
                    FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
        } else {
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "play", "", "");
        }
        FSLogcat.d("PlayTimeTest", "HotPlayPageFragment playData");
        // Exposure is reported once per fragment. The channel comes from the arguments inside
        // HotPlayActivity and is "102" elsewhere.
        if (!mIsExposure) {
            String channelID;
            if ((getActivity() instanceof HotPlayActivity)) {
                channelID = mChannelID;
            } else {
                channelID = "102";
            }
            STAT.instance().reportExposure("theme", channelID,
                    mVideoInfo.getVideo_id(), mVideoInfo.getTopic_id(), "", getActivity(), mVideoInfo.getStp(), "217");
            mIsExposure = true;
        }

        if (getActivity() instanceof HotPlayActivity) {

            if (mBottomLayout.getVisibility() == View.GONE) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }

        }

        mPlayView.setVisibility(View.VISIBLE);

        mPlayData.info = mVideoInfo;

        // The praised flag is refreshed from the like table, so the player's own controls start
        // from the stored state.
        if (null != FSDB.instance().getPersonLikeAPI().getLikeById(mVideoInfo.getMis_vid())) {
            mPlayData.info.setPraised(true);
        } else {
            mPlayData.info.setPraised(false);
        }

        mReporter = new PlayReportKeeper(mContext);

        // mPlayHistory is passed as the starting position, so a play restarted after onPause is
        // reported as resumed from that point.
        mReporter.initForEveryPlay(true, mIsLian, false, mPlayHistory,"theme", mVideoInfo.getStp(),
                "217",
                mVideoInfo.calculateDuration() + "", mVideoInfo.getDisplay_ratio());
        mPlayData.playCallback = this.mPlayCallback;
        mPlayData.playRootView = mPlayView;
        //全局播放器
        int playRootWidth = FSScreen.getScreenWidth(getActivity());
        if (getActivity() instanceof HotPlayActivity) {
            int playRootHeight = FSScreen.getScreenHeight(getActivity()) - getStateBarHeight();
            mPlayData.playRootViewWidth = playRootWidth;
            mPlayData.playRootViewHeight = playRootHeight;

        } else {

            //瀑布流播放器
            int playRootHeight = FSScreen.getScreenHeight(getActivity()) - getActivity().getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height);
            float viewRatio = playRootWidth / (float) playRootHeight;
            if (mVideoInfo.getRatio() == 0) {
                mPlayData.playRootViewWidth = playRootWidth;
                mPlayData.playRootViewHeight = playRootHeight;
            } else if (mVideoInfo.getRatio() > viewRatio) {
                mPlayData.playRootViewWidth = playRootWidth;
                mPlayData.playRootViewHeight = (int) ((playRootWidth) / mVideoInfo.getRatio());
            } else if (mVideoInfo.getRatio() < viewRatio) {
                mPlayData.playRootViewHeight = playRootHeight;
                mPlayData.playRootViewWidth = (int) (playRootHeight * mVideoInfo.getRatio());
            } else {
                mPlayData.playRootViewWidth = playRootWidth;
                mPlayData.playRootViewHeight = playRootHeight;
            }
        }
        // The page's own position is not passed to the player. It always gets -1 and no
        // background.
        mPlayData.curPosition = -1;
        mPlayData.playBackground = null;

        // A new VideoParam is made for each play. Its stream hash stays unset until
        // onRecievePlayURL fills it.
        VideoParam videoParam = new VideoParam();
        videoParam.setMediaId(mVideoInfo.getVideo_id());
        videoParam.setHistoryPosition(mPlayHistory);
        videoParam.setMediaName(mVideoInfo.getTitle());
        videoParam.setStill(mVideoInfo.getStill());
        videoParam.setMisId(mVideoInfo.getMis_vid());
        mPlayData.videoParam = videoParam;

        PlayParam playParam = new PlayParam(mVideoInfo);

        // 初始化播放器信息
        mPlayView.initPlayView(mPlayData, mOnGetP2PRateListener, HotPlayFragment.allowMobilePlay);
        if (getActivity() instanceof HotPlayActivity) {
            mPlayView.setIsRepeat(FSVPlusApp.mFSVPlusApp.videoPlayMode.equals("repeat"));
        }
        if (getActivity() instanceof HotPlayActivity) {

            mPlayView.setIsHotPlage(true);
        }
        mPlayView.setmReporter(mReporter);
        // This page's stream callback is registered before the request, so the URL and errors come
        // back to this fragment.
        FSStreamer.getInstance().init(mStreamCallback);
        // 请求url
        if (TextUtils.equals(mVideoInfo.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
            FSStreamer.getInstance().requestVideo(playParam);
        }
        if (TextUtils.equals(mVideoInfo.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            FSStreamer.getInstance().requestMedia(playParam);
        }
    }

    /**
     * Repeats only the URL request of playData with a new VideoParam. It skips the credit and
     * exposure reports, initPlayView and the size calculation, and reuses the reporter from the
     * last playData.
     */
    public void rePlay() {
        VideoParam videoParam = new VideoParam();
        videoParam.setMediaId(mVideoInfo.getVideo_id());
        videoParam.setHistoryPosition(mPlayHistory);
        videoParam.setMediaName(mVideoInfo.getTitle());
        videoParam.setStill(mVideoInfo.getStill());
        videoParam.setMisId(mVideoInfo.getMis_vid());
        mPlayData.videoParam = videoParam;

        PlayParam playParam = new PlayParam(mVideoInfo);

        // 初始化播放器信息
        if (getActivity() instanceof HotPlayActivity) {
            mPlayView.setIsRepeat(FSVPlusApp.mFSVPlusApp.videoPlayMode.equals("repeat"));
        }
        if (getActivity() instanceof HotPlayActivity) {
            mPlayView.setIsHotPlage(true);
        }
        mPlayView.setmReporter(mReporter);
        FSStreamer.getInstance().init(mStreamCallback);
        // 请求url
        if (TextUtils.equals(mVideoInfo.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
            FSStreamer.getInstance().requestVideo(playParam);
        }
        if (TextUtils.equals(mVideoInfo.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            FSStreamer.getInstance().requestMedia(playParam);
        }
    }

    /**
     * Preloads the stream for later pages. Position 1 waits 2 s on a Timer thread, which cancels
     * itself after one run. Positions above 1 preload at once. Positions 0 and -1 don't preload.
     */
    public void preloadData() {
        if (mCurPosition == 1) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.v(TAG, "PlayTimeTest preload deleyed 2s");
                    doPreload();
                    timer.cancel();
                }
            }, 2000);
        } else if (mCurPosition > 1) {
            Log.v(TAG, "PlayTimeTest preload");
            doPreload();
        }
    }

    /**
     * Only VIDEO templates are preloaded. MEDIA videos are requested only when they play.
     */
    private void doPreload() {
        PlayParam playParam = new PlayParam(mVideoInfo);
        // 请求url
        if (TextUtils.equals(mVideoInfo.getTemplate(), VMISVideoInfo.Template.VIDEO.name)) {
            FSStreamer.getInstance().preRequestVideo(playParam);
        }
    }

    /**
     * Deletes the stream task by the hash set when the URL arrived. It does nothing before
     * playData has created a VideoParam.
     */
    public void stopVideo() {
        if (null != FSStreamer.getInstance() && null != mPlayData.videoParam) {
            FSStreamer.getInstance().delete(mPlayData.videoParam.getIh());
            FSLogcat.d("IPlayCallback", "onRelease()");
        }
    }

    /**
     * 重试接口
     */
    private void retry() {
        // The retry request is built from only the media id and name kept in videoParam. The video
        // or media request is chosen by FSStreamer.isMedia instead of by the template.
        PlayParam playParam = new PlayParam(mPlayData.videoParam.getMediaId(), mPlayData.videoParam.getMediaName());
        if (FSStreamer.getInstance().isMedia()) {
            FSStreamer.getInstance().requestMedia(playParam);
        } else {
            FSStreamer.getInstance().requestVideo(playParam);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保存播放时的历史纪录位置,停止播放
        if (null != mPlayView) {
            if ((mPlayHistory = mPlayView.getCurrentPosition()) != 0) {
                mIsPlaying = true;
            } else {
                mIsPreparing = true;
            }
            mPlayView.onPause();
        }
        // Open settings and download popups are closed so they don't stay over another screen. The
        // share popup is handled in onResume instead.
        if (null != mSettingPopupWindow && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
        }
        if (null != mDownloadPopupWindow && mDownloadPopupWindow.isShowing()) {
            mDownloadPopupWindow.dismiss();
        }
        if (mADView != null) {

            mADView.onPause();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mPlayView) {
            mPlayView.onDestroy();
        }
        if (null != mPraiseLargerAnim && mPraiseLargerAnim.isRunning()) {
            mPraiseLargerAnim.cancel();
        }
        if (null != mPraiseSmallerAnim && mPraiseSmallerAnim.isRunning()) {
            mPraiseSmallerAnim.cancel();
        }
        if (null != mCollectLargerAnim && mCollectLargerAnim.isRunning()) {
            mCollectLargerAnim.cancel();
        }
        if (null != mCollectSmallerAnim && mCollectSmallerAnim.isRunning()) {
            mCollectSmallerAnim.cancel();
        }
    }

    /**
     * Releases the stream callback, the EventBus registration, the most recent comment request,
     * the pending ad load and the ad. Only the latest subscriber is held, so earlier comment
     * requests are not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
        FSStreamer.getInstance().releaseCallBack(mStreamCallback);
        EventBus.getDefault().unregister(this);
        if (null != mCommentSubscriber) {
            mCommentSubscriber.unsubscribe();
        }
        if (mADView != null) {

            mADView.destroy();
        }
    }

    /**
     * Called from outside when the page stops being played. It destroys the player and closes the
     * settings, comment and share popups. The share dismiss listener is cleared first so closing
     * it does not restart playback.
     */
    public void stopPlay() {
        if (null != mPlayView) {
            mPlayView.onDestroy();
        }
        if (null != mSettingPopupWindow && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
        }
        if (null != mPublishCommentModule && mPublishCommentModule.isShowComment()) {
            mPublishCommentModule.hide();
        }
        if (null != mSharePopupWindow && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.setOnDismissListener(null);
            mSharePopupWindow.dismiss();
            mSharePopupWindow.destroy();
        }
    }

    /**
     * Releases the stream task through the player callback and hides the video surface. It expects
     * mPlayView to be bound.
     */
    public void stopP2P() {
        mPlayCallback.onRelease();
        mPlayView.hideSurfaceView();
    }

    // 控制显示重播按键
    public void showPlayDone() {
        // The null check lets this run before the view is created, when it does nothing.
        if (null != mPlayView) {
            mPlayView.showPlayDone();
        }
    }

    /**
     * Also sets the player view's parent visibility. mPlayView must already be bound when this is
     * called.
     */
    public void setmIsParentCurrent(boolean mIsParentCurrent) {
        this.mIsParentCurrent = mIsParentCurrent;
        mPlayView.setParentViewVisible(this.mIsParentCurrent);
    }

    /**
     * An EventBus subscriber with the default posting thread mode, so it runs on the thread that
     * posted the event. A null event is ignored.
     */
    @Subscribe
    public void hideBottomLayout(FSHotPlayView.HideHotPageBottomEvent event) {
        if (null == event) {
            return;
        }

        if (event.getIsHide()) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects the player view's controls to the FSStreamer singleton. playData attaches it
     * through mPlayData.playCallback.
     */
    protected IHotPlayCallBack mPlayCallback = new IHotPlayCallBack() {

        @Override
        public void onStart() {
            if (null != FSStreamer.getInstance()) {
                FSStreamer.getInstance().reStart();
                FSLogcat.d("IPlayCallback", "onStart()");
                FSLogcat.d("PlayTimeTest", "HotPlayPageFragment mPlayCallback");
            }
        }

        @Override
        public void onPause() {
            if (null != FSStreamer.getInstance()) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback", "onPause()");
            }
        }

        @Override
        public void onStop() {
            // Stopping only pauses the stream task, like onPause. Deleting the task happens in
            // onRelease.
            if (null != FSStreamer.getInstance()) {
                FSStreamer.getInstance().pause();
                FSLogcat.d("IPlayCallback", "onStop()");
            }
        }

        @Override
        public void onRelease() {
            if (null != FSStreamer.getInstance() && null != mPlayData.videoParam) {
                FSStreamer.getInstance().delete(mPlayData.videoParam.getIh());
                FSLogcat.d("IPlayCallback", "onRelease()");
            }
        }

        @Override
        public void onSeekTo(int position) {
            if (null != FSStreamer.getInstance()) {
                FSStreamer.getInstance().seekTo(position);
                FSLogcat.d("IPlayCallback", "onSeekTo()");
            }
        }

        @Override
        public void onBuffing() {


        }

        @Override
        public void onReTry() {
            // Retries only after playData has created a VideoParam, because retry reads the media
            // id and name from it.
            if (null != mPlayData.videoParam) {
                retry();
                FSLogcat.d("IPlayCallback", "onReTry()");
            }
        }

        @Override
        public void onFirstFrame() {//首帧
            // Any pending ad runnable is removed before a new one is posted, so each page keeps at
            // most one 5 s ad timer.
            cancel();
            scheduleTimeout();

            // Only under a HotPlayFragment (HotPlayActivity's pages sit in HotPlayFragment2), and
            // only when its style is -2, is this page's position reported as a successful play.
            if (getParentFragment() instanceof HotPlayFragment && ((HotPlayFragment) getParentFragment()).getStyle() == -2) {
                ((HotPlayFragment) getParentFragment()).playSuccess(mCurPosition);
            }
        }
    };

    /**
     * Receives FSStreamer results for this page: the resolution goes to the reporter, the URL goes
     * to the player and a failure shows the error control.
     */
    protected StreamCallback mStreamCallback = new StreamCallback() {

        @Override
        public void onResolution(FSResolution curRes, List<FSResolution> resList) {
            if (null != mReporter) {
                // Records the current definition code on the reporter for this play, if a reporter
                // exists.
                mReporter.setDefinition(curRes.code);
            }
        }

        @Override
        public void onRecievePlayURL(String infoHash, String ifHash, String url, boolean showFlow) {

            // A URL that arrives before onActivityCreated is dropped, because mContext is still
            // null.
            if (mContext == null) return;
            FSLogcat.d("HotPlayPageFragmentonRecievePlayURL", "infohash--->" + infoHash + "   url-->" + url);
            // The result is handled on the UI thread, because it changes mPlayView and mPlayData.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayData != null && mPlayData.videoParam != null) {
                        // The stream hash is stored so onRelease and stopVideo can delete the same
                        // task later.
                        mPlayData.videoParam.setIh(infoHash);
                    }
                    if (null != mPlayData.videoParam) {
                        if (null != mReporter && null != mPlayData.info) {
                            mReporter.videoUrlBack(ifHash, mPlayData.info.getMis_vid(), mPlayData.info.getVideo_id(), mPlayData.info.getTopic_id(), false, false);
                        }
                        // Playback starts at the saved history position, which is 0 on a first
                        // play.
                        mPlayView.play(url, mPlayData.videoParam.getHistoryPosition());
                    }
                }
            });
        }

        @Override
        public void onFail(Exception e) {
            // The error control is shown only on the current page, so a failed preload or
            // background page stays quiet.
            if (mIsParentCurrent) {
                mPlayView.showErrorControl();
            }
        }

        @Override
        public void onNtwkSuc() {
        }
    };

    protected BasePlayView.OnGetP2PRateListener mOnGetP2PRateListener = new BasePlayView.OnGetP2PRateListener() {
        @Override
        public String getRate() {
            // Formats the current task's download rate. It returns "0B/s" when there is no current
            // task.
            if (FSStreamer.getInstance().getCurrTask() != null) {
                return DataUtil.getFormatRate(FSStreamer.getInstance().getCurrTask().getRate());
            } else {
                return "0B/s";
            }
        }
    };

    /**
     * Handles the result of adding a download from the download popup. Each state shows a toast or
     * a dialog, and the start callback opens the download list.
     */
    protected DownloadPopupWindow.IDownloadListener mIDownloadListener = new DownloadPopupWindow.IDownloadListener() {
        @Override
        public void download(VMISVideoInfo videoInfo, long size, String fileSavePath, String fileName) {
            PersonDownloadCtl.PerDownloadCtlState state = PersonDownloadCtl.getInstance().addNewDownload(videoInfo, size, fileSavePath, fileName);
            switch (state) {
                case STARTED:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    break;
                // On a mobile network, the wifi-only preference leads to a dialog and its absence
                // leads to a toast. On any other network type the no-network dialog is shown.
                case NET_ERROR:
                    if (FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext()) == FSDevice.Network.Type.MOBILE) {
                        if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                            showNotWifiDialog();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_mobil), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showNotNetDialog();
                    }
                    break;
                case SDCARD_LESS_100:
                    showSdCardFullDialog(videoInfo);
                    break;
                // Low storage shows a warning once and then stores the preference flag. After that
                // it shows the normal "added" toast.
                case SDCARD_LESS_256:
                    if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                        Toast.makeText(mContext, getResources().getString(R.string.downloading_size_left_256), Toast.LENGTH_SHORT).show();
                        FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void start() {
            PersonDownloadActivity.start(mContext, "play");
        }
    };

    @Override
    public void report(VMISVideoInfo videoInfo) {

        STAT.instance().reportEvent("homevideo", "report",
                videoInfo.getTemplate(), "", videoInfo.getReportId(), getContext());
        ToastUtil.show(mContext, R.string.reported);
    }

    @Override
    public void interest(VMISVideoInfo video) {
        if (null != FSDB.instance().getPersonLikeAPI().getLikeById(video.getMis_vid())) {
            //dislike
            STAT.instance().reportEvent("homevideo","dislike",video.getTemplate(),"",video.getReportId(),getContext());
            FSLikeUtils.reportDelLikeState(video.getMis_vid(),video.getTemplate());
            if (video != null && video.getVideo_id().equals(video.getVideo_id())) {
                video.setPraised(false);
                FSDB.instance().getPersonLikeAPI().deletePersonLike(video.getMis_vid());
            }
        } else {
            //like
            STAT.instance().reportEvent("homevideo","like",video.getTemplate(),"",video.getReportId(),getContext());
            FSLikeUtils.reportLikeState(video.getMis_vid(),video.getTemplate());
            if (video != null && video.getVideo_id().equals(video.getVideo_id())) {
                video.setPraised(true);
                PersonLike personLike = new PersonLike();
                personLike.setId(video.getMis_vid());
                FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
            }
        }
    }

    @Override
    public void collection(VMISVideoInfo video) {
        STAT.instance().reportEvent("homevideo","Collection","","",video.getReportId(),getContext());
        if (null != FSDB.instance().getMyCollectionAPI().getMyCollection(video.getMis_vid(), video.getTitle())) {
            FSDB.instance().getMyCollectionAPI().deleteMyCollection(video.getMis_vid(), video.getTitle());
            if (null != mSettingPopupWindow && mSettingPopupWindow.isShowing()) {
                if (getActivity() instanceof PersonCollectionActivity) {
                    int type = ((PersonCollectionActivity) getActivity()).getFragmentType();
                    if (type == 2) {
                        mRootView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mSettingPopupWindow.dismiss();
                            }
                        }, 300);
                    }
                }
            }
        } else {
            FSDB.instance().getMyCollectionAPI().addMyCollection(FSDataUtil.videoInfoToCollection(video));
        }
    }

    @Override
    public void download(VMISVideoInfo videoInfo) {
        // The download popup is created once and reused, and only its video info is set before
        // each show.
        if (null == mDownloadPopupWindow) {
            mDownloadPopupWindow = new DownloadPopupWindow(mContext, mIDownloadListener, false);
        }
        mDownloadPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mDownloadPopupWindow.setVideoInfo(videoInfo);
        mDownloadPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    public void noInterest(VMISVideoInfo videoInfo) {

    }

    /**
     * The positive button opens the download list so space can be freed. The negative button
     * deletes the queued download for this video.
     */
    private void showSdCardFullDialog(final VMISVideoInfo videoInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_size_full))
                .setPositiveButton(getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        PersonDownloadActivity.start(mContext, "play");

                    }
                })
                .setNegativeButton(getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        PersonDownloadCtl.getInstance().deleteVideo(videoInfo);
                    }
                });
        builder.create().show();
    }

    /**
     * The negative button opens the app's settings screen, where the wifi-only choice can be
     * changed.
     */
    private void showNotWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_net_mobile))
                .setPositiveButton(getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.open_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PersonSettingActivity.start(mContext);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The negative button opens the system settings screen.
     */
    private void showNotNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip))
                .setMessage(getResources().getString(R.string.downloading_no_net))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public VMISVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public void setmPageName(String mPageName) {
        this.mPageName = mPageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with result 1 publishes the pending comment, but only if the comment editor
        // is still open.
        if (requestCode == 101
                && resultCode == 1) {
            if (mPublishCommentModule.isShowComment()) {
                mPublishCommentModule.publishComment();
            }
        }
    }

    /**
     * Loads a feed ad for the given position id. Two app-wide static counters are incremented
     * before each request and sent with it, so their values grow across all pages.
     */
    public void loadAd(final String positionId) {
        FSVPlusApp.xk_aphone_vbanner_olts += 1;
        FSVPlusApp.xk_aphone_vbanner_oltsv += 1;
        FSSRFeedAdLoader fsFeedAdLoader = new FSSRFeedAdLoader(getActivity());
        FSHttpParams fsHttpParams = new FSHttpParams();
        fsHttpParams.put("eid", mVideoInfo.getMid());
        fsHttpParams.put("mid", mVideoInfo.getMid());
        fsHttpParams.put("mchannel", Utils.getChannel(mContext));
        fsHttpParams.put("isvip", "0");
        fsHttpParams.put("olts", "" + FSVPlusApp.xk_aphone_vbanner_olts);
        fsHttpParams.put("oltsv", "" + FSVPlusApp.xk_aphone_vbanner_oltsv);
        fsFeedAdLoader.loadAD(positionId, FSUdid.getInstance().strUDID, fsHttpParams, new FSFeedAdCallBack() {

            @Override
            public void onCreate(FSFeedAD fsFeedAd) {
                // Kept so the lifecycle methods can pause, resume and destroy the ad, and so the
                // close click can remove it.
                mADView = fsFeedAd;
                NativeUnifiedADData gdtAd = fsFeedAd.getAd();
                FSSRAdData fsAd = fsFeedAd.getFSAd();
                // The renderer is chosen by which ad data is present. If both are null, nothing is
                // shown and adShow stays false.
                if (gdtAd != null) {//优量汇
                    initGDTSelfRenderView(fsFeedAd, gdtAd);
                } else if (fsAd != null) {//FS广告
                    initFSSelfRenderView(fsFeedAd, fsAd);
                }
            }

            /**
             * 生成FS自渲染广告
             * @param fsFeedAd
             * @param fsAd
             */
            private void initFSSelfRenderView(FSFeedAD fsFeedAd, FSSRAdData fsAd) {
                // Rendering is skipped once the fragment is detached, because getActivity and
                // getLayoutInflater need an attached fragment.
                if(!isAdded()){
                    return;
                }
                View ad = getLayoutInflater().inflate(R.layout.ad_hot_banner, null);
                ImageView iv = (ImageView) ad.findViewById(R.id.ad_iv);
                TextView tv_detail = (TextView) ad.findViewById(R.id.tv_detail);
                TextView tv_close = (TextView) ad.findViewById(R.id.tv_close);
                TextView tv_title = (TextView) ad.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) ad.findViewById(R.id.tv_content);
                //加载广告图
                Glide.with(getActivity())
                        .load(fsAd.getMaterial())
                        .transform(new BitmapTransformation[]{new CenterCrop(getActivity()), new GlideRoundTransform(getActivity())})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_launcher)
                        .dontAnimate()
                        .crossFade()
                        .into(iv);
                //广告标题和描述
                String desc = fsAd.getDesc();
                // The description is split on "$". For example, "Title$Body" sets the title to
                // "Title" and the content to "Body". Without a "$", neither text is changed.
                if (!TextUtils.isEmpty(desc)&&desc.contains("$")){
                    String[] split = desc.split("\\$");
                    if (!TextUtils.isEmpty(split[0])) {
                        tv_title.setText(split[0]);
                    }
                    if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                        tv_content.setText(split[1]);
                    }
                }

                List<View> clickableViews = new ArrayList<>();
                // In this variant only the detail text is clickable. The other variant makes the
                // whole ad layout clickable.
                clickableViews.add(tv_detail);
                //绑定广告
                fsFeedAd.bindAdToView(ad, clickableViews, null, null, tv_close);

                // The container keeps one ad at a time, and the feed ad view replaces whatever was
                // there.
                adContainer.removeAllViews();
                adContainer.addView(fsFeedAd);
                ViewParent parent = ad.getParent();
                // When the ad layout's parent sits in a RelativeLayout, that parent's margins are
                // set to zero. The cast assumes its layout params are RelativeLayout.LayoutParams.
                if (parent != null && parent.getParent() instanceof RelativeLayout) {
                    if (parent instanceof FrameLayout) {
                        FrameLayout parent1 = (FrameLayout) parent;
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                        layoutParams1.setMargins(0, 0, 0, 0);
                        parent1.setLayoutParams(layoutParams1);
                    } else {
                        RelativeLayout parent1 = (RelativeLayout) parent;
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                        layoutParams1.setMargins(0, 0, 0, 0);
                        parent1.setLayoutParams(layoutParams1);
                    }
                }

                // Marks the ad as shown, so later first frames don't schedule another load.
                adShow = true;
            }

            /**
             * 生成优量汇自定义广告模板
             * @param fsFeedAd
             * @param gdtAd
             */
            private void initGDTSelfRenderView(FSFeedAD fsFeedAd, NativeUnifiedADData gdtAd) {
                // Same layout as the other renderer, filled from the third-party ad data, with a
                // separate button passed to bindAdToView.
                if(!isAdded()){
                    return;
                }
                View ad = getLayoutInflater().inflate(R.layout.ad_hot_banner, null);
                ImageView iv = (ImageView) ad.findViewById(R.id.ad_iv);
                TextView tv_detail = (TextView) ad.findViewById(R.id.tv_detail);
                TextView tv_close = (TextView) ad.findViewById(R.id.tv_close);
                TextView tv_title = (TextView) ad.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) ad.findViewById(R.id.tv_content);
                Button bu = (Button) ad.findViewById(R.id.bu);
                //加载广告图
                Glide.with(getActivity())
                        .load(gdtAd.getImgUrl())
                        .transform(new BitmapTransformation[]{new CenterCrop(getActivity()), new GlideRoundTransform(getActivity())})
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_launcher)
                        .dontAnimate()
                        .crossFade()
                        .into(iv);
                //广告标题和描述
                tv_title.setText(gdtAd.getTitle());
                tv_content.setText(gdtAd.getDesc());

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(ad);
                //绑定广告
                fsFeedAd.bindAdToView(ad, clickableViews, null, bu, tv_close);

                adContainer.removeAllViews();
                adContainer.addView(fsFeedAd);
                ViewParent parent = ad.getParent();
                if (parent != null && parent.getParent() instanceof RelativeLayout) {
                    if (parent instanceof FrameLayout) {
                        FrameLayout parent1 = (FrameLayout) parent;
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                        layoutParams1.setMargins(0, 0, 0, 0);
                        parent1.setLayoutParams(layoutParams1);
                    } else {
                        RelativeLayout parent1 = (RelativeLayout) parent;
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) parent1.getLayoutParams();
                        layoutParams1.setMargins(0, 0, 0, 0);
                        parent1.setLayoutParams(layoutParams1);
                    }
                }

                adShow = true;
            }

            @Override
            public void onCreateThirdAD(List<FSThirdAd> thirdAdList) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADCloseClicked() {
                // Closing removes and destroys the ad and drops the reference. Clearing adShow
                // lets the next first frame schedule a new ad.
                if (mADView != null) {

                    adContainer.removeAllViews();
                    mADView.destroy();
                    mADView = null;
                }
                adShow = false;
            }

            @Override
            public void onAdLoadedFail(int code, String msg) {

            }
        });
    }

    @Override
    public void tvContent() {
        if (FSUser.getInstance().isLogin()) {
            commen();

        } else {
            LoginActivity.startNoResult(getActivity(), 103);
        }

    }


    /**
     * Posts an ad load 5 s after the first frame unless an ad is already shown. The app's extra
     * param is split on "$" into an ad id and a comma list of positions. For example, "abc$0,2,5"
     * loads ad "abc" only on pages 0, 2 and 5. An empty first part keeps the default id, and a
     * missing second part loads nothing.
     */
    public void scheduleTimeout() {
        if (adShow) {
            return;
        }

        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String adId = "xk_aphone_hicon";
                String skExtParamStr = FSVPlusApp.mFSVPlusApp.getSkExtParam();
                String[] skExtParams = skExtParamStr.split("\\$");
                if (skExtParams != null && !TextUtils.isEmpty(skExtParams[0])) {
                    adId = skExtParams[0];
                }

                if (skExtParams == null) {
                    loadAd(adId);
                } else if (skExtParams.length > 1 && !TextUtils.isEmpty(skExtParams[1])) {
                    String[] skAd = skExtParams[1].split(",");
                    if (containItem(skAd, mCurPosition + "")) {
                        loadAd(adId);
                    }

                }

            }
        }, TIMEOUT_MILLS);

    }

    /**
     * Uses exact string equality, so "2" matches only "2", not " 2" or "02". An empty array
     * returns false.
     */
    private boolean containItem(String[] strs, String item) {
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(item)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Delay after the first frame before scheduleTimeout's runnable decides whether to load an ad.
     */
    private static final long TIMEOUT_MILLS = 5000L;

    /**
     * Removes every pending runnable on the handler. onFirstFrame calls it before posting a new
     * one, and onDestroy calls it so no ad load runs after the fragment is gone.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
