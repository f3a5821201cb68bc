/*
 * Shows a full-width bottom popup of actions for one video and keeps its like, collect and
 * download rows in step with locally stored records. setVideoInfo reads the like, collection and
 * download stores to set each row's text, icon and flag. onClick reports each action to the
 * ISettingListener, flips the matching flag and label, and plays a grow-then-shrink pulse on the
 * like or collect icon. Showing dims the host activity's window and the dismiss listener restores
 * it, unless dimming was turned off at construction; dismiss also clears the three flags and
 * cancels running pulses, so a reused popup needs setVideoInfo again.
 */
package com.milavia.tv.vsmart.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.PersonDownloadedFragment;
import com.milavia.tv.vsmart.fragment.PersonDownloadingFragment;
import com.milavia.tv.vsmart.fragment.RecommendFragment;

/**
 * Bottom action popup for one video: like, collect, download, not interested, report and cancel.
 * Unless disabled, it dims the host activity's window while it is shown.
 */
public class SettingPopupWindow extends PopupWindow implements View.OnClickListener {

    @BindView(R.id.cancel)
    protected TextView cancel;
    @BindView(R.id.iv_praise)
    protected ImageView mIvPraise;
    @BindView(R.id.tv_praise)
    protected TextView mTvPraise;
    @BindView(R.id.iv_download)
    protected ImageView mIvDownload;
    @BindView(R.id.tv_download)
    protected TextView mTvDownload;
    @BindView(R.id.iv_collect)
    protected ImageView mIvCollection;
    @BindView(R.id.tv_collect)
    protected TextView mTvCollection;
    @BindView(R.id.iv_no_interest)
    protected ImageView noInterest;
    @BindView(R.id.layout_no_interest)
    protected LinearLayout noInterestLayout;
    @BindView(R.id.layout_download)
    protected LinearLayout mDownloadLayout;
    @BindView(R.id.iv_report)
    protected ImageView report;

    private Handler mHandler;

    /**
     * Built once in initAnims and reused on every tap; onClick and dismiss cancel them only when
     * they are running.
     */
    private AnimatorSet mPraiseLargerAnim;
    private AnimatorSet mPraiseSmallerAnim;
    private AnimatorSet mCollectLargerAnim;
    private AnimatorSet mCollectSmallerAnim;

    /**
     * Receives every action and may be null, in which case clicks only change this popup's own
     * rows; initView also reads its concrete type to decide whether to hide the not-interested
     * row.
     */
    protected ISettingListener mSettingListener;
    private final Activity mContext;
    /**
     * Row state: set true by setVideoInfo from stored records, flipped by onClick, and cleared by
     * dismiss.
     */
    private boolean isPrased;
    private boolean isCollected;
    private boolean isDownload;

    /**
     * Video the actions refer to; null until setVideoInfo runs, and passed unchanged to every
     * listener callback.
     */
    protected VMISVideoInfo videoInfo;

    /**
     * Set only after a download request is handed to the listener; while it is true,
     * backgroundAlpha ignores every call. Each click and each show clears it.
     */
    private boolean clickDownload = false;

    /**
     * 是否改变activity的背景效果
     */
    private boolean isChangeActivityBackground = true;

    public SettingPopupWindow(Activity context, ISettingListener listener) {
        super(context);
        mContext = context;
        mSettingListener= listener;
        initView(mContext);
        initListeners();
    }

    public SettingPopupWindow(Activity context, ISettingListener listener, boolean isChangeActivityBackground) {
        super(context);
        mContext = context;
        mSettingListener= listener;
        // Read each time the popup is shown to decide whether to dim the
        // window.
        this.isChangeActivityBackground = isChangeActivityBackground;
        initView(mContext);
        initListeners();
    }

    /**
     * The activity is dimmed each time the popup is shown, not here. The listener must
     * already be assigned, because its type decides whether the "not interested" row is hidden.
     */
    private void initView(Context context) {
        // Inflated with a null parent, so the root's own layout params are not applied; the width
        // and height set below size the popup.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_setting_pop, null);
        setContentView(view);

        // Binding must come before anything touches the annotated fields, including the visibility
        // changes and the animators built below.
        ButterKnife.bind(this, view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // Focusable and outside-touchable with a non-null background let an outside tap or the
        // back key dismiss the popup, which then runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //推荐视频没有不感兴趣按钮
        if (mSettingListener instanceof RecommendFragment) {
            noInterestLayout.setVisibility(View.GONE);
        }

        //下载视频没有不感兴趣按钮
        if (mSettingListener instanceof PersonDownloadingFragment || mSettingListener instanceof PersonDownloadedFragment) {
            noInterestLayout.setVisibility(View.GONE);
        }

        initAnims();
    }

    /**
     * Timing for one tap on like: mPraiseLargerAnim scales the icon from 1.0 to 1.2 by 200 ms, its
     * end starts mPraiseSmallerAnim, which returns to 1.0 by 400 ms, and that end sets ic_praised.
     * The collect pair below repeats this on mIvCollection.
     */
    private void initAnims() {
        ObjectAnimator scaleGoneX1 = ObjectAnimator.ofFloat(mIvPraise, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleGoneY1 = ObjectAnimator.ofFloat(mIvPraise, "scaleY", 1.2f, 1.0f);

        mPraiseSmallerAnim = new AnimatorSet();
        mPraiseSmallerAnim.setDuration(200);
        mPraiseSmallerAnim.setInterpolator(new LinearInterpolator());
        mPraiseSmallerAnim.playTogether(scaleGoneX1, scaleGoneY1);
        mPraiseSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // AnimatorSet.cancel also delivers onAnimationEnd, so this icon change runs after
                // a cancel as well as after a full run.
                mIvPraise.setImageResource(R.drawable.ic_praised);
            }
        });

        ObjectAnimator scaleShowX1 = ObjectAnimator.ofFloat(mIvPraise, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleShowY1 = ObjectAnimator.ofFloat(mIvPraise, "scaleY", 1.0f, 1.2f);
        mPraiseLargerAnim = new AnimatorSet();
        mPraiseLargerAnim.setDuration(200);
        mPraiseLargerAnim.setInterpolator(new LinearInterpolator());
        mPraiseLargerAnim.playTogether(scaleShowX1, scaleShowY1);
        mPraiseLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains the shrink after the grow; because cancel also reports an end, cancelling
                // the larger set starts the smaller one, which is why callers check the smaller
                // set after the larger.
                mPraiseSmallerAnim.start();
            }
        });

        ObjectAnimator scaleGoneX2 = ObjectAnimator.ofFloat(mIvCollection, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleGoneY2 = ObjectAnimator.ofFloat(mIvCollection, "scaleY", 1.2f, 1.0f);

        mCollectSmallerAnim = new AnimatorSet();
        mCollectSmallerAnim.setDuration(200);
        mCollectSmallerAnim.setInterpolator(new LinearInterpolator());
        mCollectSmallerAnim.playTogether(scaleGoneX2, scaleGoneY2);
        mCollectSmallerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvCollection.setImageResource(R.drawable.ic_collected);
            }
        });

        ObjectAnimator scaleShowX2 = ObjectAnimator.ofFloat(mIvCollection, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleShowY2 = ObjectAnimator.ofFloat(mIvCollection, "scaleY", 1.0f, 1.2f);
        mCollectLargerAnim = new AnimatorSet();
        mCollectLargerAnim.setDuration(200);
        mCollectLargerAnim.setInterpolator(new LinearInterpolator());
        mCollectLargerAnim.playTogether(scaleShowX2, scaleShowY2);
        mCollectLargerAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCollectSmallerAnim.start();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimOnShow();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dimOnShow();
    }

    /**
     * Example: with dimming on, the activity window's alpha goes from 1.0 to 0.5; with it off,
     * only the flag is cleared.
     */
    private void dimOnShow() {
        clickDownload = false;
        if (isChangeActivityBackground) {
            backgroundAlpha(0.5f);
        }
    }

    private void initListeners() {
        // Runs on every dismissal, whether from dismiss() here or from an outside tap or back, and
        // restores alpha 1.0 only when dimming was turned on.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(isChangeActivityBackground){
                    backgroundAlpha(1.0f);
                }
            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Reset to false each time the popup is shown, so the dim on show always applies.
        if (clickDownload) {
            return;
        }
        // Changes the alpha of the whole activity window, not a scrim view, and the attributes
        // must be written back with setAttributes to take effect.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * A non-null record means the action is already done, so the row shows its undo label and
     * filled icon. Likes and downloads are looked up by mis id, collections by mis id and title.
     * The else branches leave the flags untouched, so they read false only because construction
     * and dismiss leave them false; videoInfo must be non-null.
     */
    public void setVideoInfo(VMISVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (FSDB.instance().getPersonLikeAPI().getLikeById(videoInfo.getMis_vid()) != null) {
            mTvPraise.setText(mContext.getResources().getString(R.string.btn_no_interest));
            mIvPraise.setImageResource(R.drawable.ic_praised);
            isPrased = true;
        } else {
            mTvPraise.setText(mContext.getResources().getString(R.string.btn_interest));
            mIvPraise.setImageResource(R.drawable.ic_praise);
        }
        if (FSDB.instance().getMyCollectionAPI().getMyCollection(videoInfo.getMis_vid(), videoInfo.getTitle()) != null) {
            mTvCollection.setText(mContext.getResources().getString(R.string.btn_no_collection));
            mIvCollection.setImageResource(R.drawable.ic_collected);
            isCollected = true;
        } else {
            mTvCollection.setText(mContext.getResources().getString(R.string.btn_collection));
            mIvCollection.setImageResource(R.drawable.ic_collect);
        }
        if (PersonDownloadCtl.getInstance().getDownloadTask(videoInfo.getMis_vid()) != null) {
            mTvDownload.setText(mContext.getResources().getString(R.string.btn_downloaded));
            mIvDownload.setImageResource(R.drawable.ic_downloaded);
            isDownload = true;
        } else {
            mTvDownload.setText(mContext.getResources().getString(R.string.btn_download));
            mIvDownload.setImageResource(R.drawable.ic_download);
        }
    }

    @Override
    @OnClick({R.id.cancel, R.id.layout_praise, R.id.layout_collect, R.id.layout_no_interest, R.id.layout_report, R.id.layout_download})
    public void onClick(View view) {
        // Cleared on every click, so only the download branch, which sets it again, leaves
        // backgroundAlpha blocked.
        clickDownload = false;
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            // The listener is told first, then any running pulse is cancelled before the row
            // flips, so a quick second tap undoes the first cleanly.
            case R.id.layout_praise:
                if (mSettingListener != null) {
                    mSettingListener.interest(videoInfo);
                }
                if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
                    mPraiseLargerAnim.cancel();
                }
                if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
                    mPraiseSmallerAnim.cancel();
                }
                // Example: with isPrased false, a tap shows btn_no_interest and the filled icon,
                // starts the 400 ms pulse and sets isPrased; a second tap restores btn_interest
                // and the plain icon without animating.
                if (isPrased) {
                    mTvPraise.setText(mContext.getResources().getString(R.string.btn_interest));
                    mIvPraise.setImageResource(R.drawable.ic_praise);
                    isPrased = false;
                } else {
                    mTvPraise.setText(mContext.getResources().getString(R.string.btn_no_interest));
                    mIvPraise.setImageResource(R.drawable.ic_praised);
                    mPraiseLargerAnim.start();
                    isPrased = true;
                }
                break;
            case R.id.layout_collect:
                if (mSettingListener != null) {
                    mSettingListener.collection(videoInfo);
                }

                if (mCollectLargerAnim != null && mCollectLargerAnim.isRunning()) {
                    mCollectLargerAnim.cancel();
                }
                if (mCollectSmallerAnim != null && mCollectSmallerAnim.isRunning()) {
                    mCollectSmallerAnim.cancel();
                }
                if (isCollected) {
                    mTvCollection.setText(mContext.getResources().getString(R.string.btn_collection));
                    mIvCollection.setImageResource(R.drawable.ic_collect);
                    isCollected = false;
                } else {
                    mTvCollection.setText(mContext.getResources().getString(R.string.btn_no_collection));
                    mIvCollection.setImageResource(R.drawable.ic_collected);
                    mCollectLargerAnim.start();
                    isCollected = true;
                }
                break;
            case R.id.layout_no_interest:
                if (mSettingListener != null) {
                    mSettingListener.noInterest(videoInfo);
                }
                // Dismissal waits 300 ms after reporting, and posting on the clicked view runs it
                // on the main thread.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                break;
            case R.id.layout_report:
                if (mSettingListener != null) {
                    mSettingListener.report(videoInfo);
                }
                dismiss();
                break;
            case R.id.layout_download:
                // Only a video not marked downloaded, with a listener present, is handed off.
                // Otherwise toast_video_downloaded is shown inside PersonDownloadActivity;
                // elsewhere it shows toast_video_downloaded when the download implementation
                // already has a task for the video id, and toast_video_add_download when it does
                // not.
                if (mSettingListener != null && !isDownload) {
                    mSettingListener.download(videoInfo);
                    clickDownload = true;
                } else {
                    if (mContext instanceof PersonDownloadActivity) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_downloaded), Toast.LENGTH_SHORT).show();
                    } else {
                        if (FSVPlusApp.mFSVPlusApp.getFSDownloadImpl().getTaskByVideoId(videoInfo.getVideo_id()) != null) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_downloaded), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_video_add_download), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                if (mCollectLargerAnim != null && mCollectLargerAnim.isRunning()) {
                    mCollectLargerAnim.cancel();
                }
                if (mCollectSmallerAnim != null && mCollectSmallerAnim.isRunning()) {
                    mCollectSmallerAnim.cancel();
                }
                // The flag and label flip whatever the listener did, and the popup then closes,
                // after which dismiss clears isDownload anyway.
                if (isDownload) {
                    mTvDownload.setText(mContext.getResources().getString(R.string.btn_download));
                    mIvDownload.setImageResource(R.drawable.ic_download);
                    isDownload = false;
                } else {
                    mTvDownload.setText(mContext.getResources().getString(R.string.btn_downloaded));
                    mIvDownload.setImageResource(R.drawable.ic_downloaded);
                    isDownload = true;
                }
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        isPrased = false;
        isCollected = false;
        isDownload = false;
        if (mCollectLargerAnim != null && mCollectLargerAnim.isRunning()) {
            mCollectLargerAnim.cancel();
        }
        if (mCollectSmallerAnim != null && mCollectSmallerAnim.isRunning()) {
            mCollectSmallerAnim.cancel();
        }

        if (mPraiseLargerAnim != null && mPraiseLargerAnim.isRunning()) {
            mPraiseLargerAnim.cancel();
        }
        if (mPraiseSmallerAnim != null && mPraiseSmallerAnim.isRunning()) {
            mPraiseSmallerAnim.cancel();
        }
    }

    /**
     * For callers whose listener type initView does not check; the row stays hidden for the life
     * of this popup, since nothing here shows it again.
     */
    public void hideNoInterest(){
        noInterestLayout.setVisibility(View.GONE);
    }

    /**
     * Each callback gets the current videoInfo, which is null if setVideoInfo never ran, and is
     * invoked before the popup updates its own row.
     */
    public interface ISettingListener {
        void noInterest(VMISVideoInfo videoInfo);

        void interest(VMISVideoInfo videoInfo);

        void collection(VMISVideoInfo videoInfo);

        void download(VMISVideoInfo videoInfo);

        void report(VMISVideoInfo videoInfo);
    }
}
