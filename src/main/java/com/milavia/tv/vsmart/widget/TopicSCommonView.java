/*
 * Inflates a shared header layout into itself. In setTopicData it fills that header with the
 * block's title and adds one TopicVerticalItem row per video. The entity is kept in mInfo so a tap
 * on the title container can send the topic and block ids to the click listener, with the code
 * chosen from the more-info type in the same way as TopicLandView.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.TopicMoreInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

/**
 * Topic block without big stills: the TopicCommonView header over one small row
 * (TopicVerticalItem: still on the left, title on the right) per video or media entry.
 */
public class TopicSCommonView extends RelativeLayout {

    private final Fragment mFragment;
    private final IClickListener mListener;
    private final TextView mTopTitle;
    private final LinearLayout mRadioContainer;
    private final ImageView mProfileImage;
    private final View mMore;
    private VMISRecommendListEntity mInfo;

    public TopicSCommonView(Fragment fragment, Context context, IClickListener listener) {
        super(context);
        // Inflating with this view as root attaches the layout's views to it, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.topic_common_view_layout, this);
        mFragment = fragment;
        mListener = listener;
        mTopTitle = findViewById(R.id.topic_top_title);
        mRadioContainer = findViewById(R.id.topic_radio_container);
        mProfileImage = findViewById(R.id.profile_image);
        mMore = findViewById(R.id.more);
        findViewById(R.id.topic_title_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicMoreInfo moreInfo = mInfo == null ? null : mInfo.getMore();
                if (moreInfo == null) {
                    return;
                }
                VMISVideoInfo videoInfo = new VMISVideoInfo();
                videoInfo.setTopic_id(mInfo.getTopic_id());
                videoInfo.setBlock_id(mInfo.getBlockid());
                // The fresh VMISVideoInfo carries only the ids. The code is TITLE__TOPIC when
                // mtype equals TYPE_TOPIC, and COMMON__TOPIC for any other or null value.
                mListener.onClick(TopicSCommonView.this, videoInfo,
                        TextUtils.equals(moreInfo.getMtype(), TopicMoreInfo.TYPE_TOPIC) ? IClickListener.TITLE__TOPIC : IClickListener.COMMON__TOPIC);
            }
        });
    }

    /**
     * @param type 块样式；"tag" 的标题显示为 "# 名称 #"
     */
    public void setTopicData(VMISRecommendListEntity info, String type) {
        mInfo = info;
        // This block never shows the more view or the profile image, so both are hidden on each
        // bind.
        mMore.setVisibility(GONE);
        mProfileImage.setVisibility(GONE);
        // For example, name Travel with type tag shows # Travel #; any other type shows the plain
        // name.
        mTopTitle.setText(TextUtils.equals("tag", type) ? "# " + info.getName() + " #" : info.getName());
        // Rows from an earlier bind are dropped so rebinding does not add duplicates; with a null
        // list the header shows alone.
        mRadioContainer.removeAllViews();
        List<VMISVideoInfo> videos = info.getVideos();
        if (videos == null) {
            return;
        }
        for (VMISVideoInfo videoInfo : videos) {
            // Only entries whose template is video or media get a row; other entries are skipped
            // without a placeholder.
            if (!TextUtils.equals("video", videoInfo.getTemplate()) && !TextUtils.equals("media", videoInfo.getTemplate())) {
                continue;
            }
            // Writes the block's ids into the list's own entities, so later clicks on a row carry
            // them.
            videoInfo.setTopic_id(info.getTopic_id());
            videoInfo.setBlock_id(info.getBlockid());
            TopicVerticalItem item = new TopicVerticalItem(mFragment, getContext(), mListener);
            item.setTopicItemData(videoInfo);
            item.setTag(videoInfo);
            mRadioContainer.addView(item);
        }
    }
}
