package com.milavia.tv.vsmart.widget;

import android.app.Activity;

/**
 * Action popup of the follow feed. Videos there come from followed channels, so there is no
 * "not interested" row.
 */
public class FollowSettingPopupWindow extends SettingPopupWindow {

    public FollowSettingPopupWindow(Activity context, ISettingListener listener) {
        super(context, listener);
        hideNoInterest();
    }
}
