/*
 * Loads feed ads for a page. A delivery callback receives a list of ad entries, reports the
 * outcome, shifts each entry's view-monitor points to start at zero, and then either passes all
 * entries to the listener as third-party ads or loads them one by one into views. Sequential
 * loading walks adIterator over adList. Each result from an own-ad view or from the GDT, Baidu or
 * Kuaishou template loader advances loadIndex and calls loadNext again, so the next entry starts
 * only after the current one answers. When the iterator runs out, the listener gets the collected
 * views, or a code 0 "ad list is empty" failure if none loaded. The request-report methods store
 * pageId and slotId, which later reports and the GDT loader reuse.
 */
package com.milavia.xm.ad.adloader;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.xm.FSPhoneAd;
import com.milavia.xm.ad.FSDecideAD;
import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;
import com.milavia.xm.ad.bdadloader.BDFeedADTemplateLoader;
import com.milavia.xm.ad.callback.FSMultiFeedADCallBack;
import com.milavia.xm.ad.fsadview.FSMultiFeedADView;
import com.milavia.xm.ad.fsadview.FSMultiFeedADViewTemplate2;
import com.milavia.xm.ad.gdtadloader.GDTFeedADTemplateLoader;
import com.milavia.xm.ad.ksadloader.KSFeedADTemplateLoader;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.report.FSADReporterReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FSMultiFeedAdLoader extends FSCustomADLoader<FSMultiFeedADListener> implements FSMultiFeedADCallBack {
    public static String TAG = "FSMultiFeedAdLoader";
    /**
     * Holds the entries from the latest delivery that are loaded in sequence. adIterator walks
     * this list and must be set before loadNext runs.
     */
    public List<FSADAdEntity.AD> adList = new ArrayList();
    /**
     * Collects views from every loader during one run. It is cleared when a new delivery starts.
     */
    public List<FSMultiADView> adViewList = new ArrayList();
    public Iterator<FSADAdEntity.AD> adIterator;
    /**
     * Counts the entries handled in the current run, whether they loaded or failed. It is reset to
     * 0 before each run.
     */
    public int loadIndex = 0;
    public String adpId = "";
    public String pageId = "";
    public String slotId = "";
    /**
     * Each loader gets this object as its callback, so its results come back through onLoadSuccess
     * and onLoadFail below.
     */
    public GDTFeedADTemplateLoader gdtLoader = new GDTFeedADTemplateLoader(mContext, this);
    public BDFeedADTemplateLoader bdLoader = new BDFeedADTemplateLoader(mContext, this);
    public KSFeedADTemplateLoader ksLoader = new KSFeedADTemplateLoader(mContext, this);

    public FSMultiFeedAdLoader(Context context) {
        super(context);
    }

    /**
     * A failed third-party load only logs the code and message, then skips that entry and
     * continues with the next one.
     */
    @Override
    public void onLoadFail(int status, String message) {
        FSLogcat.d(TAG, "onLoadFail , code = " + status + " ; msg = " + message);
        loadIndex++;
        loadNext();
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * One third-party entry may return several views. All of them are appended before the next
     * entry starts.
     */
    @Override
    public void onLoadSuccess(List<FSMultiADView> adViewList) {
        this.adViewList.addAll(adViewList);
        FSLogcat.d(TAG, "onLoadSuccess AdListSize : total = " + this.adViewList.size() + " ; current = " + adViewList.size());
        loadIndex++;
        loadNext();
    }

    /**
     * Entries that are skipped call loadNext directly, so several skips in a row nest calls on the
     * stack.
     */
    private void loadNext() {
        //首先判断是否能继续加载广告
        if(adIterator.hasNext()){
            FSADAdEntity.AD ad = adIterator.next();
            //判断广告类型
            if (ad.isObrilorAD()) {
                //是自有广告
                FSMultiADView multiADView;
                // Template type "2" selects the second layout. Any other value, including null,
                // uses the default view, because equals is called on the literal.
                if ("2".equals(ad.getFeedTemplateType())) {
                    multiADView = new FSMultiFeedADViewTemplate2(mContext);
                } else {
                    multiADView = new FSMultiFeedADView(mContext);
                }
                // Success and failure both advance to the next entry, so one own ad that fails to
                // load does not stop the rest.
                multiADView.load(ad, new FSMultiADView.FSMultiFeedADViewCallBack() {

                    @Override
                    public void onLoadSuccess(FSMultiADView view) {
                        adViewList.add(view);
                        loadIndex++;
                        loadNext();
                    }

                    @Override
                    public void onLoadFail(int code, String message) {
                        loadIndex ++;
                        loadNext();
                    }
                });
            } else {
                //是三方广告
                if (ad.getAdType() == FSADAdEntity.AdType.TENCENT) {
                    //腾讯广告
                    if (FSDecideAD.Isgdt()) {
                        // The loader is rebuilt here if the field has been set to null.
                        if (gdtLoader == null) {
                            gdtLoader = new GDTFeedADTemplateLoader(mContext, this);
                        }
                        // Each entry is wrapped and sent alone. The GDT loader also receives the
                        // pageId and slotId stored by the last request report.
                        ArrayList<FSThirdAd> list = new ArrayList<>();
                        list.add(new FSThirdAd(ad));
                        gdtLoader.startLoadThirdADS(list, pageId, slotId);
                    } else {
                        // When FSDecideAD turns this network off, the entry is skipped without a
                        // request.
                        loadIndex ++;
                        loadNext();
                    }
                } else if (ad.getAdType() == FSADAdEntity.AdType.BAIDU) {

                    //baidu ad
                    if (FSDecideAD.Isbd()) {
                        if (bdLoader == null) {
                            bdLoader = new BDFeedADTemplateLoader(mContext, this);
                        }
                        ArrayList<FSThirdAd> list = new ArrayList<>();
                        list.add(new FSThirdAd(ad));
                        bdLoader.startLoadThirdADS(list);
                    } else {
                        loadIndex ++;
                        loadNext();
                    }
                }else if (ad.getAdType() == FSADAdEntity.AdType.KUAISHOU) {
                    if (FSDecideAD.Isks()) {
                        if (ksLoader == null) {
                            ksLoader = new KSFeedADTemplateLoader(mContext, this);
                        }
                        ArrayList<FSThirdAd> list = new ArrayList<>();
                        list.add(new FSThirdAd(ad));
                        ksLoader.startLoadThirdADS(list);
                    } else {
                        loadIndex ++;
                        loadNext();
                    }
                } else {
                    // Entries from any other network type are skipped.
                    loadIndex ++;
                    loadNext();
                }
            }
        }else {
            // Without a listener the finished results are dropped without notice.
            if(mListener == null){
                return ;
            }
            if(adViewList.size() != 0){
                // The listener receives a copy, so clearing adViewList on a later delivery does
                // not change the list it holds.
                mListener.onLoadSuccess(new ArrayList<FSMultiADView>(adViewList));
            }else {
                mListener.onAdLoadedFail(0,"ad list is empty");
            }
        }
    }


    @Override
    public void reportRequestSuccess(String pageId, String type) {
        // The request type is stored as slotId. adpId is reset here and filled in again when ads
        // are delivered.
        this.pageId = pageId;
        this.adpId = "";
        this.slotId = type;
        // A successful request is reported with status "1". reportRequestFail reports "0" together
        // with the error code and description.
        FSADReporterReport.FeedEventReport(mContext, type, "10", pageId, adpId, "1", "", "");
    }

    @Override
    public void reportRequestFail(String pageId, String errorType, int errorCode, String errorDesc) {
        this.pageId = pageId;
        this.adpId = "";
        this.slotId = errorType;
        FSADReporterReport.FeedEventReport(mContext, errorType, "10", pageId, adpId, "0", String.valueOf(errorCode), errorDesc);
    }

    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onFailed(String pageId, String errorMsg) {
                // An empty pageId falls back to the stored slotId as the reported id.
                FSADReporterReport.FeedEventReport(FSMultiFeedAdLoader.this.mContext, TextUtils.isEmpty(pageId) ? slotId : pageId, "11", FSMultiFeedAdLoader.this.pageId, FSMultiFeedAdLoader.this.adpId, "0", "0", errorMsg);
                // Only the message "ad list is empty" is passed on with code 0. Any other message
                // reaches the listener as code 1 "Connection fail".
                if (TextUtils.equals(errorMsg, "ad list is empty")) {
                    if (FSMultiFeedAdLoader.this.mListener != null) {
                        FSMultiFeedAdLoader.this.mListener.onAdLoadedFail(0, "ad list is empty");
                    } else {
                        return;
                    }
                } else if (FSMultiFeedAdLoader.this.mListener != null) {
                    FSMultiFeedAdLoader.this.mListener.onAdLoadedFail(1, "Connection fail");
                } else {
                    return;
                }
            }

            @Override
            public void onSuccess(String pageId, List<FSADAdEntity.AD> resList) {
                // adpId comes from the first entry's network third-party id, or from its ad id
                // when it has no network. The try block lets the report below run even if this
                // lookup throws.
                try {
                    if (resList != null && resList.size() > 0) {
                        FSADAdEntity.AdNetwork mAdNetwork = resList.get(0).getAdNetwork();
                        if (mAdNetwork != null) {
                            adpId = mAdNetwork.getThirdpartAdpId();
                        } else {
                            adpId = String.valueOf(resList.get(0).getAdId());
                        }
                    } else {
                        adpId = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                FSADReporterReport.FeedEventReport(mContext, pageId, "11", FSMultiFeedAdLoader.this.pageId, adpId, "1", "", "");
                // A null list, an empty list or a null first entry all end with a code 0 failure,
                // after the delivery report has already gone out.
                if (resList == null) {
                    if (FSMultiFeedAdLoader.this.mListener != null) {
                        FSMultiFeedAdLoader.this.mListener.onAdLoadedFail(0, "ad list is empty");
                        return;
                    }
                    return;
                } else if (resList.size() == 0 || resList.get(0) == null) {
                    if (FSMultiFeedAdLoader.this.mListener != null) {
                        FSMultiFeedAdLoader.this.mListener.onAdLoadedFail(0, "ad list is empty");
                        return;
                    }
                    return;
                } else if (FSMultiFeedAdLoader.this.mListener != null) {
                    // onLoadStart fires only once the list is known to have a usable first entry.
                    FSMultiFeedAdLoader.this.mListener.onLoadStart();
                }

                for (int i = 0; i < resList.size(); i++) {
                    List<FSADAdEntity.View> views = null ;

                    if (resList.get(i) != null && resList.get(i).getMonitor() != null
                            && resList.get(i).getMonitor().getView() != null) {
                        views = resList.get(i).getMonitor().getView();
                    }

                    if (views != null && views.size() != 0) {
                        // The first non-negative point becomes the new zero. Example: points [-1,
                        // 5, 8, 3] give startTime 5, so 5 becomes 0 and 8 becomes 3. The point 3
                        // stays 3 because it is below startTime, and -1 is left unchanged.
                        int startTime = 0;

                        for (int v = 0; v < views.size(); v++) {
                            if (views.get(v).getPoint() >= 0) {
                                startTime = views.get(v).getPoint();
                                break;
                            }
                        }

                        // The points are changed in place on the entries, which then go on to the
                        // listener or the loaders below.
                        for (FSADAdEntity.View view : views) {
                            if (view.getPoint() >= 0 && view.getPoint() >= startTime) {
                                view.setPoint(view.getPoint() - startTime);
                            }
                        }

                    }
                }

                // The first entry alone decides the route for the whole list. Third-party types
                // "1", "11" and "202", or an own ad, go through sequential loading. Every other
                // type is handed to the listener as third-party ads.
                if (!"1".equalsIgnoreCase(resList.get(0).getAd_type_thirdpart()) &&
                        !"11".equalsIgnoreCase(resList.get(0).getAd_type_thirdpart()) &&
                        !"202".equalsIgnoreCase(resList.get(0).getAd_type_thirdpart()) &&
                        !resList.get(0).isObrilorAD()
                ) {
                    if (resList.size() == 0) {
                        if (FSMultiFeedAdLoader.this.mListener != null) {
                            FSMultiFeedAdLoader.this.mListener.onAdLoadedFail(0, "ad list is empty");
                            FSADReporterReport.FeedEventReport(FSMultiFeedAdLoader.this.mContext, pageId, "12", FSMultiFeedAdLoader.this.pageId, adpId, "0", "0", "ad list is empty");
                            return;
                        }
                        return;
                    }
                    // Every entry, not only the first, is wrapped for the listener.
                    List<FSThirdAd> mList = new ArrayList();
                    for (FSADAdEntity.AD ad : resList) {
                        mList.add(new FSThirdAd(ad));
                    }
                    if (FSMultiFeedAdLoader.this.mListener != null) {
                        FSMultiFeedAdLoader.this.mListener.onCreateThirdAD(mList);
                        // The "12" success report is sent only when a listener exists to take the
                        // ads.
                        FSADReporterReport.FeedEventReport(mContext, pageId, "12", FSMultiFeedAdLoader.this.pageId, adpId, "1", "", "");
                        return;
                    }
                    return;
                } else {
                    // Both lists are cleared and the iterator is rebuilt before loadNext starts,
                    // so views from an earlier delivery are not mixed into this run.
                    adList.clear();
                    adViewList.clear();
                    adList.addAll(resList);
                    adIterator = adList.iterator();
                    loadIndex = 0;
                    loadNext();
                }
            }
        };
    }
}
