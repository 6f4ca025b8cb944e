/*
 * Stand-in for Google Mobile Ads' native express view, inflated from XML: a plain labelled view
 * whose load goes through the stand-in engine (internal.client.g).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
