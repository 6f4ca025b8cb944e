package com.vellalor.bikinisuit.image;

import android.content.Context;
import android.view.View;

public class ViewVisibilityHelper {

	/**
	 * Shows the view, or hides it while keeping its place in the layout.
	 */
	public static void setVisible(Context context, View view, boolean visible) {
		// INVISIBLE rather than GONE, so neighbouring views do not shift when this one hides.
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
