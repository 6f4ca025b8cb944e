/*
 * Fills a caller's LinearLayout with a grid of tappable ads and schedules one reload from a
 * server. showAds renders the given list at once and posts a single delayed message. When that
 * message fires and the Activity is still running, an AdLoadTask fetches the URL and renderAds
 * redraws the same layout with the new list. Each cell opens the store page for the package held
 * in the ad's description. The context must be an Activity, because both reload checks cast it to
 * one.
 */
package com.example.adslibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdDisplay {

	/**
	 * Clears the layout, then builds at most two horizontal rows of three weighted cells, so only
	 * the first six ads show. The row test j*3 < size stops an empty row from being made: with
	 * four ads, row 0 holds indices 0 to 2, and row 1 holds index 3 and breaks at 4; with three
	 * ads no second row is made. A null context, layout or list leaves the layout untouched.
	 */
	private void renderAds(final Context context, LinearLayout layout, final List<AdItem> listItems, int colo){
		if(context!=null && layout!=null  && listItems!=null){
			layout.removeAllViews();
			ImageLoader imageloader = ImageLoader.getInstance();
			// two rows of three ads each
			for (int j = 0; j < 2 && j*3 < listItems.size(); j++) {
				LinearLayout layoutVertical = new LinearLayout(context);
				layoutVertical.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams layoutParamsVertical = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
				layoutParamsVertical.gravity = Gravity.CENTER;
				layoutVertical.setLayoutParams(layoutParamsVertical);
				for (int i = 0; i < 3; i++) { 
					// Captured as final so each click listener keeps its own ad's position.
					final int index = (j*3) + i;
					if(index>=listItems.size()){
						break;
					}

					LinearLayout innerlayout = new LinearLayout(context);
					LayoutParams layoutParamsEven = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
					innerlayout.setOrientation(LinearLayout.VERTICAL);
					layoutParamsEven.gravity = Gravity.CENTER;
					innerlayout.setPadding(8, 8, 8, 8);
					innerlayout.setLayoutParams(layoutParamsEven);
					LayoutParams layoutParamsEvenimage = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

					ImageView evenimage = new ImageView(context);
					evenimage.setLayoutParams(layoutParamsEvenimage);
					// -1 is AdItem's default and means there is no bundled drawable, so the image
					// is loaded from the URL by the shared image loader instead.
					if(listItems.get(index).getImageResId()!=-1){
						evenimage.setImageResource(listItems.get(index).getImageResId());
					}else{
						imageloader.displayImage(listItems.get(index).getImageUrl(), evenimage);
					}

					TextView evenappname = new TextView(context);
					LayoutParams layparam = new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					evenappname.setLayoutParams(layparam);
					evenappname.setText("" + listItems.get(index).getImageName());
					evenappname.setTextColor(colo);
					evenappname.setSingleLine(true);
					evenappname.setEllipsize(TruncateAt.END);
					evenappname.setGravity(Gravity.CENTER);
					innerlayout.addView(evenimage);
					innerlayout.addView(evenappname);
					layoutVertical.addView(innerlayout);

					innerlayout.setClickable(true);
					innerlayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openStore(context, ""+listItems.get(index).getDescription());                                
						}
					});
				}
				layout.addView(layoutVertical);  
			}
		}
	}

	/**
	 * Removes any "<br>" markup and surrounding spaces from the package id, then opens it with the
	 * market scheme. If no app handles that scheme, the ActivityNotFoundException branch opens the
	 * same id as a web store page.
	 */
	private void openStore(Context context, String packageName) {
		packageName = packageName.replace("<br>", "").trim();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ packageName));
			context.startActivity(intent);
		}
	}

	public void showAds(final Context context,final LinearLayout layout,final String url, final List<AdItem> listItems, final int color){
		// reload the ads from the server after two minutes
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (context != null && !((Activity) context).isFinishing()) {
					new AdLoadTask(context, new AdLoadTask.AdLoadListener() {
						@Override
						public void onAdsLoaded(List<AdItem> listItems) {
							if(listItems!=null && context != null && !((Activity) context).isFinishing()){
								renderAds(context, layout, listItems, color);
							}
						}
						@Override
						public void onNoAds() {
						}
					}, false).execute(new String[]{url});
				}
				return true;
			}
		});
		// Only one message is sent, so the list reloads once, 120000 ms after showAds, and not
		// repeatedly.
		handler.sendEmptyMessageDelayed(0, 1000 * 60 * 2);
		renderAds(context, layout, listItems, color);
	}

}
