/*
 * Home page. It shows a pager of channel tabs with a loading view on top. loadChannels requests
 * the channel list from VMIS. On success it hides the loading view, hands the channels to
 * MainTabFragmentAdapter and only then attaches the tab indicator. On failure or empty data it
 * leaves an error state whose retry runs the same request again. Selecting a tab reports the page
 * and, inside a MediaBaseFragmentActivity, first calls the host's flying-view scheduler. The
 * current subscription is cancelled in onDestroyView, so callbacks stop touching views that are
 * gone.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.bean.VMISThemeListEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.SearchFragmentActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.MainTabFragmentAdapter;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.TabPageIndicator;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import rx.Subscription;

/**
 * 首页: 频道 tab，每个频道一页视频列表(ChannelVideoFragment)
 */
public class MainFragment extends Fragment {

    private ViewPager mViewPager;
    private TabPageIndicator mPageIndicator;
    private VPlusLoadingView mLoadingView;
    private MainTabFragmentAdapter mAdapter;
    private Subscription mSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        mPageIndicator = (TabPageIndicator) view.findViewById(R.id.main_indicator);
        mLoadingView = (VPlusLoadingView) view.findViewById(R.id.main_loading);
        // The child fragment manager makes the channel pages belong to this fragment rather than
        // to the activity.
        mAdapter = new MainTabFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mPageIndicator.setStyle(R.style.Widget_MainTabPageIndicator_Main);
        mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only a MediaBaseFragmentActivity host provides getFlyingViewScheduler; other
                // hosts skip the setViewToFloatView call.
                if (getActivity() instanceof MediaBaseFragmentActivity) {
                    ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatView();
                }
                // Reports page type "theme" with the nav id the adapter holds for the newly
                // selected position.
                new FSPageReporter().repotrPage("theme", mAdapter.getNavId(position), FSVPlusApp.mFSVPlusApp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mLoadingView.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                // Retry repeats the whole request, including showing the loading state again.
                loadChannels();
            }

            @Override
            public void option() {
            }
        });
        view.findViewById(R.id.main_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragmentActivity.start(getContext(), "theme");
            }
        });
        loadChannels();
        return view;
    }

    private void loadChannels() {
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        // The subscription is kept so onDestroyView can cancel a request that is still running.
        mSubscription = VMIS.instance().getThemesList("", new FSSubscriber<VMISThemeListEntity>() {
            @Override
            public void onSuccess(VMISThemeListEntity entity) {
                // An empty channel list shows the no-data state instead of an empty pager.
                if (Utils.isEmptyArray(entity.getChannels())) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                    return;
                }
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                // reload must come before setViewPager below, because the indicator takes its tabs
                // from the adapter's channels.
                mAdapter.reload(entity.getChannels());
                // 频道到了才交给 tab 栏，tab 按频道建立
                mPageIndicator.setViewPager(mViewPager);
            }

            @Override
            public void onFailed(Throwable e) {
                // Every failure is shown as the no-network state, whose retry calls loadChannels
                // again.
                mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_NET);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
