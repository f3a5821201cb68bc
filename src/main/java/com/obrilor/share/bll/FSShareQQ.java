/*
 * Sends a share request to QQ or to Qzone through the Tencent API instance held by FSShare,
 * building a parameter Bundle from ShareParam fields. clickShareViewItem sends only the QQ type to
 * the QQ path; every other type goes to Qzone. Both paths call onQQResult on the result listener
 * right after the send call returns. Any exception, including a context that is not an Activity,
 * is logged and swallowed.
 */
package com.obrilor.share.bll;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.obrilor.share.FSShare;
import com.obrilor.share.ShareParam;
import com.obrilor.share.ui.FSShareView;

import java.util.ArrayList;

public class FSShareQQ implements FSShareView.IshareViewItemClick{

    private static String TAG = FSShareQQ.class.getSimpleName();
    private Context mContext = null;

    public FSShareQQ( Context context ){
        this.mContext = context;
    }

    @Override
    public void clickShareViewItem( ShareParam shareParam, FSShareView.PlatFormType type ){
        // Any type besides QQ, even WEIXIN, lands in shareToQzone, so callers must pass only QQ or
        // QQ_ZONE.
        if (type == FSShareView.PlatFormType.QQ) {
            shareToQQ(shareParam);
        }else{
            shareToQzone(shareParam);
        }

    }

    /**
     * 分享到QQ
     * @param shareParam
     */
    private void shareToQQ( ShareParam shareParam ){
        if(shareParam == null){
            FSLogcat.e(TAG, "shareToQQ() shareParam is null!");
            return;
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // String concatenation turns a null episode name into the text "null" after the media
        // name.
        params.putString("title", shareParam.getMediaName() + shareParam.getEpisodeName());
        params.putString("summary",  shareParam.getAword());
        params.putString("targetUrl", shareParam.getVideoUrl());
        params.putString("imageUrl", shareParam.getPostImage());
        params.putString("appName", "Example App");
        try{
            // The context must be an Activity; otherwise the cast throws, the catch below logs it,
            // and onQQResult is not reported.
            FSShare.getInstance().getTencentAPI().shareToQQ((Activity) mContext, params, FSShare.getInstance().getTencentIUiListener());
            FSShare.getInstance().getShareResultListener().onQQResult();
        }catch (Exception e) {
            FSLogcat.e(TAG,"shareToQQ error:" + e);
        }
    }

    /**
     * 分享  到 qqzone
     * @param shareParam
     */
    private void shareToQzone( ShareParam shareParam ){
        if(shareParam == null){
            FSLogcat.e(TAG, "shareToQzone() shareParam is null!");
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareParam.getMediaName() + shareParam.getEpisodeName());
        params.putString("summary",  shareParam.getAword());
        params.putString("targetUrl", shareParam.getVideoUrl());
        ArrayList<String> imageUrlList = new ArrayList<String>();
        imageUrlList.add(shareParam.getPostImage());
        // Qzone takes image URLs as a list, unlike the single string used for QQ.
        params.putStringArrayList("imageUrl", imageUrlList);
        try{
            FSShare.getInstance().getTencentAPI().shareToQzone((Activity)mContext, params, FSShare.getInstance().getTencentIUiListener());
            FSShare.getInstance().getShareResultListener().onQQResult();
        }catch(Exception e){
            FSLogcat.e(TAG, "shareToQzone error:" + e);
        }
    }

}
