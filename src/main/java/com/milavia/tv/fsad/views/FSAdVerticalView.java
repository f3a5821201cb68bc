/*
 * Shows one ad as an image, a small tag at the image's lower right corner and up to two lines of
 * title below. setData binds an ad, reports an exposure and loads its material into the image with
 * Glide; a click reports the click and opens the ad. changeLayoutLocAndSize fixes the image size
 * and makes the whole view as wide as the image.
 */
package com.milavia.tv.fsad.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milavia.tv.fsad.FSAdOpen;
import com.milavia.tv.fsad.utils.FSAdReport;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

/**
 * 列表中的一条广告(图在上、标题在下, 图右下角标"广告"): 设置数据时上报曝光, 点击上报并打开广告
 */
public class FSAdVerticalView extends RelativeLayout {
    protected ImageView mImageView;
    protected TextView mTitleView;
    protected TextView mTagView;
    protected FSAdEntity.AD mAd;

    public FSAdVerticalView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        // A generated id lets the tag and title place themselves relative to the image.
        mImageView.setId(View.generateViewId());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.LTGRAY);
        // Height follows the loaded image until changeLayoutLocAndSize sets a fixed size.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTagView = new TextView(context);
        mTagView.setText("广告");
        mTagView.setTextSize(10);
        mTagView.setTextColor(Color.WHITE);
        mTagView.setBackgroundColor(0x99000000);
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligns the tag's bottom and right edges with the image's, so it lies over that corner.
        tagParams.addRule(ALIGN_BOTTOM, mImageView.getId());
        tagParams.addRule(ALIGN_RIGHT, mImageView.getId());
        addView(mTagView, tagParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setMaxLines(2);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(BELOW, mImageView.getId());
        addView(mTitleView, titleParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any setData is ignored.
                if (mAd == null) {
                    return;
                }
                FSAdReport.instance().reportClick(mAd, v);
                FSAdOpen.open(getContext(), mAd);
            }
        });
    }

    public void setData(FSAdEntity.AD ad, Fragment fragment) {
        bind(ad);
        // Glide bound to the fragment pauses or clears the load along with the fragment's
        // lifecycle.
        Glide.with(fragment).load(ad.getMaterial()).into(mImageView);
    }

    public void setData(FSAdEntity.AD ad, Context context) {
        bind(ad);
        Glide.with(context).load(ad.getMaterial()).into(mImageView);
    }

    private void bind(FSAdEntity.AD ad) {
        mAd = ad;
        mTitleView.setText(ad.getTitle());
        // Every bind reports an exposure, so binding the same view again reports again.
        FSAdReport.instance().reportExpose(ad, this);
    }

    /**
     * 图片的宽高(像素), 本视图与图同宽
     */
    public void changeLayoutLocAndSize(int width, int height) {
        // The cast holds because the constructor gave the image RelativeLayout params.
        LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
        // Before the view has layout params, plain params with this width and wrap-content height
        // are set; otherwise only the width is changed.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            getLayoutParams().width = width;
        }
    }

    public void setADTitleColor(int color) {
        mTitleView.setTextColor(color);
    }
}
