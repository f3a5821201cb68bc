/*
 * Pre-roll view built on FSAdPlayer. It starts hidden, and load plays the whole ad list at once,
 * reporting READY as load success, CLOSE as completion and ERROR as a code-2 failure. Each timer
 * tick goes to an optional time callback, clamped at zero. Clicks are reported, opened and
 * forwarded. The caller shows the view with showPreMediaView and can clear the player's own
 * countdown view to show its own. Pause, resume and destroy, under either name, forward to the
 * player.
 */
package com.milavia.xm.ad.adview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.xm.FSOpen;
import com.milavia.xm.ad.FSADView;
import com.milavia.xm.ad.listener.FSPreMediaADListener;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.List;

/**
 * 前贴片广告: 正片前按投放时长播放, 每秒回调剩余秒数; 播完或跳过时onADComplete, 素材失败时onAdLoadedFail.
 */
public class FSPreMediaView extends FSADView {

    public interface FSPreMediaViewAdTimeCallBack {
        void onAdTimeUpdate(int time);
    }

    public FSAdPlayer player;
    public FSADAdEntity.AD ad;
    public FSPreMediaViewAdTimeCallBack adTimeCallBack;
    /**
     * Keeps the player's original skip view so it can be put back after being cleared.
     */
    public TextView originCountDownView;

    public FSPreMediaView(Context context) {
        super(context);
        player = new FSAdPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        originCountDownView = player.skipView;
        // The view stays invisible until showPreMediaView is called, although playback already
        // starts in load.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 第一条素材取到后onLoadSuccess(this), 然后开始播放
     */
    public void load(final List<FSADAdEntity.AD> ads, final FSPreMediaADListener listener) {
        // The list must not be empty. ad keeps only the first entry, for getSkExtParam.
        ad = ads.get(0);
        player.setADUIVisibility(true);
        player.play(ads, new FSOnStateChangeListener<FSADAdEntity.AD>() {
            @Override
            public void onADShow(FSADAdEntity.AD ad) {
                listener.onADExposed();
            }

            @Override
            public void onTimerUpdate(FSADAdEntity.AD ad, int leftinSeconds) {
                // The callback is read on every tick, so it may be set before or after load.
                if (adTimeCallBack != null) {
                    // Negative seconds are clamped: -1 becomes 0, and 5 stays 5.
                    adTimeCallBack.onAdTimeUpdate(Math.max(leftinSeconds, 0));
                }
            }

            @Override
            public void onStateChanged(FSADAdEntity.AD ad, State state) {
                // Success comes from the player's READY state, so the view is handed back only
                // once playback is ready.
                switch (state) {
                    case READY:
                        listener.onLoadSuccess(FSPreMediaView.this);
                        break;
                    case CLOSE:
                        listener.onADComplete();
                        break;
                    case ERROR:
                        listener.onAdLoadedFail(2, "material load failed");
                        break;
                    default:
                        break;
                }
            }
        }, new FSOnClickListener<FSADAdEntity.AD>() {
            @Override
            public void onClick(FSADAdEntity.AD ad) {
                FSAdCommon.reportClicks(ad, macroEntity);
                FSOpen.OpenAd.getInstance().open(getContext(), ad);
                listener.onADClicked();
            }
        });
    }

    public void setAdTimeCallBack(FSPreMediaViewAdTimeCallBack callBack) {
        this.adTimeCallBack = callBack;
    }

    public void showPreMediaView() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 自带的倒计时(跳过)按钮; 隐藏时由调用方经setAdTimeCallBack显示倒计时
     */
    public void setOriginCountDownViewVisible(boolean visible) {
        // Hiding clears the player's skipView reference and sets its timer to GONE. Passing true
        // only restores the saved view and does not call setTimerVisibility.
        player.skipView = visible ? originCountDownView : null;
        if (!visible) {
            player.setTimerVisibility(View.GONE);
        }
    }

    public void onFSViewPause() {
        player.onPause();
    }

    public void onFSViewResume() {
        player.onResume();
    }

    public void onFSViewDestroy() {
        player.destroy();
    }

    /**
     * The FSADView lifecycle methods and the onFSView methods do the same work, so either pair can
     * be used.
     */
    @Override
    public void onResume() {
        onFSViewResume();
    }

    @Override
    public void onPause() {
        onFSViewPause();
    }

    @Override
    public void destroy() {
        onFSViewDestroy();
    }

    @Override
    public String getSkExtParam() {
        // Returns an empty string before load.
        return ad == null ? "" : ad.getSkExt();
    }

    @Override
    public void setADNoticeTextColor(int color) {
    }

    @Override
    public void setADTitleTextColor(int color) {
    }

    @Override
    public void setADDescTextColor(int color) {
    }
}
