/*
 * Stand-in for Google Mobile Ads' video controller binding, which takes the lifecycle callbacks
 * that the VideoController hands on.
 */
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface c {
    void a(l callbacks) throws RemoteException;
}
