/*
 * Two static View-related helpers. One clears, through reflection, InputMethodManager's hidden
 * view references that belong to a given context. The other decides whether a named activity is on
 * top: it checks the running task list first and otherwise falls back to this process's
 * importance.
 */
package com.milavia.tv.vsmart.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavia.tv.fscommon.log.FSLogcat;

import java.lang.reflect.Field;
import java.util.List;

/**
 * View 相关工具
 */
public class ViewUtil {

    private static final String TAG = "ViewUtil";

    /**
     * InputMethodManager keeps the last focused views in mCurRootView, mServedView and
     * mNextServedView, which can hold a finished activity. Clears those that belong to this
     * context.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // These are hidden InputMethodManager field names. A missing name throws, and the
        // exception is caught and logged at debug level before the loop moves on.
        String[] fields = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = imm.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object obj = field.get(imm);
                // A null or non-View field value is skipped.
                if (obj instanceof View) {
                    View view = (View) obj;
                    // The check is an identity comparison, so a view whose context wraps
                    // destContext does not count as a match.
                    if (view.getContext() == destContext) {
                        field.set(imm, null);
                    } else {
                        // 被其他界面持有，不再处理
                        break;
                    }
                }
            } catch (Throwable t) {
                // Catching Throwable keeps any reflection failure from reaching the caller.
                FSLogcat.d(TAG, "fixInputMethodManagerLeak " + name + ": " + t.getMessage());
            }
        }
    }

    /**
     * True when the top activity of this app's task is className. Where the system lists no task,
     * the app process being in the foreground decides.
     */
    public static boolean isActivityForeground(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the top task is requested. On Android 5.0 and later this list only reports the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            // The full class name is compared, e.g.
            // "com.milavia.tv.vsmart.activity.PersonSettingActivity"; a simple name never matches.
            return cpn != null && className.equals(cpn.getClassName());
        }
        // Reached only when the task list is null or empty. Here className is not checked: this
        // process being in the foreground decides.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no entry with this pid, gives false.
        return false;
    }
}
