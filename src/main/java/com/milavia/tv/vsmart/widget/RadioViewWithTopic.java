package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * Video card of the follow feed: the feed card with the channel's icon and name on top, never in
 * edit mode.
 */
public class RadioViewWithTopic extends RadioView {

    public RadioViewWithTopic(Fragment fragment, Context context, IClickListener listener) {
        super(fragment, context, listener);
    }

    @Override
    public void setRadioData(VMISVideoInfo entity) {
        setRadioData(entity, false);
    }
}
