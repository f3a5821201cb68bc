/*
 * Lays out one topic block's videos as a row of items. Each VMISVideoInfo becomes an ad view when
 * it is an FSAdVMISEntity and a normal video item otherwise, and when the block has more-info a
 * trailing "more" item is appended. Binding stamps the block's topic and block ids onto the video
 * objects and records video exposures. Click listeners forward to the shared IClickListener with a
 * numeric action code: 9 for a video, 11 for a topic more link, 12 for other more links.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.tv.fsad.views.FSAdLandView;
import com.milavia.tv.fsnet.entity.VMIS.TopicMoreInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.fragment.TopicCommonFragment;
import com.milavia.tv.vsmart.utils.HotAppExposureUtil;
import com.milavia.tv.vsmart.widget.TopicLandMoreItem;
import com.milavia.tv.vsmart.widget.TopicLandNorItem;

import java.util.List;

public class TopicLandViewAdapter extends RecyclerView.Adapter<TopicLandViewAdapter.TopicLandViewHolder> {
    private Context mContext;
    private List<VMISVideoInfo> mList;
    private TopicCommonFragment mFragment;
    private IClickListener mListener;
    private VMISRecommendListEntity mTopicEntity;
    /**
     * The single "more" slot, used both in getItemCount and in the bind bounds check.
     */
    private static final int ITEM_FOOTER_COUNT = 1;


    public static final int ITEM_FOOTER = 1;
    public static final int ITEM_NORMAL = 2;
    public static final int ITEM_AD = 3;

    public TopicLandViewAdapter(Context context, VMISRecommendListEntity recommonData,
                                List<VMISVideoInfo> list, TopicCommonFragment fragment,
                                IClickListener listener) {

        this.mContext = context;
        this.mList = list;
        this.mFragment = fragment;
        this.mListener = listener;
        this.mTopicEntity = recommonData;
    }

    @Override
    public TopicLandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view;
        switch (viewType) {
            case ITEM_NORMAL: {
                //普通落地页view
                view = new TopicLandNorItem(mContext, mFragment);
                break;
            }
            case ITEM_AD: {
                //广告view
                view = new FSAdLandView(mContext);
                break;
            }
            default: {
                //更多view
                view = new TopicLandMoreItem(mContext);
                break;
            }
        }
        return new TopicLandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicLandViewHolder holder, int position) {
        // Ignores positions past the list plus the one footer slot.
        if (position >= (mList.size() + ITEM_FOOTER_COUNT)) {
            return;
        }
        switch (getItemViewType(position)) {
            case ITEM_FOOTER: {
                //更多item
                TopicLandMoreItem moreItem = (TopicLandMoreItem) holder.itemView;
                // The "more" item reuses the first video as its carrier and overwrites that
                // object's topic id with the more id, so the normal item at position 0 shares the
                // changed object.
                final VMISVideoInfo vmisVideoInfo = mList.get(0);
                vmisVideoInfo.setTopic_id(mTopicEntity.getMore().getMid());
                vmisVideoInfo.setBlock_id(mTopicEntity.getBlockid());
                moreItem.setLandMoreData(vmisVideoInfo);
                vmisVideoInfo.setTopic_name(mTopicEntity.getName());
                holder.itemView.setOnClickListener(new TopicOnClickListener(mList.get(0)));
                break;
            }
            case ITEM_NORMAL: {
                //普通item
                final VMISVideoInfo norData = mList.get(position);
                TopicLandNorItem landNorItem = (TopicLandNorItem) holder.itemView;
                // Stamps the block's ids onto the shared video object; the same listener type is
                // given to the inner view and to the whole item.
                norData.setTopic_id(mTopicEntity.getTopic_id());
                norData.setBlock_id(mTopicEntity.getBlockid());
                landNorItem.setConcernNorData(norData, new VideoOnClickListener(norData));
                holder.itemView.setOnClickListener(new VideoOnClickListener(norData));
                HotAppExposureUtil.getInstance().addNew(mFragment.getPageChannelId(), norData.getVideo_id(), norData.getStp());
                break;
            }

            case ITEM_AD: {
                FSAdLandView adView = (FSAdLandView) holder.itemView;
                VMISVideoInfo adViewData = mList.get(position);
                // Only FSAdVMISEntity elements carry ad data; other elements leave the ad view
                // unfilled.
                if (FSAdVMISEntity.class.isInstance(adViewData)) {
                    adView.setData(((FSAdVMISEntity) adViewData).getAd(), mFragment);
                }

                break;
            }
        }

    }




    @Override
    public int getItemCount() {
        // With more-info present, 4 videos give 5 items and position 4 is the "more" item; without
        // it, the footer position is never reached.
        if (mTopicEntity.getMore() != null) {
            return mList != null ? mList.size() + ITEM_FOOTER_COUNT : 0;
        } else {
            return mList != null ? mList.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Empty list at position 0 gives type 0, which onCreateViewHolder's default turns into a
        // "more" view that onBindViewHolder leaves unbound.
        if (mList.size() == 0
                && position == 0) {
            return super.getItemViewType(position);
        }

        // The ad check runs only inside the list bounds; positions past the end are the footer.
        if (position < mList.size() && FSAdVMISEntity.class.isInstance(mList.get(position))) {
            return ITEM_AD;
        } else if (position >= mList.size()) {
            return ITEM_FOOTER;
        } else {
            return ITEM_NORMAL;
        }

    }

    public class TopicLandViewHolder extends RecyclerView.ViewHolder {
        public TopicLandViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TopicOnClickListener implements View.OnClickListener {
        private VMISVideoInfo vmisVideoInfo;

        public TopicOnClickListener(VMISVideoInfo info) {
            vmisVideoInfo = info;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when the block has no more-info. Otherwise the click carries the more
            // id as its topic id, with code 11 for a topic-type link and 12 for any other type.
            TopicMoreInfo moreInfo = mTopicEntity.getMore();
            if (moreInfo != null) {
                vmisVideoInfo.setTopic_id(moreInfo.getMid());
                if (TextUtils.equals(moreInfo.getMtype(), TopicMoreInfo.TYPE_TOPIC)) {
                    mListener.onClick(v, vmisVideoInfo, 11);
                } else {
                    mListener.onClick(v, vmisVideoInfo, 12);
                }
            }
        }
    }

    class VideoOnClickListener implements View.OnClickListener {
        private VMISVideoInfo vmisVideoInfo;

        public VideoOnClickListener(VMISVideoInfo info) {
            vmisVideoInfo = info;
        }

        @Override
        public void onClick(View v) {
            // Resets the topic id at click time, because binding the "more" item may have replaced
            // it with the more id on this same object.
            vmisVideoInfo.setTopic_id(mTopicEntity.getTopic_id());
            mListener.onClick(v, vmisVideoInfo, 9);
        }
    }
}
