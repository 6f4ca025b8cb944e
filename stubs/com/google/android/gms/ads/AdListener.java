/*
 * Stand-in for Google Mobile Ads' ad listener (no ad service here). The engine in
 * internal.client.g calls these on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
