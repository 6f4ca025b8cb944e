/*
 * Stand-in for Google Mobile Ads' mediation adapter binder interface that v's IAdapterCreator
 * returns; a.a(IBinder) gives back the local object, or a proxy that only carries the binder.
 */
package com.google.android.gms.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface w extends IInterface {

    public abstract class a extends Binder implements w {
        private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IMediationAdapter";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static w a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof w) {
                return (w) local;
            }
            return new w() {
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
