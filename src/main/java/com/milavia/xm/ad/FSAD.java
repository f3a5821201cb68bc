/*
 * Runs the ad SDK's one-time startup across three threads and holds ad loads until it ends. init
 * applies a cached init entity from SharedPreferences at once, then asks the server for a fresh
 * one. Applying an entity copies its settings into static config, starts each listed third-party
 * network, and spawns a thread for performBackgroundInit. That thread posts MSG_INIT_LIST to
 * workHandler on the main looper, which runs performMainInit, sets initialized and posts
 * MSG_FINISH_INIT; handling that message runs and clears the queued AdLoadTasks. Exits that call
 * finishInitialization also post MSG_FINISH_INIT, so queued tasks run even when initialization
 * stops short.
 */
package com.milavia.xm.ad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.milavia.xm.ApplicationListener;
import com.milavia.xm.FSADConfigInit;
import com.milavia.xm.FSBaseConfigInit;
import com.milavia.xm.ad.loader.AdLoadTask;
import com.obrilor.video.ad.ADRequestParamCreater;
import com.obrilor.video.ad.FSAd;
import com.obrilor.video.ad.FSAdCallBack;
import com.obrilor.video.ad.FSAdRequestSupplyUtil;
import com.obrilor.video.cache.FSCache;
import com.obrilor.video.config.ADReleaseConfig;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.entity.FSADInitEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.report.FSADReporterReport;
import com.obrilor.video.task.FSExecutor;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 该类允许Application控制
 */
public class FSAD {

    public static final String TAG = "FSAD";
    public static final String PREFS_NAME = "FSAD";
    public static final String INIT_KEY = "init";

    /**
     * initStarted is true from init until the server answers. initializing is true from init until
     * finishInitialization or performMainInit clears it. initialized becomes true only inside
     * performMainInit. init refuses to start while either of the first two is set.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static AtomicBoolean initializing = new AtomicBoolean(false);
    public static AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Created on the main looper, so performMainInit and the flush of delayed tasks run on the
     * main thread whichever thread posts the message.
     */
    public static Handler workHandler = new WorkHandler();

    /**
     * Guarded by its own monitor. A task added after a flush stays queued until another
     * MSG_FINISH_INIT is handled or loadPendingAds is called.
     */
    public static final List<AdLoadTask> delayedLoadTasks = new LinkedList<>();
    /**
     * Held weakly so this static field does not keep the Context alive. Both perform methods stop
     * through finishInitialization if it is null or has been cleared.
     */
    public static WeakReference<Context> contextRef;

    public static void initOnMainThread(List<String> appIds) {
        performMainInit(appIds);
    }

    public static void addLoadAdTask(AdLoadTask loadTask) {
        synchronized (delayedLoadTasks) {
            delayedLoadTasks.add(loadTask);
            Log.i(TAG, String.format("add delay load task: %s", loadTask));
        }
    }

    public static AtomicBoolean getInitStarted() {
        return initStarted;
    }

    public static void finishInit() {
        finishInitialization();
    }

    public static void performMainInit(List<String> appIds) {
        // FSAD.class is the same lock the static synchronized init uses, so init and both perform
        // methods never overlap.
        synchronized (FSAD.class) {
            if (isInitialized()) {
                finishInitialization();
                return;
            }
            if (contextRef == null) {
                finishInitialization();
                return;
            }
            Context context = contextRef.get();
            if (context == null) {
                finishInitialization();
                return;
            }
            Log.i(TAG, "start init in main thread");
            FSADConfigInit.initWebViewUA(context);
            if (appIds != null) {
                // The preload runs on the FSExecutor pool. On the path from applyInitEntity,
                // appIds arrives as null, so no preload is submitted there.
                FSExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        FSAd.getInstance().syncPreloadAds(appIds);
                    }
                });
            }
            // initialized is set before the lifecycle listener is registered, so any later call
            // returns at the isInitialized check and the listener is not added again while the
            // flag stays set.
            initializing.set(false);
            initialized.set(true);
            Log.i(TAG, "init complete");
            // Removing first collapses repeated finish requests into one pending message.
            workHandler.removeMessages(WorkHandler.MSG_FINISH_INIT);
            workHandler.sendEmptyMessage(WorkHandler.MSG_FINISH_INIT);
            // The application context is cast to Application. A ClassCastException or other
            // RuntimeException is printed and ignored, and init stays marked complete.
            try {
                ((Application) context.getApplicationContext())
                        .registerActivityLifecycleCallbacks(new ApplicationListener());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends an attempt without marking it initialized. Clearing initializing lets a later init
     * proceed once initStarted is also false, and queued ad loads are flushed anyway.
     */
    public static void finishInitialization() {
        initializing.set(false);
        workHandler.removeMessages(WorkHandler.MSG_FINISH_INIT);
        workHandler.sendEmptyMessage(WorkHandler.MSG_FINISH_INIT);
    }

    public static synchronized void init(Context context, String adApiCode) {
        // Replaced before any guard, so even a call that returns early swaps in the newest
        // context. A null context leaves an empty reference that the perform methods treat as a
        // stop.
        contextRef = new WeakReference<>(context);
        if (initStarted.get() || initializing.get()) {
            Log.w(TAG, "load init: no need do this again");
            return;
        }
        if (isInitialized()) {
            Log.w(TAG, "load init: you has been initialized");
            finishInitialization();
            return;
        }
        if (context == null) {
            Log.w(TAG, "load init: failed, context is null");
            finishInitialization();
            return;
        }
        // Records whether a cached entity was applied. The server callback reads it to skip
        // applying the fresh entity and to leave finishInit to the cached path.
        boolean initFromCache = false;
        initializing.set(true);
        initStarted.set(true);
        final Context applicationContext = context.getApplicationContext();
        try {
            FSCache.getInstance().init(applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String initListContent = "";
        try {
            SharedPreferences preferences = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            initListContent = preferences.getString(INIT_KEY, "");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Whatever the read produced, including the default when the key is absent, goes to the
        // parser. A null result means there is no usable cache, so the server answer will be
        // applied instead.
        FSADInitEntity cachedEntity = ADRequestParamCreater.createInitEntityFromContent(initListContent);
        if (cachedEntity != null) {
            initFromCache = true;
            applyInitEntity(applicationContext, cachedEntity);
        }
        String appPackage = context.getPackageName();
        final boolean isCached = initFromCache;
        // Both outcomes clear initStarted first. Without a cache, a fresh entity is applied now,
        // or finishInit runs when it is null or the request fails. With a cache, the fresh entity
        // is not applied on this run, but its sec value is saved under INIT_KEY and becomes the
        // content parsed on the next init.
        FSAd.getInstance().initServer(appPackage, adApiCode, new FSAdCallBack.OnLoadInit() {
            @Override
            public void onSuccess(FSADInitEntity entity) {
                FSAD.getInitStarted().set(false);
                if (entity != null && !TextUtils.isEmpty(entity.getIsLog())) {
                    FSADReporterReport.setReportLogAdpOptions(entity.getIsLog());
                }
                if (entity == null) {
                    Log.w(TAG, "load init: failed, entity is null");
                    if (!isCached) {
                        FSAD.finishInit();
                    }
                    return;
                }
                if (applicationContext == null) {
                    Log.w(TAG, "load init: failed, applicationContext is null");
                    if (!isCached) {
                        FSAD.finishInit();
                    }
                    return;
                }
                if (!isCached) {
                    FSAD.onInitEntityReceived(applicationContext, entity);
                }
                String sec = entity.getSec();
                if (!TextUtils.isEmpty(sec)) {
                    try {
                        SharedPreferences preferences = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(INIT_KEY, sec);
                        editor.apply();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String errMessage) {
                FSAD.getInitStarted().set(false);
                if (!isCached) {
                    FSAD.finishInit();
                }
                Log.w(TAG, "load init: failed, errMsg=" + errMessage);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static boolean isInitializing() {
        return initializing.get();
    }

    public static void loadDelayedAds() {
        loadPendingAds();
    }

    public static void initOnBackgroundThread(List<String> appIds) {
        performBackgroundInit(appIds);
    }

    /**
     * Runs on the thread that setupSdkConfig starts, so the two config inits stay off the main
     * thread. It then hands appIds to the main looper; removing any pending MSG_INIT_LIST first
     * leaves only the newest list queued.
     */
    public static void performBackgroundInit(List<String> appIds) {
        synchronized (FSAD.class) {
            if (isInitialized()) {
                finishInitialization();
                return;
            }
            if (contextRef == null) {
                finishInitialization();
                return;
            }
            final Context context = contextRef.get();
            if (context == null) {
                finishInitialization();
                return;
            }
            Log.i(TAG, "start init on background thread");
            FSBaseConfigInit.init(context);
            FSADConfigInit.init(context);
            Log.i(TAG, "init on background complete");
            Message message = workHandler.obtainMessage(WorkHandler.MSG_INIT_LIST, appIds);
            workHandler.removeMessages(message.what);
            workHandler.sendMessage(message);
            Log.i(TAG, "post init on main task");
        }
    }

    public static void onInitEntityReceived(Context context, FSADInitEntity entity) {
        applyInitEntity(context, entity);
    }

    /**
     * Configures the SDK through setupSdkConfig, which also starts background init. It then starts
     * each network whose promotion name and app id are both non-empty and whose FSDecideAD check
     * passes; manis and unknown names do nothing. A null entity ends the attempt.
     */
    public static void applyInitEntity(Context context, FSADInitEntity entity) {
        if (entity == null) {
            finishInitialization();
            return;
        }
        // The entity's app id fills the adApiCode parameter, its local value fills the tksdk
        // channel, and appIds is null.
        setupSdkConfig(context, null, entity.getAppId(), entity.getToken(), entity.getChannel(), entity.getLocal());
        List<FSADInitEntity.AdNetworkList> adNetworkLists = entity.getAdNetworkList();
        if (adNetworkLists != null && adNetworkLists.size() > 0) {
            for (FSADInitEntity.AdNetworkList adNetworkList : adNetworkLists) {
                String netType = adNetworkList.getPromotion();
                String netAppId = adNetworkList.getAppId();
                if (!TextUtils.isEmpty(netType) && !TextUtils.isEmpty(netAppId)) {
                    switch (netType) {
                        case "baidu":
                            if (FSDecideAD.Isbd()) {
                                AdView.setAppSid(context, netAppId);
                            }
                            break;
                        case "tencent":
                            if (FSDecideAD.Isgdt()) {
                                GDTADManager.getInstance().initWith(context, netAppId);
                            }
                            break;
                        case "manis":
                            break;
                        case "ksunion":
                            if (FSDecideAD.Isks()) {
                                KsAdSDK.init(context, new SdkConfig.Builder()
                                        .appId(netAppId)
                                        .showNotification(true)
                                        .debug(true)
                                        .build());
                            }
                            break;
                    }
                }

            }
        }
    }

    /**
     * Writes the four values into static config fields, then starts a new Thread for
     * performBackgroundInit and returns without waiting for it.
     */
    public static void setupSdkConfig(Context context, List<String> appIds, String adApiCode, String token, String adChannel, String tksdkChannel) {
        ADReleaseConfig.ADAPICode=adApiCode;
        ADReleaseConfig.TOKEN=token;
        ADReleaseConfig.AD_CHANNEL=adChannel;
        FSSDKVersion.TKSDK_CHANNEL=tksdkChannel;
        FSLogcat.v(TAG, "currentPackageName = " + context.getPackageName());
        Log.i(TAG, "init tksdk channel = " + FSSDKVersion.TKSDK_CHANNEL);

        new Thread(new Runnable() {
            @Override
            public void run() {
                FSAD.initOnBackgroundThread(appIds);
            }
        }).start();
        Log.v(TAG, "ObrilorBase VersionCode:" + FSSDKVersion.SDK_VERSION_NAME);
        Log.v(TAG, "ObrilorAD VersionCode:" + FSAdRequestSupplyUtil.getSDKVersionName());
    }

    public static void loadPendingAds() {
        // Runs every task while holding the list's lock, so addLoadAdTask from another thread
        // waits until the batch is done. Clearing afterwards means each queued task is loaded
        // once.
        synchronized (delayedLoadTasks) {
            for (AdLoadTask loadTask : delayedLoadTasks) {
                Log.i(TAG, String.format("delay load ad: %s", loadTask));
                loadTask.load();
            }
            delayedLoadTasks.clear();
        }
    }

    public static class WorkHandler extends Handler {

        /**
         * MSG_INIT_LIST carries the appIds list in obj and triggers performMainInit.
         * MSG_FINISH_INIT flushes the delayed ad loads.
         */
        public static final int MSG_INIT_LIST = 1;
        public static final int MSG_FINISH_INIT = 2;

        public WorkHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    Object object = msg.obj;
                    List<String> appIds = null;
                    // Any obj that is not a List becomes null, which skips the preload.
                    if (object instanceof List) {
                        appIds = (List) object;
                    }
                    FSAD.initOnMainThread(appIds);
                    break;
                case MSG_FINISH_INIT:
                    FSAD.loadDelayedAds();
                    break;
            }
        }
    }
}
