/*
 * Defines a two-call Binder contract keyed by a string argument: a() returns an IMediationAdapter
 * binder and b() returns a boolean. Stub runs on the serving side and turns incoming transactions
 * into calls to a() and b(), while Proxy, handed out by asInterface when the binder lives in
 * another process, packs the same arguments into Parcels and sends them. Both sides must agree on
 * the descriptor string and the transaction codes (1 for a, 2 for b), because enforceInterface
 * rejects a call whose interface token differs.
 */
package com.google.android.gms.ads.internal.mediation.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdapterCreator extends IInterface {
    boolean b(String str) throws RemoteException;

    IMediationAdapter a(String str) throws RemoteException;

    public abstract class Stub extends Binder implements IAdapterCreator {
        public Stub() {
            attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
        }

        public static IAdapterCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
            // When queryLocalInterface finds an object registered under this descriptor in the
            // same process, it is returned directly and no marshalling happens; otherwise the
            // binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAdapterCreator)) ? new Proxy(iBinder) : (IAdapterCreator) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean supported;
            // Starts as null so a null adapter from a() is written as a null binder, which the
            // Proxy turns back into null through IMediationAdapter.Stub.asInterface.
            IBinder iBinder = null;
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    IMediationAdapter adapter = a(parcel.readString());
                    // The no-exception header must come before the result, since the Proxy calls
                    // readException before reading the binder.
                    parcel2.writeNoException();
                    if (adapter != null) {
                        iBinder = adapter.asBinder();
                    }
                    parcel2.writeStrongBinder(iBinder);
                    return true;
                case 2:
                    parcel.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    supported = b(parcel.readString());
                    parcel2.writeNoException();
                    // The boolean travels as an int, 1 or 0; the Proxy counts any nonzero value as
                    // true.
                    parcel2.writeInt(supported ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which answers the standard
                    // system transactions.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class Proxy implements IAdapterCreator {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IMediationAdapter a(String className) throws RemoteException {
                IMediationAdapter adapter = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    obtain.writeString(className);
                    // Flag 0 makes this a blocking call that waits for the reply Parcel to be
                    // filled.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    adapter = IMediationAdapter.Stub.asInterface(obtain2.readStrongBinder());
                    return adapter;
                } finally {
                    // The finally block returns both Parcels to the pool even when transact or
                    // readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean b(String className) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IAdapterCreator");
                    obtain.writeString(className);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
