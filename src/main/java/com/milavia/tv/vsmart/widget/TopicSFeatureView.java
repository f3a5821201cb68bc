/*
 * Shows one featured video as a card with a title and still image, and turns taps on it into
 * listener callbacks. The constructor inflates the layout and gives the follow label, title
 * container, outer frame and picture the same handler. Each of them passes this view, the current
 * VMISVideoInfo and code 11 to the IClickListener. setSFeatureData stores that info, shortens the
 * title and loads the still through FSImageLoader, so it should run before any tap; until then the
 * listener gets a null info. play() reuses the picture's handler.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

public class TopicSFeatureView extends RelativeLayout {
    private Fragment mFragment;
    private Context mContext;
    private IClickListener mOnClickListener;
    private LinearLayout radioTitleContainer;
    private TextView radioTitle;
    private TextView radioFollow;
    public ImageView radioPic;
    private FrameLayout radioContainer;
    private VMISVideoInfo mInfo;

    /**
     * Used when inflated from XML; it skips inflation, so no child views or listeners are bound.
     */
    public TopicSFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSFeatureView(Fragment fragment, Context context, IClickListener onClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_sfeature_view_layout, this);
        mOnClickListener = onClickListener;
        mFragment = fragment;
        mContext = context;
        radioTitleContainer = (LinearLayout) findViewById(R.id.radio_title_container);
        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        radioPic = (ImageView) findViewById(R.id.radio_pic);
        radioTitle = (TextView) findViewById(R.id.radio_title);
        radioFollow = (TextView) findViewById(R.id.radio_follow);

        radioFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mInfo is read at tap time, so the callback always carries the info from the
                // latest setSFeatureData call.
                mOnClickListener.onClick(TopicSFeatureView.this, mInfo, 11);
            }
        });
        radioTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicSFeatureView.this, mInfo, 11);
            }
        });
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(TopicSFeatureView.this, mInfo, 11);
            }
        });
        radioPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicSFeatureView.this, mInfo, 11);
            }
        });
    }

    public void setSFeatureData(VMISVideoInfo info) {
        mInfo = info;
        String title = mInfo.getTitle();
        String still = mInfo.getStill();
        // getTitle() must not be null here. A 20-character title keeps its first 18 characters and
        // gains the ellipsis string; titles of 18 or fewer characters stay as they are.
        if (title.length() > 18){
            title = title.substring(0, 18) + getResources().getString(R.string.ellipsis);
        }
        radioTitle.setText(title);
        FSImageLoader.display(mFragment, still, radioPic);
    }

    public void play(){
        // Fires radioPic's click handler, so a programmatic play reaches the listener exactly like
        // a tap, with code 11.
        radioPic.performClick();
    }
}
