/*
 * Turns device rotation into the activity's requested orientation while the system auto-rotate
 * setting is on. Starting replaces any earlier listener, and stopping disables it.
 */
package com.milavia.tv.fsplayview.control;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * 重力感应转屏：系统允许自动旋转时，设备转到横/竖屏就切换播放页方向
 */
public class ScreenChangeControl {
    private OrientationEventListener mListener;

    public void startOrientationChangeListener(final Activity activity) {
        // Stopping first keeps at most one listener enabled.
        stopOrientationChangeListener();
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN || !isAutoRotate(activity)) {
                    return;
                }
                int orientation;
                // Angles in the gaps between bands return early and keep the current orientation,
                // for example 45 or 200 degrees. 95 falls in 71 to 109 and becomes reverse
                // landscape, and 270 becomes landscape.
                if (rotation > 340 || rotation < 20) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation > 70 && rotation < 110) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (rotation > 250 && rotation < 290) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                // Setting only on a change avoids re-requesting the orientation on every sensor
                // event.
                if (activity.getRequestedOrientation() != orientation) {
                    activity.setRequestedOrientation(orientation);
                }
            }
        };
        // Without orientation support the listener is kept but never enabled.
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }

    public void stopOrientationChangeListener() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
    }

    private static boolean isAutoRotate(Activity activity) {
        // A missing setting reads as 0, which counts as auto-rotate off.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
