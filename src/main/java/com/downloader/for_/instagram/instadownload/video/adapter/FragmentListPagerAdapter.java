package com.downloader.for_.instagram.instadownload.video.adapter;

import android.support.v4.b.k;
import android.support.v4.b.p;
import android.support.v4.b.t;

import java.util.List;

/**
 * Serves a fixed list of fragments to a pager; a() returns the fragment at a position and b()
 * returns how many there are.
 */
public class FragmentListPagerAdapter extends t {
	private List<k> fragments;
	
	public FragmentListPagerAdapter(p fm, List<k> fragmentList) {
		super(fm);
		this.fragments = fragmentList;
	}

	@Override
	public k a(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int b() {
		return fragments.size();
	}
}
