/*
 * Holds one interstitial ad for the whole process in a static field and acts as that ad's
 * listener. getInstance creates the singleton and starts the first load, showInterstitial shows
 * the ad once it reports loaded, and onAdClosed starts loading the next one. onAdFailedToLoad
 * clears both static fields, so the next getInstance builds a fresh interstitial. loadNativeBanner
 * is a separate static helper that loads a native express banner into a given container and does
 * not touch the singleton.
 */
package com.vellalor.bikinisuit.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.vellalor.bikinisuit.R;

public class AdManager extends AdListener {
    private static AdManager instance;
    /**
     * Static so that the static loadInterstitial can reach it; each new AdManager replaces it.
     */
    private static InterstitialAd interstitial;
    /**
     * Stops the same loaded interstitial from being shown twice before onAdClosed() clears the
     * flag.
     */
    private boolean adShown;

    private AdManager(Context context) {
        this.adShown = false;
        // The ad is built with the context of whichever caller first creates the singleton.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.ad_mob_id_interstial));
        interstitial.setAdListener(this);
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
            // Must follow the constructor, because loadInterstitial reads the static interstitial
            // that the constructor sets.
            loadInterstitial();
        }
        return instance;
    }

    public static void loadNativeBanner(Context context, final LinearLayout banner) {
        // The container stays hidden until an ad arrives.
        banner.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the LayoutParams given to addView (full width, wrapped
        // height) are the ones that apply.
        View view = inflater.inflate(R.layout.native_small_banner_ads_320_x_100_style_2, null);
        final NativeExpressAdView adView = view.findViewById(R.id.adView);
        banner.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                banner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            public void onAdFailedToLoad(int errorCode) {
                // On failure the ad view is removed, so the hidden container holds no empty ad
                // view.
                banner.removeView(adView);
                banner.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    private static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        Log.e("ad", "start loading ad");
    }

    public void onAdLoaded() {
        Log.e("ad", "on ad loaded");
        super.onAdLoaded();
    }

    // Drops the singleton so the next getInstance call builds a new interstitial.
    public void onAdFailedToLoad(int i) {
        // For example, an activity still holding the old instance that calls showInterstitial
        // finds interstitial null and shows nothing, while the next getInstance call creates and
        // loads a new ad.
        instance = null;
        interstitial = null;
        this.adShown = false;
        Log.e("ad", "on ad failed");
        super.onAdFailedToLoad(i);
    }

    public void onAdOpened() {
        Log.e("ad", "on ad open");
        super.onAdOpened();
    }

    public void showInterstitial(Context context) {
        // Shows only when an interstitial exists, interstitial.isLoaded() is true and this instance
        // has not yet shown one.
        if (interstitial != null && interstitial.isLoaded() && !this.adShown) {
            interstitial.show();
            // Set right after show, so repeated calls before onAdClosed do nothing.
            this.adShown = true;
            Log.e("ad", "ad showing");
        }
    }

    public void onAdClosed() {
        this.adShown = false;
        // Reloads into the same InterstitialAd, so once that load finishes a later
        // showInterstitial can show an ad again.
        loadInterstitial();
        super.onAdClosed();
    }
}
