/*
 * Stand-in for Google Mobile Ads' native express view, inflated from XML: a plain labelled view
 * whose load goes through the stand-in engine (internal.client.g).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends e {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(c_2 request) {
        a(request);
    }
}
