package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served by any registry): the size of an ad, in dp.
 */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
