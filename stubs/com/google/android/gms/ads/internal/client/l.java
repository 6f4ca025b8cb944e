/*
 * Stand-in for Google Mobile Ads' wrapper that carries VideoController lifecycle callbacks to a
 * video controller; a() reports the end of the video to them.
 */
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.VideoController;

public class l {
    private final VideoController.VideoLifecycleCallbacks callbacks;

    public l(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void a() {
        callbacks.a();
    }
}
