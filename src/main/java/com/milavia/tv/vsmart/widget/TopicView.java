/*
 * Card for one video item. The three-argument constructor inflates the layout and sizes the media
 * frame from the screen width. It wires the tappable children either to one IClickListener or to
 * the two topic methods; the listener gets this view, the current VMISVideoInfo and an integer
 * action code. setTopicData fills the header, title, play count with duration, still image and
 * comment count, and toggles the header and footer rows. Until setTopicData has stored mInfo,
 * clicks forward a null item and the topic methods dereference it, so data must be set before the
 * card is used.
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

public class TopicView extends RelativeLayout{

    private TextView topicTopTitle;
    
    private RelativeLayout topicTitleContainer;
    
    private LinearLayout bottomMoreContainer;
    
    private FrameLayout radioContainer;
    
    /**
     * Built once in the constructor to give the media frame a fixed size derived from the screen
     * width.
     */
    private LinearLayout.LayoutParams params;
    
    public ImageView radioPic;
    
    private TextView radioTitle;
    
    private RelativeLayout radioBottomContainer;
    
    private ImageView radioShare;
    
    private ImageView radioSetting;
    
    private Button radioComment;

    private TextView radioCommentText;

    private TextView radioCount;
    
    private TextView addFollowBt;
    
    private ImageView circleImageView;

    /**
     * Passed to FSImageLoader with every image load this card starts.
     */
    private Fragment mFragment;

    private Context mContext;

    /**
     * Receives the card's actions, and no call checks it for null. Each handler passes a fixed
     * code: 1 picture, 2 share, 4 setting, 6 more, 7 follow, 9 bottom row or title, 10 comment, 11
     * header.
     */
    private IClickListener mOnClickListener;
    
    private int[] location = new int[2];
    
    /**
     * Item last given to setTopicData; shared by all click handlers and both topic methods.
     */
    private VMISVideoInfo mInfo;
    
    /**
     * Topic types recognised by setTopicData; any other string leaves the header as it was.
     */
    private static final String TOPIC_TYPE_CP = "cp";
    
    private static final String TOPIC_TYPE_TAG = "tag";
    
    private static final String TOPIC_TYPE_COM = "common";
    
    
    /**
     * Sets up only the superclass: no layout is inflated and no child field is assigned, so the
     * data and click methods rely on the three-argument constructor.
     */
    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TopicView(Fragment fragment, Context context, IClickListener onClickListener) {
        super(context);
        // Inflates into this RelativeLayout, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.topic_view_layout, this);
        mOnClickListener = onClickListener;
        mFragment = fragment;
        mContext =  context;
        topicTopTitle = (TextView) findViewById(R.id.topic_top_title);
        topicTitleContainer = (RelativeLayout) findViewById(R.id.topic_title_container);
        bottomMoreContainer = (LinearLayout) findViewById(R.id.bottom_more_container);

        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        // Height is the screen width divided by 1.77, truncated to int: a 1080 px wide screen
        // gives 1080 / 1.77 ≈ 610.2, so the frame is 610 px high.
        params =  new LinearLayout.LayoutParams(FSScreen.getScreenWidth(mContext), (int) (FSScreen.getScreenWidth(mContext) / 1.77));
        radioContainer.setLayoutParams(params);
        
        radioPic = (ImageView) findViewById(R.id.radio_pic);
        
        radioTitle = (TextView) findViewById(R.id.radio_title);
        
        radioBottomContainer = (RelativeLayout) findViewById(R.id.radio_bottom_container);
        
        radioShare = (ImageView) findViewById(R.id.radio_share);
        
        radioSetting = (ImageView) findViewById(R.id.radio_setting);
        
        radioComment = (Button) findViewById(R.id.radio_comment_pic);
        
        radioCommentText = (TextView) findViewById(R.id.radio_comment_count);
        
        radioCount = (TextView) findViewById(R.id.radio_count);
        
        addFollowBt = (TextView) findViewById(R.id.add_follow_button);
        
        circleImageView = (ImageView) findViewById(R.id.profile_image);
        
        // Header taps go through title2TopicFragment, which forwards code 11 only when the item
        // has a usable topic id.
        topicTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title2TopicFragment(topicTitleContainer);
            }
        });
        
        addFollowBt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this,mInfo, 7);
            }
        });
        
        radioComment.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this,mInfo, 10);
            }
        });
        
        radioSetting.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this,mInfo, 4);
            }
        });
        
        radioShare.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this,mInfo, 2);
            }
        });
        
        // Swallows clicks so they don't reach the parent
        radioContainer.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                
            }
        });
        
        bottomMoreContainer.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                more2TopicFragment(bottomMoreContainer);
            }
        });
        // The bottom row and the title text both report code 9, so the listener cannot tell them
        // apart by code.
        radioBottomContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this, mInfo, 9);
            }
        });
        radioPic.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this, mInfo, 1);
            }
        });
        radioTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(TopicView.this, mInfo, 9);
            }
        });
        
        
    }
    
    /**
     * Fills every part of the card from i; i and i.getInfo() must be non-null. The header branch
     * runs only for a non-empty topicType; a null, empty or unknown type leaves the header's
     * visibility and text as an earlier call set them.
     */
    public void setTopicData(VMISVideoInfo i,String topicType){
        mInfo = i;
        
        if(!TextUtils.isEmpty(topicType)){
            switch (topicType) {
            case TOPIC_TYPE_CP:
            {    
                addFollowBt.setVisibility(View.VISIBLE);
                circleImageView.setVisibility(View.VISIBLE);
    
                topicTopTitle.setText(i.getInfo().getName());
                // Without an icon URL no load starts, so the circle image keeps whatever it showed
                // before.
                if(!TextUtils.isEmpty(i.getInfo().getIcon()))
                FSImageLoader.displayPhoto(mFragment, i.getInfo().getIcon(), circleImageView);
                // Only 0 counts as not subscribed; any other value shows the followed label.
                if(i.getInfo().getIs_subscribe() == 0)
                    addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                else
                    addFollowBt.setText(mContext.getResources().getString(R.string.followed));
            }
            break;
            case TOPIC_TYPE_TAG:
            {
                circleImageView.setVisibility(View.GONE);
                addFollowBt.setVisibility(View.VISIBLE);
                // Tag topics wrap the name in hash marks, so the name "news" becomes "# news #".
                topicTopTitle.setText("# "+i.getInfo().getName() + " #");
                if(i.getInfo().getIs_subscribe() == 0)
                    addFollowBt.setText(mContext.getResources().getString(R.string.add_follow));
                else
                    addFollowBt.setText(mContext.getResources().getString(R.string.followed));
                break;
            }
            case TOPIC_TYPE_COM:
            {
                addFollowBt.setVisibility(View.GONE);
                circleImageView.setVisibility(View.GONE);
                topicTopTitle.setText(i.getInfo().getName());
                break;
            }
            default:
                break;
        }
        }
        
        radioTitle.setText(i.getInfo().getTitle());
        
        // The play count arrives as a string; a null or non-numeric value makes parseInt throw
        // before anything below runs.
        int playNum = Integer.parseInt(i.getInfo().getPlaynum());
        // Counts of 10000 and up are shown in units of ten thousand with one decimal. 12345 gives
        // 1.2345, which "#.0" formats as "1.2"; the unit and label strings follow, then the hint
        // and the duration from changeTime.
        if(playNum >= 10000){
            
            DecimalFormat df = new DecimalFormat("#.0");
            double temp = playNum * 1.0 / 10000;
            String pay = df.format(temp);
            radioCount.setText(pay + getResources().getString(R.string.play_num_company) + getResources().getString(R.string.play_num_text) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(i.getInfo().getDuration()));
        }else{
            // Below 10000 the raw integer is shown, so 9999 stays "9999".
            radioCount.setText(playNum + getResources().getString(R.string.play_num_text) + " / " + getResources().getString(R.string.play_count_hint)  + changeTime(i.getInfo().getDuration()));
        }
        FSImageLoader.display(mFragment, mInfo.getInfo().getStill(), radioPic);
        // A comment count that is empty or exactly "0" shows a blank label instead of a number.
        if(!TextUtils.isEmpty(mInfo.getInfo().getComment_num()) && !TextUtils.equals(mInfo.getInfo().getComment_num(), "0"))
            radioCommentText.setText(mInfo.getInfo().getComment_num());
        else
            radioCommentText.setText("");
        
        // Top and bottom rows follow the item's flags, and true shows the row.
        setTitleHide(mInfo.getInfo().is_top_show());
        setBottomHide(mInfo.getInfo().is_bottom_show());
    }
    
    /**
     * Turns a duration in seconds into minutes and seconds marked with ' and ". "125" becomes
     * 125000 ms, which formats in GMT as "02:05", so no zone offset shifts it, and ends as 02'05".
     * Hours are not in the pattern, so 3725 seconds also renders as 02'05". A null or non-numeric
     * string throws.
     */
    public String changeTime(String time){
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");  
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
        String t = formatter.format(Long.parseLong(time)*1000); 
        t = t.replace(":", "'") + "\"";
        return t;
    }
    
    /**
     * Simulates a tap on the picture, which reports code 1 to the listener with the current item.
     */
    public void play(){
        radioPic.performClick();
    }
    
    /**
     * true makes the header VISIBLE and false makes it GONE.
     */
    public void setTitleHide(boolean hide){
        if(hide){
            topicTitleContainer.setVisibility(View.VISIBLE);
        }else{
            topicTitleContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * true shows the footer row; false sets it GONE so it takes no space.
     */
    public void setBottomHide(boolean hide){
        if(hide){
            bottomMoreContainer.setVisibility(View.VISIBLE);
        }else{
            bottomMoreContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Forwards code 11 only when the item's topic id is non-empty and not "0"; otherwise the tap
     * does nothing.
     */
    public void title2TopicFragment(View v){
        if (TextUtils.isEmpty(mInfo.getTopic_id()) || mInfo.getTopic_id().equals("0"))
            return;

        mOnClickListener.onClick(this, mInfo, 11);
    }
    
    /**
     * Applies the same topic-id check as title2TopicFragment, but reports code 6 for the footer
     * row.
     */
    public void more2TopicFragment(View v){
        if (TextUtils.isEmpty(mInfo.getTopic_id()) || mInfo.getTopic_id().equals("0"))
            return;
        
        mOnClickListener.onClick(this, mInfo, 6);
    }
}
