/*
 * Stand-in for the Google Mobile Ads engine behind interstitials and banners. No ad service is
 * reached: a load completes later on the main thread, with onAdLoaded() when the device reports
 * a connected network and with onAdFailedToLoad(2), a network error, when it does not. A loaded
 * ad stays ready until b() shows it, which posts the listener's onAdOpened() and then
 * onAdClosed(). Callbacks go to the listener set at the time they run, never inside the call that
 * caused them.
 */
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.c.b;

public class g {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public g(Context context) {
        this.context = context;
    }

    public boolean a() {
        return loaded;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(a clickListener) {
    }

    public void a(b purchaseListener) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean immersive) {
    }

    public void a(AdRequest request) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        final boolean connected = network != null && network.isConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = connected;
                if (listener != null) {
                    if (connected) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad(2);
                    }
                }
            }
        });
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
