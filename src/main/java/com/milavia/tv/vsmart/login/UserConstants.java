/*
 * Shared keys, request codes and error codes for the login flows. FSUser uses the error codes
 * 3400xx and 3500xx, and it uses MIN_REQUEST_STATE_INTEVAL to space out server login-state
 * refreshes.
 */
package com.milavia.tv.vsmart.login;

public class UserConstants {
    public static final String TAG = "UserConstants";

    //第三方登录参数配置
    public static final String META_DATA_APPID_SINA = "appid_sina";
    public static final String META_DATA_APPID_WEIXIN = "appid_weixin";
    public static final String META_DATA_APPID_TENCENT = "appid_tencent";
    public static final String TENCENT_SCOPE = "all";
    /**
     * Milliseconds: 30 * 60 * 1000 = 1,800,000, that is 30 minutes between login-state refreshes.
     */
    public static final long MIN_REQUEST_STATE_INTEVAL = 30*60*1000;

    
    public static final String RESULT_STATUS = "result_status";
    public static final int RESULTCODE_OK = 1;
    public static final int RESULTCODE_NO = 0;
    //请求码
    public static final int REQUESTCODE_USERH5 = 100;
    public static final int REQUESTCODE_LOGIN = 101;
    public static final int REQUESTCODE_LOGIN_FOUS_ON = 102;
    public static final int REQUESTCODE_LOGIN_COMMENS = 103;
    public static final String RESULT_ISVIP = "vip_status";
    public static final String RESULT_MODEL = "model_name";
    //用户主动拒绝授权
    public static final int ERROR_CODE_USER_CANCEL = 340001;
    //用户拒绝授权
    public static final int ERROR_CODE_AUTH_DENY = 340002;
    //授权失败
    public static final int ERROR_CODE_AUTH_FAILED = 340003;
    public static final int ERROR_CODE_SENT_FAILED=340004;
    public static final int ERROR_CODE_NOT_INSTALL=340005;
    public static final int ERROR_CODE_APPKEY_EMPTY=340006;
    /**
     * FSUser sends this from logoutForNoMobile after the session is cleared.
     */
    public static final int ERROR_CODE_USER_NOT_ADD_PHONE = 340007;
    
    /**
     * FSUser returns 350001 and 350002 for an empty name or phone and an empty password or code,
     * before any request.
     */
    public static final int  ERROR_CODE_USER_EMPTY = 350001;
    public static final int ERROR_CODE_PASS_EMPTY = 350002;
    /**
     * Raised when the sha1 or md5 step of the OBRILOR login gives an empty digest.
     */
    public static final int ERROR_CODE_ENCRYPT_CIPHERTEXT_NULL=350003;
    public static final int ERROR_CODE_TOCKEN_EMPTY = 350004;
    /**
     * Sent when a fetched profile has no phone, so it is neither saved nor announced.
     */
    public static final int ERROR_CODE_USER_PHONE_EMPTY = 350005;
}
