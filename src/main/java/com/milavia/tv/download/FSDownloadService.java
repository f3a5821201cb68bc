/*
 * Hosts the download manager as a bound Android service. onCreate builds an FSDownloadImpl, sweeps
 * empty media folders, applies the Wi-Fi-only preference and a limit of 3 concurrent downloads,
 * initializes the manager and starts listening for config broadcasts. The receiver maps three
 * actions onto the mobile-data flag and shared DownloadConstants values. onBind hands out the
 * manager itself, and onDestroy tears it down and unregisters the receiver.
 */
package com.milavia.tv.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;

public class FSDownloadService extends Service {
    public static final String DTAG = "FSDownload";
    public static final String IS_DOWNLOAD_ONLY_WIFI = "isDownloadOnlyWifi";
    public static final String IF_SHOW_NOTIFICATION = "ifShowNotification";
    public static final String NUM_OF_DOWNLOAD_MEANWHILE = "numOfDownoadMeanwhile";
    /**
     * Broadcast actions registered in onCreate; each carries its value under the matching extra
     * key above.
     */
    public static final String PREF_NUM_OF_DOWNLOAD_MEANWHILE_ACTION = "com.obrilor.video.numOfDownoadMeanwhile";
    public static final String PREF_SHOW_NOTIFICATION_ACTION = "com.obrilor.video.showNotification";
    public static final String ONLY_DOWNLOAD_ON_WIFI_ACTION = "com.obrilor.video.DOWNLOADONLYWIFI";
    /**
     * Set in onCreate and cleared in onDestroy; the receiver applies a setting only while it is
     * non-null.
     */
    FSDownload mBinder;

    private BroadcastReceiver mDownloadConfigBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            switch (action) {
                case ONLY_DOWNLOAD_ON_WIFI_ACTION:
                    if (b != null && mBinder != null) {
                        // The extra means Wi-Fi only, so it is inverted; when absent it defaults
                        // to true, which disallows mobile data.
                        mBinder.setAllow3GDownload(!b.getBoolean(IS_DOWNLOAD_ONLY_WIFI, true));
                    }
                    break;
                case PREF_NUM_OF_DOWNLOAD_MEANWHILE_ACTION:
                    if (b != null) {
                        // Defaults to 3 when the extra is absent; the manager's next schedule()
                        // applies the new limit, stopping surplus tasks if it was lowered.
                        int numOfDownloadMeanwhile = b.getInt(
                                NUM_OF_DOWNLOAD_MEANWHILE, 3);
                        if (mBinder != null)
                            DownloadConstants.MAX_RUNNING_TASK_COUNT = numOfDownloadMeanwhile;

                    }
                    break;
                case PREF_SHOW_NOTIFICATION_ACTION:
                    if (b != null) {
                        if (mBinder != null)
                            DownloadConstants.IF_SHOW_NOTIFICATION = b.getBoolean(
                                    IF_SHOW_NOTIFICATION, true);

                    }
                    break;

            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        FSLogcat.d(FSDownloadService.DTAG, "[FSDownloadService onCreate]");

        mBinder = new FSDownloadImpl();
        mBinder.deleteEmptyFolder();
        regiseterDaos(mBinder);
        // Runs before init, so only the flag is stored; later network checks read it.
        mBinder.setAllow3GDownload(!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        // Resets the concurrency limit on each service creation, before init starts scheduling.
        DownloadConstants.MAX_RUNNING_TASK_COUNT = 3;
        mBinder.init(getApplicationContext());
        IntentFilter configFilter = new IntentFilter(ONLY_DOWNLOAD_ON_WIFI_ACTION);
        configFilter.addAction(PREF_NUM_OF_DOWNLOAD_MEANWHILE_ACTION);
        configFilter.addAction(PREF_SHOW_NOTIFICATION_ACTION);
        registerReceiver(mDownloadConfigBroadcastReceiver, configFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FSLogcat.d(FSDownloadService.DTAG, "[FSDownloadService onDestroy]");
        mBinder.destroy();
        mBinder = null;
        unregisterReceiver(mDownloadConfigBroadcastReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        FSLogcat.d(FSDownloadService.DTAG, "[FSDownloadService onBind]");
        // The cast works because FSDownloadImpl extends Binder; bound clients get the manager
        // object itself.
        return (IBinder) mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FSLogcat.d(FSDownloadService.DTAG, "[FSDownloadService onStartCommand]");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only logs; the manager is not touched.
     */
    public void regiseterDaos(FSDownload fsDownload) {
        FSLogcat.d(FSDownloadService.DTAG, "[FSDownloadService regiseterDaos]");
    }
}
