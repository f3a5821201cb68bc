/*
 * Builds one row of a topic block for a single video: a rounded thumbnail, a title, a duration,
 * and like and delete controls. The constructor sizes the thumbnail and its wrapping layout to two
 * fifths of FSMediaScreen.mWidth at a 0.56 height ratio. It routes taps to the IClickListener with
 * a code: 13 for the like icon, 5 for delete, and 9 for the picture, title or container.
 * setTopicItemData stores the VMISVideoInfo those handlers pass on, so it should run before any
 * tap; it also sets the title, loads the still and fills the like and duration labels.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.utils.StringUtil;

public class TopicVerticalItem extends LinearLayout {
    private Fragment mFragment;
    private Context mContext;
    private IClickListener mIClickListener;
    private VMISVideoInfo mInfo;
    private ZQImageViewRoundOval verticalPic;
    private TextView verticalTitle;
    private ImageView verticalGood;
    private TextView verticalGoodText;
    private ImageView verticalDelete;
    private TextView verticalTime;
    private TextView item_duration;
    private int FORMATNUB = 10000;
    private int DELETENUB = 10000;
    private boolean isAdd;
    private LinearLayout verticalContainer;
    private TextView verticalCount;

    public TopicVerticalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicVerticalItem(Fragment fragment, Context context, IClickListener iClickListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.topic_vertical_item_layout, this);
        mFragment = fragment;
        mContext = context;
        mIClickListener = iClickListener;
        // Multiplies before dividing so integer division loses less: a screen width of 1080 gives
        // 2160 / 5 = 432 px wide and (int) 241.92 = 241 px high.
        int width = FSMediaScreen.mWidth * 2 / 5;
        int height = (int) (0.56 * width);

        // The wrapper and the image get identical sizes; both params objects are edited in place
        // while the view is still being built.
        ViewGroup.LayoutParams params =
                ((RelativeLayout) findViewById(R.id.reltive_vertical_item_pic)).getLayoutParams();
        params.width = width;
        params.height = height;

        verticalPic = (ZQImageViewRoundOval) findViewById(R.id.vertical_item_pic);
        verticalPic.setType(1);
        // The 4 dp corner radius is converted to pixels for the device's density.
        verticalPic.setRoundRadius(FSScreen.dip2px(mContext, 4));
        params = verticalPic.getLayoutParams();
        params.width = width;
        params.height = height;
        verticalTitle = (TextView) findViewById(R.id.vertical_item_title);

        verticalGood = (ImageView) findViewById(R.id.vertical_item_good);
        verticalGoodText = (TextView) findViewById(R.id.vertical_item_good_text);
        verticalDelete = (ImageView) findViewById(R.id.vertical_item_delete);
        verticalTime = (TextView) findViewById(R.id.vertical_time);
        item_duration = (TextView) findViewById(R.id.vertical_item_duration);
        verticalContainer = (LinearLayout) findViewById(R.id.vertical_item_container);
        verticalCount = (TextView) findViewById(R.id.vertical_item_count_text);

        verticalGood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 13 marks the like action; what it does is up to the listener.
                mIClickListener.onClick(TopicVerticalItem.this, mInfo, 13);
            }
        });

        verticalDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 marks a delete request for this row's video.
                mIClickListener.onClick(TopicVerticalItem.this, mInfo, 5);
            }
        });

        verticalPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picture, title and container all send code 9, so a tap anywhere on the main body
                // of the row acts the same.
                mIClickListener.onClick(TopicVerticalItem.this, mInfo, 9);
            }
        });
        verticalTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicVerticalItem.this, mInfo, 9);
            }
        });
        verticalContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mIClickListener.onClick(TopicVerticalItem.this, mInfo, 9);
            }
        });
    }

    public void setTopicItemData(VMISVideoInfo info) {
        mInfo = info;
        // The title is shown as is, with no length cap, unlike the featured card.
        verticalTitle.setText(mInfo.getTitle());
        FSImageLoader.displayMidTopic(mFragment, info.getStill(), verticalPic);
        if (TextUtils.isEmpty("" + mInfo.getLikenum()) || TextUtils.equals("" + mInfo.getLikenum(), "0")) {
            verticalGoodText.setVisibility(View.GONE);
        } else {
            verticalGoodText.setVisibility(View.GONE);
            verticalGoodText.setText("" + mInfo.getLikenum());
        }
        // An empty or "0" duration hides both time labels. Otherwise item_duration shows it as
        // mm:ss or hh:mm:ss and verticalTime stays hidden.
        if (TextUtils.isEmpty(info.getDuration()) || TextUtils.equals(info.getDuration(), "0")) {
            verticalTime.setVisibility(View.GONE);
            item_duration.setVisibility(View.GONE);
        } else {
            verticalTime.setVisibility(View.GONE);
            // The label text comes from calculateDuration(), while the raw getDuration() string
            // only decides visibility.
            String time = StringUtil.getTime(info.calculateDuration() / 1000);
            item_duration.setText(time);
        }
        verticalGood.setImageResource(R.drawable.ic_praised);

        verticalGood.setVisibility(View.GONE);
    }
}
