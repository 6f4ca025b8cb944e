/*
 * Stand-in for Google Mobile Ads' internal logger.
 */
package com.google.android.gms.ads.internal.a.a;

import android.util.Log;

public final class b {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
