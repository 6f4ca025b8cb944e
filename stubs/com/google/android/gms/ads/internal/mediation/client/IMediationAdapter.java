/*
 * Stand-in for Google Mobile Ads' mediation adapter binder interface that IAdapterCreator returns;
 * Stub.asInterface(IBinder) gives back the local object, or a proxy that only carries the binder.
 */
package com.google.android.gms.ads.internal.mediation.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediationAdapter extends IInterface {

    public abstract class Stub extends Binder implements IMediationAdapter {
        private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IMediationAdapter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static IMediationAdapter asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMediationAdapter) {
                return (IMediationAdapter) local;
            }
            return new IMediationAdapter() {
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
