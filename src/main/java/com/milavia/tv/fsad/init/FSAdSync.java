/*
 * Refreshes the ad configuration at most once per interval set by AD_CONFIG_UPDATE_TIME_LIMIT,
 * measured from the last successful update time kept in preferences. Once that interval has passed
 * it requests the config and copies each non-empty field into preferences: the launch picture, the
 * ad tips, the MMA config and the preload material URL that FSAdPreDownload reads. The update time
 * is written only on success, so a failed sync is tried again on the next start.
 */
package com.milavia.tv.fsad.init;

import android.text.TextUtils;

import com.milavia.tv.fsad.FSAd;
import com.milavia.tv.fsad.net.FSAdSubscriber;
import com.milavia.tv.fsad.net.dasimpl.FSAdDasImpl;
import com.milavia.tv.fsad.net.entity.FSAdConfigEntity;
import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.EntityBase;

public class FSAdSync {

    public static void start() {
        long lastUpdate = FSPreference.instance().getLong(FSPreference.PrefID.PREF_AD_CONFIG_UPDATE_TM);
        final long currenTime = System.currentTimeMillis();
        long duration = FSConfig.getInstance().getLong(FSConfig.ConfigID.AD_CONFIG_UPDATE_TIME_LIMIT);
        // For example, with an interval of 10 hours and a last success 4 hours ago, 4 is less than
        // 10 and the sync is skipped.
        if (currenTime - lastUpdate < duration) {
            FSLogcat.e(FSAd.TAG, "syncAdConfig not start less than 3 days");
            return;
        }

        FSAdDasImpl adDas = new FSAdDasImpl();
        adDas.sync(new FSAdSubscriber<EntityBase>() {
            @Override
            public void onSuccess(EntityBase entities) {
                FSLogcat.d(FSAd.TAG, "syncAdConfig start");
                // The subscriber is typed on EntityBase, so the config entity is reached by a
                // cast.
                FSAdConfigEntity entity = (FSAdConfigEntity)entities;
                // Empty fields leave the previously stored value in place rather than clearing it.
                if (!TextUtils.isEmpty(entity.getLaunch_pic_url())) {
                    FSPreference.instance().putString(FSPreference.PrefID.PREF_AD_LAUNCH_PIC, entity.getLaunch_pic_url());
                }
                if (!TextUtils.isEmpty(entity.getAd_tips())) {
                    FSPreference.instance().putString(FSPreference.PrefID.PREF_AD_TIPS, entity.getAd_tips());
                }
                if (!TextUtils.isEmpty(entity.getMma_config())){
                    FSPreference.instance().putString(FSPreference.PrefID.PREF_AD_MMA, entity.getMma_config());
                }
                if (!TextUtils.isEmpty(entity.getMats_url())){
                    FSPreference.instance().putString(FSPreference.PrefID.PREF_AD_PRELOAD_MAT, entity.getMats_url());
                }

                // The time captured before the request is saved only here, so onFailed leaves the
                // old value and the next start retries.
                FSPreference.instance().putLong(FSPreference.PrefID.PREF_AD_CONFIG_UPDATE_TM, currenTime);
                FSLogcat.d(FSAd.TAG, "syncAdConfig finish");
            }

            @Override
            public void onFailed(Throwable cause) {
                FSLogcat.e(FSAd.TAG, "syncAdConfig cause error :" + cause.getMessage());
            }
        });
        // This log line runs once sync() returns, whatever the callbacks later report.
        FSLogcat.i(FSAd.TAG, "syncAdConfig finish");
    }
}
