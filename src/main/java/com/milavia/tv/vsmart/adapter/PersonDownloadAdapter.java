/*
 * Feeds a two-page ViewPager from the first two fragments in the given list: page 0 holds
 * downloaded items and page 1 items still downloading. Tab titles come from string resources.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.milavia.tv.vsmart.R;

import java.util.List;

public class PersonDownloadAdapter extends FragmentStatePagerAdapter {

	/**
	 * The page count is fixed at 2, so the list needs at least two fragments, and any extra
	 * fragments are never shown.
	 */
	private final int VIEWPAGER_COUNT = 2;
	
	private List<Fragment> mFragmentList;
	private Context mCtx;
	
	public PersonDownloadAdapter(Context ctx, FragmentManager fm,
									List<Fragment> fragmentList) {
		super(fm);
		
		mCtx = ctx;
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = null;
		// Any other position returns null.
		if (pos == 0) {			//已下载模块
			fragment = mFragmentList.get(0);
		} else if (pos == 1) {	//下载中模块
			fragment = mFragmentList.get(1);
		}
		return fragment;
	}
	
	@Override
	public int getCount() {
		return VIEWPAGER_COUNT;
	}
	
	@Override
	public CharSequence getPageTitle(int pos) {
		// Any other position gets an empty title.
		String pageTitle = "";
		if (pos == 0) {
			pageTitle = mCtx.getResources().getString(R.string.person_downloaded);
		} else if (1 == pos) {
			pageTitle = mCtx.getResources().getString(R.string.person_downloading);
		}
		
		return pageTitle;
	}

}
