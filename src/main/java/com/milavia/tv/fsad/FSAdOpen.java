/*
 * Opens an ad's click-through link. A null ad or an empty link does nothing. APK-type ads are sent
 * to any app that handles a view intent for the link, after spaces are removed and a scheme is
 * added if missing. Every other open type is shown in FSAdWebActivity with the ad title.
 */
package com.milavia.tv.fsad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.tv.fsad.views.FSAdWebActivity;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

import java.util.Locale;

public class FSAdOpen {
    public static void open(Context context, FSAdEntity.AD ad) {
        if (ad == null){
            return;
        }

        String link = ad.getLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }

        FSAdEntity.AD.OpenType openType = ad.getOpenType();

        switch (openType){
            case APK:{
                try {
                    link = link.replace(" ", "");
                    String loLink = link.toLowerCase(Locale.getDefault());
                    // add a scheme to links that have none
                    if (!TextUtils.isEmpty(loLink)
                            && !loLink.startsWith("http:")
                            && !loLink.startsWith("https:")){
                        link = "http://" + link;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    boolean needNewTask = !Activity.class.isInstance(context);
                    if (needNewTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    // When no installed app can handle the intent, a toast is shown instead of
                    // letting the exception escape.
                    Toast.makeText(context, R.string.errmsg_open_browser, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:{
                FSAdWebActivity.start(context, openType, ad.getTitle(), link);
            }
            break;
        }
    }
}
