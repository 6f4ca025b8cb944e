/*
 * Stand-in for Google Mobile Ads' ad size; BANNER is the banner size the remote screens ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no dimensions; the library's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
