package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served by any registry): the video controller of an ad view.
 * No ad, so no video, ever plays: the callbacks it is given are kept and never called.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
