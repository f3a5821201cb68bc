/*
 * Shows short toast messages. The show overloads reuse one static Toast built on the application
 * object and replace its text, so quick successive messages update a single toast instead of
 * queuing several. showC instead builds a new centered toast around a styled TextView each time
 * and drops calls that come within two seconds of the last one it showed.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;

public class ToastUtil {

    /**
     * Created on the first show call and kept for the process; all four show overloads share it.
     */
    private static Toast mToast;

    public static long lastShowMills;

    public static void show(String str) {
        if (mToast == null)
            mToast = Toast.makeText(FSVPlusApp.mFSVPlusApp, str, Toast.LENGTH_SHORT);
        else {
            mToast.setText(str);
        }
        mToast.show();
    }

    /**
     * The context argument is not used; the toast is built from the application object.
     */
    public static void show(Context context, String str) {
        if (mToast == null)
            mToast = Toast.makeText(FSVPlusApp.mFSVPlusApp, str, Toast.LENGTH_SHORT);
        else {
            mToast.setText(str);
        }
        mToast.show();
    }

    public static void show(int resId) {
        if (mToast == null)
            mToast = Toast.makeText(FSVPlusApp.mFSVPlusApp, resId, Toast.LENGTH_SHORT);
        else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void show(Context context, int resId) {
        if (mToast == null)
            mToast = Toast.makeText(FSVPlusApp.mFSVPlusApp, resId, Toast.LENGTH_SHORT);
        else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void showC(Context context, int resId) {
        // Only showC reads or sets lastShowMills in this class, so the 2000 ms limit applies
        // between showC calls and not to show.
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastShowMills) < 2000)
            return;
        lastShowMills = currentTimeMillis;
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.color_f7f7f7));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setMinHeight((int)context.getResources().getDimension(R.dimen.toast_height));
        // Padding is in raw pixels, 30 on each side.
        textView.setPadding(30, 0, 30, 0);
        textView.setBackgroundResource(R.drawable.bg_custom_toast);
        textView.setGravity(Gravity.CENTER);
        textView.setText(resId);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }

}
