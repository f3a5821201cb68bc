/*
 * Performs one-time start-up of the video stack. It stores a context, initialises the device id,
 * base config and the play and download databases, then initialises Transfer with working
 * directories and a parameter block describing this client. The synchronized init and the static
 * mInited flag make repeat calls return at once. mInited is set only after every step finishes, so
 * a call that throws partway leaves it false, and a later call runs the whole sequence again.
 */
package com.milavia.xm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.mobile.db.FSPlayDbImpl;
import com.obrilor.video.mobile.db.FSVideoDownloadDao;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.util.FSDevice;

public class FSVideoConfigInit {
    static Context mContext;
    static boolean mInited = false;

    public static synchronized void init(Context context) {
        if(mInited) {
            return;
        }
        // An Activity is swapped for its application context, so the static mContext does not hold
        // on to the Activity.
        if (context instanceof Activity) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        // FSUdid is initialised before its getFackMac value is read below.
        FSUdid.getInstance().init(context, new FSUdid.Args(FSAppType.APHONE, 0, "", "", ""));

        FSBaseConfigInit.init(mContext, "001", "001");
        FSPlayDbImpl.getInstance().init(mContext);
        FSVideoDownloadDao.getInstance().init(mContext);

        Log.e("Transfer", "Go transfer init");
        Transfer.TransferInitParam param = new Transfer.TransferInitParam();
        param.ip = FSDevice.Wifi.getIPAddress(context);
        param.mac = FSUdid.getInstance().getFackMac();
        param.version = FSSDKVersion.SDK_VERSION_NAME;
        param.clientType = 199;
        param.appType = ReleaseConfig.APP_TYPE_FOR_TRANSFER;
        // A null or empty IP or MAC is replaced by an all-zero placeholder before Transfer is
        // initialised.
        if (TextUtils.isEmpty(param.ip)) {
            param.ip = "0.0.0.0";
        }
        if (TextUtils.isEmpty(param.mac)) {
            param.mac = "0:0:0:0:0:0";
        }
        // Transfer gets the root, media and P2P dump directories from FSDirMgmt, together with the
        // literal 3 and the parameter block.
        Transfer.getInstance().init(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT),
                FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA),
                FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.DUMP_P2P), 3,
                context, param);
        mInited = true;
    }

    public static void destroy() {

    }
}
