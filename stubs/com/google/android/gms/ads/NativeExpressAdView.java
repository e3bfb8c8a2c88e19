package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Google's ad SDK (not served by any registry): the native ad view. No ad server is
 * rebuilt, so loading an ad tells the listener that none could be had, and the view stays empty.
 */
public final class NativeExpressAdView extends FrameLayout {
    /** The SDK's error code for a request that no ad fills. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final VideoController videoController = new VideoController();
    private AdSize adSize;
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /**
     * Always reports no fill; the SDK itself requests an ad.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
