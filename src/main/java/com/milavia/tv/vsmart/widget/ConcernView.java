/*
 * Builds a channel block in code: a header with the name, a one-line description and a follow
 * button, with a horizontal RecyclerView of the channel's videos below it. setConcernData binds a
 * TopicEntity, styles the button from its subscribe flag and installs a fresh ConcernViewAdapter.
 * The follow button reports clicks to the listener set with setFollowOnClickListener, passing the
 * topic stored by the last bind. A click does nothing unless both a listener and a bound topic are
 * present.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.TopicEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.adapter.ConcernViewAdapter;
import com.milavia.tv.vsmart.adapter.IOnClickListener;

import java.util.ArrayList;

/**
 * A followable channel in "find more": name, description and follow button over a horizontal
 * strip of its videos (ConcernViewAdapter, ending with a "more" cell). The follow button hands the
 * channel to the follow listener.
 */
public class ConcernView extends LinearLayout {

    /**
     * Fragment handed on to each adapter built in setConcernData.
     */
    private final Fragment mFragment;
    private final TextView mName;
    private final TextView mDesc;
    private final TextView mFollow;
    private final RecyclerView mRecyclerView;
    private IOnClickListener mFollowOnClickListener;
    /**
     * Topic of the last setConcernData. It stays null until the first bind, which keeps follow
     * clicks from firing.
     */
    private TopicEntity mTopicEntity;

    public ConcernView(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        setOrientation(VERTICAL);
        // This one 12dp value sets all the spacing: outer top and bottom, header sides, half of it
        // under the header, and the button's vertical padding.
        int padding = FSScreen.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, 0, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mName = new TextView(context);
        mName.setTextColor(Color.parseColor("#333333"));
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(mName);
        mDesc = new TextView(context);
        mDesc.setTextColor(Color.parseColor("#999999"));
        mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mDesc.setSingleLine(true);
        mDesc.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mDesc);
        // Zero width with weight 1 lets the texts take all the width the follow button leaves, so
        // a long name never pushes the button off screen.
        header.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFollow = new TextView(context);
        mFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFollow.setPadding(padding, padding / 2, padding, padding / 2);
        header.addView(mFollow);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // The left padding lines up the first cell with the header text. With clipToPadding off,
        // cells still scroll through the padded strip.
        mRecyclerView.setPadding(padding, 0, 0, 0);
        mRecyclerView.setClipToPadding(false);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFollowOnClickListener != null && mTopicEntity != null) {
                    // Position is always 0 because the view holds one topic, so the listener must
                    // read the topic, not the position.
                    mFollowOnClickListener.onClick(v, mTopicEntity, 0);
                }
            }
        });
    }

    public void setFollowOnClickListener(IOnClickListener listener) {
        mFollowOnClickListener = listener;
    }

    /**
     * @param fr 来源页，视频点击上报用（"more" 时从"更多"进入专区）
     */
    public void setConcernData(TopicEntity topicEntity, String fr) {
        mTopicEntity = topicEntity;
        mName.setText(topicEntity.getTopic_name());
        mDesc.setText(topicEntity.getTopic_desc());
        // Only a flag of exactly 1 counts as followed; any other value shows the add-follow style.
        boolean followed = topicEntity.getIs_subscribe() == 1;
        mFollow.setText(followed ? R.string.followed : R.string.add_follow);
        mFollow.setTextColor(followed ? Color.parseColor("#999999") : Color.WHITE);
        mFollow.setBackgroundColor(followed ? Color.parseColor("#EEEEEE") : Color.parseColor("#FF5722"));
        // A new adapter is built on every bind, so a reused view drops the previous channel's
        // cells. Null videos become an empty list, so the adapter never gets null.
        mRecyclerView.setAdapter(new ConcernViewAdapter(getContext(),
                topicEntity.getVideos() == null ? new ArrayList<VMISVideoInfo>() : topicEntity.getVideos(),
                mFragment, fr));
    }
}
