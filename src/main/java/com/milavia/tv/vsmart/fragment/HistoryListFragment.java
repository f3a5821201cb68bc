/*
 * Shows a list of previously watched videos on top of the common list fragment. getParams restores
 * the list from the saved state or starts it empty, and getData copies it into the shared display
 * list and refreshes the adapter. Pull-to-refresh is switched off. Between onActivityCreated and
 * onDestroyFragment the fragment is registered on the default EventBus, where like and unlike
 * events update the local like store and the praised flag of the matching row. Tapping the title
 * bar removes the fragment from its activity.
 */
package com.milavia.tv.vsmart.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HistoryListFragment extends CommonFragment {

    private ArrayList<VMISVideoInfo> mHistoryList;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        mPtrLayout.setPullToRefresh(false);
    }

    @Override
    protected void initListener() {
        // checkCanDoRefresh always returns false, so a pull never starts a refresh; if one begins
        // anyway it is completed at once.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrLayout.refreshComplete();
            }
        });
    }

    @OnClick(R.id.history_title_bar)
    @Override
    public void finish() {
        mActivity.removeFragment(this);
    }

    @Override
    protected void getParams(Bundle savedInstanceState) {
        // The list is read back from the "video_list" key. With no saved state or no such key it
        // stays null, and the next check replaces it with an empty list, so getData never appends
        // null.
        if (savedInstanceState != null) {
            mHistoryList = (ArrayList<VMISVideoInfo>) savedInstanceState.getSerializable("video_list");
        }
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
    }

    @Subscribe
    public void handleEvent(EntityEvent event) {
        // Events without an entity are ignored, so later code can dereference the video safely.
        if (event == null || event.entity == null) return;
        VMISVideoInfo video = event.entity;
        switch (event.type) {
            case 2://加入好文
                PersonLike personLike = new PersonLike();
                personLike.setId(video.getMis_vid());
                // The like is stored by the video's mis_vid, whether or not that video is shown in
                // this list.
                FSDB.instance().getPersonLikeAPI().addNewLike(personLike);
                // indexOf compares with equals. A result of -1 means the video is not displayed,
                // so only the stored like changes and the adapter is not refreshed.
                int i = mVideoInfoList.indexOf(video);
                if (i >= 0) {
                    mVideoInfoList.get(i).setPraised(true);
                    mCommonAdapter.notifyDataSetChanged();
                }
                break;
            case 3://取消好文
                // Unliking deletes the stored like by the same mis_vid key used when adding it.
                FSDB.instance().getPersonLikeAPI().deletePersonLike(video.getMis_vid());
                int index = mVideoInfoList.indexOf(video);
                if (index >= 0) {
                    mVideoInfoList.get(index).setPraised(false);
                    mCommonAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDeleteData(int position, VMISVideoInfo videoInfo) {
        super.onDeleteData(position, videoInfo);
        mVideoInfoList.size();
    }

    protected void clearDataViews() {
        mVideoInfoList.clear();
        // The adapter may not exist yet if views are not built, so it is only refreshed when
        // present.
        if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getData(String type, boolean hasMore) {
        // The whole history is appended to whatever the display list already holds. The type and
        // hasMore arguments are not used, so every entry loads in one pass.
        mVideoInfoList.addAll(mHistoryList);
        mVideoInfoList.size();
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroyFragment() {
        ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().setViewToFloatView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setFragmentTag() {
        mFragmentTag = FragmentType.HISTORY;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_history_fragment;
    }
}
