package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.tv.fsnet.entity.VMIS.FeedAdCommonBean;

/**
 * Feed row that holds a rendered feed ad. The ad view moves here from wherever it was attached
 * before, so a recycled row shows the ad of the item it is bound to.
 */
public class ADContainer extends FrameLayout {

    public ADContainer(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showAd(FeedAdCommonBean bean) {
        removeAllViews();
        View adView = bean.getData();
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
