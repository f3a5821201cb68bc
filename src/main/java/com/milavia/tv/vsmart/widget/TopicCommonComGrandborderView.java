/*
 * Renders one recommended topic block as a header above a row of video item views, and turns taps
 * on the header or its more control into IClickListener callbacks. setTopicData must run before
 * any tap is handled, because both click paths read the stored entity mInfo. The type string picks
 * one of two headers, both showing a video count: a creator-style header with a round icon, or a
 * tag-style header with the name wrapped in "#". Any other type leaves the header views as the
 * layout inflated them. Each video whose template is media or video gets the block's topic and
 * block ids and becomes a TopicComGrandborderItemView in the row container.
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
import com.milavia.tv.vsmart.utils.StringUtil;

import java.util.List;

public class TopicCommonComGrandborderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Type strings that setTopicData accepts; any other non-empty value matches no case and leaves
     * the header unchanged.
     */
    private static final String TOPIC_TYPE_TAG_GRANDBORDER = "tag_grandborder";
    private static final String TOPIC_TYPE_CP_GRANDBORDER = "cp_grandborder";
    /**
     * Template values compared with VMISVideoInfo.getTemplate(); topic entries are skipped, and
     * templates outside these three add nothing.
     */
    private static final String TOPIC = "topic";
    private static final String VIDEO = "video";
    private static final String MEDIA = "media";
    private RelativeLayout topicTitleContainer;
    private LinearLayout more;
    private ImageView circleImageView;
    private LinearLayout topicRadioContainer;
    private TextView topicTopTitle;
    private TextView commonVideoCount;
    private VMISRecommendListEntity mInfo;
    private IClickListener mOnClickListener;
    private Fragment mFragment;
    private Context mContext;
    /**
     * Only calls super, so no child views are looked up and every field stays null; setTopicData
     * and the click handlers need an instance built by the three-argument constructor.
     */
    public TopicCommonComGrandborderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout is inflated into this view first because every findViewById below searches its
     * children; the fragment and context are kept to load images and to build item views later.
     */
    public TopicCommonComGrandborderView(Fragment fragment, Context context, IClickListener clickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_common_grandborder_view_layout, this);
        mOnClickListener = clickListener;
        mFragment = fragment;
        mContext = context;

        topicTopTitle = findViewById(R.id.topic_top_title);
        commonVideoCount = findViewById(R.id.topic_common_video_count);
        topicTitleContainer = findViewById(R.id.topic_title_container);
        topicRadioContainer = findViewById(R.id.topic_radio_container);
        // Tags the row container with the FlyingViewRecyclerAttacher.TAG_ITEM_CONTENER marker so
        // it can be found by that tag.
        topicRadioContainer.setTag(FlyingViewRecyclerAttacher.TAG_ITEM_CONTENER);
        more = findViewById(R.id.more);
        circleImageView = findViewById(R.id.profile_image);
        // Title taps go through title2TopicFragment, while the more control is handled by this
        // view's own onClick.
        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title2TopicFragment();
            }
        });
        more.setOnClickListener(this);
    }

    /**
     * Stores the entity, updates the header for the given type, then rebuilds the video row from
     * scratch; a null or empty type skips only the header step.
     */
    public void setTopicData(VMISRecommendListEntity info, String type){
        mInfo = info;
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case TOPIC_TYPE_CP_GRANDBORDER:
                    more.setVisibility(VISIBLE);
                    circleImageView.setVisibility(VISIBLE);
                    topicTopTitle.setText(mInfo.getName());
                    // videonum is parsed with Integer.valueOf, so it must hold a decimal integer;
                    // StringUtil.getCommentNum formats that number, and the result goes in front
                    // of the fixed suffix.
                    commonVideoCount.setText(String.format("%s个视频 >",
                            StringUtil.getCommentNum(Integer.valueOf(info.getVideonum()))));
                    // With a null or empty icon URL no load is started, so circleImageView keeps
                    // whatever it showed before.
                    if(!TextUtils.isEmpty(mInfo.getIcon())){
                        FSImageLoader.displayPhoto(mFragment, mInfo.getIcon(), circleImageView);
                    }

                    break;
                // Tag style hides the round icon and wraps the name in hash marks; for example,
                // the name "cats" shows as "# cats #".
                case TOPIC_TYPE_TAG_GRANDBORDER:
                    circleImageView.setVisibility(GONE);
                    more.setVisibility(VISIBLE);

                    topicTopTitle.setText("# " + info.getName() + " #");
                    commonVideoCount.setText(String.format("%s个视频 >",
                            StringUtil.getCommentNum(Integer.valueOf(info.getVideonum()))));
                    break;
                default:
                    break;
            }
        }
        List<VMISVideoInfo> videoInfos = info.getVideos();
        // Clearing first stops a reused view from keeping the previous entity's items alongside
        // the new ones.
        if(topicRadioContainer.getChildCount() != 0){
            topicRadioContainer.removeAllViews();
        }
        // Only media and video templates produce an item, so the row can hold fewer children than
        // the list has entries.
        for (VMISVideoInfo videoInfo : videoInfos) {
            switch (videoInfo.getTemplate()) {
                case MEDIA:
                case VIDEO:
                    TopicComGrandborderItemView topicView = new TopicComGrandborderItemView(mFragment, mContext, mOnClickListener);
                    // The ids are written into the list's own VMISVideoInfo before it becomes the
                    // item's data and tag, so anything that later reads the item carries the
                    // block's topic and block ids.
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
     * Does nothing when the entity has no more-info; otherwise it sends a new VMISVideoInfo
     * holding only the topic and block ids, with code 11 when mtype equals
     * TopicMoreInfo.TYPE_TOPIC and 12 otherwise.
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
     * Handles the more control: it reuses the block's first video as the payload, so the video
     * list must not be empty. It copies the topic id, subscribe flag and block style into that
     * video and reports the more view with code 21.
     */
    @Override
    public void onClick(View view) {
        VMISVideoInfo videoInfo = mInfo.getVideos().get(0);
        videoInfo.setTopic_id(mInfo.getTopic_id());
        videoInfo.setIs_subscribe(mInfo.getIs_subscribe());
        videoInfo.setBlock_style(mInfo.getBlock_style());
        mOnClickListener.onClick(more, videoInfo, 21);
    }
}
