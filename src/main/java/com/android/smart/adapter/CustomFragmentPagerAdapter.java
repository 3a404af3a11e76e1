/*
 * Serves a fixed list of Fragments as pager pages: getItem returns the fragment at that index, and
 * getCount reports the list size, or zero when the list is null.
 */
package com.android.smart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以固定的Fragment列表为页面的FragmentPagerAdapter
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public CustomFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
