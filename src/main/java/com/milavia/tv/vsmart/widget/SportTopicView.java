/*
 * Displays one video entry in a topic feed. It has a header with the topic name, an optional
 * avatar and a follow button, then a picture, a title, a line with play count, first tag and
 * duration, a comment count and a footer. The three-argument constructor inflates the layout,
 * sizes the picture area and wires each tappable part to the supplied IClickListener, passing this
 * view, the current VMISVideoInfo and an integer code. setSTopicData fills every view from one
 * VMISVideoInfo and stores it in mInfo, which the click handlers read afterwards, so it must run
 * before clicks arrive.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SportTopicView extends RelativeLayout {

    /**
     * Values of the block style read from the nested info object; setSTopicData switches on them
     * to choose how the header looks.
     */
    private static final String TOPIC_TYPE_CP = "cp";
    private static final String TOPIC_TYPE_COM = "common";
    private static final String TOPIC_TYPE_TAG = "tag";

    private IClickListener mOnClickListener;
    private Fragment mFragment;
    private Context mContext;
    private RelativeLayout topicTitleContainer;
    private LinearLayout bottomMoreContainer;
    private FrameLayout radioContainer;
    private LinearLayout.LayoutParams params;
    private TextView topicTopTitle;
    private TextView radioTitle;
    private TextView radioCount;
    /**
     * play() clicks this view in code to trigger the same path as a tap.
     */
    public ImageView radioPic;
    private ImageView circleImageView;
    private LinearLayout radioTitleContainer;
    private ImageView radioShare;
    private Button radioComment;
    private TextView radioCommentText;
    private ImageView radioSetting;
    private TextView addFollowBt;
    /**
     * Entry from the last setSTopicData call; null until then, and passed unchanged to every
     * listener call.
     */
    private VMISVideoInfo mInfo;

    /**
     * Inflates no layout and sets no fields, so setSTopicData and the click wiring need the
     * three-argument constructor.
     */
    public SportTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportTopicView(Fragment fragment, Context context, IClickListener onClickListener) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.sport_topic_view, this);
        mOnClickListener = onClickListener;
        mFragment = fragment;
        mContext = context;
        topicTopTitle = findViewById(R.id.topic_top_title);
        topicTitleContainer = findViewById(R.id.topic_title_container);
        bottomMoreContainer = findViewById(R.id.bottom_more_container);
        radioContainer = findViewById(R.id.radio_container);
        // The picture area spans the screen width at a height of width / 1.77, truncated to int; a
        // 1080 px wide screen gives 1080 x 610.
        params = new LinearLayout.LayoutParams(FSScreen.getScreenWidth(mContext), (int) (FSScreen.getScreenWidth(mContext) / 1.77));
        radioContainer.setLayoutParams(params);
        radioPic = findViewById(R.id.radio_pic);
        radioTitle = findViewById(R.id.radio_title);
        radioShare = findViewById(R.id.radio_share);
        radioSetting = findViewById(R.id.radio_setting);
        radioComment = findViewById(R.id.radio_comment_pic);
        radioCommentText = findViewById(R.id.radio_comment_count);
        radioCount = findViewById(R.id.radio_count);
        addFollowBt = findViewById(R.id.add_follow_button);
        circleImageView = findViewById(R.id.profile_image);
        radioTitleContainer = findViewById(R.id.radio_title_container);


        // The title row, the picture and the title text all report code 9, so a tap on any of them
        // reaches the listener the same way.
        radioTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,9);
            }
        });

        // Header taps go through title2TopicFragment, which forwards only when the entry carries a
        // usable topic id.
        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                title2TopicFragment(SportTopicView.this);
            }
        });

        addFollowBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,7);
            }
        });

        radioComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,10);
            }
        });

        radioSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,4);
            }
        });
        radioShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,2);
            }
        });
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Footer taps go through more2TopicFragment with the same topic-id check.
        bottomMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                more2TopicFragment(bottomMoreContainer);
            }
        });
        radioPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,9);
            }
        });
        radioTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(SportTopicView.this,mInfo,9);
            }
        });
    }

    /**
     * 设置话题的基本信息 以及 播放对象的信息
     */
    public void setSTopicData(VMISVideoInfo info) {
        // Both stay empty when the nested info object is null, so the style switch below is
        // skipped and the header keeps its previous state.
        String block_style = "";
        String block_name = "";
        if(info.getInfo() != null){
             block_style = info.getInfo().getBlock_style();
             block_name = info.getInfo().getName();
        }
        mInfo = info;
        if (!TextUtils.isEmpty(block_style)) {
            switch (block_style) {
                // Style cp shows the avatar and follow button; the icon loads only when non-empty,
                // so an empty icon leaves the image view as it was.
                case TOPIC_TYPE_CP:
                    addFollowBt.setVisibility(VISIBLE);
                    String title = info.getInfo().getName();
                    circleImageView.setVisibility(VISIBLE);
                    topicTopTitle.setText(title);
                    if (!TextUtils.isEmpty(info.getInfo().getIcon())) {
                        FSImageLoader.displayPhoto(mFragment, info.getInfo().getIcon(), circleImageView);
                    }
                    // A subscription flag of 0 shows the add-follow text; any other value shows
                    // the followed text.
                    if (info.getInfo().getIs_subscribe() == 0) {
                        addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                    } else {
                        addFollowBt.setText(mContext.getResources().getString(R.string.followed));
                    }
                    break;
                // Style common hides both avatar and follow button and shows the plain name.
                case TOPIC_TYPE_COM:
                    addFollowBt.setVisibility(GONE);
                    circleImageView.setVisibility(GONE);
                    topicTopTitle.setText(block_name);
                    break;
                // Style tag wraps the name in '# ' and ' #', so Football becomes # Football #, and
                // keeps the follow button without the avatar.
                case TOPIC_TYPE_TAG:
                    circleImageView.setVisibility(GONE);
                    addFollowBt.setVisibility(VISIBLE);
                    topicTopTitle.setText("# " + block_name + " #");
                    if (info.getInfo().getIs_subscribe() == 0) {
                        addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                    } else {
                        addFollowBt.setText(mContext.getResources().getString(R.string.followed));
                    }
                    break;
                // Unknown styles change nothing, leaving the follow button, avatar and title from
                // any earlier call.
                default:
            }
        }
        String title = "";
        String playnum = "";
        String duration = "";
        String comment_num = "";
        boolean is_show = false;
        boolean is_bottom_show = false;
        String still = "";
        // Fields come from the nested info object when present, otherwise from the outer entry; in
        // the outer case both show flags stay false, so header and footer end up hidden.
        if(info.getInfo() != null){
            title = mInfo.getInfo().getTitle();
            playnum = mInfo.getInfo().getPlaynum();
            duration = mInfo.getInfo().getDuration();
            comment_num = mInfo.getInfo().getComment_num();
            is_show = mInfo.getInfo().is_top_show();
            is_bottom_show = mInfo.getInfo().is_bottom_show();
            still = mInfo.getInfo().getStill();
        }else{
            title = mInfo.getTitle();
            playnum = mInfo.getPlaynum();
            duration = mInfo.getDuration();
            comment_num = mInfo.getComment_num();
            still = mInfo.getStill();
        }
        // Titles over 18 characters keep their first 18 plus the ellipsis string, so a
        // 20-character title loses its last 2.
        if(title.length() > 18){
            title = title.substring(0,18) + getResources().getString(R.string.ellipsis);
        }

        String tagText = "";
        // Only the first comma-separated tag is shown, cut to 6 characters plus ellipsis:
        // football,news gives footba and the ellipsis. The length check matters because a string
        // of only commas splits into no parts.
        if(!TextUtils.isEmpty(mInfo.getTag())){
            String[] tags = mInfo.getTag().split(",");
            if(tags.length>0){
                tagText = tags[0];
                if(tagText.length() > 6){
                    tagText = tagText.substring(0,6) + getResources().getString(R.string.ellipsis);
                }
            }
        }
        radioTitle.setText(title);

        // playnum must parse as an int; otherwise parseInt throws NumberFormatException and the
        // rest of the binding is skipped.
        int payCount = Integer.parseInt(playnum);
        // Counts of 10000 and above are shown in units of ten thousand with one decimal via #.0,
        // so 12345 gives 1.2 and 150000 gives 15.0, followed by the unit string.
        if(payCount >= 10000){
            DecimalFormat df = new DecimalFormat("#.0");
            String p = df.format(payCount * 1.0 / 10000);
            // With a tag, the tag and a slash lead the line; every variant ends with ' / ' and the
            // duration from changeTime.
            if(!TextUtils.isEmpty(tagText)){
                radioCount.setText(
                        tagText + getResources().getString(R.string.play_count_hint) +
                                "/" + getResources().getString(R.string.play_count_hint) +
                                p + getResources().getString(R.string.play_num_company) +
                                getResources().getString(R.string.play_num_text) + getResources().getString(R.string.play_count_hint) +
                                " / " + getResources().getString(R.string.play_count_hint) + changeTime(duration));
            }else{
                radioCount.setText(
                        p + getResources().getString(R.string.play_num_company) +
                                getResources().getString(R.string.play_num_text) +
                                getResources().getString(R.string.play_count_hint) +
                                " / " + getResources().getString(R.string.play_count_hint) + changeTime(duration));
            }
        }else{
            if(!TextUtils.isEmpty(tagText)){
                radioCount.setText(
                        tagText + getResources().getString(R.string.play_count_hint) +
                                "/" + getResources().getString(R.string.play_count_hint) +
                                payCount + getResources().getString(R.string.play_num_text) +
                                " / " + getResources().getString(R.string.play_count_hint) + changeTime(duration));
            }else{
                radioCount.setText(
                        payCount + getResources().getString(R.string.play_num_text) +
                                getResources().getString(R.string.play_count_hint) +
                                " / " + getResources().getString(R.string.play_count_hint) + changeTime(duration));
            }
        }


        FSImageLoader.display(mFragment, still, radioPic);
        // A missing or zero comment count leaves the text blank rather than showing 0.
        if (!TextUtils.isEmpty(comment_num) && !TextUtils.equals(comment_num, "0")) {
            radioCommentText.setText(comment_num);
        }else{
            radioCommentText.setText("");
        }
        // Header and footer visibility are applied last, from the flags read above.
        setTitleHide(is_show);
        setBottomHide(is_bottom_show);
    }

    /**
     * Converts a duration in whole seconds to minutes'seconds" by formatting it as milliseconds
     * since the epoch in UTC, so the local offset does not shift it: 125 gives 02'05". Only
     * minutes within the hour are printed, so 3725 also gives 02'05". A non-numeric string makes
     * parseLong throw.
     */
    public String changeTime(String duration){
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        // 时区的问题，设置一下。
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String date = format.format(Long.parseLong(duration) * 1000L);// 将秒转换为毫秒
        return date.replace(":", "'") + "\"";
    }

    /**
     * Simulates a tap on the picture, which sends code 9 to the listener just like a real tap.
     */
    public void play() {
        radioPic.performClick();
    }

    /**
     * true shows the header; false sets GONE, so it takes no space in the layout.
     */
    public void setTitleHide(boolean isShow) {
        if(isShow){
            topicTitleContainer.setVisibility(VISIBLE);
        }else{
            topicTitleContainer.setVisibility(GONE);
        }
    }
    /**
     * Same rule for the footer: true shows it, false removes it from layout.
     */
    public void setBottomHide(boolean isShow) {
        if(isShow){
            bottomMoreContainer.setVisibility(VISIBLE);
        }else{
            bottomMoreContainer.setVisibility(GONE);
        }
    }

    /**
     * Sends code 11 only when the topic id is neither empty nor "0"; otherwise the tap does
     * nothing. The View argument is unused, and mInfo must already be set or the id lookup throws.
     */
    public void title2TopicFragment(View v){
        if(!(TextUtils.isEmpty(mInfo.getTopic_id()) || mInfo.getTopic_id().equals("0"))){
            mOnClickListener.onClick(SportTopicView.this,mInfo,11);
        }
    }

    /**
     * Same topic-id check as title2TopicFragment, but sends code 6.
     */
    public void more2TopicFragment(View v){
        if(!(TextUtils.isEmpty(mInfo.getTopic_id()) || mInfo.getTopic_id().equals("0"))){
            mOnClickListener.onClick(SportTopicView.this,mInfo,6);
        }
    }
}
