package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served by any registry): only the video callbacks type.
 */
public final class VideoController {
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
