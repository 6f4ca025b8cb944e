/*
 * Robolectric tests for a few ads SDK classes. One test checks how VideoController passes its
 * lifecycle callbacks to a controller that is set before or after them. The others check that the
 * IAdapterCreator and IMediationResponseMetadata stubs return themselves within the same process,
 * but give a transact-based proxy for a binder that only forwards calls.
 */
package com.google.android.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.c;
import com.google.android.gms.ads.internal.client.l;
import com.google.android.gms.ads.internal.mediation.client.IAdapterCreator;
import com.google.android.gms.ads.internal.mediation.client.IMediationAdapter;
import com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.j;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkPiecesTest {

    /** A binder in another process: no local object, every call goes through transact. */
    private static IBinder remote(final Binder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The stub's own onTransact then decodes what the proxy wrote, so each proxy call
                // tests both ends of the parcel exchange.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void videoControllerHandsItsCallbacksToTheController() {
        List<String> ended = new ArrayList<>();
        VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                ended.add("end");
            }
        };
        List<l> handed = new ArrayList<>();
        // Records each object the controller is handed, so the test can count them and call them.
        c controller = handed::add;
        VideoController before = new VideoController();
        before.a(controller);
        before.setVideoLifecycleCallbacks(callbacks);
        // With the controller set first and the callbacks second, one object is handed over at
        // once.
        assertEquals(1, handed.size());
        VideoController after = new VideoController();
        after.setVideoLifecycleCallbacks(callbacks);
        // Callbacks set while no controller exists hand nothing over until a(controller) is called
        // below.
        assertEquals(1, handed.size());
        after.a(controller);
        assertSame(controller, after.a());
        assertEquals(2, handed.size());
        // Calling the handed object's a() is expected to reach the callbacks' a() exactly once.
        handed.get(1).a();
        assertEquals(1, ended.size());
        // The j.a builder is expected to yield false by default and true after a(true).
        assertFalse(new j.a().a().a());
        assertTrue(new j.a().a(true).a().a());
    }

    @Test
    public void adapterCreatorIsLocalHereAndAProxyElsewhere() throws Exception {
        final IMediationAdapter adapter = new IMediationAdapter.Stub() {
        };
        IAdapterCreator.Stub creator = new IAdapterCreator.Stub() {
            @Override
            public boolean b(String className) {
                return className.equals("Supported");
            }

            @Override
            public IMediationAdapter a(String className) {
                return className.equals("Supported") ? adapter : null;
            }
        };
        // Within the same process, asInterface returns the stub itself.
        assertSame(creator, IAdapterCreator.Stub.asInterface(creator));
        IAdapterCreator proxy = IAdapterCreator.Stub.asInterface(remote(creator));
        assertNotSame(creator, proxy);
        assertTrue(proxy.b("Supported"));
        assertFalse(proxy.b("Other"));
        assertSame(adapter, proxy.a("Supported"));
        assertNull(proxy.a("Other"));
        // A null binder gives a null interface.
        assertNull(IAdapterCreator.Stub.asInterface(null));
    }

    @Test
    public void responseMetadataIsLocalHereAndAProxyElsewhere() throws Exception {
        IMediationResponseMetadata.Stub metadata = new IMediationResponseMetadata.Stub() {
            @Override
            public int a() {
                return 42;
            }
        };
        assertSame(metadata, IMediationResponseMetadata.Stub.asInterface(metadata));
        IMediationResponseMetadata proxy = IMediationResponseMetadata.Stub.asInterface(remote(metadata));
        assertNotSame(metadata, proxy);
        // The value 42 has to make the round trip through the proxy's reply parcel.
        assertEquals(42, proxy.a());
    }
}
