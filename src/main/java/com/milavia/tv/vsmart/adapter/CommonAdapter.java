/*
 * Feeds a RecyclerView from a caller-supplied list of VMISVideoInfo rows, with a settable number
 * of header rows before the list and footer rows after it. getItemViewType maps each adapter
 * position to a type constant: header positions by page or fragment type, positions past the list
 * as footers, and list rows by their template string (and, for VIDEO/MEDIA, by style).
 * onCreateViewHolder builds the matching custom view for that type. onBindViewHolder fills it from
 * the entry at position minus the header count, passing the edit flags to the rows that take them
 * and reporting exposure for news and video rows. AddRangeItem and removeADView change the shared
 * list in place and then post the matching notify call.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.entity.VMIS.FeedAdCommonBean;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.CommonFragment.FragmentType;
import com.milavia.tv.vsmart.fragment.CommonFragment.PageType;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.ADContainer;
import com.milavia.tv.vsmart.widget.DownLoadView;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.FunPtrHeader;
import com.milavia.tv.vsmart.widget.ItemPauseView;
import com.milavia.tv.vsmart.widget.LastWatchView;
import com.milavia.tv.vsmart.widget.NewsPhotoView;
import com.milavia.tv.vsmart.widget.NewsVideoView;
import com.milavia.tv.vsmart.widget.OldRadioView;
import com.milavia.tv.vsmart.widget.PerDownLoadingView;
import com.milavia.tv.vsmart.widget.PerDownloadedView;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SportTopicView;
import com.milavia.tv.vsmart.widget.TopicHeaderView;
import com.milavia.xm.ad.adview.FSMultiADView;

import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    private static final String TAG = CommonAdapter.class.getSimpleName();
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; 0 also equals what RecyclerView.Adapter.getItemViewType returns by
     * default, so fallback rows share the header layout.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_VIDEO = 1;
    public static final int ITEM_TYPE_DOWNLOAD = 3;
    public static final int ITEM_TYPE_LAST_WATCH = 4;
    public static final int ITEM_TYPE_FOOTER = 6;
    public static final int ITEM_TYPE_LOADING_MORE = 7;
    public static final int ITEM_TYPE_UPDATE = 8;
    public static final int ITEM_TYPE_NO_DATA = 9;
    public static final int ITEM_TOPIC_HEADER = 10;
    public static final int ITEM_TYPE_SVIDEO = 12;
    public static final int ITEM_TYPE_OLD_VIDEO = 13;
    public static final int ITEM_TYPE_PER_DOWNLOADED = 14; //已下载
    public static final int ITEM_TYPE_PER_DOWNLOADING = 15;     //缓存中
    public static final int ITEM_TYPE_PER_PAUSE = 16;       //等待缓存

    public static final int ITEM_TYPE_PNEWS = 17; //图文
    public static final int ITEM_TYPE_VNEWS = 18; //视频 新闻信息流
    public static final int ITEM_FEED_AD = 19; // FeedsAd
    /**
     * Holds only data rows, and adapter position equals list index plus mHeaderCount; the
     * reference is the caller's list, so outside changes need a notify call before the view
     * reflects them.
     */
    private final List<VMISVideoInfo> mList;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final IClickListener mOnClickListener;
    /**
     * Extra rows that getItemCount adds around the list; their setters post no notify, so a change
     * shows only after the caller refreshes the adapter.
     */
    private int mHeaderCount = 0;
    private int mFooterCount = 0;
    /**
     * Starts at -1 and is only touched by onDelete, which lowers it and clamps it at 0.
     */
    private int lastPosition = -1;

    /**
     * Header data; onBindViewHolder binds header positions to it only when it is non-null.
     */
    private Topic mTopic;

    /**
     * Edit-mode flags read at bind time; their setters post no notify, so rows already on screen
     * keep the old mode until they are rebound.
     */
    private boolean downloadingEdit = false;
    private boolean downloadedEdit = false;
    private boolean commonEdit = false;

    private CommonFragment mFragment;

    /**
     * Position indexes mList directly here, without subtracting mHeaderCount. A "feedAd" row at
     * position is removed and reported as removed; otherwise the entry removed is getInfo() of the
     * row before position, and the row is only refreshed.
     */
    public void removeADView(int position, FSMultiADView advertView) {

        if ("feedAd".equals(mList.get(position).getTemplate())) {
            advertView.removeAllViews();
            mList.remove(position);
            // Adds the header count to turn the list index back into an adapter position, e.g. one
            // header and list index 3 notify position 4.
            notifyItemRemoved(position + mHeaderCount);
        } else {
            advertView.removeAllViews();
            mList.remove(mList.get(position - 1).getInfo());
            notifyItemChanged(position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CommonViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    /**
     * Inserts into the shared list at list index index and notifies the range shifted by the
     * header count, e.g. index 2, one header and 3 items notify positions 3 to 5.
     */
    public void AddRangeItem(int index, List<VMISVideoInfo> data) {
        mList.addAll(index, data);
        notifyItemRangeInserted(index + getHeaderCount(), data.size());
    }

    public void setHeaderCount(int headerCount) {
        this.mHeaderCount = headerCount;
    }

    public int getFooterCount() {

        return mFooterCount;
    }

    public void setFooterCount(int footerCount) {
        this.mFooterCount = footerCount;
    }


    private PageType mPageType;
    private FragmentType mFragmentTag = null;

    /**
     * fragment is used by most row views and, for PNEWS/VNEWS rows, is dereferenced at bind time;
     * type picks the header view type, and fragmentType NEWS_TOPIC_LIST switches topic headers and
     * news rows to their news variants.
     */
    public CommonAdapter(CommonFragment fragment, Context context, PageType type, IClickListener listener,
                         List<VMISVideoInfo> list, FragmentType fragmentType) {
        mContext = context;
        mFragment = fragment;
        mPageType = type;
        mFragmentTag = fragmentType;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        mOnClickListener = listener;
    }


    public void setHeaderData(Topic topic) {
        mTopic = topic;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View itemView = null;
        // Every type that getItemViewType can return has a case here, including 0 from the
        // fallback paths, which shares the plain header layout.
        switch (type) {
            case ITEM_TYPE_HEADER:
            case ITEM_TYPE_FOOTER:
                itemView = mInflater.inflate(R.layout.recycler_header_view, parent, false);
                break;
            case ITEM_TYPE_DOWNLOAD:
                itemView = new DownLoadView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_LAST_WATCH:
                itemView = new LastWatchView(mContext, mOnClickListener);
                break;
            case ITEM_TYPE_VIDEO:
                itemView = new RadioView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_SVIDEO:
                itemView = new SportTopicView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_LOADING_MORE:
                itemView = new FunPtrHeader(mContext);
                // FunPtrHeader is built in code rather than inflated against parent, so it is
                // given explicit full-width, wrap-height layout params.
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                break;
            case ITEM_TYPE_UPDATE:
            case ITEM_TYPE_NO_DATA:
                itemView = new FunLoadHint(mContext);
                break;
            case ITEM_TOPIC_HEADER:
                // The last constructor argument is true only for NEWS_TOPIC_LIST fragments.
                if (mFragmentTag == FragmentType.NEWS_TOPIC_LIST) {
                    itemView = new TopicHeaderView(mFragment, mContext, mOnClickListener, true);
                } else {
                    itemView = new TopicHeaderView(mFragment, mContext, mOnClickListener, false);
                }
                break;
            case ITEM_TYPE_OLD_VIDEO:
                itemView = new OldRadioView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_PER_DOWNLOADING:
                itemView = new PerDownLoadingView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_PER_DOWNLOADED:
                itemView = new PerDownloadedView(mFragment, mContext, mOnClickListener);
                break;
            case ITEM_TYPE_PER_PAUSE:
                itemView = new ItemPauseView(mContext, mFragment, mOnClickListener);
                break;
            case ITEM_TYPE_PNEWS:
                // Outside news topic lists, photo and video news rows are built as RadioView;
                // onBindViewHolder uses the same condition to pick its cast, so the two must stay
                // in step.
                if (mFragmentTag == FragmentType.NEWS_TOPIC_LIST) {
                    itemView = new NewsPhotoView(mContext, mFragment, mOnClickListener, true);
                } else {
                    itemView = new RadioView(mFragment, mContext, mOnClickListener);
                }
                break;
            case ITEM_TYPE_VNEWS:
                if (mFragmentTag == FragmentType.NEWS_TOPIC_LIST) {
                    itemView = new NewsVideoView(mContext, mFragment, mOnClickListener, true);
                } else {
                    itemView = new RadioView(mFragment, mContext, mOnClickListener);
                }
                break;
            case ITEM_FEED_AD:
                itemView = new ADContainer(mContext);
                break;
        }

        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // An empty list binds nothing at all, so header rows receive no topic data either.
        if (mList.size() == 0) {
            return;

        }
        // Header positions without a topic stay as created; with a topic the row is cast to
        // TopicHeaderView, which holds only where getItemViewType returned ITEM_TOPIC_HEADER
        // (TOPIC_LIST page or NEWS_TOPIC_LIST fragment).
        if (position < mHeaderCount && mTopic == null) {
            return;
        }
        if (position < mHeaderCount && mTopic != null) {
            TopicHeaderView headerView = (TopicHeaderView) holder.itemView;
            headerView.setHeaderData(mTopic);
            return;
        }
        // Footer positions carry no data to bind.
        if (position >= (mList.size() + mHeaderCount)) {

            return;
        }
        // Example: with mHeaderCount 1, adapter position 1 binds mList.get(0).
        VMISVideoInfo info = mList.get(position - mHeaderCount);

        int type = getItemViewType(position);

        switch (type) {
            case ITEM_TYPE_DOWNLOAD:
                DownLoadView downLoadView = (DownLoadView) holder.itemView;
                // DOWNLOAD, PERDOWNLOADING and DOWNLOADING_INFO rows must be VMISVideoPregressInfo
                // instances, or these casts throw ClassCastException.
                downLoadView.setDownloadData((VMISVideoPregressInfo) info);
                break;
            case ITEM_TYPE_LAST_WATCH:
                LastWatchView lastWatchView = (LastWatchView) holder.itemView;
                lastWatchView.setData(info);
                break;
            case ITEM_TYPE_VIDEO:
                RadioView view = (RadioView) holder.itemView;
                view.setRadioData(info, commonEdit);
                view.setTag(info);
                break;
            case ITEM_TYPE_SVIDEO:
                SportTopicView sportTopicView = (SportTopicView) holder.itemView;
                sportTopicView.setSTopicData(info);
                break;
            case ITEM_TYPE_OLD_VIDEO:
                OldRadioView oldRadioView = (OldRadioView) holder.itemView;
                oldRadioView.setRadioData(info);
                oldRadioView.setTag(info);
                break;
            case ITEM_TYPE_LOADING_MORE:
                FunPtrHeader loadMoreView = (FunPtrHeader) holder.itemView;
                // onViewDetachedFromWindow cancels any view animation on a row when it leaves the
                // window.
                loadMoreView.startAnimation();
                break;
            case ITEM_TYPE_UPDATE:
                FunLoadHint updateTipView = (FunLoadHint) holder.itemView;
                // An empty title is only logged; since holders are recycled, the hint keeps
                // whatever text it showed for an earlier row.
                if (TextUtils.isEmpty(info.getTitle())) {
                    FSLogcat.e(TAG, "loadMoreView title is null");
                } else {
                    updateTipView.setText(info.getTitle());
                }
                break;
            case ITEM_TYPE_NO_DATA:
                FunLoadHint loadMoreViewNo = (FunLoadHint) holder.itemView;
                // Switches the hint to its no-data state first, then applies the same empty-title
                // handling as UPDATE.
                loadMoreViewNo.setNoData();
                if (TextUtils.isEmpty(info.getTitle())) {
                    FSLogcat.e(TAG, "loadMoreView title is null");
                } else {
                    loadMoreViewNo.setText(info.getTitle());
                }
                break;
            case ITEM_TOPIC_HEADER:
                // Topic header rows inside the list range receive no data; header data is bound
                // only at positions below mHeaderCount.
                TopicHeaderView headerView = (TopicHeaderView) holder.itemView;

                break;
            case ITEM_TYPE_PER_DOWNLOADING:
                PerDownLoadingView loadingView = (PerDownLoadingView) holder.itemView;
                loadingView.setDownloadingData((VMISVideoPregressInfo) info, downloadingEdit);
                break;
            case ITEM_TYPE_PER_DOWNLOADED:
                PerDownloadedView downloadedView = (PerDownloadedView) holder.itemView;
                downloadedView.setPerDownloadedData(info, downloadedEdit);
                downloadedView.setTag(info);
                break;
            case ITEM_TYPE_PER_PAUSE:
                ItemPauseView itemPauseView = (ItemPauseView) holder.itemView;
                itemPauseView.setItemPauseData((VMISVideoPregressInfo) info);
                break;
            case ITEM_TYPE_PNEWS:
                // In news topic lists the news id is reported for exposure; elsewhere the video id
                // and stp are reported only on VIDEO_LIST pages. Each bind calls the exposure util
                // again, so a row scrolled back into view is passed to it again.
                if (mFragmentTag == FragmentType.NEWS_TOPIC_LIST) {
                    NewsPhotoView newsPhotoView = (NewsPhotoView) holder.itemView;
                    newsPhotoView.setViewData(info, mFragmentTag);
                    HotAppExposureUtil.getInstance().addNewNews(mFragment.getPageChannelId(), info.getNews_id());
                } else {
                    RadioView radioView = (RadioView) holder.itemView;
                    radioView.setRadioData(info, commonEdit);
                    radioView.setTag(info);
                    if (mFragment.getPageType() == PageType.VIDEO_LIST) {
                        //上报浏览条目的ID
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), info.getVideo_id(), info.getStp());
                    }
                }
                break;
            case ITEM_TYPE_VNEWS:
                if (mFragmentTag == FragmentType.NEWS_TOPIC_LIST) {
                    NewsVideoView newsVideoView = (NewsVideoView) holder.itemView;
                    newsVideoView.setViewData(info, mFragmentTag);
                    HotAppExposureUtil.getInstance().addNewNews(mFragment.getPageChannelId(), info.getNews_id());
                } else {
                    RadioView view1 = (RadioView) holder.itemView;
                    view1.setRadioData(info, commonEdit);
                    view1.setTag(info);
                    if (mFragment.getPageType() == PageType.VIDEO_LIST) {
                        //上报浏览条目的ID
                        HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), info.getVideo_id(), info.getStp());
                    }
                }
                break;
            case ITEM_FEED_AD:
                ADContainer adContainer = (ADContainer) holder.itemView;
                // FEEDAD rows whose entry is not a FeedAdCommonBean leave the container unchanged.
                if (info instanceof FeedAdCommonBean) {
                    adContainer.showAd((FeedAdCommonBean) info);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 gets type 0 and so the plain header layout.
        if (mList.size() == 0 && position == 0) {

            return super.getItemViewType(position);
        }

        // Page type is checked before fragment type: VIDEO_LIST and TOPIC_COMMON pages get the
        // plain header, while TOPIC_LIST pages and NEWS_TOPIC_LIST fragments get the topic header.
        if (position < mHeaderCount && CommonFragment.PageType.VIDEO_LIST.equals(mPageType)) {

            return ITEM_TYPE_HEADER;
        }
        if (position < mHeaderCount && CommonFragment.PageType.TOPIC_COMMON.equals(mPageType)) {

            return ITEM_TYPE_HEADER;
        }
        if (position < mHeaderCount && CommonFragment.PageType.TOPIC_LIST.equals(mPageType)) {

            return ITEM_TOPIC_HEADER;
        }
        if (position < mHeaderCount && CommonFragment.FragmentType.NEWS_TOPIC_LIST.equals(mFragmentTag)) {

            return ITEM_TOPIC_HEADER;
        }
        // Example: with 5 list rows and 1 header, positions 6 and up are footers.
        if (position >= (mList.size() + mHeaderCount)) {

            return ITEM_TYPE_FOOTER;
        }
        VMISVideoInfo info = mList.get(position - mHeaderCount);
        // Null entries and blank templates fall back to type 0, shown with the plain header
        // layout.
        if (info == null || TextUtils.isEmpty(info.getTemplate())) {

            return super.getItemViewType(position);
        }
        // Templates not listed below reach default and also fall back to type 0.
        VMISVideoInfo.Template template = VMISVideoInfo.Template.getTemplate(info.getTemplate());
        switch (template) {
            case VIDEO:
            case MEDIA:
                return getVideoItemViewType(info);
            case SHORT_VIDEO:
                return ITEM_TYPE_VIDEO;
            case SVIDEO:
            case SMEDIA:
                return ITEM_TYPE_SVIDEO;
            case WATCH_POINT:
                return ITEM_TYPE_LAST_WATCH;
            case DOWNLOAD:
                return ITEM_TYPE_DOWNLOAD;
            case LOADING_MORE:
                return ITEM_TYPE_LOADING_MORE;
            case UPDATE:
                return ITEM_TYPE_UPDATE;
            case NO_MORE_DATA:
                return ITEM_TYPE_NO_DATA;
            case DOWNLOADING_INFO:
                return ITEM_TYPE_PER_PAUSE;
            case PERDOWNLOADING:
                return ITEM_TYPE_PER_DOWNLOADING;
            case PERDOWNLOADED:
                return ITEM_TYPE_PER_DOWNLOADED;
            case PNEWS:
                return ITEM_TYPE_PNEWS;
            case VNEWS:
                return ITEM_TYPE_VNEWS;
            case FEEDAD:
                return ITEM_FEED_AD;
            default:
                break;
        }

        return super.getItemViewType(position);
    }

    private int getVideoItemViewType(VMISVideoInfo info) {
        // Only the two TitTop styles choose the old layout; the TitBon styles, any other style and
        // a null style (TextUtils.equals accepts null) all use ITEM_TYPE_VIDEO.
        if (TextUtils.equals(info.getStyle(), "TitBon") || TextUtils.equals(info.getStyle(), "TitBonTag")) {
            return ITEM_TYPE_VIDEO;
        } else if (TextUtils.equals(info.getStyle(), "TitTop") || TextUtils.equals(info.getStyle(), "TitTopTag")) {
            return ITEM_TYPE_OLD_VIDEO;
        } else {
            return ITEM_TYPE_VIDEO;
        }
    }


    @Override
    public void onViewDetachedFromWindow(CommonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Stops a running view animation so it does not keep going on a detached, recyclable row.
        if (holder.itemView.getAnimation() != null) {
            holder.itemView.getAnimation().cancel();
        }
    }

    /**
     * position is not read; starting from -1, the first call clamps straight to 0.
     */
    public void onDelete(int position) {

        lastPosition--;
        if (lastPosition <= 0) {

            lastPosition = 0;
        }
    }

    @Override
    public int getItemCount() {

        // Example: 10 rows, 1 header and 1 footer give 12; a null list gives 0 whatever the header
        // and footer counts are.
        return mList == null ? 0 : mList.size() + mHeaderCount + mFooterCount;
    }

    public void setDownloadingEdit(boolean edit) {

        downloadingEdit = edit;
    }

    public void setDownloadedEdit(boolean edit) {

        downloadedEdit = edit;
    }

    /**
     * Read when binding VIDEO rows and the PNEWS/VNEWS rows that are shown as RadioView.
     */
    public void setCommondEdit(boolean edit) {

        commonEdit = edit;
    }

    /**
     * Takes a list index, not an adapter position, so callers must subtract the header count; an
     * index past the end returns null, while a negative index reaches List.get.
     */
    public VMISVideoInfo getItemInfo(int position) {
        if (mList != null && position < mList.size()) {

            return mList.get(position);
        }
        return null;
    }


}
