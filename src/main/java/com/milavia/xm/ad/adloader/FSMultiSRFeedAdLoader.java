/*
 * Requests a list of feed ads, reports each request stage, and either passes the raw list to the
 * listener as third-party ads or loads the entries into views one at a time. The request-deliver
 * callback picks the route from the first ad's third-party type, shifts monitor view points, then
 * refills the shared ads list and iterator and starts loadNextAd. Each loadNextAd call takes one
 * entry and sends it to an in-house view or to one of three template loaders. Every success or
 * failure, from a view callback or from this class's own callback methods, bumps loadCount and
 * calls loadNextAd again. When the iterator runs out, the collected views go to the listener, or a
 * failure if none loaded.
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
import com.milavia.xm.ad.fsadview.FSMultiSRFeedADView;
import com.milavia.xm.ad.gdtadloader.GDTFeedADTemplateLoader;
import com.milavia.xm.ad.ksadloader.KSFeedADTemplateLoader;
import com.milavia.xm.ad.listener.FSMultiFeedADListener;
import com.milavia.xm.ad.loader.FSCustomADLoader;
import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.report.FSADReporterReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class is its own FSMultiFeedADCallBack, so results from the three template loaders come back
 * into the same sequential chain through onLoadSuccess and onLoadFail.
 */
public class FSMultiSRFeedAdLoader extends FSCustomADLoader<FSMultiFeedADListener> implements FSMultiFeedADCallBack {
    public static String TAG = "FSMultiSRFeedAdLoader";

    /**
     * Walks the ads field and is replaced on every routed delivery, so loadNextAd can only run
     * after onSuccess has set it.
     */
    public Iterator<FSADAdEntity.AD> adIterator;
    public List<FSADAdEntity.AD> ads = new ArrayList<>();
    public List<FSMultiADView> adViews = new ArrayList<>();

    /**
     * Counts entries finished, whether loaded, failed or skipped, and is reset to zero for each
     * routed delivery.
     */
    public int loadCount = 0;

    /**
     * These three ids feed every report; onRequestStart, onRequestFail and onSuccess overwrite
     * them.
     */
    public String adId = "";
    public String slotId = "";
    public String adSourceId = "";

    public GDTFeedADTemplateLoader gdtLoader;
    public BDFeedADTemplateLoader bdLoader;
    public KSFeedADTemplateLoader ksLoader;

    public FSMultiSRFeedAdLoader(Context context) {
        super(context);
        // Each loader gets this object as its callback, so its results reach this class's
        // onLoadSuccess or onLoadFail.
        gdtLoader = new GDTFeedADTemplateLoader(this.context, this,true);
        bdLoader = new BDFeedADTemplateLoader(this.context, this,true);
        ksLoader = new KSFeedADTemplateLoader(this.context, this,true);
    }

    @Override
    public FSPhoneAd.RequestDeliverCallBack createRequestDeliverCallBack() {
        return new FSPhoneAd.RequestDeliverCallBack() {

            @Override
            public void onFailed(String adSourceName, String error) {
                // Event "11" failure report; an empty source name falls back to the adSourceId
                // stored by the last request callback.
                FSADReporterReport.FeedEventReport(context, TextUtils.isEmpty(adSourceName) ? adSourceId : adSourceName, "11", slotId, adId, "0", "0", error);

                // Only the exact message "ad list is empty" maps to code 0; any other error
                // becomes code 1 with "Connection fail".
                if (TextUtils.equals(error, "ad list is empty")) {
                    if (listener != null) {
                        listener.onAdLoadedFail(0, "ad list is empty");
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadedFail(1, "Connection fail");
                    }
                }
            }

            @Override
            public void onSuccess(String adSourceName, final List<FSADAdEntity.AD> ads) {
                // adId comes from the first ad's network third-party id, or else from its own id.
                // The try block swallows exceptions so the report below is still sent.
                try {
                    if (ads != null && ads.size() > 0) {
                        FSADAdEntity.AdNetwork adNetwork = ads.get(0).getAdNetwork();
                        if (adNetwork != null) {
                            adId = adNetwork.getThirdpartAdpId();
                        } else {
                            adId = String.valueOf(ads.get(0).getAdId());
                        }
                    } else {
                        adId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FSADReporterReport.FeedEventReport(context, adSourceName, "11", slotId, adId, "1", "", "");

                // A null or empty list fails with code 0 after the success report, and the
                // listener never gets onLoadStart.
                if (ads == null || ads.isEmpty()) {
                    if (listener != null) {
                        listener.onAdLoadedFail(0, "ad list is empty");
                    }
                    return;
                }

                FSADAdEntity.AD ad = ads.get(0);
                if (ad == null) {
                    if (listener != null) {
                        listener.onAdLoadedFail(0, "ad list is empty");
                    }
                    return;
                }

                if (listener != null) {
                    listener.onLoadStart();
                }

                // Shift monitor points so that the first non-negative point becomes zero
                for (int n = 0; n < ads.size(); n++) {
                    List<FSADAdEntity.View> views = null;
                    if (ads.get(n) != null && ads.get(n).getMonitor() != null && ads.get(n).getMonitor().getView() != null) {
                        views = ads.get(n).getMonitor().getView();
                    }

                    if (views != null && views.size() != 0) {
                        // Example: points [-1, 5, 8, 12] give basePoint 5 and become [-1, 0, 3,
                        // 7]. If every point is negative, basePoint stays 0 and nothing changes. A
                        // later point below the base, as in [5, 3], is left as is, giving [0, 3].
                        int basePoint = 0;
                        for (int i = 0; i < views.size(); i++) {
                            if (views.get(i).getPoint() < 0) {
                                continue;
                            }
                            basePoint = views.get(i).getPoint();
                            break;
                        }

                        for (FSADAdEntity.View view : views) {
                            if (view.getPoint() < 0) {
                                continue;
                            }
                            if (view.getPoint() >= basePoint) {
                                view.setPoint(view.getPoint() - basePoint);
                            }
                        }
                    }
                }

                // The route depends only on the first ad. Types "1", "11" and "202", or an
                // in-house ad, go through sequential view loading. Any other type sends the whole
                // list to the listener as FSThirdAd objects.
                if ("1".equalsIgnoreCase(ad.getAd_type_thirdpart()) || "11".equalsIgnoreCase(ad.getAd_type_thirdpart()) || "202".equalsIgnoreCase(ad.getAd_type_thirdpart()) || ad.isObrilorAD()) {
                    FSMultiSRFeedAdLoader.this.ads.clear();
                    adViews.clear();
                    // The iterator is created after the list is refilled, because an ArrayList
                    // iterator taken before addAll would throw on its next call.
                    FSMultiSRFeedAdLoader.this.ads.addAll(ads);
                    adIterator = FSMultiSRFeedAdLoader.this.ads.iterator();
                    loadCount = 0;
                    loadNextAd();
                } else {
                    if (ads.size() != 0) {
                        List<FSThirdAd> thirdAds = new ArrayList<>();
                        for (FSADAdEntity.AD ad1 : ads) {
                            thirdAds.add(new FSThirdAd(ad1));
                        }

                        if (listener != null) {
                            listener.onCreateThirdAD(thirdAds);
                            // The event "12" report is only sent when a listener is set.
                            FSADReporterReport.FeedEventReport(context, adSourceName, "12", slotId, adId, "1", "", "");
                        }
                    } else {
                        if (listener != null) {
                            listener.onAdLoadedFail(0, "ad list is empty");
                            FSADReporterReport.FeedEventReport(context, adSourceName, "12", slotId, adId, "0", "0", "ad list is empty");
                        }
                    }
                }
            }
        };
    }

    // Loads the queued ads one after another, then reports the collected views
    private void loadNextAd() {
        // adIterator must be non-null here. A skipped entry calls back in directly, so a run of
        // skipped entries nests that many calls on the stack.
        if (adIterator.hasNext()) {
            FSADAdEntity.AD ad = adIterator.next();
            // An in-house ad loads into its own view; a failure is counted and the chain moves on
            // without adding a view.
            if (ad.isObrilorAD()) {
                FSMultiSRFeedADView adView = new FSMultiSRFeedADView(context);
                adView.load(ad, new FSMultiADView.FSMultiFeedADViewCallBack() {

                    @Override
                    public void onLoadSuccess(FSMultiADView adView) {
                        adViews.add(adView);
                        loadCount++;
                        loadNextAd();
                    }

                    @Override
                    public void onLoadFail(int errorCode, String errorMsg) {
                        loadCount++;
                        loadNextAd();
                    }
                });
            } else if (ad.getAdType() == FSADAdEntity.AdType.TENCENT) {
                // When the GDT gate is off, the entry is counted and skipped at once. Otherwise
                // the loader is rebuilt if it was cleared.
                if (FSDecideAD.Isgdt()) {
                    if (gdtLoader == null) {
                        gdtLoader = new GDTFeedADTemplateLoader(context, this,true);
                    }
                    // The single ad is wrapped in a one-element list. Only the GDT loader also
                    // receives slotId and adSourceId.
                    ArrayList<FSThirdAd> ads = new ArrayList<>();
                    FSThirdAd ad2 = new FSThirdAd(ad);
                    ads.add(ad2);
                    gdtLoader.startLoadThirdADS(ads,slotId,adSourceId);
                } else {
                    loadCount++;
                    loadNextAd();
                }
            } else if (ad.getAdType() == FSADAdEntity.AdType.BAIDU) {
                if (FSDecideAD.Isbd()) {
                    if (bdLoader == null) {
                        bdLoader = new BDFeedADTemplateLoader(context, this,true);
                    }
                    ArrayList<FSThirdAd> ads = new ArrayList<>();
                    FSThirdAd ad2 = new FSThirdAd(ad);
                    ads.add(ad2);
                    bdLoader.startLoadThirdADS(ads);
                } else {
                    loadCount++;
                    loadNextAd();
                }
            } else if (ad.getAdType() == FSADAdEntity.AdType.KUAISHOU) {
                if (FSDecideAD.Isks()) {
                    if (ksLoader == null) {
                        ksLoader = new KSFeedADTemplateLoader(context, this,true);
                    }
                    ArrayList<FSThirdAd> ads = new ArrayList<>();
                    FSThirdAd ad2 = new FSThirdAd(ad);
                    ads.add(ad2);
                    ksLoader.startLoadThirdADS(ads);
                } else {
                    loadCount++;
                    loadNextAd();
                }
            } else {
                // An ad type other than the three handled ones is counted and skipped.
                loadCount++;
                loadNextAd();
            }
        } else {
            // With no listener, the collected views stay in adViews.
            if (listener == null) {
                return;
            }
            // Code 0 is reported even when entries were present but every one failed or was
            // skipped.
            if (adViews.size() == 0) {
                listener.onAdLoadedFail(0, "ad list is empty");
            } else {
                listener.onLoadSuccess(adViews);
            }
        }
    }

    @Override
    public void onLoadSuccess(List<FSMultiADView> lists) {
        // One template loader call can return several views, so they are all appended before
        // moving to the next entry.
        adViews.addAll(lists);
        loadCount++;
        loadNextAd();
    }

    @Override
    public void onLoadFail(int errorCode, String errorMsg) {
        loadCount++;
        loadNextAd();
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRequestStart(String slotId, String adsourceid) {
        // Starts a new request by clearing adId and sending an event "10" success report with the
        // given source.
        this.slotId = slotId;
        this.adId = "";
        this.adSourceId = adsourceid;
        FSADReporterReport.FeedEventReport(context, adsourceid, "10", slotId, adId, "1", "", "");
    }

    @Override
    public void onRequestFail(String slotId, String adsourceid, int errorCode, String errorMsg) {
        // Records the same ids as onRequestStart and sends an event "10" failure report carrying
        // the error code as text.
        this.slotId = slotId;
        this.adId = "";
        this.adSourceId = adsourceid;
        FSADReporterReport.FeedEventReport(context, adsourceid, "10", slotId, adId, "0", String.valueOf(errorCode), errorMsg);
    }
}
