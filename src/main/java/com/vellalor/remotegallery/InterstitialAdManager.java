package com.vellalor.remotegallery;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;

/**
 * Process-wide singleton holding one static interstitial; it listens to its own ad events.
 */
public class InterstitialAdManager extends a_2 {
	private static InterstitialAdManager instance;
	private static h interstitialAd;
	private boolean adShown = false;

	private InterstitialAdManager(Context context, String ad_unit_id) {
		if (ad_unit_id != null) {
			interstitialAd = new h(context);
			interstitialAd.a(ad_unit_id);
			interstitialAd.a(this);
		}
	}

	public static InterstitialAdManager getInstance(Context context, String ad_unit_id) {
		// A null interstitial, from a null unit id or a failed load, makes the next call build and
		// load a fresh one.
		if (instance == null || interstitialAd == null) {
			instance = new InterstitialAdManager(context, ad_unit_id);
			loadAd();
		}
		return instance;
	}

	public static void loadBannerAd(Context context, final View v, String ad_unit_id) {
		final e adView = new e(context);
		// With a null unit id no banner is added at all.
		if (ad_unit_id != null) {
			adView.setAdUnitId(ad_unit_id);
			adView.setAdSize(d_2.g);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			((ViewGroup) v).addView(adView, layoutParams);
			adView.a(new c_2.a().a());
			adView.setAdListener(new a_2() {
				@Override
				public void a() {
					v.setVisibility(View.VISIBLE);
					super.a();
				}

				@Override
				public void a(int i) {
					((ViewGroup) v).removeView(adView);
					super.a(i);
				}
			});
		}
	}

	private static void loadAd() {
		if (interstitialAd != null) {
			c_2 adRequest = new c_2.a().a();
			interstitialAd.a(adRequest);
		}
		Log.e("ad", "start loading ad");
	}

	@Override
	public void a() {
		Log.e("ad", "on ad loaded");
		super.a();
	}

	// Drops the cached ad so the next getInstance call creates and loads a new one.
	@Override
	public void a(int i) {
		instance = null;
		interstitialAd = null;
		adShown = false;
		Log.e("ad", "on ad failed");
		super.a(i);
	}

	public void showAd(Context context) {
		// adShown stops repeated shows of one ad until it is closed and reloaded.
		if (interstitialAd != null && interstitialAd.a() && !adShown) {
			interstitialAd.b();
			adShown = true;
			Log.e("ad", "ad showing");
		}
	}

	@Override
	public void b() {
		Log.e("ad", "on ad open");
		super.b();
	}

	@Override
	public void c() {
		// After close the next ad is requested right away so a later back press can show it.
		adShown = false;
		loadAd();
		super.c();
	}
}
