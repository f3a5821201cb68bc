/*
 * Builds an older-style video card by inflating a layout and finding each child by id, then fills
 * it from a VMISVideoInfo in setRadioData. Each click handler set in the constructor reports this
 * card, the item last passed to setRadioData and a fixed code to one IClickListener. That listener
 * also receives tag clicks directly as a plain click listener. The stored item is the only state
 * shared between binding and clicks. It stays null until setRadioData runs with a non-null entity,
 * and play reuses the still-image click path.
 */
package com.milavia.tv.vsmart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OldRadioView extends LinearLayout {
    private ImageView user_icon;
    private TextView tv_name;
    TagsContaner tagContaner;
    TextView radioTitle;
    TextView radioCount;
    Button radioCommentPic;
    TextView radioCommentCount;
    ImageView radioShare;
    public ImageView radioPic;
    ImageView radioPlay;
    TextView radioTime;
    FrameLayout radioContainer;
    ImageView setting;
    /**
     * Assigned once in the constructor; this area reports code 26.
     */
    private final LinearLayout ll_icon_name;

    private Context mContext;
    private Fragment mFragment;

    private LinearLayout.LayoutParams params;
    private VMISVideoInfo mItem;
    private IClickListener mOnClickListener;

    public OldRadioView(Fragment fragment, Context context, IClickListener listener) {
        super(context);
        this.mContext = context;
        this.mFragment = fragment;
        this.mOnClickListener = listener;
        LayoutInflater.from(context).inflate(R.layout.newradio_view_layout, this);
        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        radioTitle = (TextView) findViewById(R.id.radio_title);
        radioCount = (TextView) findViewById(R.id.radio_count);
        radioCommentPic = (Button) findViewById(R.id.radio_comment_pic);
        radioCommentCount = (TextView) findViewById(R.id.radio_comment_count);
        radioShare = (ImageView) findViewById(R.id.radio_share);
        radioPic = (ImageView) findViewById(R.id.radio_pic);
        radioPlay = (ImageView) findViewById(R.id.radio_play);
        radioTime = (TextView) findViewById(R.id.radio_time);
        radioContainer = (FrameLayout) findViewById(R.id.radio_container);
        tagContaner = (TagsContaner) findViewById(R.id.tag_contaner);
        setting = (ImageView) findViewById(R.id.radio_setting);
        ll_icon_name = (LinearLayout) findViewById(R.id.ll_icon_name);
        // The video area spans the screen width, with a height of width/1.77, close to 16:9. For
        // example, a 1080 px wide screen gives 1080/1.77 = 610.17, truncated to 610.
        params = new LayoutParams(FSScreen.getScreenWidth(mContext),
                (int) (FSScreen.getScreenWidth(mContext) / 1.77));
        radioContainer.setLayoutParams(params);
        // IClickListener is passed straight to setOnClickListener, so it must also be a
        // View.OnClickListener. Tag clicks reach it with the tag view instead of going through the
        // coded onClick.
        tagContaner.setOnClickListener(mOnClickListener);
        radioPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // Clicks report the card itself, not the clicked child, and send mItem, which is
                // null before setRadioData.
                mOnClickListener.onClick(OldRadioView.this, mItem, 1);
            }
        });
        radioShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClickListener.onClick(OldRadioView.this, mItem, 2);
            }
        });
        setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(OldRadioView.this, mItem, 4);
            }
        });
        radioCommentPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(OldRadioView.this, mItem, 10);
            }
        });
        // A tap anywhere on the item container reports code 9.
        findViewById(R.id.item_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(OldRadioView.this, mItem, 9);

            }
        });
        ll_icon_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(OldRadioView.this, mItem, 26);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setRadioData(VMISVideoInfo entity) {
        // A null entity is ignored, and the previous content stays on screen.
        if (entity != null) {
            this.mItem = entity;
            TextUtils.equals(entity.getStyle(), "TitTopTag");
            // An empty or "0" comment count shows no number instead of zero.
            if (!TextUtils.isEmpty(entity.getComment_num())
                    && !TextUtils.equals(entity.getComment_num(), "0")) {
                radioCommentCount.setText(entity.getComment_num());
            } else {
                radioCommentCount.setText("");
            }
            radioTitle.setText(entity.getTitle());
            // The duration is shown as received, without going through changeTime.
            radioTime.setText(entity.getDuration());
            FSImageLoader.display(mFragment, entity.getStill(), radioPic);
            VMISVideoInfo.FsVideoExtend extend = entity.getExtend();
            if (extend != null) {
                String cp_name = extend.getCp_name();
                if (!TextUtils.isEmpty(cp_name)) {
                    tv_name.setText(cp_name);
                } else {
                    tv_name.setText("");
                }
                String icon = extend.getCp_icon();
                if (!TextUtils.isEmpty(extend.getCp_icon())) {
                    user_icon.setVisibility(View.VISIBLE);
                    FSImageLoader.displayPhoto(mContext, icon, user_icon);
                } else {
                    user_icon.setVisibility(View.GONE);
                }
            } else {
                // Without extend, only the name is cleared; the icon keeps its previous visibility
                // and image.
                tv_name.setText("");
            }
        }
    }

    public VMISVideoInfo getEntity() {

        // Returns the item last bound, or null if none has been bound.
        return mItem;
    }


    /**
     * Treats time as seconds and formats minutes and seconds in GMT. For example, 65 becomes 65000
     * ms and prints "01:05", with hours dropped.
     */
    public String changeTime(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Date date = new Date(time * 1000);
        return sdf.format(date);
    }

    public void play() {
        // Simulates a tap on the still image, so the listener gets this card, the item and code 1,
        // as for a real tap.
        radioPic.performClick();

    }
}
