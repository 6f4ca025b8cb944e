/*
 * Stand-in for Google Mobile Ads' ad listener (no ad service here): a() loaded, a(int) failed,
 * b() opened, c() closed. The engine in internal.client.g calls these on the main thread.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
