/*
 * Pairs a callbacks object with a controller that may arrive later, guarding both fields with one
 * lock. Callbacks set before a controller exists are stored and forwarded when a(c) supplies one,
 * so the two calls can come in either order.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.a.a.b;
import com.google.android.gms.ads.internal.client.c;
import com.google.android.gms.ads.internal.client.l;

public final class VideoController
{
    private VideoLifecycleCallbacks callbacks;
    private final Object lock;
    private c controller;
    
    public VideoController() {
        super();
        this.lock = new Object();
    }
    
    public c a() {
        synchronized (this.lock) {
            return this.controller;
        }
    }
    
    /**
     * Null is rejected up front. A RemoteException from forwarding is passed to b.b with a message
     * rather than thrown.
     */
    public void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks callbacks) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            if (this.controller == null) {
                return;
            }
            try {
                this.controller.a(new l(callbacks));
            }
            catch (RemoteException ex) {
                b.b("Unable to call setVideoLifecycleCallbacks on video controller.", ex);
            }
        }
    }
    
    public void a(final c controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (this.callbacks != null) {
                // Calling back in while holding the lock works because Java monitors are
                // reentrant.
                this.setVideoLifecycleCallbacks(this.callbacks);
            }
        }
    }
    
    public abstract static class VideoLifecycleCallbacks
    {
        public void a() {
        }
    }
}
