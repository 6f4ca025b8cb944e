/*
 * Stand-in for Google Mobile Ads' ad request: built with AdRequest.Builder, and a() is the
 * request object handed on to the interstitial engine.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public AdRequest a() {
        return this;
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
