package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.view.View;

/**
 * Action popup of the auto-download page. Its videos are downloaded already and are not from a
 * feed, so the download and "not interested" rows are left out.
 */
public class DownloadSettingPopupWindow extends SettingPopupWindow {

    public DownloadSettingPopupWindow(Activity context, ISettingListener listener) {
        super(context, listener);
        mDownloadLayout.setVisibility(View.GONE);
        hideNoInterest();
    }
}
