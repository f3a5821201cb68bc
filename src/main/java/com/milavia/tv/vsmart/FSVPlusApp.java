/*
 * Sets up the app's shared modules when a process starts. The full chain of config, analytics,
 * udid, network, database, native libraries, transfer, download service and push runs only in
 * processes whose name does not end with ":pushservice". Every process registers the activity
 * lifecycle callback, initializes the player and requests the bottom switch value. The lifecycle
 * callback counts started activities, stamps pauseTime when the count reaches zero, and on a later
 * return after more than 30 seconds launches StartActivity unless the returning activity's class
 * is in the ad filter. Asynchronous A/B test and switch requests overwrite public fields that
 * start from stored preferences or defaults.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.FSDownloadService;
import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSUdid;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.natives.FSNativeLibraryLoader;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.VMIS.FSABTestEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.bean.BottomSwitch;
import com.milavia.tv.fsnet.rest.POV5;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsnet.task.FSExecutor;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.activity.FSDump;
import com.milavia.tv.vsmart.activity.StartActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.utils.FSAppInformation;
import com.milavia.tv.vsmart.utils.StrapReportUtil;
import com.milavia.xm.FSPlayer;
import com.milavia.xm.ad.FSAD;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.upgrade.FSUpgrade;
import com.google.gson.Gson;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FSVPlusApp extends MultiDexApplication {
    private static final String TAG = "FSVplusApp";
    /**
     * Assigned only inside the non-push-process branch of onCreate, so in a ":pushservice" process
     * it stays null.
     */
    public static FSVPlusApp mFSVPlusApp;
    /**
     * Activities added here are finished and dropped together by removeAllPlayActivities.
     */
    public List<Activity> playActivities = new ArrayList<Activity>();
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so zero means no
     * activity of this process is started.
     */
    private int appCount = 0;
    private android.os.Handler handler;
    /**
     * 30 * 1000 = 30,000 ms: the app must have been away longer than this before a return launches
     * StartActivity again.
     */
    public static final long AD_SHOW_FROM_RESUME_INTERVAL_TIME = 30 * 1000;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes.
     */
    public static final long ADVERTISEMENT_INTERNAL_TIME = 10 * 60 * 1000;
    /**
     * Keys are full class names and values are simple names; canShowAd checks only whether a key
     * is present.
     */
    private ArrayMap<String, String> advertisementFilter = new ArrayMap<>();
    /**
     * Wall-clock milliseconds at which appCount last fell to zero; set back to -1 after the next
     * qualifying first start, so the gap check runs once per stay in the background.
     */
    public static long pauseTime;

    private String skExtParam = "";
    private String feedSkExtParam = "";

    public static int xk_aphone_vbanner_olts = 0;
    public static int xk_aphone_vbanner_oltsv = 0;

    public String getSkExtParam() {
        return skExtParam;
    }

    public void setSkExtParam(String skExtParam) {
        this.skExtParam = skExtParam;
    }

    public String getFeedSkExtParam() {
        return feedSkExtParam;
    }

    public void setFeedSkExtParam(String feedSkExtParam) {
        this.feedSkExtParam = feedSkExtParam;
    }

    /**
     * Returns "1" until the bottom switch request in onCreate delivers a non-empty value.
     */
    public String getSwitchx() {
        return mSwitchx;
    }

    /**
     * release Activity memory when apk exit
     */
    public void removeAllPlayActivities() {
        // Null entries are skipped, and the list is cleared only after every activity has been
        // asked to finish, so it holds no finished activities afterwards.
        if (playActivities.size() > 0) {
            for (Activity mActivity : playActivities) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }

            playActivities.clear();
        }
    }

    /**
     * 服务端返回的switchx开关
     */
    public String mSwitchx = "1";


    @Override
    public void onCreate() {
        super.onCreate();
        // Both counters are zeroed at each process creation and again in onTerminate.
        xk_aphone_vbanner_olts = 0;
        xk_aphone_vbanner_oltsv = 0;
        // Created during onCreate on the main thread, so the delayed background checks posted by
        // the lifecycle callback run on the main looper.
        handler = new android.os.Handler();
        //初始化FSConfig
        FSConfig.getInstance().init(this);
        //初始化strap上报
        StrapReportUtil.init();

        // getCurProcessName can return null; String.valueOf turns that into "null", which does not
        // end with ":pushservice", so a failed lookup takes the full initialization path.
        if (!String.valueOf(getCurProcessName(this)).endsWith(":pushservice")) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", Utils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);

            // Set before any module that is handed mFSVPlusApp below, since those calls read this
            // static field.
            FSVPlusApp.mFSVPlusApp = this;
            FSAD.init(getApplicationContext(), "xiankan");
            FSExecutor.getInstance().init();
            //初始化fscommon模块
            com.milavia.tv.fscommon.appinfo.FSAppType.init(FSAppType.APHONE.type, getResources().getString(R.string.APP_NAME));
            // Must come before the getPath calls used later for the network cache and the transfer
            // directories.
            FSDirManager.instance().init(getApplicationContext());
            // The config downloaded into the config directory is read once that directory is known.
            FSConfig.getInstance().init(this);
            FSCommon.instance().init(mFSVPlusApp, "1", com.milavia.tv.fscommon.appinfo.FSAppType.getType(), com.milavia.tv.fscommon.appinfo.FSAppType.getName(), FSAppCanonialType.APHONE);
            FSDump.getInstance().init(FSVPlusApp.mFSVPlusApp);
            FSDump.getInstance().upload();

            // 控制热点 视频分页显示还是下一个上一个
            videoPlayMode = FSPreference.instance().getString(FSPreference.PrefID.PREF_HOT_PLAY_MODE);

            // Both values come from the previous run's preferences; loadVideoPlayMode and
            // loadBottomStyle may replace them when their requests answer.
            bottomStyle = FSPreference.instance().getString(FSPreference.PrefID.PREF_BOTTOM_STYLE);
            /// udid info
            FSUdid.getInstance().init(FSVPlusApp.mFSVPlusApp, new FSUdid.Args(FSAppInfo.instance().appType, Integer.valueOf(FSAppInfo.instance().channelId),
                    FSDevice.Wifi.getMacAddress(FSVPlusApp.mFSVPlusApp), FSDevice.Dev.getDeviceID(FSVPlusApp.mFSVPlusApp), FSDevice.OS.getAndroidID(FSVPlusApp.mFSVPlusApp)));
            // FSUdid was initialized just above with the channel id parsed by Integer.valueOf,
            // which throws NumberFormatException on a non-numeric id; FSApp and FSNet both read
            // FSUdid's get() result, so that init must stay first.
            FSApp.getInstance().init(FSVPlusApp.mFSVPlusApp,
                    com.milavia.tv.fscommon.appinfo.FSAppType.getName(), FSAppInfo.instance().version, FSUdid.getInstance().get(), FSAppInfo.instance().channelId);
            FSNet.instance().init(FSVPlusApp.mFSVPlusApp, FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE),
                    FSAppInfo.instance(), FSUdid.getInstance().get(), FSDevice.Wifi.getMacAddress(FSVPlusApp.mFSVPlusApp));
            // Issued after FSNet is set up; the answer arrives through the subscriber, so
            // bottomStyle keeps its stored value until then.
            loadBottomStyle();
            FSDB.instance().init(FSVPlusApp.mFSVPlusApp);
            FSNativeLibraryLoader.init(FSVPlusApp.mFSVPlusApp);
            FSNetMonitor.getInstance().init(FSVPlusApp.mFSVPlusApp);

            FSUpgrade.upgrade();
            FSImageLoader.init(this.getApplicationContext());
            FSAd.getInstance().init(this.getApplicationContext());

            //transfer init
            Transfer.TransferInitParam param = new Transfer.TransferInitParam();
            param.ip = FSDevice.Network.getIPAddress();
            param.mac = FSDevice.Wifi.getMacAddress(this.getApplicationContext());
            param.version = FSAppInformation.getVersionName(this.getApplicationContext());
            param.appType = "0xD2";

            // TextUtils.isEmpty also covers null, so Transfer always receives a non-empty ip and
            // mac, falling back to all-zero forms.
            if (TextUtils.isEmpty(param.ip)) {
                param.ip = "0.0.0.0";
            }

            if (TextUtils.isEmpty(param.mac)) {
                param.mac = "0:0:0:0:0:0";
            }

            // Transfer gets the root, media and P2P dump directories from FSDirManager plus the
            // download module's limit on running tasks.
            Transfer.getInstance().init(FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT),
                    FSDirManager.instance().getPath(FSDirManager.MediaDir.MEDIA), FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_P2P),
                    DownloadConstants.MAX_RUNNING_TASK_COUNT, this.getApplicationContext(), param);

            //初始化下载中心
            bindDownloadService();
            // The boot flag is set before the first strap report; the push click handler reports
            // with "yes" instead of "no".
            StrapReportUtil.mBootComplete = true;
            StrapReportUtil.reportStrap("no", "1", this);
            loadVideoPlayMode();

            // 上报TalkingData
            TalkingDataAppCpa.init(this, "YOUR_TALKINGDATA_APP_ID", Utils.getChannel(this));
            // 推送: 友盟与小米
            initUmengPush();
            registerXm();
        }

        // Repeated outside the branch so a ":pushservice" process also has the flag set.
        StrapReportUtil.mBootComplete = true;
        //注册Activity声明周期的Callback
        registerActivityLifecycleCallbacks(splashAdCallback);

        // 播放器初始化
        FSPlayer.init(this, "");

        // Runs on an io thread and delivers on the main thread; only a non-null response with a
        // non-empty switchx replaces mSwitchx, so failures and empty answers keep the current
        // value.
        POV5.instance()
                .getBottomSwitch("55")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FSSubscriber<BottomSwitch>() {
                    @Override
                    public void onSuccess(BottomSwitch bs) {
                        String switchx = bs != null ? bs.getSwitchx() : null;
                        if (bs != null && !TextUtils.isEmpty(switchx)) {
                            mSwitchx = switchx;
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Field initializers run before onCreate, so this "next" stays only where onCreate does not
     * read the preference, as in a ":pushservice" process.
     */
    public String videoPlayMode = "next";

    /**
     * Accepts an answer only when msg is "ok", code is "playtype" and type is non-empty; the value
     * is saved so the next launch starts with it.
     */
    private void loadVideoPlayMode() {
        VMIS.instance()
                .getABTestInfo("playtype", new FSSubscriber<FSABTestEntity>() {
                    @Override
                    public void onSuccess(FSABTestEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        if (entity.getMsg().equals("ok") && "playtype".equals(entity.getCode())) {
                            if (!TextUtils.isEmpty(entity.getType())) {
                                videoPlayMode = entity.getType();
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_HOT_PLAY_MODE, videoPlayMode);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Default kept in a ":pushservice" process; elsewhere onCreate replaces it with the stored
     * preference.
     */
    public String bottomStyle = "hot";

    /**
     * Same acceptance rule as loadVideoPlayMode, with code "btm_navi", storing into
     * PREF_BOTTOM_STYLE.
     */
    private void loadBottomStyle() {
        VMIS.instance()
                .getABTestInfo("btm_navi", new FSSubscriber<FSABTestEntity>() {
                    @Override
                    public void onSuccess(FSABTestEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        if (entity.getMsg().equals("ok") && "btm_navi".equals(entity.getCode())) {
                            if (!TextUtils.isEmpty(entity.getType())) {
                                bottomStyle = entity.getType();
                                FSPreference.instance().putString(FSPreference.PrefID.PREF_BOTTOM_STYLE, bottomStyle);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }
                });
    }


    /**
     * 初始化小米推送服务
     */
    private void registerXm() {
        //首先需要通过接口读取用户是否收到推送信息
        //判断用户当前设置是否要接收推送信息
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        SharedPreferences prefs;
        // MODE_MULTI_PROCESS exists from API 11, so newer systems use it to share this file across
        // processes and older ones fall back to MODE_PRIVATE.
        if (apiVersion > 10) {
            prefs = getSharedPreferences("fs_pref_push_aphone", Context.MODE_MULTI_PROCESS);
        } else {
            prefs = getSharedPreferences("fs_pref_push_aphone", Context.MODE_PRIVATE);
        }
        // A missing key counts as enabled, so push is on until the user turns it off.
        boolean isOpen = prefs.getBoolean("receive_push_message_aphone", true);
        //选择是
        if (isOpen) {
            //开启推送进程
            if (shouldInit()) {
                // Registration happens only in the main process, whose name equals the package
                // name; the app id and key come from manifest metadata.
                MiPushClient.registerPush(this, Utils.findMetaAppString(this, "appid_xiaomi_id", true), Utils
                        .findMetaAppString(this, "appid_xiaomi_key", true));
            }
            //设置小米推送日志的打开
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d("FSVplusApp", content, t);
                }

                @Override
                public void log(String content) {
                    Log.d("FSVplusApp", content);
                }
            };
            // The logger is installed whenever push is enabled, even in a process where
            // registration was skipped.
            Logger.setLogger(this, newLogger);
        } else {
            //取消推送注册
            MiPushClient.unregisterPush(this);
        }

    }

    private PushAgent mPushAgent;

    /**
     * Sets mPushAgent, which enableUmengPush needs, before the receiver that calls enableUmengPush
     * is registered at the end.
     */
    private void initUmengPush() {
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setResourcePackageName("com.milavia.tv.vsmart");
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                FSLogcat.e("FSVplusApp", "umeng deviceToken :" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                FSLogcat.e("FSVplusApp", "get umeng deviceToken onFailer" + s1);
            }
        });

        mPushAgent.setNotificationClickHandler(new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                // Only the extra "intent" value "play" opens a video; any other click is left to
                // the handler's default of doing nothing here.
                String intent = uMessage.extra.get("intent");
                if (TextUtils.equals(intent, "play")) {
                    StrapReportUtil.mBootComplete = true;
                    StrapReportUtil.reportStrap("yes", "1", mFSVPlusApp);
                    VMISVideoInfo data = null;
                    // Malformed custom JSON is swallowed and leaves data null, so no player is
                    // started for that message.
                    try {
                        data = new Gson().fromJson(uMessage.custom, VMISVideoInfo.class);
                    } catch (Exception e) {
                    }
                    if (null != data) {
                        VideoPlayActivity.start(FSVPlusApp.this, data, CommonFragment.FragmentType.PUSH, null);
                    }
                }
            }
        });

        SharedPreferences prefs;
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion > 10) {
            prefs = getSharedPreferences("fs_pref_push_aphone", Context.MODE_MULTI_PROCESS);
        } else {
            prefs = getSharedPreferences("fs_pref_push_aphone", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Reads the same preference file and key as registerXm, so both push services follow one
        // user setting.
        boolean isOpen = prefs.getBoolean("receive_push_message_aphone", true);
        enableUmengPush(isOpen);
        // The receiver applies later changes of the setting without a restart.
        registerPushReceiver();
    }

    private void registerPushReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                if (data == null) return;
                // A broadcast without the extra is treated as true and enables push.
                boolean showNotification = data.getBooleanExtra("showNotification", true);
                enableUmengPush(showNotification);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.receive.notification.update");
        // Registered on the application, so it stays active for the life of the process.
        registerReceiver(receiver, filter);
    }

    /**
     * Both branches only log their result; the outcome does not change any state here.
     */
    private void enableUmengPush(boolean enable) {
        if (enable) {
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    FSLogcat.d("FSVplusApp", "enable umeng push success");
                }

                @Override
                public void onFailure(String s, String s1) {
                    FSLogcat.e("FSVplusApp", "enable umeng push cause error:" + s + s1);
                }
            });
        } else {
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    FSLogcat.d("FSVplusApp", "disable umeng push success");
                }

                @Override
                public void onFailure(String s, String s1) {
                    FSLogcat.e("FSVplusApp", "enable umeng push cause error:" + s + s1);
                }
            });
        }
    }


    /**
     * 启动下载服务
     */
    private void bindDownloadService() {
        Intent bindIntent = new Intent(this, FSDownloadService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
        // mServiceConnection.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    FSDownloadImpl mFSDownloadImpl;
    /**
     * 下载服务连接
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        //连接下载服务
        public void onServiceConnected(ComponentName cpn, IBinder service) {
            try {
                // The cast works only when the binder is the service's own object in this process;
                // a ClassCastException is caught, mFSDownloadImpl keeps its earlier value and the
                // process name is logged.
                mFSDownloadImpl = (FSDownloadImpl) service;
                AutoDownloadCtl.getInstance().init(mFSDownloadImpl);
                PersonDownloadCtl.getInstance().init(mFSDownloadImpl);
            } catch (Exception e) {
                FSLogcat.e(TAG, "bindservice error processName is " + getCurProcessName(FSVPlusApp.mFSVPlusApp));
                e.printStackTrace();
            }
        }

        //连接断开
        public void onServiceDisconnected(ComponentName cpn) {

        }
    };

    /**
     * Null until onServiceConnected has run, so callers early in startup can see null.
     */
    public FSDownloadImpl getFSDownloadImpl() {
        return mFSDownloadImpl;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FSDump.getInstance().destroy();

        xk_aphone_vbanner_olts = 0;
        xk_aphone_vbanner_oltsv = 0;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Scans the running processes for this pid; returns null when none matches or when the lookup
     * throws, for example on a null process list.
     */
    private String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getSystemService
                    (Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // during initialization.
        MultiDex.install(this);
    }

    /**
     * True only when an entry matches both this pid and the package name; a null process list
     * returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (null == processInfos) {
            return false;
        }
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info != null && info.pid == myPid && TextUtils.equals(mainProcessName, info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 监听activity的生命周期，处理启动播放的广告逻辑
     */
    private Application.ActivityLifecycleCallbacks splashAdCallback = new Application.ActivityLifecycleCallbacks() {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            //当初始化StartActivity的时候，add到过滤列表里面
            if (activity instanceof StartActivity) {
                // Putting StartActivity in the filter keeps a return to StartActivity itself from
                // launching another copy.
                addToAdFilter(activity.getClass());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d("launchApp", "onActivityStarted class=" + activity.getClass().getName());
            //每次启动之前数量递增
            appCount++;
            int tempCount = appCount;
            Log.d("launchApp", "" + pauseTime);
            Log.d("launchApp", "" + isInBackground);
            // Example: the last activity stops at t=0, the 10 s task sets isInBackground, and a
            // return at t=45 s gives 45,000 > 30,000, so StartActivity opens with extra "data". A
            // return at t=20 s resets pauseTime without the ad, while one at t=8 s fails the check
            // because isInBackground is still false.
            if (appCount == 1 && pauseTime > 0 && isInBackground) {
                long intervalTime = System.currentTimeMillis() - pauseTime;
                Log.d("launchApp", "" + intervalTime);
                Log.d("launchApp", "intervalTime=" + intervalTime);
                if (canShowAd(activity.getClass()) && intervalTime > AD_SHOW_FROM_RESUME_INTERVAL_TIME) {
                    Log.d("launchApp", "resume to show logo ad");
                    Intent tmp = new Intent(activity, StartActivity.class);
                    tmp.putExtra("data", "data");
                    activity.startActivity(tmp);
                }
                pauseTime = -1;
                Log.d("launchApp", "reset pauseTime");
            }
            // Any start clears the flag, so a quick return before the 10 s task leaves the task to
            // re-evaluate appCount.
            isInBackground = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        private boolean isInBackground = false;
        //延迟启动，如果十秒钟内数量没有递增，括号里的count就变成0了
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Becomes true only if no activity was started in the 10 seconds since the count
                // reached zero.
                isInBackground = appCount <= 0;
            }
        };

        private Runnable reportRunnable = new Runnable() {
            @Override
            public void run() {
                if (isInBackground) {

                } else {

                }
            }
        };

        @Override
        public void onActivityStopped(Activity activity) {
            //每次结束之前数量递减
            appCount--;
            Log.d("launchApp", "onActivityStopped：appCount= " + appCount);
            //当数量在0的时候，启动延迟任务
            if (appCount == 0) {
                pauseTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(reportRunnable);
                    handler.postDelayed(runnable, 10 * 1000);
                    handler.postDelayed(reportRunnable, 30 * 1000);
                }
            }

        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * 添加到过滤列表
     *
     * @param aClass
     */
    public void addToAdFilter(Class<? extends Activity> aClass) {
        String name = aClass.getName();
        //获取类的简写名称
        String simpleName = aClass.getSimpleName();
        // Adding a class that is already present changes nothing.
        if (!advertisementFilter.containsKey(name)) {
            advertisementFilter.put(name, simpleName);
        }
    }

    /**
     * 查询当前类名是否在map的key里面，如果不在
     * 过滤列表里面，就返回true表明可以展示广告
     *
     * @param aClass
     * @return
     */
    private boolean canShowAd(Class<? extends Activity> aClass) {
        String name = aClass.getName();
        // An activity class is eligible for the resume ad exactly when it was never added with
        // addToAdFilter.
        return !advertisementFilter.containsKey(name);
    }
}
