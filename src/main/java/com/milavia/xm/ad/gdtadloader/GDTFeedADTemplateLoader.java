/*
 * Loads GDT SDK unified native feed ads for the first FSThirdAd in the list. Each returned ad is
 * wrapped in a feed view, the SR variant when isSR is set and the plain one otherwise. onLoadStart
 * is reported first, then the SDK is initialised with that entry's app id. Each load ends in
 * either onLoadSuccess with at least one view or onLoadFail.
 */
package com.milavia.xm.ad.gdtadloader;

import android.content.Context;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.callback.FSMultiFeedADCallBack;
import com.milavia.xm.ad.fsadview.FSMultiFeedADView;
import com.milavia.xm.ad.fsadview.FSMultiSRFeedADView;
import com.obrilor.video.logger.FSLogcat;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇信息流模板: 每条原生广告包成一个FSMultiADView, 结果经FSMultiFeedADCallBack送回
 */
public class GDTFeedADTemplateLoader {
    public static final String TAG = "GDTFeedADTemplateLoader";
    public Context context;
    public FSMultiFeedADCallBack callBack;
    public boolean isSR;

    public GDTFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack) {
        this(context, callBack, false);
    }

    public GDTFeedADTemplateLoader(Context context, FSMultiFeedADCallBack callBack, boolean isSR) {
        this.context = context;
        this.callBack = callBack;
        this.isSR = isSR;
    }

    /**
     * ads must hold at least one entry. Only the first entry's app id and position are used, while
     * the list size sets how many ads are requested; for example, three entries make loadData ask
     * for three ads, all from the first entry's position.
     */
    public void startLoadThirdADS(List<FSThirdAd> ads, String pageId, String slotId) {
        final FSThirdAd thirdAd = ads.get(0);
        FSLogcat.d(TAG, "load page " + pageId + " slot " + slotId + " adp " + thirdAd.getADP());
        callBack.onLoadStart();
        GDTADManager.getInstance().initWith(context, thirdAd.getAppID());
        new NativeUnifiedAD(context, thirdAd.getADP(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                List<FSMultiADView> views = new ArrayList<>();
                if (list != null) {
                    for (NativeUnifiedADData data : list) {
                        // Every view gets the same first entry, so all of them report against it.
                        // setThirdAd takes the native data in its second slot and null in the
                        // others.
                        FSMultiADView view = isSR ? new FSMultiSRFeedADView(context) : new FSMultiFeedADView(context);
                        view.setThirdAd(thirdAd, data, null, null);
                        views.add(view);
                    }
                }
                // A null or empty SDK list is reported as failure code 0 rather than as a success
                // with no views.
                if (views.isEmpty()) {
                    callBack.onLoadFail(0, "ad list is empty");
                } else {
                    callBack.onLoadSuccess(views);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                callBack.onLoadFail(error.getErrorCode(), error.getErrorMsg());
            }
        }).loadData(ads.size());
    }
}
