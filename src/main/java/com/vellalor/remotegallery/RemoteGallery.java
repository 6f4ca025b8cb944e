/*
 * Lets the user browse remotely listed images grouped into albums and returns the chosen image's
 * URL to the caller. onCreate checks connectivity, adds a banner and starts LoadAlbumsTask. The
 * task downloads, parses and groups the JSON off the main thread, then builds one thumbnail per
 * album in albumContainer and fills the grid with the first album. Tapping an album swaps the
 * grid's items; tapping a grid image loads the full image and then finishes with its URL in the
 * imgpath extra.
 */
package com.vellalor.remotegallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellalor.bikinisuit.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteGallery extends Activity implements StickerSelectListener {

	private GridView gridView;
	/**
	 * Albums keep the order they have in the JSON; every inner list holds at least one item, and
	 * its first item names the album and supplies its thumbnail.
	 */
	private List<List<GalleryItem>> galleryAlbums;
	private LayoutInflater inflater;
	private GalleryAdapter adapter;
	private LinearLayout albumContainer;
	private String adBannerId;
	private String interstitialId;
	private String nativeBannerId;
	ImageLoader imageLoader;

	/**
	 * Reads the remote_gallery array, where each element needs url, thumbnail and image_type
	 * strings. Any JSON error, including a missing key in a later element, stops parsing and
	 * returns the items read so far, which is an empty list when the root itself is invalid.
	 */
	private List<GalleryItem> parseItems(String gallery) {
		List<GalleryItem> items = new ArrayList<GalleryItem>();
		JSONObject galleryRoot;
		try {
			galleryRoot = new JSONObject(gallery);
			JSONArray jsonItems = galleryRoot.getJSONArray("remote_gallery");
			if (jsonItems != null && jsonItems.length() > 0) {
				for (int jsonIndex = 0; jsonIndex < jsonItems.length(); jsonIndex++) {
					JSONObject jItem = jsonItems.getJSONObject(jsonIndex);
					GalleryItem item = new GalleryItem();
					item.setUrl(jItem.getString("url"));
					item.setThumbnail(jItem.getString("thumbnail"));
					item.setImageType(jItem.getString("image_type"));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	// Groups consecutive items that share the same image type into albums.
	private List<List<GalleryItem>> groupByType(List<GalleryItem> items) {
		List<List<GalleryItem>> galleryList = new ArrayList<List<GalleryItem>>();

		List<GalleryItem> singleImageList = null;
		String currentGroup = null;

		// Example: types A, A, B, A give three albums, [A,A], [B] and [A], because a type that
		// comes back after another starts a new album.
		for (int i = 0; i < items.size(); i++) {
			if (currentGroup == null) {
				currentGroup = items.get(i).getImageType();
				singleImageList = new ArrayList<GalleryItem>();
				singleImageList.add(items.get(i));
			} else if (currentGroup.equals(items.get(i).getImageType())) {
				singleImageList.add(items.get(i));
			} else {
				if (singleImageList != null && singleImageList.size() > 0) {
					galleryList.add(singleImageList);
				}
				currentGroup = items.get(i).getImageType();

				singleImageList = new ArrayList<GalleryItem>();
				singleImageList.add(items.get(i));
			}
		}

		// The album being filled is only added inside the loop when the type changes, so the last
		// one is added here; empty input leaves singleImageList null and returns an empty list.
		if (singleImageList != null && singleImageList.size() > 0 && !galleryList.contains(singleImageList)) {
			galleryList.add(singleImageList);
		}

		return galleryList;
	}

	/**
	 * Reads the fixed JSON address line by line and joins the lines with no separator. Any connect
	 * or read failure returns null, which LoadAlbumsTask treats as no data. This is blocking
	 * network I/O, so it must stay off the main thread.
	 */
	private String fetchGalleryJson() {
		String gallery = "";

		try {
			URL url = new URL("http://remotegallery.example/uploads/remote_gallery/remote_gallery.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				gallery = gallery + line;
			}
			reader.close();

		} catch (Exception e) {
			return null;
		}
		return gallery;
	}

	/**
	 * Adds one view per album to albumContainer. The album's item list is stored as the
	 * thumbnail's tag so the click listener can read it back, and clicks expect adapter to exist
	 * by then.
	 */
	public void displayAlbums() {
		if (galleryAlbums != null && galleryAlbums.size() > 0) {
			for (int i = 0; i < galleryAlbums.size(); i++) {
				View v = LayoutInflater.from(this).inflate(R.layout.album_remote_gallery, null);
				final ImageView selectedPhoto = v.findViewById(R.id.selected_photo);
				final TextView text = v.findViewById(R.id.textview_album_name);
				text.setText(galleryAlbums.get(i).get(0).getImageType());
				v.setTag(galleryAlbums.get(i).get(0).getUrl());

				imageLoader.displayImage(galleryAlbums.get(i).get(0).getThumbnail(), selectedPhoto);
				albumContainer.addView(v);

				// 80 dp is converted to pixels for this screen; at a density of 2.0 that is 160
				// px, used as the thumbnail's width and height and as the label's width.
				int pxlsWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
						.getDisplayMetrics());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(pxlsWidth, pxlsWidth);

				param.leftMargin = 2;
				param.rightMargin = 2;
				param.weight = 1;

				selectedPhoto.setLayoutParams(param);

				selectedPhoto.setTag(galleryAlbums.get(i));

				text.setLayoutParams(new LinearLayout.LayoutParams(pxlsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

				// Replaces the grid's items with this album's list, read back from the tag set
				// above.
				selectedPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.clear();
						adapter.addItems((List<GalleryItem>) v.getTag());
						adapter.notifyDataSetChanged();
					}
				});

			}
		}
	}

	/**
	 * Shows a non-cancelable progress dialog and does the network check, download, parsing and
	 * grouping in the background. On the main thread it either shows the albums or closes the
	 * activity when nothing usable came back: no network, a failed download, or no items.
	 */
	private class LoadAlbumsTask extends AsyncTask<String, Integer, List<List<GalleryItem>>> {
		private ProgressDialog progressDialog;

		@Override
		protected List<List<GalleryItem>> doInBackground(String... params) {
			if (NetworkUtil.isNetworkAvailable(RemoteGallery.this)) {
				String galleryJson = fetchGalleryJson();
				if (galleryJson != null) {
					return groupByType(parseItems(galleryJson));
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<List<GalleryItem>> result) {
			progressDialog.dismiss();
			if (result != null && result.size() > 0) {
				RemoteGallery.this.galleryAlbums = result;
				RemoteGallery.this.displayAlbums();

				// The adapter copies the first album's items, so clearing it later leaves
				// galleryAlbums intact.
				adapter = new GalleryAdapter(galleryAlbums.get(0));

				gridView.setAdapter(adapter);
			} else {
				RemoteGallery.this.finish();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(RemoteGallery.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * Loads the full image through ImageLoader before returning, and the result intent carries
	 * only the URL under imgpath. A load failure or cancel just dismisses the dialog and leaves
	 * the activity open.
	 */
	public void selectImage(final GalleryItem item) {
		if (NetworkUtil.isNetworkAvailable(RemoteGallery.this)) {
			ImageLoader loader = ImageLoader.getInstance();
			final ProgressDialog dialog = new ProgressDialog(this);
			loader.loadImage(item.getUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					dialog.setMessage("loading...");
					dialog.setCancelable(false);
					dialog.show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Intent intent = new Intent();
					intent.putExtra("imgpath", item.getUrl());
					setResult(Activity.RESULT_OK, intent);
					dialog.dismiss();
					finish();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					dialog.dismiss();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					dialog.dismiss();
				}
			});

		} else {
			Toast.makeText(RemoteGallery.this, "Please check network connection.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Grid adapter over its own copy of one album's items; getItem and getItemId return null and
	 * 0, so the position is the only handle on an item.
	 */
	private class GalleryAdapter extends BaseAdapter {
		List<GalleryItem> items = new ArrayList<GalleryItem>();

		public GalleryAdapter(List<GalleryItem> items) {
			this.items.addAll(items);
		}

		public void clear() {
			items.clear();
		}

		public void addItems(List<GalleryItem> toAdd) {
			items.addAll(toAdd);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A given convertView is reused, and the thumbnail and click listener are set on every
			// call, so a recycled view shows the current position's item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.remote_gallery_item, null);
			}

			ImageView image = convertView.findViewById(R.id.imageview_remote_gallery_item);
			imageLoader.displayImage(items.get(position).getThumbnail(), image);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectImage(items.get(position));
				}
			});
			return convertView;
		}

	}

	/**
	 * The interstitial only shows if one has already loaded; the first call may just create the
	 * manager and start loading. The back action goes ahead either way.
	 */
	@Override
	public void onBackPressed() {
		InterstitialAdManager.getInstance(this, interstitialId).showAd(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remote_gallery);
		// The ad unit ids come from the starting intent; a missing extra gives null, which makes
		// the ad helpers skip that ad.
		adBannerId = getIntent().getStringExtra("admob_banner");
		interstitialId = getIntent().getStringExtra("admob_interestial");
		nativeBannerId = getIntent().getStringExtra("admob_native_banner");
		gridView = findViewById(R.id.gridview_remote_gallery);
		imageLoader = ImageLoader.getInstance();
		albumContainer = findViewById(R.id.album_container);
		inflater = getLayoutInflater();
		if (NetworkUtil.isNetworkAvailable(RemoteGallery.this)) {
			InterstitialAdManager.loadBannerAd(this, findViewById(R.id.layoutAdtop), adBannerId);
			new LoadAlbumsTask().execute();
		} else {
			Toast.makeText(RemoteGallery.this, "Check network connection!", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Required by StickerSelectListener; this screen does nothing with sticker picks.
	 */
	@Override
	public void onStickerPicked(StickerItem item) {

	}

}
