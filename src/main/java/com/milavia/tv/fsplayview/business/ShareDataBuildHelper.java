/*
 * Builds the share data for an on-demand video and hands it to the FSShare singleton. The title
 * and image come from the video info, and the link comes from DataUtil. The share bitmap is first
 * set synchronously to a scaled default logo. It is then replaced asynchronously when Glide loads
 * the video image.
 */
package com.milavia.tv.fsplayview.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.R;
import com.obrilor.share.DataUtil;
import com.obrilor.share.FSShare;
import com.obrilor.share.ShareParam;

public class ShareDataBuildHelper {

    private Context mContext;

    public ShareDataBuildHelper(Context context) {
        mContext = context;
    }

    /**
     * 初始化点播节目的分享数据
     */
    public void initShareVideo(VMISVideoInfo info) {
        if (info == null)
            return;

        String title = info.getTitle();
        String content = DataUtil.getShareUrl(info);
        String imgUrl = info.getStill();
        // Falls back to the first entry of the stills list when the single still is empty.
        if (TextUtils.isEmpty(imgUrl) && info.getStills() != null && info.getStills().size() > 0)
            imgUrl = info.getStills().get(0);

        // Called before initShareData, so a default bitmap is already set when the share data
        // arrives.
        getBitMap(imgUrl);

        ShareParam param = new ShareParam(imgUrl, title, "", "", content);
        FSShare.getInstance().initShareData(param);
    }

    public void onDestroy() {
    }

    private void getBitMap(String imgUrl) {
        // The default is applied first, so there is an image even when the URL is empty or the
        // load never completes.
        updateDefaultShareBitmap();
        if (TextUtils.isEmpty(imgUrl))
            return;
        try {
            Glide.with(mContext).load(imgUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>(300, 300) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            FSShare.getInstance().updateBitmap(bitmap);
                        }
                    });
        } catch (Exception e) {
            updateDefaultShareBitmap();
        }
    }

    private void updateDefaultShareBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side: a 200 by 200 logo decodes to 100 by 100.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_logo, options);
        FSShare.getInstance().updateBitmap(bitmap);
        if (bitmap != null)
            bitmap.recycle();

    }

}
