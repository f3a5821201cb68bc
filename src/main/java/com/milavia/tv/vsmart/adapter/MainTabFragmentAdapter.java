/*
 * Supplies one pager page per channel and decides when a new channel list should replace the
 * current one. reload swaps the list only when isReloadChannels finds it different by emptiness,
 * reference, size or element equals, and then notifies. getItemPosition always answers
 * POSITION_NONE, so every notify makes the pager drop all pages and rebuild them from getItem.
 */
package com.milavia.tv.vsmart.adapter;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.fsnet.entity.bean.VMISThemeListEntity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.SmallVideoFragment;
import com.milavia.tv.vsmart.fragment.TopicCommonFragment;

import java.util.List;
import java.util.Locale;

/**
 * Each channel becomes one page, keyed by channel_id and channel_name: by its template a news or
 * recommend list, the small-video grid, or else a CommonFragment VIDEO_LIST page.
 */
public class MainTabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<VMISThemeListEntity.ChannelsDTO> mChannels;

    /**
     * Leaves mChannels null; getCount then reports 0 until reload supplies a list.
     */
    public MainTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainTabFragmentAdapter(FragmentManager fm, List<VMISThemeListEntity.ChannelsDTO> channels) {
        this(fm);
        this.mChannels = channels;
    }

    public void reload(List<VMISThemeListEntity.ChannelsDTO> channels){
        if(!isReloadChannels(channels)){
            return;
        }
        this.mChannels = channels;
        this.notifyDataSetChanged();
    }

    /**
     * Returns true when the lists differ. Example: current [A, B] and new [A, C] match in size,
     * then differ at index 1, so the result is true.
     */
    private boolean isReloadChannels(List<VMISThemeListEntity.ChannelsDTO> channels){
        // An empty incoming list still counts as a change, so reload can clear the tabs.
        if(Utils.isEmptyArray(channels)){
            return true;
        }

        if(Utils.isEmptyArray(this.mChannels)){
            return true;
        }

        // The same list instance counts as unchanged, even if its contents were edited in place.
        if(this.mChannels == channels){
            return false;
        }

        if(this.mChannels.size() != channels.size()){
            return true;
        }

        for (int i = 0; i < this.mChannels.size(); i++) {
            if(!this.mChannels.get(i).equals(channels.get(i))){
                return true;
            }
        }
        return false;
    }

    public VMISThemeListEntity.ChannelsDTO getChannel(int position){
        return mChannels.get(position);
    }

    public String getNavId(int position) {
        VMISThemeListEntity.ChannelsDTO tabs = getChannel(position);
        // Guards only a null entry; an out-of-range position still throws from getChannel.
        if(tabs!= null) {
            return tabs.getNav_id();
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {

        VMISThemeListEntity.ChannelsDTO tabs = getChannel(position);

        Bundle videoCols = new Bundle();
        videoCols.putString("channel_id", tabs.getNav_id());
        videoCols.putString("channel_name", tabs.getName());
        Fragment fragment;
        if ("news".equals(tabs.getTemplate())) {
            fragment = TopicCommonFragment.newInstance(CommonFragment.PageType.NEWS_LIST, videoCols);
        } else if ("recommend".equals(tabs.getTemplate())) {
            fragment = TopicCommonFragment.newInstance(CommonFragment.PageType.TOPIC_LIST, videoCols);
        } else if ("waterfall".equals(tabs.getTemplate())) {
            fragment = new SmallVideoFragment();
        } else {
            fragment = CommonFragment.newInstance(CommonFragment.PageType.VIDEO_LIST, videoCols);
        }
        // The same Bundle is set again here, which also gives SmallVideoFragment the channel id
        // and name.
        if (fragment != null) {
            fragment.setArguments(videoCols);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any failure, such as a null list, a null name or a bad position, yields an empty title.
        try {
            return getChannel(position).getName().toUpperCase(Locale.getDefault());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        if (mChannels == null) {
            return 0;
        }

        return mChannels.size();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if(observer == null){
            return;
        }

        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
