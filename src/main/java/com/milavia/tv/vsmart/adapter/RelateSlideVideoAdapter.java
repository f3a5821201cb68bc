/*
 * Shows a list of related videos with one footer row always after the last video, for use inside
 * the player's slide-out panel. The caller passes in videos, a click callback and a topic id.
 * Binding marks the row at mCurPosition as current and hands each video row's index to the
 * callback. Tapping the footer opens the topic screen for the stored topic id. setCurPosition
 * moves the highlight by rebinding just the old row and the new row.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.widget.ConcernFootItem;
import com.milavia.tv.vsmart.widget.PlayerRelateSlideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 播放器侧滑列表适配器
 */
public class RelateSlideVideoAdapter extends RecyclerView.Adapter<RelateSlideVideoAdapter.RelateSlideViewHolder> {
    public interface SlideVideoClick {
        void onClick(int index);
    }

    /**
     * The adapter keeps its own list, filled by addAll in the constructor, so later changes to the
     * caller's list do not add or drop rows here.
     */
    private List<VMISVideoInfo> mVideos = new ArrayList<>();
    private SlideVideoClick mSlideVideoClick;

    private Context mContext;
    /**
     * Index of the highlighted video. -1 means no video is highlighted, because no video row has
     * that index.
     */
    private int mCurPosition = -1;
    private static final int ITEM_FOOTER = 1;
    private static final int ITEM_NORMAL = 2;
    private static final int ITEM_FOOTER_COUNT = 1;
    private String mTopicId;

    public RelateSlideVideoAdapter(Context context, List<VMISVideoInfo> videos) {
        mContext = context;
        mVideos.addAll(videos);
    }

    @Override
    public RelateSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_NORMAL:
                view = new PlayerRelateSlideItem(mContext);
                break;
            case ITEM_FOOTER:
            default:
                view = new ConcernFootItem(mContext);
                break;
        }

        return new RelateSlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelateSlideViewHolder holder, int position) {
        // The adapter's item count without the null check: with 3 videos that is 4, and any
        // position from 4 up is ignored.
        int adaptItemCount = mVideos.size() + ITEM_FOOTER_COUNT;
        if (position >= adaptItemCount) {
            return;
        }
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM_NORMAL:
                // Only positions below mVideos.size() get the normal type, so this get stays in
                // range.
                final VMISVideoInfo info = mVideos.get(position);
                ((PlayerRelateSlideItem) holder.itemView).setData(info, position == mCurPosition);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSlideVideoClick != null) {
                            // The position is fixed when the row is bound, so the callback gets
                            // the index into mVideos as it was at that time.
                            mSlideVideoClick.onClick(position);
                        }
                    }
                });
                break;
            case ITEM_FOOTER:
                // TopicOnClickListener copies the topic id when it is created, so a setmTopicId
                // call made after the footer is bound only takes effect once the footer is bound
                // again.
                holder.itemView.setOnClickListener(new TopicOnClickListener(mTopicId));
        }
    }

    @Override
    public int getItemCount() {
        return mVideos == null ? 0 : mVideos.size() + ITEM_FOOTER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot after the last video, position 0 for an empty list, gets the footer type,
        // which onCreateViewHolder builds as the footer view. Every other position is a
        // video row.
        if (position == mVideos.size()) {
            return ITEM_FOOTER;
        }
        return ITEM_NORMAL;
    }

    public void setCurPosition(int position) {
        // Rebinding both rows takes the highlight off the old row and puts it on the new one. For
        // example, going from 2 to 5 rebinds rows 5 and 2.
        int preIndex = mCurPosition;
        mCurPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(preIndex);
    }

    /**
     * 设置侧滑视频item点击的回调
     */
    public void setmSlideVideoClick(SlideVideoClick slideVideoClick) {
        this.mSlideVideoClick = slideVideoClick;
    }

    public List<VMISVideoInfo> getmVideos() {
        return mVideos;
    }

    public static class RelateSlideViewHolder extends RecyclerView.ViewHolder {
        public RelateSlideViewHolder(View view) {
            super(view);
        }
    }

    public void setmTopicId(String mTopicId) {
        this.mTopicId = mTopicId;
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot index, so a given id stays with a position, not with a particular
        // video.
        return position;
    }

    class TopicOnClickListener implements View.OnClickListener {
        private String mTopicId;

        public TopicOnClickListener(String topicId) {
            mTopicId = topicId;
        }

        @Override
        public void onClick(View v) {
            // Builds a bare video info that carries the topic id for TopicActivity.start.
            VMISVideoInfo info = new VMISVideoInfo();
            info.setTopic_id(mTopicId);
            // The cast means the adapter must be built with an Activity context for footer taps to
            // work. Any other context throws ClassCastException here.
            TopicActivity.start(info, (Activity)mContext, CommonFragment.FragmentType.PLAY);
        }
    }
}
