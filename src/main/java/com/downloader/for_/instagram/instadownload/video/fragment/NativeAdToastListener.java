package com.downloader.for_.instagram.instadownload.video.fragment;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

/**
 * Shows a toast with the numeric error code when a native ad fails to load.
 */
class NativeAdToastListener extends AdListener {
    final DownloadFragment fragment;

    NativeAdToastListener(DownloadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // getActivity() supplies the context for the toast, so a detached fragment shows none.
        if (this.fragment.getActivity() == null) {
            return;
        }
        // The raw numeric code from the ad library is shown to the user, with no text lookup.
        Toast.makeText(this.fragment.getActivity(), "Failed to load native ad: " + i, Toast.LENGTH_SHORT).show();
    }
}
