/*
 * Brings up the shared SDK singletons once per process and keeps a timer that runs the TK SDK
 * initialization every hour. There are two entry points. init(ctx) builds appInfo with the
 * built-in SDK version. init(ctx, channel, version) first sets the channel and version, then sets
 * isPlaySdkInit, after which initAdSdkFSApp does nothing. Both end in initAll, which reads appInfo
 * and runs only once because of mInited.
 */
package com.milavia.xm;

import fun.sdk.base.app.AppInfo;
import fun.sdk.base.service.SdkService;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obrilor.toolkits.android.tksdk.SDKInit;
import com.obrilor.video.cache.FSCache;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.init.FSPartnerType;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.task.FSExecutor;

import java.util.Timer;
import java.util.TimerTask;

public class FSBaseConfigInit {
  /**
   * 全局context上下文
   */
  public static Context mContext;

  /**
   * 初始化成功标识
   */
  public static volatile boolean mInited = false;

  public static AppInfo appInfo;

  public static Timer mTimer;

  /**
   * Once the play-SDK path has run, this returns early, so the caller's version in appInfo is not
   * replaced by the built-in SDK version.
   */
  public static void initAdSdkFSApp(Context context) {
    if (isPlaySdkInit) {
      return;
    }
    appInfo = new AppInfo(FSAppType.APHONE, FSSDKVersion.SDK_VERSION_NAME,
        FSPartnerType.XIAOMI);
    FSApp.getInstance().init(context, appInfo.getAppType().getName(), appInfo.getPartner(),
        appInfo.getVersion(), FSUdid.getInstance().get(), "0");
  }

  /**
   * 该方法仅进行一次初始化，相同进程在多个节点（Activity，Service等）反复调用时不再重复初始化。
   */
  public synchronized static void initAll(final Context ctx) {
    // synchronized serializes concurrent callers. mInited is set only after the last step, so if a
    // step throws, the next call runs every step again.
    if (mInited) {
      return;
    }

    // 传入Activity时转化为应用级别的context
    if (ctx instanceof Activity) {
      mContext = ctx.getApplicationContext();
    } else {
      mContext = ctx;
    }

    // 初始化FUDID对象
    FSUdid.getInstance().init(ctx, new FSUdid.Args(appInfo.getAppType(), 0, "", "", ""));
    // 初始化线程池
    FSExecutor.getInstance().init();
    // 初始化SharedPreferences，key-value数据存储
    FSPreference.getInstance().init(ctx);
    // 初始化sdcart存储目录
    FSDirMgmt.getInstance().init(ctx, appInfo.getAppType());
    // 初始化缓存存储目录
    FSCache.getInstance().init(ctx);
    // 初始化数据查询,请求,上报API
    FSDas.getInstance().init(ctx);
    // 初始化SDK服务
    SdkService.getInstance().init(ctx);
    // 清理本地缓存文件
    FSDirMgmt.getInstance().clean();
    // 初始化并开启网络状态的广播监听
    FSNetMonitor.getInstance().init(ctx);
    // 启动SDK服务
    SdkService.getInstance().start();

    initTK();

    // Setting the flag last means later calls from other activities or services return at once.
    mInited = true;
  }

  public static void init(Context ctx) {
    initAdSdkFSApp(ctx);
    initAll(ctx);
  }

  public static boolean isPlaySdkInit = false;

  /**
   * Swallowing exceptions matters here: an exception thrown out of a TimerTask would end the timer
   * thread and stop all later hourly runs.
   */
  public static void callInitTK() {
    try {
      Log.v("sdk", "TKSDK_CHANNEL:" + FSSDKVersion.TKSDK_CHANNEL);
      SDKInit.initialize(mContext, FSSDKVersion.TKSDK_CHANNEL, null);
    } catch (Exception e) {
    }
  }

  public static void initTK() {
    try {
      // Only the first call creates the timer. The task fires at once, then every 60*60*1000 =
      // 3,600,000 ms (one hour), on the timer's own background thread.
      if (mTimer == null) {
        mTimer = new Timer();

        TimerTask task = new TimerTask() {
          @Override
          public void run() {
            callInitTK();
          }
        };
        mTimer.schedule(task, 0, 60 * 60 * 1000);
      }
    } catch (Exception e) {
    }
  }

  public static void init(Context ctx, String tkChannel, String versionName) {
    // The channel is set before initAll, because the timer task that initAll starts reads
    // TKSDK_CHANNEL on every run.
    FSSDKVersion.TKSDK_CHANNEL = tkChannel;
    // 初始化FSApp对象
    initPlaySdkFSApp(ctx, versionName);
    initAll(ctx);
    // Set only after initAll finishes, so any later init(ctx) call keeps this appInfo.
    isPlaySdkInit = true;
  }

  /**
   * 初始化FS播放SDK所需的一些公用参数
   */
  public static void initPlaySdkFSApp(Context ctx, String versionName) {
    // 播放SDK的appInfo
    appInfo = new AppInfo(FSAppType.APHONE, versionName, FSPartnerType.XIAOMI);
    FSApp.getInstance().init(ctx, appInfo.getAppType().getName(), appInfo.getPartner(),
        appInfo.getVersion(), FSUdid.getInstance().get(), "0");
  }

}
