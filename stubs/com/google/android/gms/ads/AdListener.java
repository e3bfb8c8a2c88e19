package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served by any registry): the ad listener's callbacks, which
 * do nothing unless overridden. No ads are loaded here.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
