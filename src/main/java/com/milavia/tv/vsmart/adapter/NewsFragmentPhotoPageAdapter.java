/*
 * Feeds a ViewPager one full-screen ImageView page per photo in the list. Each image loads from
 * the photo's getPic_view address when its page is created. The pager creates and removes pages as
 * needed, and the page view itself is the key object it tracks. Tapping any page calls the
 * callback's dismiss method.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.widget.NewsPhotoPagePopupWindow;

import java.util.List;

/**
 * One page per photo of a news item, each an ImageView showing the whole picture. Tapping a page
 * closes the viewer through the callback.
 */
public class NewsFragmentPhotoPageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<VMISVideoInfo.Photo> mPics;
    private final NewsPhotoPagePopupWindow.INewsPhotoPage mCallback;

    public NewsFragmentPhotoPageAdapter(Context context, List<VMISVideoInfo.Photo> pics,
                                        NewsPhotoPagePopupWindow.INewsPhotoPage callback) {
        mContext = context;
        mPics = pics;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never reached with it.
        return mPics == null ? 0 : mPics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClickPhotoDisMiss();
                }
            }
        });
        // The page must be added to the container here, because destroyItem later removes it by
        // the same view.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Loading runs each time a page is created, so a page the pager destroyed loads its image
        // again when recreated.
        FSImageLoader.display(mContext, mPics.get(position).getPic_view(), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
