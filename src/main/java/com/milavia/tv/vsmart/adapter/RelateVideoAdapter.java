/*
 * Shows the player's related-video list, where ad entries (FSAdVMISEntity, stored in the same list
 * as the videos) get an ad view and every other entry gets a video row. Clicks on a video row send
 * its current adapter position to the shared SlideVideoClick callback. The mutator methods change
 * mVideos and then signal RecyclerView: precise range or item notifications for appends, single
 * removals and status changes, and a full refresh for the rest. mCurPosition marks the highlighted
 * video and is only moved by setCurPosition.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fsad.views.FSAdVerticalView;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.widget.PlayerRelateVideoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 播放器相关视频列表适配器
 */
public class RelateVideoAdapter extends RecyclerView.Adapter<RelateVideoAdapter.RelateVideoViewHolder> {
    private static final int ITEM_VIDEO = 1;
    private static final int ITEM_AD = 2;
    private List<VMISVideoInfo> mVideos = new ArrayList<>();
    private Activity mContext;
    private RelateSlideVideoAdapter.SlideVideoClick mSlideVideoClick;
    private int mCurPosition = -1;
    /**
     * Both flags are passed into each PlayerRelateVideoItem when it is created, and mInner also
     * turns ad titles white. Set them before views are created, because views that already exist
     * keep the values they were built with.
     */
    private boolean mInner = false;
    private boolean mIsDownloadWindow = false;

    public void setInner(boolean mInner) {
        this.mInner = mInner;
    }

    public void setmIsDownloadWindow(boolean mIsDownloadWindow) {
        this.mIsDownloadWindow = mIsDownloadWindow;
    }

    public RelateVideoAdapter(Activity context, List<VMISVideoInfo> videos) {
        mContext = context;
        mVideos.addAll(videos);

    }

    @Override
    public RelateVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_VIDEO:
            default:
                view = new PlayerRelateVideoItem(mContext, mInner, mIsDownloadWindow);
                break;
            case ITEM_AD:
                view = new FSAdVerticalView(mContext);
                break;
        }
        return new RelateVideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // On an empty list the default type from the superclass goes through the default branch in
        // onCreateViewHolder, and the bind then returns early because the position is not below
        // the size.
        if (mVideos.size() == 0 && position == 0) {
            return super.getItemViewType(position);
        }
        if (mVideos.get(position) instanceof FSAdVMISEntity) {
            return ITEM_AD;
        }
        return ITEM_VIDEO;
    }

    @Override
    public void onBindViewHolder(RelateVideoViewHolder holder, int position) {
        if (position >= mVideos.size()) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIDEO:
                final VMISVideoInfo info = mVideos.get(position);
                ((PlayerRelateVideoItem) holder.itemView).setData(info, mCurPosition == position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row was bound,
                        // so the index stays right after removeItem or addData shift rows without
                        // rebinding them. While the row has no position (NO_POSITION), the click
                        // is dropped.
                        int adapterPosition = holder.getAdapterPosition();
                        if (mSlideVideoClick != null && adapterPosition != RecyclerView.NO_POSITION) {
                            mSlideVideoClick.onClick(adapterPosition);
                        }
                    }
                });
                break;
            case ITEM_AD:
                FSAdVerticalView adVerticalView = ((FSAdVerticalView) holder.itemView);
                adVerticalView.setData(((FSAdVMISEntity) mVideos.get(position)).getAd(), mContext);
                // The ad is 2/5 of FSMediaScreen.mWidth wide with a 0.56 height ratio. For a width
                // of 1080 that gives 432 by 241 (432 × 0.56 = 241.92, truncated by the int cast).
                int mMediaWidth = FSMediaScreen.mWidth * 2 / 5;
                adVerticalView.changeLayoutLocAndSize(mMediaWidth, (int) (mMediaWidth * 0.56));
                if (mInner) {
                    adVerticalView.setADTitleColor(Color.parseColor("#FFFFFF"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mVideos == null ? -1 : mVideos.size();
    }

    public VMISVideoInfo getItem(int position) {
        // Returns null instead of throwing when the index is outside the list.
        if(position < 0 || position >= mVideos.size()){
            return null;
        }
        return mVideos.get(position);
    }

    public void setCurPosition(int position) {
        if (position < 0 || position >= mVideos.size()) {
            return;
        }

        int preIndex = mCurPosition;
        mCurPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(preIndex);
    }

    /**
     * 通知单个位置的下载状态变化
     */
    public void setDownloadPosition(int position) {
        if (position < 0 || position >= mVideos.size()) {
            return;
        }

        // The item is passed as the payload. This class only overrides the two-argument bind, so
        // RecyclerView binds the row in full.
        notifyItemChanged(position, mVideos.get(position));
    }

    public void addData(List<VMISVideoInfo> videoInfos) {
        if (videoInfos != null && videoInfos.size() > 0) {
            mVideos.addAll(videoInfos);
            // The new items start at the old size. With 5 existing items and 3 added, this
            // notifies an insert at 5 with a count of 3.
            notifyItemRangeInserted(mVideos.size() - videoInfos.size(), videoInfos.size());
        }
    }

    public void add(int position, VMISVideoInfo info) {
        if (info == null) {
            return;
        }
        mVideos.add(position, info);
        // mCurPosition is not changed here or in the removal methods, so the highlight stays on
        // the same index while the items move under it.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mVideos.size()) {
            return;
        }
        mVideos.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * 删除列表中前 position 项之后的视频信息
     *
     * @param position 保留的前若干项数量
     */
    public void removeData(int position) {
        // A position equal to the size is accepted and keeps every item.
        if (position < 0 || position > mVideos.size()) {
            return;
        }


        Iterator iterator = mVideos.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            VMISVideoInfo info = (VMISVideoInfo) iterator.next();
            // The counter advances for every element, nulls included, so it is a 1-based index.
            // Nulls are skipped before the check and are never removed. For example, with 5 items
            // and position 2, items 3 to 5 are removed, except that a null at item 4 would stay.
            i++;
            if (info == null) {
                continue;
            }
            if (i <= position) {
                continue;
            }
            iterator.remove();
        }
        notifyDataSetChanged();
    }

    /**
     * 从列表中删除给定的视频
     */
    public void removeData(List<VMISVideoInfo> videoInfo) {
        if (videoInfo != null && videoInfo.size() > 0) {

            int i = mVideos.size();
            // Every element equal to one in the given list is removed, whatever its position.
            mVideos.removeAll(videoInfo);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置侧滑视频item点击的回调
     */
    public void setmSlideVideoClick(RelateSlideVideoAdapter.SlideVideoClick slideVideoClick) {
        this.mSlideVideoClick = slideVideoClick;
    }

    public static class RelateVideoViewHolder extends RecyclerView.ViewHolder {
        public RelateVideoViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
