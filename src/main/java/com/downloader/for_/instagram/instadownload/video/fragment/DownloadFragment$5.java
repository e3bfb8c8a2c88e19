package com.downloader.for_.instagram.instadownload.video.fragment;

import com.google.android.gms.ads.VideoController;

/**
 * Video callback that does nothing at video end beyond the default behaviour.
 */
class DownloadFragment$5 extends VideoController.VideoLifecycleCallbacks {
    final DownloadFragment fragment;

    DownloadFragment$5(DownloadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
