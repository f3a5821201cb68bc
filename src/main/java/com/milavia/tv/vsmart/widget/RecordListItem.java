/*
 * Lays out a 64dp square icon above a single-line title of the same width, both centred
 * horizontally. setRecordData fills both from the record and loads the icon through the fragment
 * given at construction.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.PC.RecordEntity;
import com.milavia.tv.image.FSImageLoader;

/**
 * Card of the horizontal record strip on the personal page: icon over title.
 */
public class RecordListItem extends LinearLayout {

    private final Fragment mFragment;
    private final ImageView mIcon;
    private final TextView mTitle;

    public RecordListItem(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The title gets the icon's 64dp width, so a long title is cut at that width instead of
        // widening the card.
        int size = FSScreen.dip2px(context, 64);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mIcon, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(size, LayoutParams.WRAP_CONTENT));
    }

    public void setRecordData(RecordEntity entity) {
        mTitle.setText(entity.getTitle());
        // The icon is loaded through the fragment, not the context. The title is set first and
        // does not wait for the image.
        FSImageLoader.display(mFragment, entity.getIcon(), mIcon);
    }
}
