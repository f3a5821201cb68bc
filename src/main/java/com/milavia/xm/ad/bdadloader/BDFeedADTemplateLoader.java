/*
 * Baidu feed template loader. startLoadThirdADS signals load start, requests native ads for the
 * first FSThirdAd's placement, and turns every returned response into an FSMultiADView for the
 * callback. The isSR flag is fixed at construction and picks the self-render or default view type
 * for all items in a run.
 */
package com.milavia.xm.ad.bdadloader;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.callback.FSMultiFeedADCallBack;
import com.milavia.xm.ad.fsadview.FSMultiFeedADView;
import com.milavia.xm.ad.fsadview.FSMultiSRFeedADView;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度信息流模板: 每条原生广告包成一个FSMultiADView, 结果经FSMultiFeedADCallBack送回
 */
public class BDFeedADTemplateLoader {
    public Context context;
    public FSMultiFeedADCallBack callBack;
    public boolean isSR;

    /**
     * The two-argument form builds the default, non-self-render views.
     */
    public BDFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack) {
        this(context, callBack, false);
    }

    public BDFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack, boolean isSR) {
        this.context = context;
        this.callBack = callBack;
        this.isSR = isSR;
    }

    public void startLoadThirdADS(List<FSThirdAd> ads) {
        // Only the first entry is used. An empty list throws here, before onLoadStart is called.
        final FSThirdAd thirdAd = ads.get(0);
        callBack.onLoadStart();
        new BaiduNative(context, thirdAd.getADP(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                List<FSMultiADView> views = new ArrayList<>();
                if (list != null) {
                    for (NativeResponse response : list) {
                        FSMultiADView view = isSR ? new FSMultiSRFeedADView(context) : new FSMultiFeedADView(context);
                        // Each view gets the same thirdAd and fills only the Baidu response slot,
                        // so getBDAD is its only non-null native getter. For example, three
                        // responses give three views sharing one thirdAd.
                        view.setThirdAd(thirdAd, null, response, null);
                        views.add(view);
                    }
                }
                // A null list and an empty list both end here with code 0; SDK failures use code 1
                // instead.
                if (views.isEmpty()) {
                    callBack.onLoadFail(0, "ad list is empty");
                } else {
                    callBack.onLoadSuccess(views);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                callBack.onLoadFail(1, String.valueOf(code));
            }
        }).makeRequest();
    }
}
