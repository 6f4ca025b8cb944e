package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.a.a.b;
import com.google.android.gms.ads.internal.client.c;
import com.google.android.gms.ads.internal.client.l;

public final class i
{
    private a c_3;
    private final Object a;
    private c b_3;
    
    public i() {
        super();
        this.a = new Object();
    }
    
    public c a() {
        synchronized (this.a) {
            return this.b_3;
        }
    }
    
    public void a(final a callbacks) {
        com.google.android.gms.common.internal.c.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c_3 = callbacks;
            if (this.b_3 == null) {
                return;
            }
            try {
                this.b_3.a(new l(callbacks));
            }
            catch (RemoteException ex) {
                b.b("Unable to call setVideoLifecycleCallbacks on video controller.", ex);
            }
        }
    }
    
    public void a(final c controller) {
        synchronized (this.a) {
            this.b_3 = controller;
            if (this.c_3 != null) {
                this.a(this.c_3);
            }
        }
    }
    
    public abstract static class a
    {
        public void a() {
        }
    }
}
