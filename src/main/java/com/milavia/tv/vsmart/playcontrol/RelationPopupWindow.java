/*
 * Popup window listing related videos in a vertical RecyclerView over the player. The constructor
 * builds the layout once; setData creates RelateVideoAdapter on its first call and refills it
 * afterwards, and installs a click handler that marks the item, switches the playing video in
 * VideoPlayActivity, reports the click through STAT and dismisses the popup. setCurPosition
 * highlights the playing item and scrolls to it.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.ad.FSAdVMISEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.adapter.RelateSlideVideoAdapter;
import com.milavia.tv.vsmart.adapter.RelateVideoAdapter;

import java.util.List;

public class RelationPopupWindow extends PopupWindow {

    private Activity mContext;
    private RecyclerView mRelationVideosView;
    private RelateVideoAdapter mRelateVideoAdapter;

    public RelationPopupWindow(Activity context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.player_relation_view, null);
        // Returning true consumes each touch that reaches the root, so taps not taken by a child
        // stop here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRelationVideosView = (RecyclerView) rootView.findViewById(R.id
                .player_relation_recyclerview);
        mRelationVideosView.setLayoutManager(linearLayoutManager);
        mRelationVideosView.setNestedScrollingEnabled(false);
        // ColorDrawable with no color given draws nothing, so the popup has a background that
        // stays invisible.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setContentView(rootView);
    }

    public void setData(final List<VMISVideoInfo> videos) {
        // The first call hands the list to the adapter's constructor; later calls clear and add,
        // keeping one adapter.
        if (mRelateVideoAdapter == null) {
            mRelateVideoAdapter = new RelateVideoAdapter(mContext, videos);
            mRelateVideoAdapter.setInner(true);
        } else {
            mRelateVideoAdapter.clear();
            mRelateVideoAdapter.addData(videos);
        }
        mRelationVideosView.setAdapter(mRelateVideoAdapter);
        // The listener is replaced on each call and captures this call's videos list, which the
        // clicked position indexes.
        mRelateVideoAdapter.setmSlideVideoClick(new RelateSlideVideoAdapter
                .SlideVideoClick() {
            @Override
            public void onClick(int position) {
                mRelateVideoAdapter.setCurPosition(position);
                ((VideoPlayActivity) mContext).setmCurVideoInfo(videos.get(position), position, false);
                STAT.instance().reportTopicClick("window",
                        "0", videos.get(position).getReportId(), String.valueOf(position + 1),
                        videos.get(position).getTemplate(),
                        videos.get(position).getStp(), videos.get(position).getTopic_id(), "", mContext);
                RelationPopupWindow.this.dismiss();
            }
        });
    }

    public void setCurPosition(int position) {
        // Nothing happens before the first setData. Example: if item 3 is an ad, item 4 is
        // highlighted and scrolled to instead.
        if (mRelateVideoAdapter != null) {
            // skip past an ad entry at this position
            if (mRelateVideoAdapter.getItem(position) instanceof FSAdVMISEntity) {
                position += 1;
            }
            mRelateVideoAdapter.setCurPosition(position);
            mRelationVideosView.scrollToPosition(position);
        }
    }
}
