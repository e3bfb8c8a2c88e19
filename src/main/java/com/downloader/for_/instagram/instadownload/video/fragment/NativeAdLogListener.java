/*
 * Logs the results of the native ad request made in DownloadFragment.showAdmobAd under the tag
 * assss, with each known failure code from 0 to 3 named in a log line.
 */
package com.downloader.for_.instagram.instadownload.video.fragment;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class NativeAdLogListener extends AdListener {
    final DownloadFragment fragment;

    NativeAdLogListener(DownloadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        Log.d("assss", "onAdFailedToLoad Error :" + i);
        // Each known code gets a second, named log line; any other code gets only the generic line
        // above.
        switch (i) {
            case 0:
                Log.d("assss", "Error: ERROR_CODE_INTERNAL_ERROR :" + i);
                return;
            case 1:
                Log.d("assss", "Error: ERROR_CODE_INVALID_REQUEST :" + i);
                return;
            case 2:
                Log.d("assss", "Error: ERROR_CODE_NETWORK_ERROR :" + i);
                return;
            case 3:
                Log.d("assss", "Error: ERROR_CODE_NO_FILL :" + i);
                return;
            default:
                return;
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.d("assss", "onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.d("assss", "onAdOpened");
    }
}
