/*
 * Shows a tab indicator over a ViewPager whose pages come from FollowAdapter, plus a search
 * button. onCreateView inflates the layout and binds the views, and onActivityCreated then wires
 * the pager, so initView relies on those fields already being bound. A page report is sent on
 * creation, each time the fragment is shown again, and on each page selection. The first page
 * reports "subscribe" and any other page reports "more". The search button opens the search screen
 * and posts a stop-play event on EventBus.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.FollowAdapter;
import com.milavia.tv.vsmart.fragment.base.BaseFragment;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;

public class FollowMainContentFragment extends BaseFragment {

    @BindView(R.id.indicator)
    TabPageIndicator mPageIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.follow_search_btn)
    ImageView mFollowSearchBtn;
    @BindView(R.id.status_bar)
    View status_bar;
    FollowAdapter mFollowAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_main_content, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        // Reports the first page at creation, since no page-selected callback fires for the
        // initial tab.
        new FSPageReporter().repotrPage("subscribe", "", FSVPlusApp.mFSVPlusApp);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change reports, so hiding the fragment sends nothing.
        if (!hidden) {
            new FSPageReporter().repotrPage("subscribe", "", FSVPlusApp.mFSVPlusApp);
        }
    }

    private void initData() {
    }

    private void initView() {

        // The child fragment manager puts the page fragments under this fragment rather than under
        // the activity.
        mFollowAdapter = new FollowAdapter(getContext(), getChildFragmentManager());
        mViewPager.setAdapter(mFollowAdapter);
        mPageIndicator.setStyle(R.style.Widget_MainTabPageIndicator_Main);
        mPageIndicator.setFilled(true);
        mPageIndicator.setViewPager(mViewPager);
        // Marks the first tab as selected directly, so the indicator shows a selection before the
        // user swipes.
        mPageIndicator.onPageSelected(0);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatView();
                FSPageReporter fsPageReporter = new FSPageReporter();
                // Position 0 reports "subscribe" and clears the concern-more flag, and every other
                // position reports "more" and sets it, so selecting page 1 gives "more" and true.
                if (position == 0) {
                    fsPageReporter.repotrPage("subscribe", "", FSVPlusApp.mFSVPlusApp);
                    fsPageReporter.setConcernMorePosition(false);
                } else {
                    fsPageReporter.repotrPage("more", "", FSVPlusApp.mFSVPlusApp);
                    fsPageReporter.setConcernMorePosition(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mFollowSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragmentActivity.start(getContext(), "subscribe");
                // The search activity is started first and only then is the stop event posted.
                finishMainPlaying();
            }
        });

    }

    /**
     * Posts a FinishPlayEvent of type "stop_item_play" on the default bus, where FinishPlayEvent
     * subscribers receive it; nothing here waits for a result.
     */
    private void finishMainPlaying() {
        MediaBaseFragmentActivity.FinishPlayEvent finishPlayEvent = new MediaBaseFragmentActivity.FinishPlayEvent();
        finishPlayEvent.eventType = "stop_item_play";
        EventBus.getDefault().post(finishPlayEvent);
    }
}
