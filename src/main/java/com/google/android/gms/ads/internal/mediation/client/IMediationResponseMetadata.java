/*
 * Defines a one-call Binder contract whose only method, a(), returns an int across processes. Stub
 * receives transaction code 1 on the serving side, calls a() and writes the int back. Proxy,
 * returned by asInterface for a binder in another process, writes the interface token, sends code
 * 1 and reads the int. Both sides depend on the same descriptor string and code for a call to be
 * accepted.
 */
package com.google.android.gms.ads.internal.mediation.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediationResponseMetadata extends IInterface {
    int a() throws RemoteException;

    public abstract class Stub extends Binder implements IMediationResponseMetadata {
        public Stub() {
            attachInterface(this, "com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
        }

        public IBinder asBinder() {
            return this;
        }

        public static IMediationResponseMetadata asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
            // A same-process object registered under this descriptor is used directly; any other
            // binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IMediationResponseMetadata)) ? new Proxy(iBinder) : (IMediationResponseMetadata) queryLocalInterface;
        }

        /**
         * Code 1 calls a(); INTERFACE_TRANSACTION replies only with the descriptor.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    int value = a();
                    parcel2.writeNoException();
                    // The int follows the no-exception header, matching the order in which
                    // Proxy.a() reads its reply.
                    parcel2.writeInt(value);
                    return true;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        private static class Proxy implements IMediationResponseMetadata {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int a() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    // Flag 0 blocks until the serving side has written its reply.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    // The return value is read before the finally block runs, so both Parcels are
                    // recycled only after the int has been taken.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
