/*
 * Builds its title TextView and a horizontal RecyclerView in code. setLandViewData then fills them
 * from a recommend-list entity and gives the strip a new TopicLandViewAdapter each time. The
 * fragment and click listener are passed on to that adapter, and the listener also receives title
 * taps. A title tap sends a new VMISVideoInfo that holds only the block's topic and block ids.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.TopicMoreInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.adapter.TopicLandViewAdapter;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.fragment.TopicCommonFragment;

/**
 * Topic block shown as a title over a horizontal strip of video cells (TopicLandViewAdapter). The
 * title opens the topic when the block has "more": code 11 for a topic, 12 otherwise.
 */
public class TopicLandView extends LinearLayout {

    private final TopicCommonFragment mFragment;
    private final IClickListener mListener;
    private final TextView mTitle;
    private final RecyclerView mRecyclerView;
    /**
     * Null until setLandViewData is called; title taps are ignored until then.
     */
    private VMISRecommendListEntity mInfo;

    public TopicLandView(Context context, TopicCommonFragment fragment, IClickListener listener) {
        super(context);
        mFragment = fragment;
        mListener = listener;
        setOrientation(VERTICAL);
        int padding = FSScreen.dip2px(context, 12);
        // The same padding value spaces the block top and bottom and the title sides, and half of
        // it sits under the title.
        setPadding(0, padding, 0, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setPadding(padding, 0, padding, padding / 2);
        addView(mTitle);
        mRecyclerView = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // Left padding with clipping turned off indents the first cell, while cells still scroll
        // through the padded area.
        mRecyclerView.setPadding(padding, 0, 0, 0);
        mRecyclerView.setClipToPadding(false);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicMoreInfo moreInfo = mInfo == null ? null : mInfo.getMore();
                // A block without more info has a title that does nothing on tap.
                if (moreInfo == null) {
                    return;
                }
                VMISVideoInfo videoInfo = new VMISVideoInfo();
                videoInfo.setTopic_id(mInfo.getTopic_id());
                videoInfo.setBlock_id(mInfo.getBlockid());
                // TextUtils.equals accepts null, so a missing mtype, like any value other than
                // TYPE_TOPIC, selects COMMON__TOPIC.
                mListener.onClick(TopicLandView.this, videoInfo,
                        TextUtils.equals(moreInfo.getMtype(), TopicMoreInfo.TYPE_TOPIC) ? IClickListener.TITLE__TOPIC : IClickListener.COMMON__TOPIC);
            }
        });
    }

    public void setLandViewData(VMISRecommendListEntity info) {
        mInfo = info;
        mTitle.setText(info.getName());
        // The adapter gets both the whole entity and its video list; rebinding replaces the old
        // adapter.
        mRecyclerView.setAdapter(new TopicLandViewAdapter(getContext(), info, info.getVideos(), mFragment, mListener));
    }
}
