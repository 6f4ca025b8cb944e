/*
 * Starts the polypicker image picker for a result, passing minimum and maximum selection counts;
 * the selection arrives in the activity's onActivityResult under the given request code.
 */
package com.vellalor.bikinisuit.image;

import android.app.Activity;
import android.content.Intent;

import nl.changer.polypicker.ImagePickerActivity;

public class PickerLauncher {

	public static void launchImagePicker(Activity activity, int minItem,	int selectionLimit, int REQUEST_CODE_PICK_IMAGE) {
		Intent intent = new Intent(activity, ImagePickerActivity.class);
		intent.putExtra("nl.changer.polypicker.extra.minimum_selection_limit", minItem);
		intent.putExtra("nl.changer.polypicker.extra.selection_limit", selectionLimit);
		// Multiple selection is enabled only when the limit is above one.
		intent.putExtra("ismultipleselectio", selectionLimit > 1);
		activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
}
