/*
 * Maps a business type string to an IPlayBusiness. Only "media_player" produces one; empty, null
 * or any other type yields null.
 */
package com.milavia.tv.fsplayview.business;

import android.app.Activity;
import android.text.TextUtils;

public class BusinessFactory {
    public static IPlayBusiness create(Activity activity, String type) {
        if (TextUtils.isEmpty(type))
            return null;

        IPlayBusiness business = null;
        if (type.equals("media_player")) {
            business = new MediaPlayBusiness(activity);
        }
        return business;
    }
}
