/*
 * Opens a screen that fetches ads from the ads_url string resource through AdLoadTask and lays
 * them out with AdDisplay in a vertical layout, or finishes itself when the load reports none or
 * returns an empty list.
 */
package com.example.adslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.vellalor.bikinisuit.R;

import java.util.List;

/**
 * Full screen of house ads loaded from the ads_url address; it closes when none come back.
 */
public class AdsActivity extends Activity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, AdsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		// Read once so that the same address serves both the load and AdDisplay.
		final String url = getString(R.string.ads_url);
		new AdLoadTask(this, new AdLoadTask.AdLoadListener() {
			@Override
			public void onAdsLoaded(List<AdItem> listItems) {
				if (listItems.isEmpty()) {
					finish();
				} else {
					new AdDisplay().showAds(AdsActivity.this, layout, url, listItems, Color.WHITE);
				}
			}

			@Override
			public void onNoAds() {
				finish();
			}
		}, true).execute(new String[]{url});
	}
}
