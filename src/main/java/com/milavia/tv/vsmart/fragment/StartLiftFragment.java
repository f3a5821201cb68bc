package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.entity.FSAdSpot;
import com.milavia.tv.fsad.request.FSAdLoadAdapter;
import com.milavia.tv.fsad.request.FSAdRequest;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.R;

/**
 * 生活频道启动页: 一秒后请求广告放进 ad_layout，两秒内没有广告回调就进主页。
 * 热点、游戏频道的启动页只换频道名。
 */
public class StartLiftFragment extends StartBaseFragment {

    private static final String TAG = "StartLiftFragment";
    ImageView startImg;
    ImageView startLogo;
    RelativeLayout adLayout;
    private FSAdRequest fsAdRequest;

    /** 启动页上显示的频道名 */
    protected int getChannelName() {
        return R.string.start_channel_life;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_start, container, false);
        startImg = (ImageView) view.findViewById(R.id.start_img);
        startLogo = (ImageView) view.findViewById(R.id.start_logo);
        adLayout = (RelativeLayout) view.findViewById(R.id.ad_layout);
        ((TextView) view.findViewById(R.id.start_channel_name)).setText(getChannelName());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProcessHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAd();
            }
        }, 1000);
        // 两秒内广告没有展示，停止请求进主页
        mProcessHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                FSLogcat.d(TAG, "广告没有返回，进主页");
                if (null != fsAdRequest) {
                    fsAdRequest.stop(1003);
                }
                mProcessHander.sendEmptyMessage(AUTO_JUMP);
            }
        }, 2 * 1000);
    }

    private void requestAd() {
        fsAdRequest = FSAd.getInstance().newRequest(FSAdSpot.APE_LP, new FSAdLoadAdapter() {
            @Override
            public void onShow() {
                mProcessHander.removeCallbacksAndMessages(null);
                startImg.setVisibility(View.GONE);
                startLogo.setVisibility(View.GONE);
            }

            @Override
            public void onError(int errorType, int errorCode) {
                FSLogcat.d(TAG, "广告 error" + errorCode);
                mProcessHander.removeCallbacksAndMessages(null);
                mProcessHander.sendEmptyMessageDelayed(AUTO_JUMP, 1000);
            }

            @Override
            public void onComplete() {
                mProcessHander.removeCallbacksAndMessages(null);
                mProcessHander.sendEmptyMessage(AUTO_JUMP);
            }
        }, adLayout);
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
            fsAdRequest = null;
        }
    }
}
