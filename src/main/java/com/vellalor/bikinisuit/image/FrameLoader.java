/*
 * Builds lists of Frame objects for a category number and block, either from packaged asset
 * folders or from a JSON index fetched over the network, and turns a frame's JSON layout into
 * positioned FrameBlock objects. loadFramesByCategory dispatches to a per-source loader. Asset
 * loaders list a folder with listAssetPaths and hand the paths to buildFramesFromPaths, which
 * pairs each .png with its sibling .json and a small thumbnail. Remote loaders pick an index URL
 * by block, download it with fetchUrlText and parse it with parseRemoteFrames. parseBlocks later
 * scales each block outline into a target rectangle.
 */
package com.vellalor.bikinisuit.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.vellalor.bikinisuit.editor.Frame;
import com.vellalor.bikinisuit.editor.FrameBlock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameLoader {

	/**
	 * Returns the power-of-two downscale factor for BitmapFactory, so options.outWidth and
	 * outHeight must already hold the raw size from a bounds-only decode. It keeps doubling while
	 * half the raw size divided by the factor still reaches the request on both sides. Example:
	 * raw 1000x800, request 100x100, halves 500x400: factor 1 gives 500,400 and 2 gives 250,200,
	 * so it rises to 4; 4 gives 125,100, so it rises to 8; 8 gives 62,50 and stops. The result is
	 * 8, which decodes to 125x100.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// When neither side exceeds the request the factor stays 1, so small images are decoded at
		// full size.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes an asset at reduced resolution in two passes: the first reads only the dimensions,
	 * then the sample size is computed and the asset is decoded for real. Any IOException is
	 * swallowed and null is returned, so callers must check for a missing thumbnail.
	 */
	public static Bitmap loadAssetBitmap(Context context, String url,
			int width, int height) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open(url);
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This bounds-only pass uses up the stream, so the asset is opened again below.
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, width, height);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;		
			inputStream = assetManager.open(url);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Computes the largest rectangle with the bitmap's aspect ratio that fits inside width x
	 * height, centred in that area. It first matches the full width and falls back to matching the
	 * full height when the scaled height would overflow. Example: a 200x100 bitmap in 300x300
	 * gives height 150, which fits, so the rect is 300x150; centerX 150 and centerY 75 offset it
	 * to (0, 75, 300, 225).
	 */
	public static Rect fitRectCentered(Bitmap bitmap, float width, float height) {
		float resizedWidth = width;
		float resizedHeight = (bitmap.getHeight() / (float) bitmap.getWidth())
				* resizedWidth;

		if (resizedHeight > height) {
			resizedHeight = height;
			resizedWidth = (bitmap.getWidth() / (float) bitmap.getHeight())
					* resizedHeight;
		}

		// Sizes are truncated to whole pixels before centring, so the rect may be up to one pixel
		// smaller than the exact fit.
		Rect cropSize = new Rect(0, 0, (int) resizedWidth, (int) resizedHeight);
		cropSize.offsetTo((int) ((width / 2) - cropSize.centerX()),
				(int) ((height / 2) - cropSize.centerY()));

		return cropSize;
	}


	/**
	 * Downloads the text behind a URL as UTF-8 and returns it, or null after printing the stack
	 * trace when opening or reading fails. The call blocks until the whole body has been read.
	 */
	public static String fetchUrlText(Context context,String urlFileName) {
		URL url;
		InputStream inputStream;
		BufferedReader reader;
		String line;
		StringBuilder builder = new StringBuilder();
		try {

	
			url = new URL(urlFileName);
			inputStream = url.openStream();
			reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			// readLine drops line breaks, so the lines are joined directly; this suits JSON but
			// merges the lines of plain text.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return null;
	}
	/**
	 * Blocks 1 to 5 map to film-strip asset folders; any other block, or a folder listAssetPaths
	 * reports as null, yields null rather than an empty list.
	 */
	private static List<Frame> loadFilmStripFrames(Context context, int block) {
		List<String> urls = null;

		switch (block) {
		case 1: {
			urls = listAssetPaths(context, "frames/film_strip/block1");
		}
			break;
		case 2: {
			urls = listAssetPaths(context, "frames/film_strip/block2");
		}
			break;
		case 3: {
			urls = listAssetPaths(context, "frames/film_strip/block3");
		}
			break;
		case 4: {
			urls = listAssetPaths(context, "frames/film_strip/block4");
		}
			break;
		case 5: {
			urls = listAssetPaths(context, "frames/film_strip/block5");
		}
			break;
		}

		if (urls != null) {

			return buildFramesFromPaths(context, urls);
		} else {
			return null;
		}
	}

	/**
	 * Categories with an asset loader produce frames that already hold their thumbnail and layout
	 * JSON; the network categories produce frames that only carry URLs. An unmatched category
	 * falls through to null, so callers must handle null as well as an empty list.
	 */
	public static List<Frame> loadFramesByCategory(Context context, int category, int block) {
		switch (category) {
		case 0: // regular frames
			return loadRegularFrames(context, block);
			

		case 11: // alphabets
			return loadAlphabetFrames(context, block);
		case 21: // nature: waterfalls
			return loadRemoteCategoryFrames(context, category, block);
		case 22: // nature: beaches
			return loadRemoteCategoryFrames(context, category, block);
		case 23: // nature: mountains
			return loadRemoteCategoryFrames(context, category, block);
		case 24: // buildings: skylines
			return loadRemoteCategoryFrames(context, category, block);
		case 25: // buildings: palaces
			return loadRemoteCategoryFrames(context, category, block);
		case 26: // buildings: famous places
			return loadRemoteCategoryFrames(context, category, block);
		case 27: // buildings: famous bridges
			return loadRemoteCategoryFrames(context, category, block);
		case 28: // popular: photo frame
			return loadRemoteCategoryFrames(context, category, block);
		case 29: // popular: billboard
			return loadRemoteCategoryFrames(context, category, block);
		case 30: // popular: bedroom
			return loadRemoteCategoryFrames(context, category, block);
		case 31: // film strip
			return loadFilmStripFrames(context, block);
		case 12: // picture in picture
			return loadPipFrames(context, block);
		}

		return null;

	}

	/**
	 * Builds one FrameBlock per entry of the layout's "blocks" array, stopping at whichever runs
	 * out first of the entries and the image paths. base_width, base_height, is_rectangle and
	 * resizable must all be present, since a missing key throws JSONException and the whole result
	 * becomes null.
	 */
	public static List<FrameBlock> parseBlocks(Context context, String json,
			Rect bounds, List<String> paths, List<FrameBlock> existingBlocks) {
		List<FrameBlock> list = new ArrayList<FrameBlock>();
		JSONObject rootObj = null;
		int baseWidth, baseHeight;

		boolean resizable, isRectangle;

		FrameBlock frameBlock;

		JSONArray main_array, path_array;
		JSONArray path_points;

		Path path;
		Matrix matrix;
		Bitmap bitmap;
		FrameBlock existingBlock;
		float scale;
		try {
			rootObj = new JSONObject(json);

			baseWidth = rootObj.getInt("base_width");
			baseHeight = rootObj.getInt("base_height");

			isRectangle = rootObj.getBoolean("is_rectangle");
			resizable = rootObj.getBoolean("resizable");

			main_array = rootObj.getJSONArray("blocks");

			// Each entry supplies a "path" of [x, y] points and a center_x and center_y in
			// base-layout coordinates.
			for (int j = 0; j < main_array.length() && j < paths.size(); j++) {
				path_array = main_array.getJSONObject(j).getJSONArray("path");
				int centerX = main_array.getJSONObject(j).getInt("center_x");
				int centerY = main_array.getJSONObject(j).getInt("center_y");

				path = new Path();

				// The first point starts the outline with moveTo; each later point adds a straight
				// segment, and the outline is left open.
				for (int i = 0; i < path_array.length(); i++) {
					path_points = path_array.getJSONArray(i);
					if (i == 0) {
						path.moveTo(path_points.getInt(0),
								path_points.getInt(1));
					} else {
						path.lineTo(path_points.getInt(0),
								path_points.getInt(1));
					}

				}

				// A single factor from the width ratio is applied to both axes, so the layout
				// keeps its proportions. Example: base_width 1000 and bounds 500 wide give 0.5, so
				// point (400, 200) becomes (200, 100) before the offset.
				scale = bounds.width() / (float) baseWidth;
				matrix = new Matrix();
				matrix.postScale(scale, scale);
				path.transform(matrix);
				// The offset comes after scaling so that bounds.left and bounds.top are not
				// themselves scaled.
				path.offset(bounds.left, bounds.top);

				// transform center point
				float points[] = new float[] { centerX, centerY };
				// The center goes through the same scale and offset as the outline so the anchor
				// lands inside the clipped area.
				matrix.mapPoints(points);
				points[0] += bounds.left;
				points[1] += bounds.top;

				// When a block already exists at the same index, its bitmap is kept instead of
				// decoding the path again, so re-parsing a layout for new bounds keeps the current
				// images.
				if (existingBlocks != null && existingBlocks.size() > j) {
					existingBlock = existingBlocks.get(j);
					bitmap = existingBlock.getBitmap();
				} else {
				
					// Decoding targets the whole bounds rather than the block's own size, so the
					// image is sampled at least as large as the frame area.
					bitmap = BitmapLoader.decodeSampledBitmap(paths.get(j), bounds.width(),
							bounds.height());
				}

				// The clip path and anchor are set before scaleToFit, which receives the same
				// anchor coordinates.
				frameBlock = new FrameBlock(bitmap, context.getResources());
				frameBlock.setClipPath(path);
				frameBlock.setAnchor(new Point((int) points[0], (int) points[1]));
				frameBlock.scaleToFit(context.getResources(), (int) points[0],
						(int) points[1]);
				list.add(frameBlock);

			}

		} catch (JSONException e) {
			// Partial results are discarded, so a layout error yields null rather than a shorter
			// list.
			list = null;
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Keeps only paths containing ".png" and skips every other entry, such as the .json layouts
	 * listed from the same folder.
	 */
	private static List<Frame> buildFramesFromPaths(Context context,
			List<String> list) {
		List<Frame> frames = new ArrayList<Frame>();
		Frame frame;
		String fullPath, jsonPath, json;
		Bitmap bitmap;

		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).contains(".png")) {
				fullPath = list.get(i);
				// The layout path is the image path with ".png" swapped for ".json", for example
				// "frames/alphabets/block1/a.png" becomes "frames/alphabets/block1/a.json"; if
				// that asset is absent the frame's JSON is null.
				jsonPath = fullPath.replace(".png", ".json");
				json = readAssetText(context, jsonPath);
				// The thumbnail is sampled against a 100x100 request, so it keeps at least that
				// size on each side when the source is larger.
				bitmap = loadAssetBitmap(context, fullPath, 100, 100);

				frame = new Frame();
				frame.setAssetPath(fullPath);
				frame.setSourcePath(jsonPath);
				frame.setThumbnail(bitmap);
				frame.setJson(json);
				frame.setLocal(true);
				frames.add(frame);
			}
		}

		return frames;
	}


	/**
	 * Downloads and decodes an image at full resolution; returns null when opening or reading
	 * fails, or when BitmapFactory cannot decode the data.
	 */
	public static Bitmap loadUrlBitmap(Context context, String url) {
		AssetManager assetManager = context.getAssets();

		try {
			InputStream open = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(open);
			open.close();
			return bitmap;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only block 1 maps to an asset folder; every other block yields null.
	 */
	private static List<Frame> loadPipFrames(Context context, int block) {
		List<String> urls = null;

		switch (block) {
		
		case 1: {
			urls = listAssetPaths(context, "frames/pip_dreamy");
		}
			break;
		case 3: {
			urls = null;
		}
			break;
		}

		if (urls != null) {

			return buildFramesFromPaths(context, urls);
		} else {
			return null;
		}
	}

	/**
	 * Chooses an index URL by category and by block 1 or 2, downloads it and parses it into remote
	 * frames. A category with no case here leaves the text null, which parseRemoteFrames turns
	 * into null.
	 */
	private static List<Frame> loadRemoteCategoryFrames(Context context,
			int category, int block) {

		String remoteAssetUrl = null;
		String text = null;

		switch (category) {

		case 21:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/waterfalls/cat1/waterfalls_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/waterfalls/cat2/waterfalls_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 22:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/beaches/cat1/beaches_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/beaches/cat2/beaches_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 23:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/mountains/cat1/mountain_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/nature_frames/mountains/cat2/mountain_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 24:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/skylines/cat1/skyline_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/skylines/cat2/skyline_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 25:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/palaces/cat1/palace_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/palaces/cat2/palace_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 26:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/famous_places/cat1/famous_places_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/famous_places/cat2/famous_places_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 27:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/famous%20bridges/cat1/famous_bridge_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/building_frames/famous%20bridges/cat2/famous_bridge_cat2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;

		case 28:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/photoframe/cat1/photo_frame_block1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/photoframe/cat1/photo_frame_block2.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 29:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/billboard/cat1/billboards_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/billboard/cat1/billboards_cat1.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		case 30:
			if (block == 1) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/bedroom_photo/cat1/bedroom_photo_cat1.json";
			} else if (block == 2) {
				remoteAssetUrl = "https://content.example/uploads/photo_collage/bedroom_photo/cat1/bedroom_photo_cat1.json";
			}
			text = fetchUrlText(context, remoteAssetUrl);
			break;
		}

		// The result is null when no text came back, and a list of URL-only frames otherwise.
		return parseRemoteFrames(context, text);
	}

	/**
	 * Blocks 1 to 4 map to alphabet asset folders; any other block yields null.
	 */
	private static List<Frame> loadAlphabetFrames(Context context, int block) {
		List<String> urls = null;

		switch (block) {
		case 1: {
			urls = listAssetPaths(context, "frames/alphabets/block1");
		}
			break;
		case 2: {
			urls = listAssetPaths(context, "frames/alphabets/block2");
		}
			break;
		case 3: {
			urls = listAssetPaths(context, "frames/alphabets/block3");
		}
			break;
		case 4: {
			urls = listAssetPaths(context, "frames/alphabets/block4");
		}
			break;
		}

		if (urls != null) {

			return buildFramesFromPaths(context, urls);
		} else {
			return null;
		}
	}

	/**
	 * Lists the names directly inside an asset folder and returns each one prefixed with the
	 * folder path and the platform separator, for example "frames/pip_dreamy" plus "x.png" gives
	 * "frames/pip_dreamy/x.png". An empty listing or an IOException gives null rather than an
	 * empty list.
	 */
	public static List<String> listAssetPaths(Context context, String path) {
		String[] items = null;
		File file = null;
		List<String> urls;

		try {
			items = context.getAssets().list(path);
			if (items.length > 0) {
				urls = new ArrayList<String>();
				for (String item : items) {
					file = new File(path, item);

					if (file != null) {
						urls.add(path + File.separatorChar + item);
					}
				}
			} else {
				urls = null;
			}
		} catch (IOException e) {
			urls = null;
		}

		return urls;
	}

	/**
	 * Blocks 1 to 6 map to the "blocks_N" folders of the regular frames; any other block yields
	 * null.
	 */
	private static List<Frame> loadRegularFrames(Context context, int block) {
		List<String> urls = null;
		switch (block) {
		case 1: {

			urls = listAssetPaths(context, "frames/regular_frames/blocks_1");

		}
			break;
		case 2: {
			urls = listAssetPaths(context, "frames/regular_frames/blocks_2");
		}
			break;
		case 3: {
			urls = listAssetPaths(context, "frames/regular_frames/blocks_3");
		}
			break;
		case 4: {
			urls = listAssetPaths(context, "frames/regular_frames/blocks_4");
		}
			break;
		case 5: {
			urls = listAssetPaths(context, "frames/regular_frames/blocks_5");
		}
			break;
		case 6: {
			urls = listAssetPaths(context, "frames/regular_frames/blocks_6");
		}
			break;
		}

		if (urls != null) {
			return buildFramesFromPaths(context, urls);
		} else {
			return null;
		}
	}

	/**
	 * Expects {"remote_frame": [{"frame_url", "frame_thumbnail", "path_json"}, ...]} and builds
	 * one non-local frame per entry. Null input gives null.
	 */
	private static List<Frame> parseRemoteFrames(Context context, String json) {
		List<Frame> frames;

		if (json == null) {
			frames = null;
		} else {
			frames = new ArrayList<Frame>();
			JSONObject rootObj;
			Frame frame;
			JSONArray jsonArr;
			JSONObject jsonObject;
			String frame_thumbnail, frame_url, path_json;
			try {
				rootObj = new JSONObject(json);
				jsonArr = rootObj.getJSONArray("remote_frame");
				// A JSONException is caught without clearing the list, so a missing array gives an
				// empty list and a bad entry keeps the frames parsed before it, unlike
				// parseBlocks.
				if (jsonArr != null && jsonArr.length() > 0) {
					for (int i = 0; i < jsonArr.length(); i++) {
						jsonObject = jsonArr.getJSONObject(i);
						frame_url = jsonObject.getString("frame_url");
						frame_thumbnail = jsonObject.getString("frame_thumbnail");
						path_json = jsonObject.getString("path_json");
						
						frame = new Frame();
						frame.setFrameUrl(frame_url);
						frame.setPathJsonUrl(path_json);
						frame.setThumbnailUrl(frame_thumbnail);
						
						frame.setLocal(false);
						frames.add(frame);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	
		
		return frames;
	}
	
	/**
	 * Reads a whole asset as UTF-8 text with line breaks removed; returns null after printing the
	 * stack trace if it cannot be opened or read.
	 */
	private static String readAssetText(Context context, String file) {
		String text = null;
		InputStream inputStream;
		AssetManager assetManager = context.getAssets();
		BufferedReader reader;
		String line;
		StringBuilder builder = new StringBuilder();
		try {

			inputStream = assetManager.open(file);
			reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			text = builder.toString();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return text;

	}

}
