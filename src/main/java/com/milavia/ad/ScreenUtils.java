/*
 * Static helpers that read screen state from system services: whether the lock screen is up and
 * whether the screen is on. The on-screen checks catch exceptions, log them and then return false.
 */
package com.milavia.ad;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.obrilor.video.logger.FSLogcat;

/**
 * 对于屏幕操作的API
 * 
 * @ClassName: ScreenUtils
 */
public class ScreenUtils {
    public final static String TAG = "ScreenUtils";
    
    /**
     * 判断是否处于锁屏状态
     * @param context 上下文
     * @return 是否处于锁屏状态
     */
    public final static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is shown.
        return km.inKeyguardRestrictedInputMode();
    }
    
    /**
     * 检测screen的状态
     * 
     * @param pm PowerManager
     * @return true：亮屏，false：灭屏
     */
    public static boolean isScreenOn(PowerManager pm) {
        boolean screenState = false;
        try {
            // isScreenOn is looked up and called by reflection; any failure is logged and reported
            // as screen off.
            screenState = (Boolean) PowerManager.class.getMethod("isScreenOn").invoke(pm);
        } catch (Exception e) {
            FSLogcat.e(TAG, "error:", e);
        }
        return screenState;
    }
    
    /**
     * 检测screen的状态
     * 
     * @param context 上下文
     * @return true：亮屏，false：灭屏
     */
    public static boolean isScreenOn(Context context) {
        boolean screenState = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Any exception, such as a missing service, is logged and reported as screen off.
            screenState = pm.isScreenOn();
            return screenState;
        } catch (Exception e) {
            FSLogcat.e(TAG, "error:", e);
        }
        return screenState;
    }
}
