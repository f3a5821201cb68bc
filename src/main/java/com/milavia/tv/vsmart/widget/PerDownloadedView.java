package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * A row of the "downloaded" tab: still, title and file size. A tap plays the file (code 1); in
 * edit mode a tap selects (14) or unselects (15) the row for deletion.
 */
public class PerDownloadedView extends PerDownloadRow {

    private final TextView mSize;

    public PerDownloadedView(Fragment fragment, Context context, IClickListener listener) {
        super(fragment, context, listener, IClickListener.ITEM);
        mSize = newText(context, Color.parseColor("#999999"), 12);
        mTexts.addView(mSize);
    }

    public void setPerDownloadedData(VMISVideoInfo info, boolean editMode) {
        bind(info, editMode);
        if (info instanceof VMISVideoPregressInfo) {
            mSize.setText(PerDownLoadingView.formatMB(((VMISVideoPregressInfo) info).getTotalSize()));
        } else {
            mSize.setText(info.getDuration());
        }
    }
}
