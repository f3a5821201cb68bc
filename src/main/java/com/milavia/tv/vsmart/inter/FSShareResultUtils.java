/*
 * Builds a share listener whose Weibo and QQ callbacks both report a "share" credit through
 * FSCreditUtils. The logged-in user's id and token go along, or empty strings when there is no
 * user info.
 */
package com.milavia.tv.vsmart.inter;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.vsmart.login.FSUser;
import com.obrilor.share.FSShareResultListener;

/**
 * 分享成功后上报"share"积分；登录时带上用户 id 和 token
 */
public class FSShareResultUtils {

    /**
     * Returns a new listener on each call; it holds no state of its own.
     */
    public static FSShareResultListener getShareResultListener() {
        return new FSShareResultListener() {
            @Override
            public void onWeiBoResult() {
                reportShareCredit();
            }

            @Override
            public void onQQResult() {
                reportShareCredit();
            }
        };
    }

    private static void reportShareCredit() {
        // User info is read again for each field; without it the credit is still reported, with
        // empty id and token.
        if (FSUser.getInstance().getUserInfo() != null) {
            FSCreditUtils.instance().reportCredit(FSNetConfig.getContext(), "share",
                    FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
        } else {
            FSCreditUtils.instance().reportCredit(FSNetConfig.getContext(), "share", "", "");
        }
    }
}
