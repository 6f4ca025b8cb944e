/*
 * Public interstitial facade that owns one internal g instance, created from the context, and
 * forwards every call to it; loadAd passes on the AdRequest's a() result rather than the request
 * itself.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.c.b;
import com.google.android.gms.ads.internal.client.a;

public final class InterstitialAd
{
    private final com.google.android.gms.ads.internal.client.g engine;
    
    public InterstitialAd(final Context context) {
        super();
        this.engine = new com.google.android.gms.ads.internal.client.g(context);
    }
    
    public boolean isLoaded() {
        return this.engine.a();
    }
    
    public void setAdListener(final AdListener listener) {
        this.engine.a(listener);
        // The listener is always passed on. It is passed a second time in its a form only when it
        // implements a, and that slot is cleared when the listener is null; otherwise that slot is
        // left as it was.
        if (listener != null && listener instanceof a) {
            this.engine.a((a)listener);
            return;
        }
        if (listener == null) {
            this.engine.a((a)null);
        }
    }
    
    public void a(final b callback) {
        this.engine.a(callback);
    }
    
    public void loadAd(final AdRequest config) {
        this.engine.a(config.a());
    }
    
    public void setAdUnitId(final String value) {
        this.engine.a(value);
    }
    
    public void a(final boolean enabled) {
        this.engine.a(enabled);
    }
    
    public void show() {
        this.engine.b();
    }
}
