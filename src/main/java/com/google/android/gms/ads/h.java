package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.c.b;
import com.google.android.gms.ads.internal.client.a;

public final class h
{
    private final com.google.android.gms.ads.internal.client.g a;
    
    public h(final Context context) {
        super();
        this.a = new com.google.android.gms.ads.internal.client.g(context);
    }
    
    public boolean a() {
        return this.a.a();
    }
    
    public void a(final a_2 listener) {
        this.a.a(listener);
        if (listener != null && listener instanceof a) {
            this.a.a((a)listener);
            return;
        }
        if (listener == null) {
            this.a.a((a)null);
        }
    }
    
    public void a(final b callback) {
        this.a.a(callback);
    }
    
    public void a(final c_2 config) {
        this.a.a(config.a());
    }
    
    public void a(final String value) {
        this.a.a(value);
    }
    
    public void a(final boolean enabled) {
        this.a.a(enabled);
    }
    
    public void b() {
        this.a.b();
    }
}
