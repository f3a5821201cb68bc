/*
 * Pages through a list of videos with one fragment per video. Entries with the feedAd template get
 * a feed-ad fragment, and the rest get a play-page fragment with an arguments Bundle.
 * instantiateItem and destroyItem keep registeredFragments in step with the pages the pager
 * currently holds, so getRegisteredFragment can reach a live page. Channel ID and page name are
 * read as each page is created, so pages built before the setters run carry null for them.
 */
package com.milavia.tv.vsmart.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.fragment.HotPlayFeedFragment;
import com.milavia.tv.vsmart.fragment.HotPlayPageFragment;

import java.util.ArrayList;
import java.util.List;

public class HotPlayPageFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Live fragments keyed by page position; an entry exists only between instantiateItem and
     * destroyItem for that position.
     */
    SparseArray<Fragment> registeredFragments;

    private List<VMISVideoInfo> mVideos;

    private String mChannelID;

    private String mPageName;

    public HotPlayPageFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.registeredFragments = new SparseArray<Fragment>();
        this.mVideos = new ArrayList<VMISVideoInfo>();
    }

    public HotPlayPageFragmentAdapter(FragmentManager fm, List<VMISVideoInfo> videos) {
        super(fm);
        this.registeredFragments = new SparseArray<Fragment>();
        this.mVideos = new ArrayList<VMISVideoInfo>();
        // The given list is copied, so later edits to it do not reach the adapter.
        this.mVideos.addAll(videos);
    }

    public List<VMISVideoInfo> getData() {
        return mVideos;
    }

    @Override
    public Fragment getItem(int position) {
        VMISVideoInfo video1 = mVideos.get(position);
        Fragment fragment;
        // Ad entries get the video through a setter and no arguments Bundle, so they receive no
        // position, channel or page name.
        if ("feedAd".equals(video1.getTemplate())) {
            fragment = new HotPlayFeedFragment();
            ((HotPlayFeedFragment) fragment).setmVideoInfo(video1);
        } else {
            Bundle data = new Bundle();
            data.putSerializable("hot_video_info", video1);
            data.putInt("hot_play_position", position);
            data.putString("hot_play_from_channel", mChannelID);
            data.putString("hot_play_page",mPageName);
            fragment = new HotPlayPageFragment();
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    public void addDatas(List<VMISVideoInfo> videos) {
        // Null or empty input is ignored, and no notify is sent.
        if (videos == null || videos.size() == 0) {
            return;
        }

        this.mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    public void setDatas(List<VMISVideoInfo> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }

        // Unlike the constructor and addDatas, this keeps the caller's list itself, so the
        // caller's later edits to that list become the adapter's data.
        this.mVideos = videos;
        notifyDataSetChanged();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for negative positions and for positions with no live fragment.
        if (position < 0) {
            return null;
        }
        return registeredFragments.get(position);
    }

    public void setmChannelID(String id) {
        mChannelID = id;
    }

    public void setmPageName(String newPage){
        mPageName = newPage;
    }
}
