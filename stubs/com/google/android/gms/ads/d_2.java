/*
 * Stand-in for Google Mobile Ads' ad size; g is the banner size the remote screens ask for.
 */
package com.google.android.gms.ads;

public final class d_2 {
    public static final d_2 g = new d_2();

    private d_2() {
    }
}
