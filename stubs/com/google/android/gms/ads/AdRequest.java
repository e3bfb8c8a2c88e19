package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served by any registry): a request for an ad, made by its
 * builder. It carries nothing, as no ad server is rebuilt.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
