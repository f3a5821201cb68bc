/*
 * Renders one news video item from a VMISVideoInfo: author icon and name, a clipped title, a still
 * image, a duration or publish time, and a praise icon whose state comes from the local like
 * store. A constructor sets one display flag, then initView inflates the layout, binds the views,
 * applies the flags and registers with EventBus. setViewData must run before any click or praise
 * event, since both read the stored video info. Clicks on child views go to the IClickListener
 * with the item and a numeric code. Praise events from the detail screen refresh the icon, and
 * EventBus registration follows window attach and detach.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.NewsDetailActivity;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新闻
 */

public class NewsVideoView extends LinearLayout implements View.OnSystemUiVisibilityChangeListener {


    private static final String TAG = "NewsVideoView";
    @BindView(R.id.header)
    ImageView header;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    LinearLayout more;

    @BindView(R.id.content)
    EllipTextView content;
    @BindView(R.id.radio_pic)
    public ImageView radioPic;
    @BindView(R.id.publish_time)
    TextView publishTime;
    @BindView(R.id.radio_play)
    public ImageView radioPlay;
    @BindView(R.id.grid_view_video_item_duration)
    TextView gridViewVideoItemDuration;
    @BindView(R.id.radio_container)
    FrameLayout radioContainer;
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.comment)
    ImageView comment;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.top_line)
    View topLine;
    private boolean isRemoveMoreIcon;
    private boolean isAddTopLine;
    private Context mContext;
    private Fragment mFragment;
    private IClickListener mListener;
    private VMISVideoInfo vmisVideoInfo;
    private LinearLayout.LayoutParams params;
    /**
     * This constructor shows the top line and keeps the more icon. Both constructors set their
     * flag before initView because initView reads it.
     */
    public NewsVideoView(Context context, Fragment fragment, boolean isAddTopLine, IClickListener listener) {
        super(context);
        mContext = context;
        this.isAddTopLine = isAddTopLine;
        mListener = listener;
        mFragment = fragment;
        initView();
    }

    /**
     * This constructor can hide the more icon, and a true flag also stops header and title clicks
     * from reaching the listener.
     */
    public NewsVideoView(Context context, Fragment fragment, IClickListener listener, boolean isRemove) {
        super(context);
        this.isRemoveMoreIcon = isRemove;
        mContext = context;
        mFragment = fragment;
        mListener = listener;
        initView();
    }

    public void initView() {
        // Inflating with this as root attaches the layout as children and returns this, so binding
        // targets the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_video_view_item_layout, this);
        ButterKnife.bind(this, view);
        if (isRemoveMoreIcon) {
            more.setVisibility(View.GONE);
        }
        if (isAddTopLine) {
            topLine.setVisibility(VISIBLE);
        }
        // Registered once per view. It is unregistered when detached from the window, registered
        // again on reattach, and also unregistered in onSystemUiVisibilityChange when it reports 8.
        EventBus.getDefault().register(this);

        // The player area gets a fixed size from FlyingViewScheduler constants rather than
        // following the screen width.
        params = new LinearLayout
                .LayoutParams(FlyingViewScheduler.PLAYER_WIDTH, FlyingViewScheduler.PLAYER_HEIGHT);
        radioContainer.setLayoutParams(params);
    }

    /**
     * Reads whole seconds from a numeric string and formats them as minutes and seconds in GMT, so
     * no local offset is added. For example, "125" becomes 125000 ms and prints "02:05". Hours are
     * dropped, so "3725" also prints "02:05". A null or non-numeric string throws
     * NumberFormatException.
     */
    public String changeTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Date date = new Date(Long.parseLong(time) * 1000);
        return simpleDateFormat.format(date);
    }

    public void setViewData(VMISVideoInfo vmisVideoInfo, CommonFragment.FragmentType type) {
        this.vmisVideoInfo = vmisVideoInfo;
        // An empty icon URL leaves whatever image the header already shows.
        if (!TextUtils.isEmpty(vmisVideoInfo.getIcon())) {
            FSImageLoader.displayPhoto(mFragment, vmisVideoInfo.getIcon(), header);
        }
        title.setText(vmisVideoInfo.getName());
        // getTitle must be non-null here because it is trimmed.
        content.setText(vmisVideoInfo.getTitle().trim());
        content.setTypeAndLineNum(VMISRecommendListEntity.Template.VNEWS.name, 2);
        if (!TextUtils.isEmpty(vmisVideoInfo.getStill())) {
            FSImageLoader.display(mFragment, this.vmisVideoInfo.getStill(), radioPic);
        }
        // Topic lists show the publish time and hide the duration. Other types show the duration,
        // formatted through changeTime.
        if (type == CommonFragment.FragmentType.NEWS_TOPIC_LIST) {
            gridViewVideoItemDuration.setVisibility(GONE);
            publishTime.setVisibility(VISIBLE);
            publishTime.setText(DateUtils.getTime(vmisVideoInfo.getTime()));
        } else {
            gridViewVideoItemDuration.setText(changeTime(this.vmisVideoInfo.getDuration()));
        }
        // Runs after the info is stored because checkPraised reads its id.
        checkPraised();
        setOnSystemUiVisibilityChangeListener(this);
    }

    public void checkPraised() {
        // A stored like for this video id shows the pressed icon. A null lookup shows the default
        // icon.
        if (FSDB.instance().getPersonLikeAPI()
                .getLikeById(vmisVideoInfo.getMis_vid()) != null) { //已点赞
            praise.setImageResource(R.drawable.mp_tool_praise_press1);
        } else {
            praise.setImageResource(R.drawable.mp_tool_praise_default);
        }
    }

    @OnClick({R.id.header, R.id.title, R.id.more, R.id.content, R.id.radio_pic, R.id.radio_play
            , R.id.praise, R.id.comment, R.id.report})
    public void onViewClicked(View view) {
        // The listener receives the child view, the current item and a code. The codes are passed
        // through unchanged, and the listener decides what each one means.
        switch (view.getId()) {
            case R.id.praise:
                mListener.onClick(praise, vmisVideoInfo, 3);
                break;
            case R.id.comment:
                mListener.onClick(comment, vmisVideoInfo, 10);
                break;
            case R.id.header:
                // When the more icon was removed, header and title clicks are dropped.
                if (!isRemoveMoreIcon) {
                    mListener.onClick(header, vmisVideoInfo, 24);
                }
                break;
            case R.id.title:
                if (!isRemoveMoreIcon) {
                    mListener.onClick(title, vmisVideoInfo, 24);
                }
                break;
            case R.id.more:
                mListener.onClick(more, vmisVideoInfo, 21);
                break;
            case R.id.content:
                mListener.onClick(content, vmisVideoInfo, 9);
                break;
            case R.id.radio_pic:
                mListener.onClick(radioPic, vmisVideoInfo, 1);
                break;
            // Handled like radio_pic: it reports radioPic with the same code.
            case R.id.radio_play:
                mListener.onClick(radioPic, vmisVideoInfo, 1);
                break;
            case R.id.report:
                mListener.onClick(report, vmisVideoInfo, 25);
                break;
        }
    }

    /**
     * EventBus calls this whenever a praise update is posted, so every registered item re-reads
     * its like state. It relies on setViewData having set the item.
     */
    @Subscribe
    public void updatePraisedState(NewsDetailActivity.UpdatePraiseEvent event) {
        checkPraised();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when a subscriber registers twice, so this check skips a second register
        // for a view already registered in initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops EventBus from holding the view after it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSystemUiVisibilityChange(int i) {
        if (i == 8) {
            //取消注册
            EventBus.getDefault().unregister(this);
        }
    }
}
