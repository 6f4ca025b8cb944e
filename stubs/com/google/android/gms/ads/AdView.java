/*
 * Stand-in for Google Mobile Ads' banner view: a plain labelled view whose load goes through the
 * stand-in engine (internal.client.g) and reports to the listener set on it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.internal.client.g;

public class AdView extends TextView {
    private final g engine;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        engine = new g(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        engine.a(adUnitId);
    }

    /**
     * Ignores the size; the library keeps it, settable only once.
     */
    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
        engine.a(request);
    }

    public void setAdListener(AdListener listener) {
        engine.a(listener);
    }
}
