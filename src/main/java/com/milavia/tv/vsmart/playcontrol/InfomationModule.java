/*
 * Fills the information area of the play screen: a title, a description view that is always
 * hidden, and a row of tag chips that each open the topic page. initView looks up the views from
 * the activity and show uses them, so show needs initView to have run first or it dereferences
 * null fields. The listener, destroy and click hooks are empty.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDetailEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.base.BaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.widget.WarpLinearLayout;

import java.util.List;

/**
 * 简 述 : 播放详情控制
 */
public class InfomationModule extends AbstractPlayModule {

    private TextView mVideoTitle;
    private TextView mVideoDesc;
    private WarpLinearLayout mTagLayout;
    private List<VMISVideoDetailEntity.Tag> mTags;

    public InfomationModule(BaseFragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        mVideoTitle = (TextView) getActivity().findViewById(R.id.current_video_title);
        mVideoDesc = (TextView) getActivity().findViewById(R.id.current_video_desc);
        mTagLayout = (WarpLinearLayout) getActivity().findViewById(R.id.video_tag_layout);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * A null or empty title hides the title view. The description view is hidden on every call and
     * desc is not read.
     */
    public void show(String title, String desc, List<VMISVideoDetailEntity.Tag> tags) {
        if (!TextUtils.isEmpty(title)) {
            mVideoTitle.setVisibility(View.VISIBLE);
            mVideoTitle.setText(title);
        } else {
            mVideoTitle.setVisibility(View.GONE);
        }

        mVideoDesc.setVisibility(View.GONE);

        // Tags are hidden when the list is null or empty, or when the app type name equals the one
        // named here.
        if (tags == null || tags.size() == 0 || TextUtils.equals(FSAppType.getName(),"aphone_v_sport")) {
            mTagLayout.setVisibility(View.GONE);
        } else {
            mTagLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first so that repeated calls do not stack duplicate tags.
            mTagLayout.removeAllViews();
            for (final VMISVideoDetailEntity.Tag tagElem : tags) {
                TextView view = new TextView(getActivity());
                view.setText(tagElem.getTag());
                view.setBackgroundResource(R.drawable.player_tag_background);
                // setPadding takes raw pixels, while setTextSize with a bare value uses scaled
                // pixels.
                view.setPadding(20, 10, 20, 10);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(getActivity().getResources().getColor(R.color.player_info_tag_text_color));
                view.setTextSize(14);
                // Each chip opens TopicActivity with the PLAY fragment type and a VMISVideoInfo
                // that carries only the tag's topic id, with the tag text as its topic
                // description.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        VMISVideoInfo video = new VMISVideoInfo();
                        video.setTopic_id(tagElem.getTopic_id());
                        video.setTopic_desc(tagElem.getTag());
                        TopicActivity.start(video, getActivity(), CommonFragment.FragmentType.PLAY);
                    }
                });
                mTagLayout.addView(view);
            }

        }
    }

    @Override
    public void onClick(View v) {

    }
}
