/*
 * Shows the given VMISVideoInfo rows as ConcernNorItem views, followed by exactly one
 * ConcernFootItem footer. Tapping a row opens VideoPlayActivity and reports a topic click with the
 * row's 1-based position. Tapping the footer opens TopicActivity for the first row, using fragment
 * type MORE when the from-string is "more" and SUBSCRIBE otherwise. The same from-string is sent
 * as the report source.
 */
package com.milavia.tv.vsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.widget.ConcernFootItem;
import com.milavia.tv.vsmart.widget.ConcernNorItem;

import java.util.List;

public class ConcernViewAdapter extends RecyclerView.Adapter<ConcernViewAdapter.ConcernViewHolder> {

    public static final int ITEM_FOOTER = 1; // 专区入口
    public static final int ITEM_NORMAL = 2; // 专区内容
    /**
     * One footer is always appended after the list rows.
     */
    private static final int ITEM_FOOTER_COUNT = 1;
    private List<VMISVideoInfo> mList;
    private Context mContext;
    private String fr;
    private Fragment mFragment;

    public ConcernViewAdapter(Context context,List<VMISVideoInfo> list,Fragment fragment,String from) {
        mContext = context;
        mList = list;
        mFragment = fragment;
        fr = from;
    }

    @Override
    public ConcernViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RelativeLayout view = null;
        switch (viewType) {
            case ITEM_NORMAL:
                view = new ConcernNorItem(mContext,mFragment);
                break;
            case ITEM_FOOTER:
            default:
                view = new ConcernFootItem(mContext);
                break;
        }
        return new ConcernViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConcernViewHolder holder, int position) {

        if (position >= (mList.size() + ITEM_FOOTER_COUNT)) {
            return;
        }
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_FOOTER:
                // The footer takes its topic from the first row. With an empty list, position 0
                // gets type 0, which matches no case here, so the footer is shown without a click
                // listener.
                holder.itemView.setOnClickListener(new TopicOnClickListener(mList.get(0)));
                break;
            case ITEM_NORMAL:
                VMISVideoInfo info = mList.get(position);
                ((ConcernNorItem) holder.itemView).setConcernNorData(info, new VideoOnClickListener(info));
                holder.itemView.setOnClickListener(new VideoOnClickListener(info));
                break;

        }
    }

    class TopicOnClickListener implements View.OnClickListener{
        private VMISVideoInfo vmisVideoInfo;
        public TopicOnClickListener(VMISVideoInfo video){
            this.vmisVideoInfo = video;
        }
        @Override
        public void onClick(View v) {
            if ("more".equals(fr)) {
                // mContext must be an Activity for this cast.
                TopicActivity.start(vmisVideoInfo, (Activity) mContext, CommonFragment.FragmentType.MORE);
            } else {
                TopicActivity.start(vmisVideoInfo, (Activity) mContext, CommonFragment.FragmentType.SUBSCRIBE);
            }

        }
    }

    class VideoOnClickListener implements View.OnClickListener{
        private VMISVideoInfo vmisVideoInfo;
        public VideoOnClickListener(VMISVideoInfo video){
            this.vmisVideoInfo = video;
        }
        @Override
        public void onClick(View v) {
            // Playback opens first; any exception from the report is swallowed, so it cannot stop
            // the navigation. indexOf plus 1 gives the reported position, e.g. "3" for the third
            // row, or "0" if the entry is no longer in the list.
            VideoPlayActivity.start(mContext, vmisVideoInfo, CommonFragment.FragmentType.MORE, null);
            try {
                STAT.instance().reportTopicClick(fr, vmisVideoInfo.getTopic_id(),
                        vmisVideoInfo.getReportId(), String.valueOf(mList.indexOf(vmisVideoInfo) + 1),
                        vmisVideoInfo.getTemplate(), vmisVideoInfo.getStp(),
                        vmisVideoInfo.getTopic_id(), vmisVideoInfo.getTopic_id(), FSVPlusApp.mFSVPlusApp);
            }catch (Exception e){

            }
        }
    }
    @Override
    public int getItemViewType(int position) {

        if (mList.size() == 0 && position == 0) {

            return super.getItemViewType(position);
        }
        // Positions at or past the list size are the footer, e.g. with 4 rows, position 4.
        if (position >= (mList.size())) {
            return ITEM_FOOTER;
        }

        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {


        // List rows plus one footer; a null list gives 0.
        return mList == null ? 0 : mList.size() + ITEM_FOOTER_COUNT;
    }

    public class ConcernViewHolder extends RecyclerView.ViewHolder {


        public ConcernViewHolder(View itemView) {
            super(itemView);
        }
    }
}
