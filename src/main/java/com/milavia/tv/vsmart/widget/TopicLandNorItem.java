package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Video cell of a horizontal topic block (TopicLandView); same cell as the follow rows.
 */
public class TopicLandNorItem extends ConcernNorItem {

    public TopicLandNorItem(Context context, Fragment fragment) {
        super(context, fragment);
    }
}
