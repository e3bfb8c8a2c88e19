package com.downloader.for_.instagram.instadownload.video.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
	/**
	 * A hook for subclasses to override; the base version does nothing.
	 */
	public void onSetup() {
		
	}

	/**
	 * Support-v4 r7 has no getContext(); the hosting activity serves as the context.
	 */
	public Context getContext() {
		return getActivity();
	}
}
