package com.vellalor.bikinisuit.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapLoader {

	/**
	 * File path of a picked image: a file uri's own path, or the MediaStore DATA column of a
	 * content uri; null for anything else or when the column has no row.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					// No row gives null. The finally closes the cursor even when returning from
					// inside the try.
					if (cursor.moveToFirst()) {
						// Throws if the provider lacks the DATA column. A row with no value gives
						// null.
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Decodes the file scaled down toward width x height; null when it cannot be read as an image.
	 */
	public static Bitmap decodeSampledBitmap(String path, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: it returns no bitmap and only fills the size fields used below.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = FrameLoader.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
