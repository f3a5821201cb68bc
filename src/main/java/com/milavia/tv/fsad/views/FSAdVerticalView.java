package com.milavia.tv.fsad.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milavia.tv.fsad.FSAdOpen;
import com.milavia.tv.fsad.utils.FSAdReport;
import com.milavia.tv.fsnet.entity.ad.FSAdEntity;

/**
 * 列表中的一条广告(图在上、标题在下): 设置数据时上报曝光, 点击上报并打开广告
 */
public class FSAdVerticalView extends LinearLayout {
    protected ImageView mImageView;
    protected TextView mTitleView;
    protected TextView mTagView;
    protected FSAdEntity.AD mAd;

    public FSAdVerticalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout imageFrame = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setBackgroundColor(Color.LTGRAY);
        imageFrame.addView(mImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTagView = new TextView(context);
        mTagView.setText("广告");
        mTagView.setTextSize(10);
        mTagView.setTextColor(Color.WHITE);
        mTagView.setBackgroundColor(0x99000000);
        imageFrame.addView(mTagView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        addView(imageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setMaxLines(2);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        Glide.with(fragment).load(ad.getMaterial()).into(mImageView);
    }

    public void setData(FSAdEntity.AD ad, Context context) {
        bind(ad);
        Glide.with(context).load(ad.getMaterial()).into(mImageView);
    }

    private void bind(FSAdEntity.AD ad) {
        mAd = ad;
        mTitleView.setText(ad.getTitle());
        FSAdReport.instance().reportExpose(ad, this);
    }

    /**
     * 图片的宽高(像素)
     */
    public void changeLayoutLocAndSize(int width, int height) {
        View imageFrame = (View) mImageView.getParent();
        LayoutParams params = (LayoutParams) imageFrame.getLayoutParams();
        params.width = width;
        params.height = height;
        imageFrame.setLayoutParams(params);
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
