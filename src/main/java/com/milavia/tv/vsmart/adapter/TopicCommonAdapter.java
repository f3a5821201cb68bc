/*
 * Drives a RecyclerView of topic blocks: positions are split into header rows, one row per
 * VMISRecommendListEntity in the list, and footer rows. getItemViewType maps each entity's block
 * style template to a view-type constant, onCreateViewHolder builds the matching custom widget,
 * and onBindViewHolder pushes the entity into that widget and records topic and video exposures
 * through HotAppExposureUtil. Rows get a top-padding slide-in the first time a position beyond
 * lastPosition is bound, and each view's animator is tracked so recycling and detaching can stop
 * it. The adapter keeps the list reference it was given, so the caller's changes to that list show
 * up here once the usual notify calls are made.
 */
package com.milavia.tv.vsmart.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.InterestActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.fragment.TopicCommonFragment;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.FunInterestHint;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;
import com.milavia.tv.vsmart.widget.NewsPhotoView;
import com.milavia.tv.vsmart.widget.NewsVideoView;
import com.milavia.tv.vsmart.widget.TextLinkView;
import com.milavia.tv.vsmart.widget.TopicCommonComGrandborderView;
import com.milavia.tv.vsmart.widget.TopicCommonView;
import com.milavia.tv.vsmart.widget.TopicHeaderView;
import com.milavia.tv.vsmart.widget.TopicLandView;
import com.milavia.tv.vsmart.widget.TopicSCommonView;
import com.milavia.tv.vsmart.widget.TopicVerticalView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TopicCommonAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private static final String TAG = "TopicCommonAdapter";
    private final Context mContext;
    private final LayoutInflater mInflater;

    private final TopicCommonFragment mFragment;
    private final List<VMISRecommendListEntity> mList;
    private final IClickListener mOnClickListener;

	/*
     * header + footer
	 */
    private int mHeaderCount = 0;
    private int mFooterCount = 0;
    /**
     * Highest position that has already been animated; setAnimation only animates positions above
     * it, and the start value of -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private boolean useAnimation = true;
    /**
     * Running padding animator per item view, so a recycled or detached view can have its animator
     * stopped; weak keys keep views that the RecyclerView drops from staying reachable through
     * this map.
     */
    private final Map<View, ValueAnimator> mPaddingAnimators = new WeakHashMap<View, ValueAnimator>();
    /**
     * Decides which constructor the news widgets are built with in onCreateViewHolder; for any
     * value other than NEWS_LIST or HOME_NEWS no news view is created.
     */
    private CommonFragment.FragmentType mFragmentType;


    /**
     * Values 0 to 4 are layout and status rows, and 5 and up are content blocks. 0 is also the
     * value RecyclerView.Adapter.getItemViewType returns by default, so every fallback in
     * getItemViewType ends up with the header layout.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_FOOTER = 1;
    public static final int ITEM_TYPE_LOADING_MORE = 2;
    public static final int ITEM_TYPE_UPDATE = 3;
    public static final int ITEM_TYPE_NO_DATA = 4;

    public static final int ITEM_TYPE_NORMAL = 5;//普通专辑落地页列表
    public static final int ITEM_TYPE_LADN = 6;//横向广告落地页列表
    public static final int ITEM_TYPE_SNORMAL = 7;//专辑无哑弹图
    public static final int ITEM_TYPE_SLAND = 8;//无哑弹图广告
    public static final int ITEM_TYPE_VERTICAL = 9; //图标纵排样式
    public static final int ITEM_TYPE_GRAND_BORDER = 10;//独占一行样式
    public static final int ITEM_TYPE_INTEREST = 11;//兴趣发现
    public static final int ITEM_TYPE_TEXTLINK=12;

    public static final int ITEM_TYPE_PNEWS=13;//图文
    public static final int ITEM_TYPE_VNEWS=14;//视频

    /**
     * Data for header rows; header positions stay unbound while it is null.
     */
    private Topic mTopic;
    public int getHeaderCount()
    {
        return mHeaderCount;
    }
    /**
     * Every list index is position minus this count. For example, with 1 header, position 3 reads
     * mList.get(2). Change it together with a notify call, or bound rows will be offset.
     */
    public void setHeaderCount(int count) {
        mHeaderCount = count;
    }


    public int getFooterCount()
    {
        return mFooterCount;
    }
    public void setFooterCount(int count) {
        mFooterCount = count;
    }

    /**
     * Set this before the header rows are bound; onBindViewHolder skips header positions while
     * this is null.
     */
    public void setHeaderData(Topic data)
    {
        this.mTopic=data;
    }

    public TopicCommonAdapter(TopicCommonFragment fragment, Context context,
                              IClickListener listener,
                              List<VMISRecommendListEntity> data, CommonFragment.FragmentType fragmentType) {
        mContext = context;
        mFragment = fragment;
        mList = data;
        mInflater = LayoutInflater.from(mContext);
        mOnClickListener = listener;
        mFragmentType = fragmentType;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
            case ITEM_TYPE_FOOTER:
            {
                // Header and footer share one inflated layout, and onBindViewHolder never binds
                // footer rows.
                view = mInflater.inflate(R.layout.recycler_header_view,
                        parent, false);
                break;
            }
            case ITEM_TYPE_LOADING_MORE:{
                // Full-width, wrap-height spinner row; its animation is started on bind.
                view = new FunPtrHeader(mContext);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                break;
            }

            case ITEM_TYPE_UPDATE:
            case ITEM_TYPE_NO_DATA:
            {
                view = new FunLoadHint(mContext);
                break;
            }

            case ITEM_TYPE_NORMAL: {
                view = new TopicCommonView(mFragment, mContext, mOnClickListener);
                break;
            }
            case ITEM_TYPE_LADN: {
                //专辑横向广告
                view = new TopicLandView(mContext, mFragment, mOnClickListener);
                break;
            }
            case ITEM_TYPE_SNORMAL: {
                //专辑无哑弹图
                view = new TopicSCommonView(mFragment, mContext, mOnClickListener);
                break;
            }
            case ITEM_TYPE_SLAND:
            {
                view = new TopicLandView(mContext, mFragment, mOnClickListener);
                break;
            }
            case ITEM_TYPE_VERTICAL:{
                view = new TopicVerticalView(mContext, mFragment, mOnClickListener);
                break;
            }
            case ITEM_TYPE_GRAND_BORDER: {
                view = new TopicCommonComGrandborderView(mFragment, mContext, mOnClickListener);
                break;
            }
            case ITEM_TYPE_INTEREST: {
                view = new FunInterestHint(mContext);
                break;
            }
            case ITEM_TYPE_TEXTLINK:
                view=new TextLinkView(mContext,mFragment,mOnClickListener);
                break;
            case ITEM_TYPE_PNEWS:
            // The NEWS_LIST and HOME_NEWS constructors differ in argument order and in the boolean
            // passed (false vs true).
            FSLogcat.d(TAG,"图文动态的TAG为-->"+mFragmentType);
                if (mFragmentType== CommonFragment.FragmentType.NEWS_LIST) {
                    view = new NewsPhotoView(mContext, mFragment, mOnClickListener,false);
                }else if (mFragmentType== CommonFragment.FragmentType.HOME_NEWS)
                {
                    view = new NewsPhotoView(mContext, mFragment, true,mOnClickListener);
                }
                break;
            case ITEM_TYPE_VNEWS:
                FSLogcat.d(TAG,"视频动态的TAG为-->"+mFragmentType);
                if (mFragmentType== CommonFragment.FragmentType.NEWS_LIST) {
                    view = new NewsVideoView(mContext, mFragment, mOnClickListener,false);
                }else if (mFragmentType== CommonFragment.FragmentType.HOME_NEWS)
                {
                    view = new NewsVideoView(mContext, mFragment, true,mOnClickListener);
                }
                break;
        }
        return new CommonViewHolder(view);
    }

    private VMISVideoInfo videoInfo;

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        {
            // With an empty list nothing is bound, not even header rows.
            if (mList.size() == 0) {
                return;
            }
            if ((position < mHeaderCount)&&mTopic==null) {
                return ;
            }
            if ((position<mHeaderCount)&&mTopic!=null)
            {
                TopicHeaderView mHeaderView= (TopicHeaderView) holder.itemView;
                mHeaderView.setHeaderData(mTopic);
                return ;
            }
            // Footer positions carry no entity and are left as inflated.
            if (position >= (mHeaderCount + mList.size())) {
                return;
            }
            // Entity index is offset by the header count; with 2 headers, position 5 reads
            // mList.get(3).
            final VMISRecommendListEntity listData=mList.get(position-mHeaderCount);
            // The slide-in runs for every list row before its type-specific binding, including
            // status rows such as loading-more.
            setAnimation(holder.itemView, position);

            switch (getItemViewType(position)) {
                case ITEM_TYPE_LOADING_MORE:{
                    ((FunPtrHeader)holder.itemView).startAnimation();
                    break;
                }
                case ITEM_TYPE_UPDATE:
                {
                    FunLoadHint loadMoreView = (FunLoadHint)holder.itemView;
                    if (TextUtils.isEmpty(listData.getTitle())) {

                        FSLogcat.e(TAG, "loadMoreView title is null");
                    } else {
                        loadMoreView.setText(listData.getTitle());
                    }
                    break;
                }
                case ITEM_TYPE_NO_DATA: {
                    FunLoadHint loadMoreView = (FunLoadHint)holder.itemView;
                    loadMoreView.setNoData();
                    if (TextUtils.isEmpty(listData.getTitle())) {
                        FSLogcat.e(TAG, "loadMoreView title is null");
                    } else {
                        loadMoreView.setText(listData.getTitle());
                    }
                    break;
                }
                case ITEM_TYPE_NORMAL:
                {
                    TopicCommonView mCommonView=(TopicCommonView)holder.itemView;
                    mCommonView.setTopicData(listData,listData.getBlock_style());

                    // A topic exposure is recorded only for a non-empty id other than "0"; every
                    // video in the block is then recorded with its video id and stp.
                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }

                    for (VMISVideoInfo vi : listData.getVideos()) {
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), vi.getVideo_id(), vi.getStp());
                    }
                    break;
                }
                case ITEM_TYPE_LADN: {
                    TopicLandView mLandView=(TopicLandView)holder.itemView;
                    // Land rows record only the topic exposure here; no per-video exposure is
                    // added in this case.
                    mLandView.setLandViewData(listData);

                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }
                    break;
                }

                case ITEM_TYPE_SNORMAL:
                {
                    TopicSCommonView mNoicView= (TopicSCommonView) holder.itemView;
                    mNoicView.setTopicData(listData,listData.getBlock_style());
                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }
                    for (VMISVideoInfo vi : listData.getVideos()) {
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), vi.getVideo_id(), vi.getStp());
                    }
                    break;
                }

                case ITEM_TYPE_SLAND:
                {
                    TopicLandView mLandView=(TopicLandView)holder.itemView;
                    mLandView.setLandViewData(listData);
                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }
                    break;
                }
                case ITEM_TYPE_VERTICAL:{

                    TopicVerticalView mCommonView = (TopicVerticalView) holder.itemView;
                    mCommonView.setVerticalData(listData, listData.getBlock_style());
                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }
                    for (VMISVideoInfo vi : listData.getVideos()) {
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), vi.getVideo_id(), vi.getStp());
                    }
                    break;
                }

                case ITEM_TYPE_GRAND_BORDER: {
                    TopicCommonComGrandborderView commonView = (TopicCommonComGrandborderView) holder.itemView;
                    commonView.setTopicData(listData, listData.getBlock_style());
                    if(!TextUtils.isEmpty(listData.getTopic_id())&&!TextUtils.equals("0",listData.getTopic_id())) {
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    }
                    for (VMISVideoInfo vi : listData.getVideos()) {
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), vi.getVideo_id(), vi.getStp());
                    }
                    break;

                }

                case ITEM_TYPE_INTEREST: {
                    FunInterestHint interestHint = (FunInterestHint)holder.itemView;
                    // The click listener is replaced on every bind; a click opens InterestActivity
                    // and reports interest_click.
                    interestHint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InterestActivity.start(mContext);

                            STAT.instance().reportEvent("homevideo",
                                    "interest_click", "",
                                    "", "", mContext);
                       }
                    });

                    // Reported on every bind, so a row scrolled out and rebound reports
                    // interest_show again.
                    STAT.instance().reportEvent("homevideo",
                            "interest_show", "",
                            "", "", mContext);
                    break;
                    }

                case ITEM_TYPE_TEXTLINK:
                    TextLinkView moreView= (TextLinkView) holder.itemView;
                    // The whole video list is handed to the text-link view; getItemViewType only
                    // picks this type for entities of type video_block.
                    moreView.setTextLinkViewData(listData.getVideos());

                    break;
                case ITEM_TYPE_PNEWS:{
                    NewsPhotoView view= (NewsPhotoView) holder.itemView;
                        // The first video carries the block's topic, name, icon, block id,
                        // subscription and style, and the news view is bound from it. The field
                        // keeps the last news video bound.
                        videoInfo = listData.getVideos().get(0);
                        videoInfo.setTopic_id(listData.getTopic_id());
                        videoInfo.setName(listData.getName());
                        videoInfo.setIcon(listData.getIcon());
                        videoInfo.setBlock_id(listData.getBlockid());
                        videoInfo.setIs_subscribe(listData.getIs_subscribe());
                    videoInfo.setBlock_style(listData.getBlock_style());
                        view.setViewData(videoInfo,mFragmentType);
                        FSLogcat.d(TAG,"mid--->"+listData.getMore().getMid());
                        // Unlike the other content cases, the topic exposure here is recorded
                        // without the empty or "0" id check.
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    break;
                }
                case ITEM_TYPE_VNEWS:{
                    NewsVideoView view= (NewsVideoView) holder.itemView;
                        videoInfo = listData.getVideos().get(0);
                        videoInfo.setName(listData.getName());
                        videoInfo.setTopic_id(listData.getTopic_id());
                        videoInfo.setIcon(listData.getIcon());
                        videoInfo.setBlock_id(listData.getBlockid());
                        videoInfo.setIs_subscribe(listData.getIs_subscribe());
                    videoInfo.setBlock_style(listData.getBlock_style());
                        view.setViewData(videoInfo,mFragmentType);
                        FSLogcat.d(TAG,"mid--->"+listData.getMore().getMid());
                        HotAppExposureUtil.getInstance().addNewTopic(mFragment.getPageChannelId(), listData.getTopic_id());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position){

        // Empty list at position 0 gives the default type 0, which builds the header layout;
        // onBindViewHolder then returns at once.
        if (mList.size() == 0
                && position == 0) {
            return super.getItemViewType(position);
        }

        if (position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        }

        // Any position past the header rows and the list is a footer, so footer rows need no
        // entity.
        if (position >= mHeaderCount + mList.size()) {
            return ITEM_TYPE_FOOTER;
        }

        VMISRecommendListEntity data = mList.get((position - mHeaderCount));

        // A null entity or one with no block style falls back to type 0 and gets the header layout
        // with nothing bound.
        if (data == null || TextUtils.isEmpty(data.getBlock_style())) {
            return super.getItemViewType(position);
        }
        VMISRecommendListEntity.Template template = VMISRecommendListEntity.Template.getTemplate(data.getBlock_style());

        switch (template) {
            case TAG:
            case CP:
            case COMMON:{
                //普通专辑落地页列表
                return ITEM_TYPE_NORMAL;
            }
            case TAG_GRANDBORDER:
            case CP_GRANDBORDER: {
                //独占一行样式
                return ITEM_TYPE_GRAND_BORDER;
            }
            case TAG_RANK:
            case CP_RANK:
            case COMMON_RANK:
            {
                //横向广告落地页
                return ITEM_TYPE_LADN;
            }
            case STAG:
            case SCP:
            case SCOMMON:{
                //专辑无哑弹图
                return ITEM_TYPE_SNORMAL;
            }
            case STAG_RANK:
            case SCP_RANK:
            case SCOMMON_RANK:
            {
                //无哑弹图广告
                return ITEM_TYPE_SLAND;
            }
            case CP_LEFTPIC:
            case TAG_LEFTPIC:
            {
                return ITEM_TYPE_VERTICAL;
            }
            case LOADING_MORE:
            {
                return ITEM_TYPE_LOADING_MORE;
            }
            case UPDATE:
            {
                return ITEM_TYPE_UPDATE;
            }
            case NO_MORE_DATA:
            {
                return ITEM_TYPE_NO_DATA;
            }
            case INTEREST: {
                return ITEM_TYPE_INTEREST;
            }
            case TEXTLINK: {
                // Text links are shown only for entities of type video_block; other text-link
                // entities fall back to type 0.
                if(TextUtils.equals("video_block",data.getType())) {
                    return ITEM_TYPE_TEXTLINK;
                }else {
                    return super.getItemViewType(position);
                }
            }

            case  NEWS:{
                // News rows pick photo or video by the template string of the first video. If it
                // matches neither name, the switch breaks and the method falls through to the
                // default type at its end.
                FSLogcat.d(TAG,data.getVideos().get(0).getTemplate());
                if ((data.getVideos().get(0).getTemplate()).equals(VMISRecommendListEntity.Template.PNEWS.name))
                return ITEM_TYPE_PNEWS;
                if ((data.getVideos().get(0).getTemplate()).equals(VMISRecommendListEntity.Template.VNEWS.name))
                return ITEM_TYPE_VNEWS;
                break;
            }

            default:
                return super.getItemViewType(position);
        }

        return super.getItemViewType(position);
    }
    /**
     * Animates each position only on its first bind past the high-water mark. For example, with
     * lastPosition 4, binding 5 animates and sets it to 5; scrolling back and rebinding 3 does
     * nothing.
     */
    private void setAnimation(final View viewToAnimate, int position) {
        if (position > lastPosition) {
            lastPosition = position;
            // Top padding goes from 100 px to 0 over 1000 ms with ease-in-out, so the row slides
            // up into place.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0).setDuration(1000);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int num = (Integer) animation.getAnimatedValue();
                    viewToAnimate.setPadding(0,num,0,0);
                }
            });
            // A recycled view may still be running the animator from its previous position;
            // cancelling it stops two animators from writing to the same padding.
            ValueAnimator previous = mPaddingAnimators.put(viewToAnimate, valueAnimator);
            if (previous != null) {
                previous.cancel();
            }
            valueAnimator .start();
        }

    }

    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any view Animation, then ends the padding animator. end() jumps to the final
        // value, so padding is left at 0 and a reattached view is not stuck part-way.
        if (holder.itemView.getAnimation() != null) {
            holder.itemView.getAnimation().cancel();
        }
        ValueAnimator paddingAnimator = mPaddingAnimators.remove(holder.itemView);
        if (paddingAnimator != null) {
            paddingAnimator.end();
        }
    }

    /**
     * After a row is removed, moves the high-water mark back by one, and never below 0. For
     * example, 7 becomes 6, and -1 becomes 0.
     */
    public void onDelete(int positon) {
        lastPosition--;
        if (lastPosition <= 0) {
            lastPosition = 0;
        }
    }

    @Override
    public int getItemCount() {
        // Count is list plus headers plus footers. For example, 1 header, 5 entities and 1 footer
        // give 7: position 0 is the header, 1 to 5 map to indices 0 to 4, and 6 is the footer.
        return mList == null ? 0 : mList.size() + mHeaderCount + mFooterCount;
    }

    /**
     * Sets the high-water mark directly. Passing 10 stops the slide-in for positions 0 to 10, and
     * passing -1 lets every position animate again.
     */
    public void setUseAnimation(int last) {
            lastPosition = last;
    }
}
