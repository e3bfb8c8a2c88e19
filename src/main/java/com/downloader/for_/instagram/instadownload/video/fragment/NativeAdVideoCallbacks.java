/*
 * Receives video lifecycle events for the native ad created in DownloadFragment.showAdmobAd; only
 * the end event is overridden, and it is passed straight to the base class.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import com.google.android.gms.ads.VideoController;

class NativeAdVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final DownloadFragment fragment;

    NativeAdVideoCallbacks(DownloadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
