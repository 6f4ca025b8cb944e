/*
 * Checks how interstitial and banner ads are loaded and shown across the app's screens by counting
 * the lines logged under the "ad" tag. The content server is started once for the class. count
 * idles the main looper before it counts, so callbacks posted there have logged first. Counts are
 * totals since the test began, so each assertion reads as a running total rather than as the
 * effect of one step. network switches the active connection between connected and disconnected,
 * so a load can be made to fail.
 */
package com.vellalor.bikinisuit.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.vellalor.bikinisuit.MainActivity;
import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.TestSupport;
import com.vellalor.bikinisuit.photoviewer.PhotoGridScreen;
import com.vellalor.bikinisuit.photoviewer.SinglePhotoViewerScreen;
import com.vellalor.remotegallery.RemoteGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Idling first runs queued main-thread work, such as ad callbacks, so the lines they write are
     * counted. The message must match exactly.
     */
    private static long count(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("ad").stream().filter(log -> log.msg.equals(message)).count();
    }

    /**
     * Replaces the active network with a Wi-Fi entry whose state is CONNECTED or DISCONNECTED;
     * only the state differs between the two calls.
     */
    private static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void eachLoadedInterstitialShowsOnceAndAFailedLoadStartsAfresh() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Opening the home screen loads one interstitial without showing it.
        assertEquals(1, count("on ad loaded"));
        PhotoGridScreen grid = Robolectric.setupActivity(PhotoGridScreen.class);
        grid.onBackPressed();
        AdManager.getInstance(grid).showInterstitial(grid);
        assertEquals(1, count("ad showing"));
        assertEquals(1, count("on ad open"));
        // Closing it loads the next one, which the viewer shows.
        assertEquals(2, count("on ad loaded"));
        // A fresh 40 by 30 red PNG gives the viewer a real path to open. The viewer then shows the
        // interstitial that was loaded after the first one closed.
        Intent viewer = new Intent().putExtra("image_path", TestSupport.picture("photo.png", 40, 30, Color.RED).getPath());
        Robolectric.buildActivity(SinglePhotoViewerScreen.class, viewer).setup();
        assertEquals(2, count("ad showing"));

        // A load that fails, here for want of network, drops the interstitial; the next call
        // starts a new one.
        network(false);
        // With the network down, this call still raises the showing count to 3, and the load that
        // follows logs exactly one failure.
        AdManager.getInstance(grid).showInterstitial(grid);
        assertEquals(3, count("ad showing"));
        assertEquals(1, count("on ad failed"));
        network(true);
        // After the failure, the first call shows nothing (the count stays at 3), and only the
        // next call shows, raising it to 4.
        AdManager.getInstance(grid).showInterstitial(grid);
        assertEquals(3, count("ad showing"));
        AdManager.getInstance(grid).showInterstitial(grid);
        assertEquals(4, count("ad showing"));
    }

    @Test
    public void remoteScreensShowTheBannerAndInterstitialOnlyWithIds() {
        // Both extras are needed for ads on the remote gallery; the interstitial key is spelled as
        // the screen reads it.
        Intent ids = new Intent().putExtra("admob_banner", "banner-id").putExtra("admob_interestial", "interstitial-id");
        RemoteGallery gallery = Robolectric.buildActivity(RemoteGallery.class, ids).setup().get();
        ViewGroup top = gallery.findViewById(R.id.layoutAdtop);
        // Idling lets the banner be added to the top layout before its first child is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, top.getVisibility());
        // The first Back starts loading the interstitial, a later one shows it.
        gallery.onBackPressed();
        assertEquals(0, count("ad showing"));
        // This Back is pressed on a new RemoteGallery, yet it shows the ad, so whatever holds the
        // loading interstitial outlives the first screen.
        Robolectric.buildActivity(RemoteGallery.class, ids).setup().get().onBackPressed();
        assertEquals(1, count("ad showing"));

        // Without the extras, no view is added to the top layout.
        RemoteGallery plain = Robolectric.buildActivity(RemoteGallery.class).setup().get();
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.layoutAdtop)).getChildCount());
    }
}
