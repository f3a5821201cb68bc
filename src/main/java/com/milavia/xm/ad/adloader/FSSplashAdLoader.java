/*
 * Loads a splash ad, reports each stage of the request, and routes the delivered ad to a display
 * path based on its type. reportAdRequest and reportAdError store the request and slot identifiers
 * in fields, and the callback made by createRequestDeliverCallBack later reads those fields for
 * its own reports. When delivery succeeds, the callback shifts monitor points across the ad list,
 * then looks at the first ad. That ad is either shown in an in-house FSSplashView, passed to one
 * of three network-specific splash views, or wrapped as FSThirdAd objects and handed to
 * mCallBack.onCreateThirdAD. Failures reach mCallBack.onAdLoadedFail with a code and a message.
 */
package com.milavia.xm.ad.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSDecideAD;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.bdadview.FSBDSplashView;
import com.milavia.xm.ad.callback.FSSplashAdCallBack;
import com.milavia.xm.ad.fsadview.FSSplashView;
import com.milavia.xm.ad.gdtadview.FSGDTSplashView;
import com.milavia.xm.ad.ksadview.FSKSSplashView;
import com.milavia.xm.ad.loader.FSAbsAdLoader;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.report.FSADReporterReport;

import java.util.ArrayList;
import java.util.List;

public class FSSplashAdLoader extends FSAbsAdLoader<FSSplashAdCallBack> {


    /**
     * Shared report state: the two report methods set these fields, and the delivery callback
     * reads whatever values they hold when it runs. slotId is also the fallback ad id when
     * onFailed gets an empty one.
     */
    public String slotId = "";
    /**
     * Cleared by each report method and filled in by onSuccess from the first delivered ad, so
     * later reports of the same request carry it.
     */
    public String thirdPartAdId = "";

    public String requestId = "";
    public FSSplashAdLoader(Context context) {
        super(context);
    }

    @Override
    public void showObrilorAd(List<FSADAdEntity.AD> ads) {
        // The view is made visible and loaded before mCallBack.onCreate receives it, so the
        // callback gets a view that has already been handed its ads.
        FSSplashView splashView = new FSSplashView(mContext);
        splashView.setADUIVisibility(true);
        splashView.load(ads,mCallBack);
        mCallBack.onCreate(splashView);
    }

    @Override
    public void reportAdRequest(String requestId, String slotId) {
        // Overwrites any previous request's state, so a delivery callback that is still pending
        // will report against the latest request and slot.
        this.requestId=requestId;
        this.thirdPartAdId="";
        this.slotId = slotId;
        // Reports the request with "1" in the sixth argument and empty code and message.
        // reportAdError differs only in passing "0" there, plus the error code and message.
        FSADReporterReport.KPEventReport(mContext, this.slotId, "0", this.requestId, this.thirdPartAdId, "1", "", "");
    }

    @Override
    public void reportAdError(String requestId, String slotId, int code, String message) {
        // Same field updates as reportAdRequest, so an error report also resets thirdPartAdId.
        this.requestId=requestId;
        this.thirdPartAdId="";
        this.slotId = slotId;
        FSADReporterReport.KPEventReport(mContext, this.slotId, "0", this.requestId, this.thirdPartAdId, "0", String.valueOf(code), message);
    }


    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String adId, String message) {
                // The ad id falls back to the stored slotId when the delivered one is empty.
                FSADReporterReport.KPEventReport(mContext, TextUtils.isEmpty(adId)?slotId:adId, "1", requestId, thirdPartAdId, "0", "0", message);
                if (mCallBack != null) {
                    // An empty message is reported to the callback as code 1 "Connection fail".
                    // Any other message passes through with code 0.
                    if (TextUtils.isEmpty(message)) {
                        mCallBack.onAdLoadedFail(1, "Connection fail");
                    } else {
                        mCallBack.onAdLoadedFail(0, message);
                    }
                }
            }

            @Override
            public void onSuccess(String adId, List<FSADAdEntity.AD> data) {
                try {
                    // Takes the third-party id from the first ad's network info, or uses its own
                    // ad id when it has none. An exception here is only printed, so the report
                    // below still goes out with the previous value.
                    if (data != null && data.size() > 0) {
                        FSADAdEntity.AdNetwork adNetwork = data.get(0).getAdNetwork();
                        if (adNetwork != null) {
                            thirdPartAdId = adNetwork.getThirdpartAdpId();
                        } else {
                            thirdPartAdId = String.valueOf(data.get(0).getAdId());
                        }
                    } else {
                        thirdPartAdId = "";
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                FSADReporterReport.KPEventReport(mContext, adId, "1", requestId, thirdPartAdId, "1", "", "");
                    // An empty or null list is reported first and then fails with code 0. Nothing
                    // below runs, which keeps data.get(0) from being called on an empty list.
                    if (data == null||data.size()==0) {
                        mCallBack.onAdLoadedFail(0, "ad list is empty");
                        return;
                    }

                // Shift each later ad's view monitor points by the accumulated duration of the ads before it
                int time=0;
                // Example with ad times 5, 3 and 4: ad 0 is left alone and time becomes 5. Each
                // view point of ad 1 drops by 5, and time becomes 8. Each view point of ad 2 drops
                // by 8. The entities are changed in place, so every later reader of this list sees
                // the shifted points.
                for(int i=0;i<data.size();i++){
                    if(i==0){
                        time = data.get(i).getTime();
                    }else {
                        FSADAdEntity.AD lastAd = data.get(i);

                        List<FSADAdEntity.View> vl = lastAd.getMonitor().getView();
                        for(FSADAdEntity.View viewEntity:vl){
                            viewEntity.setPoint(viewEntity.getPoint()-time);
                        }
                        time+=lastAd.getTime();
                    }

                }

                FSADAdEntity.AD ad = data.get(0);
                if(ad==null){
                    mCallBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }

                // Only the first ad decides the route. In the in-house branch and the three
                // network branches, only that ad is shown or wrapped, and any others in the list
                // are ignored.
                if (ad.isObrilorAD()) {
                    List<FSADAdEntity.AD> adShows = new ArrayList<FSADAdEntity.AD>();
                    adShows.add(ad);
                    showObrilorAd(adShows);
                } else if (ad.getAdType() == FSADAdEntity.AdType.TENCENT) {
                    // Each network branch first checks its FSDecideAD switch. When the switch is
                    // off, the load fails with "third-party ad is disabled".
                    if(FSDecideAD.Isgdt()){
                        List<FSThirdAd> thirdAdList = new ArrayList<FSThirdAd>();
                        thirdAdList.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // ad_type_thirdpart "0" loads a regular view and "5" loads one with
                        // isTypeFive set. Both need SDK 16 or higher. Any other subtype, or an
                        // older SDK, takes the generic path below.
                        if ("0".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            loadGdtAd(adId,thirdAdList, ad.getSpeedup(), false, mCallBack);
                        }else if("5".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16){
                            loadGdtAd(adId,thirdAdList, ad.getSpeedup(), true, mCallBack);
                        } else {
                            try{
                                // The generic path reports a hand-built JSON object with
                                // policyType, promotion (the ad type), ad_type_thirdpart and
                                // SYS_VERSION. Then it passes the wrapped ad to onCreateThirdAD so
                                // the host can render it. If building or reporting fails, a "0"
                                // report is sent with the exception message, and the hand-off
                                // still happens.
                                StringBuilder sb = new StringBuilder();
                                sb.append("{");
                                sb.append("\"policyType\":\"");
                                sb.append(ad.getPolicyType());
                                sb.append("\",");
                                sb.append("\"promotion\":\"");
                                sb.append(ad.getAdType());
                                sb.append("\",");
                                sb.append("\"ad_type_thirdpart\":\"");
                                sb.append(ad.getAd_type_thirdpart());
                                sb.append("\",");
                                sb.append("\"SYS_VERSION\":\"");
                                sb.append(Build.VERSION.SDK_INT);
                                sb.append("\"}");
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "1", "", sb.toString());
                            }catch (Exception e){
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "0", "", e.getMessage());
                            }
                            mCallBack.onCreateThirdAD(thirdAdList);
                        }
                    } else {
                        mCallBack.onAdLoadedFail(0, "third-party ad is disabled");
                    }
                }  else if (ad.getAdType() == FSADAdEntity.AdType.BAIDU) {
                    if(FSDecideAD.Isbd()){
                        List<FSThirdAd> thirdAdList = new ArrayList<FSThirdAd>();
                        thirdAdList.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // Only subtype "10" on SDK 16 or higher loads the dedicated view. Anything
                        // else falls through to the generic report and hand-off.
                        if ("10".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            loadBaiduAd(thirdAdList, ad.getSpeedup(),  mCallBack);
                        } else {
                            try{
                                StringBuilder sb = new StringBuilder();
                                sb.append("{");
                                sb.append("\"policyType\":\"");
                                sb.append(ad.getPolicyType());
                                sb.append("\",");
                                sb.append("\"promotion\":\"");
                                sb.append(ad.getAdType());
                                sb.append("\",");
                                sb.append("\"ad_type_thirdpart\":\"");
                                sb.append(ad.getAd_type_thirdpart());
                                sb.append("\",");
                                sb.append("\"SYS_VERSION\":\"");
                                sb.append(Build.VERSION.SDK_INT);
                                sb.append("\"}");
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "1", "", sb.toString());
                            }catch (Exception e){
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "0", "", e.getMessage());
                            }
                            mCallBack.onCreateThirdAD(thirdAdList);
                        }
                    } else {
                        mCallBack.onAdLoadedFail(0, "third-party ad is disabled");
                    }
                } else if (ad.getAdType() == FSADAdEntity.AdType.KUAISHOU) {
                    if(FSDecideAD.Isks()){
                        List<FSThirdAd> thirdAdList = new ArrayList<FSThirdAd>();
                        thirdAdList.add(new FSThirdAd(ad));
                        Log.v(TAG, "speedup:" + ad.getSpeedup());
                        // Only subtype "201" on SDK 16 or higher loads the dedicated view.
                        // Anything else falls through to the generic report and hand-off.
                        if ("201".equalsIgnoreCase(ad.getAd_type_thirdpart()) && Build.VERSION.SDK_INT >= 16) {
                            loadKuaishouAd(thirdAdList, ad.getSpeedup(),  mCallBack);
                        } else {
                            try{
                                StringBuilder sb = new StringBuilder();
                                sb.append("{");
                                sb.append("\"policyType\":\"");
                                sb.append(ad.getPolicyType());
                                sb.append("\",");
                                sb.append("\"promotion\":\"");
                                sb.append(ad.getAdType());
                                sb.append("\",");
                                sb.append("\"ad_type_thirdpart\":\"");
                                sb.append(ad.getAd_type_thirdpart());
                                sb.append("\",");
                                sb.append("\"SYS_VERSION\":\"");
                                sb.append(Build.VERSION.SDK_INT);
                                sb.append("\"}");
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "1", "", sb.toString());
                            }catch (Exception e){
                                FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "0", "", e.getMessage());
                            }
                            mCallBack.onCreateThirdAD(thirdAdList);
                        }
                    } else {
                        mCallBack.onAdLoadedFail(0, "third-party ad is disabled");
                    }
                } else if (data.size() != 0) {
                    List<FSThirdAd> thirdAdList = new ArrayList<FSThirdAd>();
                    for (FSADAdEntity.AD ad2 : data) {
                        thirdAdList.add(new FSThirdAd(ad2));
                    }
                    FSADAdEntity.AD firstAd = data.get(0);
                    Log.v(TAG, "speedup:" + firstAd.getSpeedup());
                    try{
                        StringBuilder sb = new StringBuilder();
                        sb.append("{");
                        sb.append("\"policyType\":\"");
                        sb.append(ad.getPolicyType());
                        sb.append("\",");
                        sb.append("\"promotion\":\"");
                        sb.append(ad.getAdType());
                        sb.append("\",");
                        sb.append("\"ad_type_thirdpart\":\"");
                        sb.append(ad.getAd_type_thirdpart());
                        sb.append("\",");
                        sb.append("\"SYS_VERSION\":\"");
                        sb.append(Build.VERSION.SDK_INT);
                        sb.append("\"}");
                        FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "1", "", sb.toString());
                    }catch (Exception e){
                        FSADReporterReport.KPEventReport(mContext, adId, "6", requestId, thirdPartAdId, "0", "", e.getMessage());
                    }
                    mCallBack.onCreateThirdAD(thirdAdList);
                }else{
                    mCallBack.onAdLoadedFail(0, "ad list is empty");
                }

            }
        };
    }

    /**
     * Builds and loads a splash view for the first wrapped ad, using its app id and ADP plus the
     * speedup string as pso. fsadId and requestId are passed through for that view's own use. The
     * view needs an Activity. For any other Context, only an error is logged, and no callback is
     * invoked from here.
     */
    private void loadGdtAd(String fsadId, List<FSThirdAd> adList, String pso, boolean isTypeFive, FSSplashAdCallBack splashAdCallBack){
        FSThirdAd thirdAd = adList.get(0);
        if (mContext instanceof Activity) {
            // isTypeFive is true only for the "5" subtype, as chosen by the caller.
            FSGDTSplashView gdtAdView = new FSGDTSplashView((Activity) mContext, pso, thirdAd.getAppID(), thirdAd.getADP(),isTypeFive?true:false, requestId, fsadId, splashAdCallBack);
            gdtAdView.setFSThirdAd(thirdAd);
            gdtAdView.load();
        } else {
            FSLogcat.e(TAG, "error!! mContext is not Activity");
        }
    }

    /**
     * Same pattern as loadGdtAd but without the request and ad ids. It needs an Activity context.
     * Otherwise it only logs, and the callback is never notified from here.
     */
    private void loadBaiduAd(List<FSThirdAd> adList, String pso, FSSplashAdCallBack splashAdCallBack){
        FSThirdAd thirdAd = adList.get(0);
        if (mContext instanceof Activity) {
           FSBDSplashView bdAdView = new FSBDSplashView((Activity) mContext,  pso, thirdAd.getAppID(),thirdAd.getADP(), splashAdCallBack);
           bdAdView.setFSThirdAd(thirdAd);
            bdAdView.load();
        } else {
            FSLogcat.e(TAG, "error!! mContext is not Activity");
        }
    }


    /**
     * Same pattern again. Here the non-Activity case is logged through Log.i rather than FSLogcat,
     * and no callback fires either way.
     */
    private void loadKuaishouAd(List<FSThirdAd> adList, String pso, FSSplashAdCallBack splashAdCallBack){
        FSThirdAd thirdAd = adList.get(0);
        if (mContext instanceof Activity) {
            FSKSSplashView ksAdView = new FSKSSplashView(
                    (Activity) mContext,
                    pso,
                    thirdAd.getAppID(),
                    thirdAd.getADP(), splashAdCallBack);
            ksAdView.setFSThirdAd(thirdAd);
            ksAdView.load();
        } else {
            Log.i(TAG, "error!! mContext is not Activity");
        }
    }
}
