/*
 * Splash fragment that shows an ad in adLayout and then hands off by sending message 0 to the base
 * class's mProcessHander. An ad request starts one second after the activity is created. At two
 * seconds a fallback stops it and sends message 0, unless an ad callback has already removed that
 * fallback. The callbacks either keep the ad on screen (onShow) or schedule the hand-off (onError
 * after one second, onComplete immediately). The request follows the fragment's pause, resume and
 * destroy.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadAdapter;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.R;

public class StartSportFragment extends StartBaseFragment {
  private static final String TAG = "StartSportFragment";
  @BindView(R.id.start_img)
  ImageView startImg;
  @BindView(R.id.start_logo)
  ImageView startLogo;
  @BindView(R.id.ad_layout)
  RelativeLayout adLayout;
  /**
   * Null until the delayed requestAd runs, and null again after onDestroy.
   */
  private FSAdRequest fsAdRequest;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sport_start, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateUI();
  }

  private void updateUI() {
    // The request begins at 1000 ms and the fallback at 2000 ms, which leaves the ad about one
    // second to respond.
    mProcessHander.postDelayed(new Runnable() {
      @Override
      public void run() {
        requestAd();
      }
    }, 1000);
    // If no ad has shown by now, stop the request and go to the home page
    mProcessHander.postDelayed(new Runnable() {
      @Override
      public void run() {
        FSLogcat.d(TAG, "广告没有返回，进主页");
        if (null != fsAdRequest) {
          fsAdRequest.stop(1003);
        }
        mProcessHander.sendEmptyMessage(0);
      }
    }, 2 * 1000);
  }

  private void requestAd() {
    fsAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_LP, new FSAdLoadAdapter() {
              @Override
              public void onShow() {
                FSLogcat.d(TAG, "广告 show");
                // Removing all handler callbacks cancels the 2000 ms fallback so it cannot stop an
                // ad that is already showing.
                mProcessHander.removeCallbacksAndMessages(null);
                startImg.setVisibility(View.GONE);
                startLogo.setVisibility(View.GONE);
              }

              @Override public void onError(int errorType,int errorCode) {
                FSLogcat.d(TAG, "广告 error" + errorCode);
                // Drops the fallback and sends message 0 one second after the error, for example
                // at about 2.5 s for an error at 1.5 s.
                mProcessHander.removeCallbacksAndMessages(null);
                mProcessHander.sendEmptyMessageDelayed(0, 1000);
              }

              @Override
              public void onComplete() {
                FSLogcat.d(TAG, "广告 complete");
                // The ad has ended, so the hand-off is sent without delay.
                mProcessHander.removeCallbacksAndMessages(null);
                mProcessHander.sendEmptyMessage(0);
              }
            }
            , adLayout);
    fsAdRequest.request();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (null != fsAdRequest) {
      fsAdRequest.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != fsAdRequest) {
      fsAdRequest.resume();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != fsAdRequest) {
      fsAdRequest.destroy();
      // Cleared so that later pause or resume calls skip the destroyed request.
      fsAdRequest = null;
    }
  }
}
