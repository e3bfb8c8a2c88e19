package com.downloader.for_.instagram.instadownload.video.fragment;

import android.support.v4.b.k;

public class BaseFragment extends k {
	
	/**
	 * A hook for subclasses to override; the base version does nothing.
	 */
	public void onSetup() {
		
	}
}
