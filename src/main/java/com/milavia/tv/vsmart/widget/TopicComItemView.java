/*
 * Shows one topic video item with a picture, a title, a combined play-count and duration line, a
 * comment count and share, settings and comment buttons. The fragment constructor inflates the
 * layout, sizes the picture's container to FlyingViewScheduler's player size, and gives each
 * button or area its own code to send to the IClickListener together with the current mInfo.
 * setTopicItemData fills the text and picture and must run before clicks carry real data. The
 * two-argument constructor does not inflate, so its child fields stay null.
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

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TopicComItemView extends LinearLayout{
    private ImageView radioSetting;
    private ImageView radioShare;
    private FrameLayout radioContainer;
    private ImageView radioPic;
    private TextView radioTitle;
    private TextView radioCount;
    private RelativeLayout radioBottomContainer;
    private Button radioComment;
    private TextView radioCommentText;


    private Fragment mFragment;
    private IClickListener mIClickListener;
    private Context mContext;
    private VMISVideoInfo mInfo;

    public TopicComItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicComItemView(Fragment fragment, final Context context, final IClickListener iClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_com_item_layout, this);
        mFragment = fragment;
        mContext = context;
        mIClickListener = iClickListener;
        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        radioPic = (ImageView) findViewById(R.id.radio_pic);
        radioTitle = (TextView) findViewById(R.id.radio_title);

        radioBottomContainer = (RelativeLayout) findViewById(R.id.radio_bottom_container);
        radioShare = (ImageView) findViewById(R.id.radio_share);
        radioSetting = (ImageView) findViewById(R.id.radio_setting);
        radioComment = (Button) findViewById(R.id.radio_comment_pic);
        radioCommentText = (TextView) findViewById(R.id.radio_comment_count);
        radioCount = (TextView) findViewById(R.id.radio_count);
        //设置radioComment点击事件
        radioComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click codes are passed on unchanged: comment 10, settings 4, share 2, bottom
                // area 9, picture 1, title 9.
                mIClickListener.onClick(TopicComItemView.this, mInfo, 10);
            }
        });
        //设置radioSetting点击事件
        radioSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicComItemView.this, mInfo, 4);
            }
        });
        //设置radioShare点击事件
        radioShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicComItemView.this, mInfo, 2);
            }
        });
        //设置radioContainer点击事件
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //设置底部信息点击点击事件
        radioBottomContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom area and the title share code 9, so a tap on either is handled the
                // same way.
                mIClickListener.onClick(TopicComItemView.this, mInfo, 9);
            }
        });
        //设置radioPic点击事件
        radioPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicComItemView.this, mInfo, 1);
            }
        });
        //设置radioTitle点击事件
        radioTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicComItemView.this, mInfo, 9);
            }
        });
        // LayoutParams here is LinearLayout.LayoutParams, the type inherited from this class,
        // sized to the player width and height.
        radioContainer.setLayoutParams(new LayoutParams(FlyingViewScheduler.PLAYER_WIDTH, FlyingViewScheduler.PLAYER_HEIGHT ));

    }

    public void setTopicItemData(VMISVideoInfo info){
        mInfo = info;
        radioTitle.setText(mInfo.getTitle());
        // The play count must be an integer string, since parseInt throws on null or other text.
        int num = Integer.parseInt(mInfo.getPlaynum());

        // From 10000 up, the count is shown in units of 10000 with one decimal; for example 12345
        // becomes 1.2345, formatted as "1.2" and followed by the unit string.
        if (num >= 10000) {
            // With the "#.0" pattern, 10000 prints as "1.0", and a count under 10000 never gets
            // here.
            DecimalFormat df = new DecimalFormat("#.0");
            radioCount.setText(df.format(num * 1.0 / 10000) + getResources().getString(R.string.play_num_company) + getResources().getString(R.string.play_num_text) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(mInfo.getDuration()));

        } else {
            // Below 10000 the raw count is shown with no unit string, and the rest of the line is
            // the same.
            radioCount.setText( num + getResources().getString(R.string.play_num_text) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(mInfo.getDuration()));

        }
        FSImageLoader.display(mFragment, mInfo.getStill(), radioPic);

        // A null, empty or "0" comment count shows a blank label instead of a zero.
        if(TextUtils.isEmpty(mInfo.getComment_num()) || TextUtils.equals(mInfo.getComment_num(), "0")) {
            radioCommentText.setText("");
        }else{
            radioCommentText.setText(mInfo.getComment_num());
        }
    }

    /**
     * Turns seconds into mm:ss at GMT with no symbol replacement; for example "125" gives "02:05",
     * and an empty or null input gives "".
     */
    public String changeTime(String time){
        if(TextUtils.isEmpty(time)){
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(Long.parseLong(time)*1000);
    }
}
