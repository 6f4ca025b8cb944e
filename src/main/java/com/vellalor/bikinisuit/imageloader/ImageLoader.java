package com.vellalor.bikinisuit.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vellalor.bikinisuit.image.BitmapLoader;

/**
 * Shows image files in ImageViews, decoded off the main thread at a bounded size.
 */
public class ImageLoader {

	private final int width;
	private final int height;

	public ImageLoader(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Decodes on a background thread. A result reaches the view only if the view still asks for
	 * this path.
	 */
	public void displayImage(final String path, final ImageView imageView) {
		// A recycled view may be asked for another path before this decode ends; the tag keeps
		// the newest request.
		imageView.setTag(path);
		// Each call starts its own task. With plain execute() on current platforms the tasks run
		// one at a time, in call order.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return BitmapLoader.decodeSampledBitmap(path, width, height);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// An older decode can finish after the view was given a newer path. This check
				// drops that result, so it cannot replace the newer image.
				if (path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
