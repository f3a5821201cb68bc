/*
 * Supplies a fixed two-page pager: page 0 is a FollowRecentUpdateFragment titled
 * my_follow_list_title, and page 1 is a FollowFindMoreFragment titled find_more_title.
 * FragmentStatePagerAdapter calls getItem only when it needs to create a page.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.FollowFindMoreFragment;
import com.milavia.tv.vsmart.fragment.FollowRecentUpdateFragment;

public class FollowAdapter extends FragmentStatePagerAdapter {
	private final int VIEWPAGER_COUNT = 2;
	
	private Context mCtx;
	
	public FollowAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		mCtx = ctx;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Builds a fresh fragment on each call; positions other than 0 and 1 return null, and
		// getCount keeps them out of range.
		if (position == 0) {
			fragment = new FollowRecentUpdateFragment();
		} else if (position == 1) {
			fragment = new FollowFindMoreFragment();
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0) {
			return mCtx.getResources().getString(R.string.my_follow_list_title);
		} else if (1 == position) {
			return mCtx.getResources().getString(R.string.find_more_title);
		} else {
			// Out-of-range positions get an empty title rather than null.
			return "";
		}
	}
	
	@Override
	public int getCount() {
		return VIEWPAGER_COUNT;
	}

}
