/*
 * Lazily created singleton that routes credit-wall calls. Reports go to FSCreditReporter along
 * with the device id from FSApp. Task-list requests go to PC, whose subscriber receives the
 * result.
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fsnet.entity.PC.CreditList;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

/**
 * 积分墙: 上报积分任务(open/play/share/download/subscribe/comment/login), 获取积分任务列表
 */
public class FSCreditUtils {

    private static volatile FSCreditUtils _instance;

    public static FSCreditUtils instance() {
        if (_instance == null) {
            synchronized (FSCreditUtils.class) {
                if (_instance == null) {
                    _instance = new FSCreditUtils();
                }
            }
        }
        return _instance;
    }

    public void reportCredit(Context context, String code, String userId, String token) {
        // The reporter takes its arguments in a different order from this method: device id first,
        // then user id and token, with the task code last.
        FSCreditReporter.instance().reportCredit(FSApp.getInstance().getFudid(), userId, token, code);
    }

    public void creditTasks(Context context, String userId, String token, FSSubscriber<CreditList> subscriber) {
        PC.instance().getCreditTasks(userId, token, subscriber);
    }
}
