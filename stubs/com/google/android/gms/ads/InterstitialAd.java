package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's ad SDK (not served by any registry): the popup ad. No ad server is
 * rebuilt, so showing it puts nothing on screen.
 */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void show() {
    }
}
