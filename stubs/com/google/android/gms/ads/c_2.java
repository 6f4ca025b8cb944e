/*
 * Stand-in for Google Mobile Ads' ad request: built with c_2.a, and a() is the request object
 * handed on to the interstitial engine.
 */
package com.google.android.gms.ads;

public final class c_2 {

    private c_2() {
    }

    public c_2 a() {
        return this;
    }

    public static final class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
