/*
 * Stand-in for Google Mobile Ads' wrapper that carries VideoController lifecycle callbacks to a
 * video controller; a() reports the end of the video to them.
 */
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.i;

public class l {
    private final i.a callbacks;

    public l(i.a callbacks) {
        this.callbacks = callbacks;
    }

    public void a() {
        callbacks.a();
    }
}
