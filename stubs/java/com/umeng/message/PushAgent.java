// Stand-in for the Umeng push SDK's PushAgent: registration returns a device token, enable/disable succeed, and a message delivered with deliverNotificationClick reaches the app's click handler while push is on, as a tapped notification would.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private UHandler mClickHandler;
    private boolean mEnabled = true;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(final IUmengRegisterCallback callback) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes((mContext.getPackageName() + ":" + device).getBytes())
                .toString().replace("-", "");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void setNotificationClickHandler(UHandler handler) {
        mClickHandler = handler;
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    /**
     * Delivers a pushed message in its JSON form as a tapped notification: the click handler gets
     * it on the main looper. Returns false when push is off or no handler is set, as then no
     * notification shows.
     */
    public boolean deliverNotificationClick(String messageJson) throws JSONException {
        final UHandler handler = mClickHandler;
        if (!mEnabled || handler == null) {
            return false;
        }
        final UMessage msg = new UMessage(new JSONObject(messageJson));
        mMain.post(new Runnable() {
            @Override
            public void run() {
                handler.handleMessage(mContext, msg);
            }
        });
        return true;
    }

    private void setEnabled(final boolean enabled, final IUmengCallback callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mEnabled = enabled;
                callback.onSuccess();
            }
        });
    }
}
