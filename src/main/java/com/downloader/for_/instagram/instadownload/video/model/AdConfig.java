package com.downloader.for_.instagram.instadownload.video.model;

/**
 * Ad settings that NetworkClient.fetchAdConfig reads from the ad server; the defaults mean no ads.
 */
public class AdConfig {
    public boolean isActive = false;
    public int currentCodeVersion;
    public String welcomeMsg;
    public String newPackageId;
    public int banner;
    public int popup;
    /**
     * MainActivity reads nativeAd 1 as AdMob and 2 as Facebook, and popup 1 as the interstitial.
     */
    public int nativeAd;
}
