package com.milavia.tv.vsmart.widget;

import android.content.Context;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * "More" cell at the end of a horizontal topic block. Its data is the block's first video carrying
 * the topic id, which the adapter's click listener opens.
 */
public class TopicLandMoreItem extends ConcernFootItem {

    private VMISVideoInfo mInfo;

    public TopicLandMoreItem(Context context) {
        super(context);
    }

    public void setLandMoreData(VMISVideoInfo info) {
        mInfo = info;
    }
}
