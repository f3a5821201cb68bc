/*
 * Renders one recommended topic block as a header line over a row of video item views, and turns
 * taps on the header or its more control into IClickListener callbacks. setTopicData must run
 * before any tap, because both click handlers read the stored entity mInfo. The type string picks
 * a plain common header, a creator header with a round icon, or a tag header wrapped in "#". Other
 * types leave the header untouched. Videos with a media or video template get the block's topic
 * and block ids and become TopicComItemView children of the row container.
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

import com.milavia.tv.fsnet.entity.VMIS.TopicMoreInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewRecyclerAttacher;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

public class TopicCommonView extends RelativeLayout implements View.OnClickListener {
    /**
     * Header types matched in setTopicData: common hides both the more control and the icon, cp
     * shows both, and tag shows only the more control.
     */
    private static final String TOPIC_TYPE_TAG = "tag";
    private static final String TOPIC_TYPE_CP = "cp";
    private static final String TOPIC_TYPE_COM = "common";
    /**
     * Template values compared with VMISVideoInfo.getTemplate(); topic and unknown templates
     * produce no item.
     */
    private static final String TOPIC = "topic";
    private static final String VIDEO = "video";
    private static final String MEDIA = "media";
    private LinearLayout topicTitleContainer;
    private LinearLayout moreUpArrow;
    private ImageView circleImageView;
    private LinearLayout topicRadioContainer;
    private TextView topicTopTitle;
    private VMISRecommendListEntity mInfo;
    private IClickListener mOnClickListener;
    private Fragment mFragment;
    private Context mContext;

    /**
     * Only calls super, so no views are found and no fields are set; the data and click methods
     * need the three-argument constructor.
     */
    public TopicCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation must come before the findViewById calls, which search the inflated children; the
     * fragment and context are kept for image loading and for creating TopicComItemView children.
     */
    public TopicCommonView(Fragment fragment, Context context, IClickListener clickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_common_view_layout, this);
        mOnClickListener = clickListener;
        mFragment = fragment;
        mContext = context;

        topicTopTitle = findViewById(R.id.topic_top_title);
        topicTitleContainer = findViewById(R.id.topic_title_container);
        topicRadioContainer = findViewById(R.id.topic_radio_container);
        // Marks the row container with FlyingViewRecyclerAttacher.TAG_ITEM_CONTENER so it can be
        // found by that tag.
        topicRadioContainer.setTag(FlyingViewRecyclerAttacher.TAG_ITEM_CONTENER);
        moreUpArrow = findViewById(R.id.more);
        circleImageView = findViewById(R.id.profile_image);
        // Taps on the title area go to title2TopicFragment, and taps on the more control go to
        // this view's onClick.
        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title2TopicFragment();
            }
        });
        moreUpArrow.setOnClickListener(this);
    }

    /**
     * Saves the entity, adjusts the header when a type is given, then always rebuilds the row; a
     * null or empty type keeps the previous header visibility and title.
     */
    public void setTopicData(VMISRecommendListEntity info, String type){
        mInfo = info;
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case TOPIC_TYPE_COM:
                    moreUpArrow.setVisibility(GONE);
                    circleImageView.setVisibility(GONE);
                    topicTopTitle.setText(mInfo.getName());
                    break;
                case TOPIC_TYPE_CP:
                    moreUpArrow.setVisibility(VISIBLE);
                    circleImageView.setVisibility(VISIBLE);
                    topicTopTitle.setText(mInfo.getName());
                    // A missing icon URL skips the load, so the image view keeps its earlier
                    // content.
                    if(!TextUtils.isEmpty(mInfo.getIcon())){
                        FSImageLoader.displayPhoto(mFragment, mInfo.getIcon(), circleImageView);
                    }
                    break;
                case TOPIC_TYPE_TAG:
                    circleImageView.setVisibility(GONE);
                    moreUpArrow.setVisibility(VISIBLE);
                    // For example, the name "news" is shown as "# news #".
                    topicTopTitle.setText("# " + info.getName() + " #");
                    break;
                default:
                    break;
            }
        }
        List<VMISVideoInfo> videoInfos = info.getVideos();
        // Removing the old children keeps a reused view from keeping the last entity's items.
        if(topicRadioContainer.getChildCount() != 0){
            topicRadioContainer.removeAllViews();
        }
        // Each media or video entry adds one item, so three entries with one topic entry give
        // three children.
        for (VMISVideoInfo videoInfo : videoInfos) {
            switch (videoInfo.getTemplate()) {
                case MEDIA:
                case VIDEO:
                    TopicComItemView topicView = new TopicComItemView(mFragment, mContext, mOnClickListener);
                    // Topic and block ids are set on the list's own VMISVideoInfo, which then
                    // serves as both the item's data and its tag.
                    videoInfo.setTopic_id(mInfo.getTopic_id());
                    videoInfo.setBlock_id(mInfo.getBlockid());
                    topicView.setTopicItemData(videoInfo);
                    topicView.setTag(videoInfo);
                    topicRadioContainer.addView(topicView);
                    break;
                case TOPIC:
                    break;
            }
        }
    }

    /**
     * Exits quietly when there is no more-info; otherwise it sends code 11 for an mtype equal to
     * TopicMoreInfo.TYPE_TOPIC and 12 for any other value, with a payload holding only topic and
     * block ids.
     */
    public void title2TopicFragment(){
        TopicMoreInfo moreInfo = mInfo.getMore();
        if(moreInfo != null){
            VMISVideoInfo videoInfo = new VMISVideoInfo();
            videoInfo.setTopic_id(mInfo.getTopic_id());
            videoInfo.setBlock_id(mInfo.getBlockid());
            if (TextUtils.equals(moreInfo.getMtype(), TopicMoreInfo.TYPE_TOPIC)) {
                mOnClickListener.onClick(this, videoInfo, 11);
            } else {
                mOnClickListener.onClick(this, videoInfo, 12);
            }
        }
    }

    /**
     * The first video of the block is the payload, so the list needs at least one entry; it gets
     * the block's topic id, subscribe flag and block style before code 21 is reported with the
     * more view.
     */
    @Override
    public void onClick(View view) {
        VMISVideoInfo videoInfo = mInfo.getVideos().get(0);
        videoInfo.setTopic_id(mInfo.getTopic_id());
        videoInfo.setIs_subscribe(mInfo.getIs_subscribe());
        videoInfo.setBlock_style(mInfo.getBlock_style());
        mOnClickListener.onClick(moreUpArrow, videoInfo, 21);
    }
}
