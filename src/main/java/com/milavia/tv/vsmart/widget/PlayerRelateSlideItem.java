package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * Cell of the related-video strip under the player; the video that is playing has its title in
 * the accent colour.
 */
public class PlayerRelateSlideItem extends ConcernNorItem {

    public PlayerRelateSlideItem(Context context) {
        super(context, null);
    }

    public void setData(VMISVideoInfo info, boolean isCurrent) {
        setConcernNorData(info, null);
        // 点击由整个条目处理
        mStill.setClickable(false);
        mTitle.setClickable(false);
        mTitle.setTextColor(isCurrent ? Color.parseColor("#FF5722") : Color.parseColor("#333333"));
    }
}
