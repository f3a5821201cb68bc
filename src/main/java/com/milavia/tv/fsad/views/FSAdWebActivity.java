/*
 * Opens an ad link in the built-in web page of FSADWebActivity, passing the link and the ad title
 * as intent extras; the ad title fills the title bar only while the page has set none.
 */
package com.milavia.tv.fsad.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.milavia.ad.FSADWebActivity;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

/**
 * 广告的内置网页: 即FSADWebActivity, 页面标题出来前显示广告标题
 */
public class FSAdWebActivity extends FSADWebActivity {
    public static final String EXTRA_TITLE = "fs_ad_title";

    /**
     * openType为APK以外的打开方式都在此网页打开
     */
    public static void start(Context context, FSAdEntity.AD.OpenType openType, String title, String link) {
        Intent intent = new Intent(context, FSAdWebActivity.class);
        intent.putExtra("fs_ad_link", link);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The title is filled only when one was passed and the title view is still empty.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(title);
        }
    }
}
