/*
 * Builds the header of a topic page: back button, title, description, icon, background image,
 * follow and share buttons, and a pair of sort tabs for the list below. The three-argument
 * constructor inflates the layout and wires every button. setHeaderData then shapes the layout by
 * the topic's block style and stores the topic that the follow and share handlers read when
 * tapped. Follow and share report to IClickListener with codes 8 and 2. The sort tabs instead post
 * a TopicListFragment.RequestNewTopicType event on the default EventBus. Tab highlighting follows
 * the static TopicListFragment.currentType whenever data is set, and follows taps after that.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.fragment.TopicListFragment;
import com.milavia.tv.vsmart.login.FSUser;

import org.greenrobot.eventbus.EventBus;

public class TopicHeaderView extends RelativeLayout {
    private static final String TAG = "TopicHeaderView";
    private FrameLayout mBackgroundcontainer;
    private LinearLayout mOption;
    private IClickListener mOnClickListener;
    private TextView autoType;
    private TextView recentType;
    private LinearLayout mTopicLayout;
    private TextView textSubtitle;
    private TextView textSubtitleNoPic;
    private TextView topicTitleDesc;
    private ImageView topicPhotoImg;
    private ImageView topicBackgroundPic;
    private Button topicShareBt;
    private TextView followText;
    private Topic mTopic;
    private Context mContext;
    private Fragment mFragment;
    private LinearLayout mImageLayout;
    /**
     * Copied from the constructor argument; when true the options row is hidden right after
     * inflation, before any data arrives.
     */
    private boolean isHideOptionLayout = false;
    /**
     * This and the next constructor only call super, so no views are found and no listeners are
     * wired; setHeaderData needs an instance from the three-argument constructor.
     */
    public TopicHeaderView(Context context) {
        super(context);
    }
    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * A CommonFragment is required because the back button calls its finish(); the same fragment
     * supplies the activity for the login screen.
     */
    public TopicHeaderView(CommonFragment fragment, Context context, IClickListener onClickListener, boolean isHideOptionLayout){
        super(context);
        mContext = context;
        mFragment = fragment;
        mOnClickListener = onClickListener;
        LayoutInflater.from(context).inflate(R.layout.layout_topic_header, this);
        this.isHideOptionLayout = isHideOptionLayout;
        followText = findViewById(R.id.tv_follow);
        // Logged-in users trigger code 8 with a payload holding the topic id and its current
        // subscribe flag; logged-out users are sent to the login screen. mTopic is read at tap
        // time, so setHeaderData must have run first.
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FSUser.getInstance().isLogin()) {
                    VMISVideoInfo videoInfo = new VMISVideoInfo();
                    videoInfo.setTopic_id(mTopic.getId());
                    VMISVideoInfo.VMISRecVideoInfo recVideoInfo = new VMISVideoInfo.VMISRecVideoInfo();
                    recVideoInfo.setIs_subscribe(mTopic.getIs_subscribe());
                    videoInfo.setInfo(recVideoInfo);
                    mOnClickListener.onClick(TopicHeaderView.this, videoInfo, 8);
                }else {
                    LoginActivity.start(mFragment.getActivity());
                }
            }
        });
        topicShareBt = findViewById(R.id.topic_share_bt);
        // Share sends code 2 with the topic id, the name as title, the icon as still image and the
        // subscribe flag, all taken from the topic set last.
        topicShareBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VMISVideoInfo videoInfo = new VMISVideoInfo();
                videoInfo.setTopic_id(mTopic.getId());
                videoInfo.setTitle(mTopic.getName());
                videoInfo.setStill(mTopic.getIcon());
                VMISVideoInfo.VMISRecVideoInfo recVideoInfo = new VMISVideoInfo.VMISRecVideoInfo();
                recVideoInfo.setIs_subscribe(mTopic.getIs_subscribe());
                videoInfo.setInfo(recVideoInfo);
                mOnClickListener.onClick(TopicHeaderView.this, videoInfo, 2);
            }
        });
        autoType = findViewById(R.id.auto_type);
        recentType = findViewById(R.id.recent_type);
        // Each tab highlights itself, dims the other and posts a request with its own type string,
        // "short_video" here and "new" for the recent tab; mOnClickListener is not involved.
        autoType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTypeButtonSelected(autoType);
                setTextViewUnselected(recentType);
                EventBus.getDefault().post(new TopicListFragment.RequestNewTopicType("short_video"));
            }
        });
        recentType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTypeButtonSelected(recentType);
                setTextViewUnselected(autoType);
                EventBus.getDefault().post(new TopicListFragment.RequestNewTopicType("new"));
            }
        });
        // fragment is the constructor parameter, captured by the anonymous listener.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.finish();
            }
        });

        topicPhotoImg = findViewById(R.id.topic_photo_img);
        textSubtitle = findViewById(R.id.topic_title_text);
        textSubtitleNoPic = findViewById(R.id.topic_title_text_no_pic);
        topicTitleDesc = findViewById(R.id.topic_title_desc);
        topicBackgroundPic = findViewById(R.id.topic_background_pic);
        mTopicLayout = findViewById(R.id.topic_title_container);
        mBackgroundcontainer = findViewById(R.id.topic_background_pic_container);
        mImageLayout = findViewById(R.id.imgLayout);
        mOption = findViewById(R.id.below_option);

        // The news style in setHeaderData also hides this row, while cp and tag leave its
        // visibility as set here.
        if (isHideOptionLayout) {
            mOption.setVisibility(GONE);
        }
    }

    /**
     * Views are shown or hidden only by the branch for the current style and never reset, so a
     * second call with a different style keeps changes from the first. A style other than cp, tag
     * or news changes nothing before the tab step.
     */
    public void setHeaderData(Topic mTopic){
        this.mTopic = mTopic;
        String type = mTopic.getBlock_style();
        switch (type){
            case "cp":
                // Only a news_topic type hides share here; for other types the share button keeps
                // its current visibility.
                if (mTopic.getType().equals("news_topic")) {
                    topicShareBt.setVisibility(GONE);
                }
                followText.setVisibility(VISIBLE);
                textSubtitleNoPic.setVisibility(GONE);
                topicPhotoImg.setVisibility(VISIBLE);
                textSubtitle.setText(mTopic.getName());
                if (TextUtils.isEmpty(mTopic.getDesc())) {
                    topicTitleDesc.setVisibility(GONE);
                }else {
                    topicTitleDesc.setVisibility(VISIBLE);
                    topicTitleDesc.setText(mTopic.getDesc());
                }
                // A subscribe flag of exactly 1 shows the followed text; any other value, such as
                // 0, shows the add-follow text.
                if (mTopic.getIs_subscribe() == 1) {
                    followText.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    followText.setText(mContext.getResources().getString(R.string.add_follow));
                }
                // One icon URL feeds both the round photo and the blurred-free background view;
                // with no icon, neither is loaded.
                if(!TextUtils.isEmpty(mTopic.getIcon())){
                    FSImageLoader.displayPhoto(mContext, mTopic.getIcon(), topicPhotoImg);
                    FSImageLoader.displayTopic(mContext, mTopic.getIcon(), topicBackgroundPic);
                }
                break;
            case "tag":
                // Tag style drops the image area, the photo, both subtitle views and the
                // description, and shows the name in the separate topic_title view instead.
                mBackgroundcontainer.setVisibility(GONE);
                mImageLayout.setVisibility(GONE);
                topicPhotoImg.setVisibility(GONE);
                textSubtitle.setVisibility(GONE);
                textSubtitleNoPic.setVisibility(GONE);
                topicTitleDesc.setVisibility(GONE);

                followText.setVisibility(GONE);
                followText.setTextColor(Color.parseColor("#333333"));
                followText.setBackgroundResource(R.drawable.follow_oval_transparent_black_border);
                topicShareBt.setVisibility(VISIBLE);
                topicShareBt.setBackgroundResource(R.drawable.topic_page_share_selector);
                findViewById(R.id.back).setVisibility(VISIBLE);
                findViewById(R.id.back).setBackgroundResource(R.drawable.ic_arrow_back);
                findViewById(R.id.topic_title).setVisibility(VISIBLE);
                ((TextView)findViewById(R.id.topic_title)).setText(mTopic.getName());
                // The new params fill the parent and add a 126-pixel top margin; being newly
                // built, they carry none of the RelativeLayout rules from the layout file.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 126, 0, 0);
                mOption.setLayoutParams(layoutParams);

                if (mTopic.getIs_subscribe() == 1) {
                    followText.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    followText.setText(mContext.getResources().getString(R.string.add_follow));
                }
                if(!TextUtils.isEmpty(mTopic.getIcon())){
                    FSImageLoader.displayTopic(mContext, mTopic.getIcon(), topicBackgroundPic);
                }

                // Top padding becomes 0, while left, right and bottom copy this header's own
                // padding, not the title container's.
                mTopicLayout.setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
                mTopicLayout.setGravity(Gravity.CENTER);
                break;
            // News style shows the photo and title but hides follow, share and the options row;
            // the follow text is still updated even though the button is hidden.
            case "news":
                followText.setVisibility(GONE);
                mOption.setVisibility(GONE);
                topicShareBt.setVisibility(GONE);
                textSubtitleNoPic.setVisibility(GONE);
                topicPhotoImg.setVisibility(VISIBLE);
                textSubtitle.setText(mTopic.getName());
                if (TextUtils.isEmpty(mTopic.getDesc())) {
                    topicTitleDesc.setVisibility(GONE);
                }else {
                    topicTitleDesc.setVisibility(VISIBLE);
                    topicTitleDesc.setText(mTopic.getDesc());
                }
                if (mTopic.getIs_subscribe() == 1) {
                    followText.setText(mContext.getResources().getString(R.string.followed));
                } else {
                    followText.setText(mContext.getResources().getString(R.string.add_follow));
                }
                if(!TextUtils.isEmpty(mTopic.getIcon())){
                    FSImageLoader.displayPhoto(mContext, mTopic.getIcon(), topicPhotoImg);
                    FSImageLoader.displayTopic(mContext, mTopic.getIcon(), topicBackgroundPic);
                }
                break;
            default:
                break;
        }
        // Any currentType other than "short_video", null included, highlights the recent tab.
        if(TextUtils.equals(TopicListFragment.currentType, "short_video")){
            setTypeButtonSelected(autoType);
            setTextViewUnselected(recentType);
        }else {
            setTypeButtonSelected(recentType);
            setTextViewUnselected(autoType);
        }
    }

    /**
     * Highlights a tab with darker text and an underline drawable below it;
     * setCompoundDrawablesWithIntrinsicBounds sizes that drawable from its intrinsic width and
     * height.
     */
    private void setTypeButtonSelected(TextView select){
        select.setTextColor(Color.parseColor("#333333"));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.topic_load_type_underline);
        drawable.setBounds(5, 5, 5, 5);
        select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    /**
     * Reverses setTypeButtonSelected with lighter text and no compound drawable on any side.
     */
    private void setTextViewUnselected(TextView select){
        select.setTextColor(Color.parseColor("#666666"));
        select.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
