/*
 * Builds a leave-the-app dialog in two steps. setup stores the title, colours and address and
 * starts an AdLoadTask in the background, and show later builds the dialog from whatever that load
 * has delivered by then. The two methods share the listItems field, so setup must run before show.
 * A show before the load finishes, or after it found nothing, gives a dialog with only the title
 * and the buttons.
 */
package com.example.adslibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

/**
 * The dialog shown on leaving the app: the apps loaded from the given address, with Exit and
 * Cancel buttons.
 */
public class ExitAppsDialog {

	private String url, title;
	private int titleColor, buttonColor, textColor;
	private List<AdItem> listItems;

	public void setup(Activity activity, String url, String title, int titleColor, int buttonColor, int textColor) {
		this.url = url;
		this.title = title;
		this.titleColor = titleColor;
		this.buttonColor = buttonColor;
		this.textColor = textColor;
		new AdLoadTask(activity, new AdLoadTask.AdLoadListener() {
			@Override
			public void onAdsLoaded(List<AdItem> items) {
				// Kept for the next show; onNoAds does nothing, so a list from an earlier load
				// stays in place.
				listItems = items;
			}

			@Override
			public void onNoAds() {
			}
		}, false).execute(new String[]{url});
	}

	public void show(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(titleColor);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(16, 16, 16, 16);
		layout.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		if (listItems != null) {
			LinearLayout apps = new LinearLayout(activity);
			apps.setOrientation(LinearLayout.VERTICAL);
			// The list height is fixed at 240 density-independent pixels, whatever the number of
			// apps; at density 2.0 that is 480 pixels.
			layout.addView(apps, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (240 * activity.getResources().getDisplayMetrics().density)));
			new AdDisplay().showAds(activity, apps, url, listItems, textColor);
		}

		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(button(activity, "Exit", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Exit closes the dialog first, then finishes the activity it was shown on.
				activity.finish();
			}
		}), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(activity, "Cancel", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		dialog.setContentView(layout);
		dialog.show();
	}

	private Button button(Activity activity, String text, OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(buttonColor);
		button.setOnClickListener(listener);
		return button;
	}
}
