/*
 * Ad view filled by an FSAdPlayer, with a close label in the top-left corner. It works in two
 * steps. First, load stores the ad list and listener, fetches only the first ad's material and
 * reports success or failure. Then showAD makes the view visible and plays the whole list, mapping
 * the player's ERROR state to a load failure and CLOSE to completion. The listener field set by
 * load is shared by the close label and showAD, so load must run before showAD. Resume, pause and
 * destroy forward to the player.
 */
package com.milavia.xm.ad.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.milavia.ad.FSAdCallBack;
import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSDownload;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.xm.FSOpen;
import com.milavia.xm.ad.FSADView;
import com.milavia.xm.ad.listener.FSPauseMediaADListener;
import com.obrilor.video.entity.FSADAdEntity;

import java.util.List;

/**
 * 插屏广告: 载入后由调用方showAD(), 按投放时长显示, 可关闭; 播完onADComplete, 素材失败时onAdLoadedFail.
 */
public class FSInterstitialADView extends FSADView {
    public FSAdPlayer player;
    public TextView closeView;
    public List<FSADAdEntity.AD> ads;
    public FSPauseMediaADListener listener;

    public FSInterstitialADView(Context context) {
        super(context);
        player = new FSAdPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        // 0x99000000 is black at alpha 0x99 (153 of 255), a semi-transparent backdrop behind the
        // white text.
        closeView.setBackgroundColor(0x99000000);
        // setPadding takes raw pixels, so the label's size varies with screen density.
        closeView.setPadding(24, 12, 24, 12);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is reset before the listener is told. The null check covers a tap
                // before load has set a listener.
                player.reset();
                if (listener != null) {
                    listener.onADCloseClicked();
                }
            }
        });
    }

    /**
     * 取第一条素材, 成功后onLoadSuccess(this), 失败时onAdLoadedFail
     */
    public void load(List<FSADAdEntity.AD> ads, final FSPauseMediaADListener listener) {
        this.ads = ads;
        this.listener = listener;
        // The list must not be empty: get(0) on an empty list throws IndexOutOfBoundsException
        // before any callback.
        FSADAdEntity.AD first = ads.get(0);
        // Only the first ad's material is fetched here, typed by its format. The remaining ads are
        // only played in showAD.
        FSDownload.getInstance().loadMaterial(FSDownload.getAdType(first.getFormat()), first.getMaterial(),
                new FSAdCallBack.OnLoadMaterial() {
                    @Override
                    public void onFailed(ELMResp resp) {
                        // Code 2 marks a material failure, the same code the playback ERROR state
                        // uses in showAD.
                        listener.onAdLoadedFail(2, "material load failed");
                    }

                    @Override
                    public void onSuccess(SLMResp resp) {
                        // Passes this view back so the caller can attach it and then call showAD.
                        listener.onLoadSuccess(FSInterstitialADView.this);
                    }
                });
    }

    public void showAD() {
        setVisibility(View.VISIBLE);
        // The current listener is captured, so callbacks from this playback stay with it even if
        // load runs again and replaces the field. It is dereferenced without a check, so load must
        // come first.
        final FSPauseMediaADListener l = listener;
        player.play(ads, new FSOnStateChangeListener<FSADAdEntity.AD>() {
            @Override
            public void onADShow(FSADAdEntity.AD ad) {
                l.onADShow();
            }

            // This view shows no countdown, so the remaining seconds are ignored.
            @Override
            public void onTimerUpdate(FSADAdEntity.AD ad, int leftinSeconds) {
            }

            @Override
            public void onStateChanged(FSADAdEntity.AD ad, State state) {
                // Only ERROR and CLOSE are handled; every other state is ignored.
                if (state == State.ERROR) {
                    l.onAdLoadedFail(2, "material load failed");
                } else if (state == State.CLOSE) {
                    l.onADComplete();
                }
            }
        }, new FSOnClickListener<FSADAdEntity.AD>() {
            @Override
            public void onClick(FSADAdEntity.AD ad) {
                // The click is reported with the inherited macroEntity and the ad's target is
                // opened before the listener hears of it.
                FSAdCommon.reportClicks(ad, macroEntity);
                FSOpen.OpenAd.getInstance().open(getContext(), ad);
                l.onADClicked();
            }
        });
    }

    @Override
    public void onResume() {
        player.onResume();
    }

    @Override
    public void onPause() {
        player.onPause();
    }

    @Override
    public void destroy() {
        player.destroy();
    }

    @Override
    public String getSkExtParam() {
        // Returns an empty string before load or for an empty list; otherwise the first ad's
        // value.
        return ads == null || ads.isEmpty() ? "" : ads.get(0).getSkExt();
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
