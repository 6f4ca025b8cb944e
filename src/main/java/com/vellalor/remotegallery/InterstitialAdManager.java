/*
 * Wraps one process-wide interstitial ad and also offers a helper that puts a banner ad into a
 * given layout. getInstance creates the shared instance and starts loading on first use, or again
 * after the ad was dropped. The instance registers itself as the ad's listener, which is how the
 * callbacks below reach it. showAd shows a loaded ad at most once until onAdClosed resets the flag
 * and requests the next ad. A failed load clears both static fields, so the next getInstance call
 * starts over.
 */
package com.vellalor.remotegallery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager extends AdListener {
	private static InterstitialAdManager instance;
	private static InterstitialAd interstitialAd;
	private boolean adShown = false;

	private InterstitialAdManager(Context context, String ad_unit_id) {
		if (ad_unit_id != null) {
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(ad_unit_id);
			interstitialAd.setAdListener(this);
		}
	}

	public static InterstitialAdManager getInstance(Context context, String ad_unit_id) {
		// The ad field is checked too, so a null ad unit id makes every call build a new instance,
		// and loadAd then requests nothing.
		if (instance == null || interstitialAd == null) {
			instance = new InterstitialAdManager(context, ad_unit_id);
			loadAd();
		}
		return instance;
	}

	/**
	 * v is cast to ViewGroup, so it must be a layout container; with a null id the AdView is
	 * created but never attached.
	 */
	public static void loadBannerAd(Context context, final View v, String ad_unit_id) {
		final AdView adView = new AdView(context);
		if (ad_unit_id != null) {
			adView.setAdUnitId(ad_unit_id);
			adView.setAdSize(AdSize.BANNER);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			((ViewGroup) v).addView(adView, layoutParams);
			adView.loadAd(new AdRequest.Builder().build());
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The container is only revealed once an ad arrives; on failure the AdView is
					// removed instead.
					v.setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					((ViewGroup) v).removeView(adView);
					super.onAdFailedToLoad(i);
				}
			});
		}
	}

	private static void loadAd() {
		if (interstitialAd != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
		Log.e("ad", "start loading ad");
	}

	@Override
	public void onAdLoaded() {
		Log.e("ad", "on ad loaded");
		super.onAdLoaded();
	}

	// Drops the cached ad so the next getInstance call creates and loads a new one.
	@Override
	public void onAdFailedToLoad(int i) {
		instance = null;
		interstitialAd = null;
		adShown = false;
		Log.e("ad", "on ad failed");
		super.onAdFailedToLoad(i);
	}

	public void showAd(Context context) {
		if (interstitialAd != null && interstitialAd.isLoaded() && !adShown) {
			interstitialAd.show();
			adShown = true;
			Log.e("ad", "ad showing");
		}
	}

	@Override
	public void onAdOpened() {
		Log.e("ad", "on ad open");
		super.onAdOpened();
	}

	@Override
	public void onAdClosed() {
		// adShown is reset before the reload so the next loaded ad can be shown.
		adShown = false;
		loadAd();
		super.onAdClosed();
	}
}
