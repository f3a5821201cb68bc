/*
 * Renders one recommendation block: a header styled by a type string, a video-count label, a
 * bottom strip, and a vertical list of rows. setVerticalData stores the VMISRecommendListEntity
 * and rebuilds the list. It turns ad entries into FSAdVerticalView and media, video or pmedia
 * entries into TopicVerticalItem rows, at most four, after copying the block's topic id, block id,
 * source and style into each video. The header and topicMore call title2TopicFragment, the bottom
 * strip calls more2TopicFragment, and the more view goes through onClick. Every handler reads
 * mInfo, so setVerticalData must run before any tap.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsad.views.FSAdVerticalView;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.TopicMoreInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.text.DecimalFormat;
import java.util.List;

public class TopicVerticalView extends RelativeLayout implements View.OnClickListener {
    /**
     * The first two constants match setVerticalData's type argument; the other four match each
     * video's getTemplate() value.
     */
    private static final String TOPIC_TYPE = "tag_leftpic";
    private static final String TOPIC_TYPE_PIC = "cp_leftpic";
    private static final String TOPIC = "topic";
    private static final String MEDIA = "media";
    private static final String VIDEO = "video";
    private static final String PMEDIA = "pmedia";

    private Fragment mFragment;
    private Context mContext;
    private IClickListener mOnClickListener;
    private TextView topicTopTitle;
    private RelativeLayout topicTitleContainer;
    private LinearLayout topicRadioContainer;
    private VMISRecommendListEntity mInfo;
    private LinearLayout bottomMoreContainer;
    private TextView topicCount;
    private ImageView topicMore;
    private ImageView circleImageView;
    private LinearLayout more;
    /**
     * Counts the non-ad rows added in the current bind; it caps them at four and is reset whenever
     * old rows are cleared.
     */
    private int MAXNUM = 0;

    public TopicVerticalView(Context context, Fragment fragment, IClickListener onClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_vertical_view_layout, this);
        mOnClickListener = onClickListener;
        mFragment = fragment;
        mContext = context;
        topicTopTitle = (TextView) findViewById(R.id.topic_top_title);
        topicTitleContainer = (RelativeLayout) findViewById(R.id.topic_title_container);
        topicRadioContainer = (LinearLayout) findViewById(R.id.topic_radio_container);
        bottomMoreContainer = (LinearLayout) findViewById(R.id.bottom_more_container);
        topicCount = (TextView) findViewById(R.id.topic_video_count);
        topicMore = (ImageView) findViewById(R.id.topic_common_more);
        circleImageView = (ImageView) findViewById(R.id.profile_image);
        more = (LinearLayout) findViewById(R.id.more);

        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title2TopicFragment();
            }
        });
        bottomMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more2TopicFragment();
            }
        });
        topicMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                title2TopicFragment();
            }
        });

        // The more view is handled by this class's own onClick, unlike the anonymous handlers
        // above.
        more.setOnClickListener(this);
    }

    /**
     * XML constructor: nothing is inflated and no child views are bound.
     */
    public TopicVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVerticalData(VMISRecommendListEntity info, String type) {
        mInfo = info;
        if (!TextUtils.isEmpty(type)) {
            // The String switch matches by equals; an unknown or empty type leaves the header as a
            // previous bind set it.
            switch (type) {
                case TOPIC_TYPE:
                    // tag_leftpic wraps the name as "# name #", hides the icon and gives the title
                    // container a 10 dp top margin, against 22 dp for cp_leftpic. That cast
                    // requires the container's parent to be a LinearLayout.
                    more.setVisibility(View.VISIBLE);
                    circleImageView.setVisibility(View.GONE);
                    topicTopTitle.setText("# " + mInfo.getName() + " #");
                    ((LinearLayout.LayoutParams) topicTitleContainer.getLayoutParams()).topMargin = FSScreen.dip2px(getContext(), 10);
                    break;
                case TOPIC_TYPE_PIC:
                    more.setVisibility(View.VISIBLE);
                    circleImageView.setVisibility(View.VISIBLE);
                    topicTopTitle.setText(mInfo.getName());
                    // With no icon URL, the circle view stays visible with whatever image it
                    // already held.
                    if (!TextUtils.isEmpty(mInfo.getIcon())) {
                        FSImageLoader.displayPhoto(mFragment, mInfo.getIcon(), circleImageView);
                    }
                    ((LinearLayout.LayoutParams) topicTitleContainer.getLayoutParams()).topMargin = FSScreen.dip2px(getContext(), 22);
                    break;
                default:
                    break;
            }
        }

        if (!TextUtils.isEmpty(info.getVideonum())) {
            topicCount.setVisibility(View.VISIBLE);
            // videonum must parse as an int or this throws. 12345 gives 1.2345, which "#.0"
            // formats as "1.2" before the unit strings are added; 9999 and below print as plain
            // numbers. An empty videonum leaves the label's visibility and text unchanged.
            int counts = Integer.parseInt(info.getVideonum());
            if (counts >= 10000) {
                DecimalFormat df = new DecimalFormat("#.0");
                String count = df.format(counts * 1.0 / 10000);
                topicCount.setText(count + getResources().getString(R.string.play_num_company)
                        + getResources().getString(R.string.video_item_text)
                        + getResources().getString(R.string.play_num_text_suffix));
            } else {
                topicCount.setText(counts + getResources().getString(R.string.video_item_text)
                        + getResources().getString(R.string.play_num_text_suffix));
            }
        }

        // 有topic_id情况下，隐藏更多
        if (!TextUtils.equals(info.getTopic_id(), "0") && !TextUtils.isEmpty(info.getTopic_id())) {
            bottomMoreContainer.setVisibility(View.GONE);
        } else {
            bottomMoreContainer.setVisibility(View.VISIBLE);
        }

        // The list must be non-null for the loop below.
        List<VMISVideoInfo> list = info.getVideos();

        // Clearing on rebind stops a reused view from stacking rows; if there were no children,
        // MAXNUM is already zero.
        if (topicRadioContainer.getChildCount()!=0){
            topicRadioContainer.removeAllViews();
            MAXNUM = 0;
        }

        // Ads bypass the template check and the cap. For [ad, five videos, ad] this adds the ad,
        // four rows and the second ad, skipping the fifth video.
        for (VMISVideoInfo videoInfo : list) {
            if (videoInfo instanceof FSAdVMISEntity) {
                FSAdVerticalView tv = new FSAdVerticalView(mContext);
                tv.setData(((FSAdVMISEntity) videoInfo).getAd(), mFragment);
                topicRadioContainer.addView(tv);
            } else {
                TopicVerticalItem tv = null;
                if (videoInfo.getTemplate() == null) {
                    continue;
                }

                if(MAXNUM == 4){
                    continue;
                }

                switch (videoInfo.getTemplate()) {
                    case TOPIC:
                        // topic entries add nothing to the list.
                        break;
                    case MEDIA:
                    case VIDEO:
                    case PMEDIA:
                        tv = new TopicVerticalItem(mFragment, mContext, mOnClickListener);
                        // These setters change the video objects held in the entity's list, so the
                        // listener later receives them with the block's context attached.
                        videoInfo.setTopic_id(mInfo.getTopic_id());
                        videoInfo.setBlock_id(mInfo.getBlockid());
                        videoInfo.setSource(mInfo.getSource());
                        videoInfo.setBlock_style(mInfo.getBlock_style());
                        tv.setTopicItemData(videoInfo);
                        tv.setTag(videoInfo);
                        topicRadioContainer.addView(tv);
                        MAXNUM++;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when the block has no more info. Otherwise it sends a new VMISVideoInfo holding
     * only the topic and block ids, with code 11 when mtype equals TYPE_TOPIC and code 12 for any
     * other mtype, including null.
     */
    public void title2TopicFragment() {
        TopicMoreInfo moreInfo = mInfo.getMore();
        if (moreInfo != null) {
            VMISVideoInfo iinfo = new VMISVideoInfo();
            iinfo.setTopic_id(mInfo.getTopic_id());
            iinfo.setBlock_id(mInfo.getBlockid());
            if (TextUtils.equals(moreInfo.getMtype(), TopicMoreInfo.TYPE_TOPIC)) {
                mOnClickListener.onClick(TopicVerticalView.this, iinfo, 11);
            } else {
                mOnClickListener.onClick(TopicVerticalView.this, iinfo, 12);
            }
        }
    }

    /**
     * Sends code 6 only when the topic id is neither empty nor "0", with source added to the ids.
     */
    public void more2TopicFragment() {
        if (!TextUtils.isEmpty(mInfo.getTopic_id()) && !mInfo.getTopic_id().equals("0")) {
            VMISVideoInfo iinfo = new VMISVideoInfo();
            iinfo.setTopic_id(mInfo.getTopic_id());
            iinfo.setBlock_id(mInfo.getBlockid());
            iinfo.setSource(mInfo.getSource());
            mOnClickListener.onClick(TopicVerticalView.this, iinfo, 6);
        }
    }

    /**
     * Passes the block's first video, with the block's topic and subscription state, to the listener.
     */
    @Override
    public void onClick(View v) {
        // Needs a non-empty video list, and the first entry gets the block's values written into
        // it. The view passed is more, not this view as in the other callbacks.
        VMISVideoInfo item = (VMISVideoInfo) mInfo.getVideos().get(0);
        item.setTopic_id(mInfo.getTopic_id());
        item.setIs_subscribe(mInfo.getIs_subscribe());
        item.setBlock_style(mInfo.getBlock_style());
        mOnClickListener.onClick(more, item, 21);
    }
}
