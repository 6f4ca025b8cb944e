/*
 * Stand-in for Google Mobile Ads' in-app purchase listener interface, which InterstitialAd hands to
 * its engine.
 */
package com.google.android.gms.ads.c;

public interface b {
}
