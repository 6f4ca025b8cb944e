/*
 * Stand-in for Google Mobile Ads' click listener interface, which InterstitialAd hands to its
 * engine.
 */
package com.google.android.gms.ads.internal.client;

public interface a {
}
