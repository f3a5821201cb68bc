/*
 * A full-width video row for a followed-topics list, showing a preview image, a shortened title, a
 * topic icon and a single line that joins the topic name, the play count and the duration. The
 * Fragment constructor inflates the layout, sizes the video frame and sends action code 9 to the
 * shared IClickListener from the title row, the title and the image. setSTopicData must run before
 * any click, because the handlers pass mInfo. changeTime turns a duration in seconds into minutes
 * and seconds for that line.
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SportFollowItemView extends RelativeLayout {
    private Context mContext;
    private LinearLayout.LayoutParams params;

    public ImageView radioPic;
    private LinearLayout radioTitleContainer;
    private TextView radioTitle, radioCount;
    private FrameLayout radioContainer;
    private VMISVideoInfo mInfo;
    private IClickListener mOnClickListener;

    private Fragment mFragment;
    private ImageView circleImageView;

    public SportFollowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor inflates the layout; the video frame gets the screen width and a
     * height of width / 1.77.
     */
    public SportFollowItemView(final Fragment mFragment, final Context context, IClickListener onClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.follow_item_view, this);
        this.mOnClickListener = onClickListener;
        this.mFragment = mFragment;

        mContext = context;

        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        int rw = FSScreen.getScreenWidth(context);
        int rh = (int) (FSScreen.getScreenWidth(context) / 1.77);
        params = new LinearLayout.LayoutParams(rw, rh);
        radioContainer.setLayoutParams(params);

        radioPic = (ImageView) findViewById(R.id.radio_pic);
        radioTitle = (TextView) findViewById(R.id.radio_title);
        radioCount = (TextView) findViewById(R.id.radio_count);
        circleImageView = (ImageView) findViewById(R.id.topic_pic);

        radioTitleContainer = (LinearLayout) findViewById(R.id.radio_title_container);
        radioTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFollowItemView.this, mInfo, 9);
            }
        });
        radioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        radioPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFollowItemView.this, mInfo, 9);
            }
        });

        radioTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(SportFollowItemView.this, mInfo, 9);
            }
        });
    }

    /**
     * The topic name and the icon are always read from the item itself, while the title, play
     * count, duration and still come from the nested info when present.
     */
    public void setSTopicData(VMISVideoInfo info) {
        String name = info.getTopic_name();
        this.mInfo = info;
        String title = "", play_count = "", video_duration = "", video_still = "";
        if (mInfo.getInfo() != null) {
            title = mInfo.getInfo().getTitle();
            play_count = mInfo.getInfo().getPlaynum();
            video_duration = mInfo.getInfo().getDuration();
            video_still = mInfo.getInfo().getStill();
        } else {
            title = mInfo.getTitle();
            play_count = mInfo.getPlaynum();
            video_duration = mInfo.getDuration();
            video_still = mInfo.getStill();
        }
        if (title.length() > 18) {
            title = title.substring(0, 18) + getResources().getString(R.string.ellipsis);
        }


        // The icon is loaded with the Context rather than the Fragment, and it is removed from
        // layout when the item has no icon.
        if (!TextUtils.isEmpty(info.getIcon())) {
            circleImageView.setVisibility(VISIBLE);
            FSImageLoader.displayPhoto(mContext, info.getIcon(), circleImageView);
        } else {
            circleImageView.setVisibility(GONE);
        }
        radioTitle.setText(title);

        // The play count must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on an empty or non-numeric value, and the bind stops there.
        int playNumInt = Integer.parseInt(play_count);
        // At 10000 or more the count is shown in units of ten thousand with one decimal, using the
        // play_num_company string: 12345 becomes 1.2345 and formats as "1.2", and 10000 gives
        // "1.0". Below that the raw integer is shown.
        if (playNumInt >= 10000) {
            DecimalFormat format = new DecimalFormat("#.0");
            String playNum = format.format(playNumInt * 1d / 10000);
            // A non-empty topic name is placed in front, separated by "/" padded with the
            // play_count_hint string; the duration always follows the count after " / ".
            if (!TextUtils.isEmpty(name)) {
                radioCount.setText(name + getResources().getString(R.string.play_count_hint) + "/" + getResources().getString(R.string.play_count_hint)
                        + playNum + getResources().getString(R.string.play_num_company) + getResources().getString(R.string.play_num_text)
                        + getResources().getString(R.string.play_count_hint) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(video_duration));
            } else {
                radioCount.setText(playNum + getResources().getString(R.string.play_num_company) + getResources().getString(R.string.play_num_text) + getResources().getString(R.string.play_count_hint) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(video_duration));
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                radioCount.setText(name + getResources().getString(R.string.play_count_hint) + "/" + getResources().getString(R.string.play_count_hint)
                        + playNumInt + getResources().getString(R.string.play_num_text) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(video_duration));
            } else {
                radioCount.setText(playNumInt + getResources().getString(R.string.play_num_text) + getResources().getString(R.string.play_count_hint) + " / " + getResources().getString(R.string.play_count_hint) + changeTime(video_duration));
            }
        }
        // Rows without a still hide the image entirely, which also hides the image click target.
        if (!TextUtils.isEmpty(video_still)) {
            radioPic.setVisibility(VISIBLE);
            FSImageLoader.display(mFragment, video_still, radioPic);
        } else {
            radioPic.setVisibility(GONE);
        }
    }

    /**
     * time is a whole number of seconds; Long.parseLong throws on anything else.
     */
    public String changeTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//格式化为 UTC，避免受本地时区影响
        // Seconds become milliseconds so the date formatter can print them: "125" gives 125000 ms,
        // then "02:05", returned as 02'05". Only minutes and seconds are printed, so 3725 seconds
        // also shows as 02'05".
        String result = format.format(Long.parseLong(time) * 1000);
        return result.replace(":", "'") + "\"";
    }

    /**
     * Triggers the image listener, so this sends action code 9 for the current item.
     */
    public void play() {
        radioPic.performClick();
    }
}
