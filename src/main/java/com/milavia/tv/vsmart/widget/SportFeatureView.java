/*
 * A full-width video card for a topic feed, with a topic header, a preview image, a title and a
 * "more" footer. The Fragment constructor inflates the layout, sizes the video frame and wires
 * each clickable child to the shared IClickListener with an action code: 11 for the follow text,
 * the title row and the image, 7 for the follow button and 6 for the footer. setSFeatureData must
 * run before any click, because every handler passes mInfo and the two topic handlers read its
 * topic id. play() reuses the image's own click path.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

public class SportFeatureView extends RelativeLayout {
    private Context mContext;
    /**
     * Built once in the constructor and applied to the video frame, so the frame keeps its size
     * after later rebinds.
     */
    private LinearLayout.LayoutParams params;

    public ImageView radioPic;
    private LinearLayout radioTitleContainer, bottomMoreContainer;
    private RelativeLayout topicTitleContainer;
    private FrameLayout radioContainer;
    private TextView radioFollow, topicTopTitle, addFollowBt, radioTitle;

    private VMISVideoInfo mInfo;
    private IClickListener mOnClickListener;

    private Fragment mFragment;
    private ImageView circleImageView;

    /**
     * Possible values of the block style read in setSFeatureData; any other value matches no case
     * in its switch.
     */
    private static final String TOPIC_TYPE_TAG = "tag"; //标签
    private static final String TOPIC_TYPE_CP = "cp";
    private static final String TOPIC_TYPE_COM = "common"; //普通

    public SportFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout and finds the child views; the callbacks it
     * registers read mInfo when clicked, not when created.
     */
    public SportFeatureView(final Fragment mFragment, final Context context, IClickListener onClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sport_feature_view, this);
        this.mOnClickListener = onClickListener;
        this.mFragment = mFragment;

        mContext = context;
        topicTopTitle = (TextView) findViewById(R.id.topic_top_title);

        topicTitleContainer = (RelativeLayout) findViewById(R.id.topic_title_container);
        radioTitleContainer = (LinearLayout) findViewById(R.id.radio_title_container);
        bottomMoreContainer = (LinearLayout) findViewById(R.id.bottom_more_container);

        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        // The frame fills the screen width with a height of width / 1.77, truncated to an int: a
        // 1080 px wide screen gives 1080 / 1.77 = 610.17, so 610 px.
        int rw = FSScreen.getScreenWidth(context);
        int rh = (int) (FSScreen.getScreenWidth(context) / 1.77);
        params = new LinearLayout.LayoutParams(rw, rh);
        radioContainer.setLayoutParams(params);

        radioPic = (ImageView) findViewById(R.id.radio_pic);
        radioTitle = (TextView) findViewById(R.id.radio_title);
        radioFollow = (TextView) findViewById(R.id.radio_follow);
        addFollowBt = (TextView) findViewById(R.id.add_follow_button);
        circleImageView = (ImageView) findViewById(R.id.profile_image);
        radioFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFeatureView.this, mInfo, 11);
            }
        });
        radioTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFeatureView.this, mInfo, 11);
            }
        });
        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header only calls back when the item has a usable topic id; see
                // title2TopicFragment.
                title2TopicFragment(SportFeatureView.this);
            }
        });
        addFollowBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFeatureView.this, mInfo, 7);
            }
        });
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bottomMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more2TopicFragment(bottomMoreContainer);
            }
        });

        radioPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFeatureView.this, mInfo, 11);
            }
        });
    }

    /**
     * Binds one item: the header style comes from the nested info, and the title, still and
     * header/footer visibility come from the nested info when present, otherwise from the item
     * itself.
     */
    public void setSFeatureData(final VMISVideoInfo info) {
        this.mInfo = info;
        //topic_top_title,add_follow_button,profile_image
        String topic_type = "";
        String topic_name = "";
        if (info.getInfo() != null) {
            topic_type = info.getInfo().getBlock_style();
            topic_name = info.getInfo().getName();
        }
        // An empty or null style, or one that matches no case, leaves the header views as a
        // previous bind left them.
        if (!TextUtils.isEmpty(topic_type)) {
            switch (topic_type) {
                case TOPIC_TYPE_TAG:
                    circleImageView.setVisibility(GONE);
                    addFollowBt.setVisibility(VISIBLE);
                    topicTopTitle.setText("# " + topic_name + " #");

                    // A subscribe flag of 0 shows the add-follow text, and any other value shows
                    // the followed text.
                    if (info.getInfo().getIs_subscribe() == 0) {
                        addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                    } else {
                        addFollowBt.setText(mContext.getResources().getString(R.string.followed));
                    }
                    break;
                case TOPIC_TYPE_CP:
                    addFollowBt.setVisibility(VISIBLE);
                    circleImageView.setVisibility(VISIBLE);
                    topicTopTitle.setText(topic_name);
                    if (!TextUtils.isEmpty(info.getInfo().getIcon())) {
                        FSImageLoader.displayPhoto(mFragment, info.getInfo().getIcon(), circleImageView);
                    }
                    if (info.getInfo().getIs_subscribe() == 0) {
                        addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                    } else {
                        addFollowBt.setText(mContext.getResources().getString(R.string.followed));
                    }
                    break;
                case TOPIC_TYPE_COM:
                    addFollowBt.setVisibility(GONE);
                    circleImageView.setVisibility(GONE);
                    topicTopTitle.setText(topic_name);
                    break;
            }
        }

        // When there is no nested info both flags stay false, so setTitleHide and setBottomHide
        // hide the header and the footer.
        String title = "", video_still = "";
        boolean topHide = false, bottomHide = false;
        if (mInfo.getInfo() != null) {
            title = mInfo.getInfo().getTitle();
            topHide = mInfo.getInfo().is_top_show();
            bottomHide = mInfo.getInfo().is_bottom_show();
            video_still = mInfo.getInfo().getStill();
        } else {
            title = mInfo.getTitle();
            video_still = mInfo.getStill();
        }
        // Titles over 18 characters keep their first 18 and get the ellipsis string appended: a
        // 20-character title shows characters 0 to 17 plus the ellipsis.
        if (title.length() > 18) {
            title = title.substring(0, 18) + getResources().getString(R.string.ellipsis);
        }
        radioTitle.setText(title);
        FSImageLoader.display(mFragment, video_still, radioPic);

        setTitleHide(topHide);
        setBottomHide(bottomHide);
    }

    /**
     * performClick runs the image listener, so this sends action code 11 for the current item.
     */
    public void play() {
        radioPic.performClick();
    }

    /**
     * true makes the header visible and false removes it from layout, despite the parameter name.
     */
    public void setTitleHide(boolean topHide) {
        if (topHide) {
            topicTitleContainer.setVisibility(View.VISIBLE);
        } else {
            topicTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * As with the header, true shows the footer and false removes it.
     */
    public void setBottomHide(boolean bottomHide) {
        if (bottomHide) {
            bottomMoreContainer.setVisibility(View.VISIBLE);
        } else {
            bottomMoreContainer.setVisibility(View.GONE);
        }
    }

    public void title2TopicFragment(View view) {
        // Calls back only when the topic id is non-empty and not "0", so items without a topic
        // ignore header clicks.
        if (!TextUtils.isEmpty(mInfo.getTopic_id()) && !mInfo.getTopic_id().equals("0")) {
            mOnClickListener.onClick(SportFeatureView.this, mInfo, 11);
        }
    }

    public void more2TopicFragment(View view) {
        // Same topic id guard as the header, but sends action code 6.
        if (!TextUtils.isEmpty(mInfo.getTopic_id()) && !mInfo.getTopic_id().equals("0")) {
            mOnClickListener.onClick(SportFeatureView.this, mInfo, 6);
        }
    }
}
