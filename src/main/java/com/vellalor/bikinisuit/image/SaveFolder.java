package com.vellalor.bikinisuit.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder under the public Pictures directory where the editor saves its pictures.
 */
public class SaveFolder {

	private static final String FOLDER_NAME = "BikiniSuitPhoto";

	public static File getFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
	}

	public static File getFolder(Context context) {
		return getFolder();
	}

	/**
	 * Writes name.jpg scaled to width x height; returns its path, or null when writing fails.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, int width, int height, String name) {
		File folder = getFolder(context);
		// If mkdirs fails, opening the stream below fails too, and the method returns null.
		folder.mkdirs();
		// An existing file with the same name is overwritten.
		File file = new File(folder, name + ".jpg");
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!scaled.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}

	/**
	 * Writes name.jpg fitted inside width x height with the bitmap's aspect ratio kept, and hands
	 * the file to the media scanner so the gallery lists it.
	 */
	public static String saveWithAspect(Context context, Bitmap bitmap, int width, int height, String name) {
		// Example: 4000x3000 into 1000x1000 gives scale 0.25 and a 1000x750 file.
		float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		String path = saveBitmap(context, bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), name);
		if (path != null) {
			// The scan runs in the background, and no completion callback is given.
			MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
		}
		return path;
	}
}
