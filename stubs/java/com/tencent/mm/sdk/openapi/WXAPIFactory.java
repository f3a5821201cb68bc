// Stand-in for the WeChat SDK's WXAPIFactory: an installed client that answers each request on the main looper by starting the app's <package>.wxapi.WXEntryActivity with the result, as the client does; handleIntent reads it back (a sign-in answers with an open id and a code made from the app id and the request).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /** The client level the stand-in reports: it can share to moments. */
    private static final int SUPPORT_API = 0x21050001;
    private static final String EXTRA_ERRCODE = "wx_resp_errcode";
    private static final String EXTRA_TRANSACTION = "wx_resp_transaction";
    private static final String EXTRA_OPENID = "wx_resp_openid";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String EXTRA_STATE = "wx_resp_state";

    /**
     * checkSignature is ignored here, while the WeChat SDK uses it to decide whether to check the
     * client app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private Context mContext;
        private String mAppId;
        private boolean mRegistered;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!TextUtils.isEmpty(appId)) {
                mAppId = appId;
            }
            mRegistered = mContext != null && !TextUtils.isEmpty(mAppId);
            return mRegistered;
        }

        @Override
        public void unregisterApp() {
            mRegistered = false;
        }

        @Override
        public void detach() {
            mRegistered = false;
            mContext = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub; the WeChat SDK answers whether the WeChat client is
            // installed.
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!mRegistered || req == null) {
                return false;
            }
            String pkg = mContext.getPackageName();
            // Every answer carries errCode 0, success; the WeChat client can also answer with
            // other codes, such as a user cancel or a denied sign-in.
            final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_ERRCODE, 0)
                    .putExtra(EXTRA_TRANSACTION, req.transaction)
                    .putExtra(EXTRA_OPENID, hex(mAppId + ":" + pkg));
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                answer.putExtra(EXTRA_CODE, hex(mAppId + ":" + auth.scope + ":" + auth.state + ":" + System.nanoTime()))
                        .putExtra(EXTRA_STATE, auth.state);
            }
            if (mContext.getPackageManager().resolveActivity(answer, 0) == null) {
                return false;
            }
            final Context context = mContext;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                return false;
            }
            BaseResp resp;
            if (intent.hasExtra(EXTRA_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.openId = intent.getStringExtra(EXTRA_OPENID);
            handler.onResp(resp);
            return true;
        }
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
