/*
 * Lets the user pick stickers from remotely listed pages and returns their URLs. LoadStickersTask
 * downloads, parses and groups the JSON off the main thread, then setupPager builds one
 * StickerFragment per group, with this activity as its listener. Each pick goes to the front of
 * selectedStickers, which the list view shows directly, and a long press removes an entry. onDone
 * returns the picked URLs, newest first, in the selected_stickers extra.
 */
package com.vellalor.remotegallery;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class RemoteStickers extends FragmentActivity implements StickerSelectListener {

	private ListView listView;
	private ViewPager pager;
	/**
	 * Set by LoadStickersTask before setupPager; the pager adapter reads it for both the page
	 * count and each page's contents.
	 */
	private List<List<StickerItem>> stickerGroups;
	private LayoutInflater inflater;
	private StickerAdapter adapter;
	/**
	 * StickerAdapter holds this same list object, so picks added here and long-press removals
	 * there change one list; index 0 is the newest pick.
	 */
	private List<StickerItem> selectedStickers = new ArrayList<StickerItem>();
	/**
	 * groupStickers fills this with one type name per page, in page order.
	 */
	private List<String> categoryNames;
	private String adBannerId;
	private String interstitialId;
	private String nativeBannerId;
	ImageLoader imageLoader;

	/**
	 * Works like the gallery parser but reads remote_stickers and only url and image_type; a JSON
	 * error ends parsing and keeps the stickers read so far.
	 */
	private List<StickerItem> parseStickers(String gallery) {
		List<StickerItem> items = new ArrayList<StickerItem>();
		JSONObject galleryRoot;
		try {
			galleryRoot = new JSONObject(gallery);
			JSONArray jsonItems = galleryRoot.getJSONArray("remote_stickers");
			if (jsonItems != null && jsonItems.length() > 0) {
				for (int jsonIndex = 0; jsonIndex < jsonItems.length(); jsonIndex++) {
					JSONObject jItem = jsonItems.getJSONObject(jsonIndex);
					StickerItem item = new StickerItem();
					item.setUrl(jItem.getString("url"));
					item.setImageType(jItem.getString("image_type"));
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	// Splits consecutive stickers into pages by image type and records each page's type name.
	private List<List<StickerItem>> groupStickers(List<StickerItem> items) {
		List<List<StickerItem>> galleryList = new ArrayList<List<StickerItem>>();

		List<StickerItem> singleImageList = new ArrayList<StickerItem>();
		String currentGroup = "";

		for (int i = 0; i < items.size(); i++) {
			// The first sticker always joins the initial page. After that a sticker stays on the
			// current page only when its type matches ignoring case, so Cats and cats share a
			// page.
			if (currentGroup == "" || items.get(i).getImageType().equalsIgnoreCase(currentGroup)) {
				// The initial page is added on the first sticker, so empty input returns no pages.
				if (galleryList.isEmpty()) {
					galleryList.add(singleImageList);
				}
				singleImageList.add(items.get(i));
				currentGroup = items.get(i).getImageType();
			} else {
				// A type change starts a new page and adds it at once, so the rest of that run
				// goes into a list already in galleryList.
				singleImageList = new ArrayList<StickerItem>();
				singleImageList.add(items.get(i));
				galleryList.add(singleImageList);
				currentGroup = items.get(i).getImageType();
			}
		}

		if (singleImageList != null && singleImageList.size() > 0 && !galleryList.contains(singleImageList)) {
			galleryList.add(singleImageList);
		}
		// Each page's name is taken from its first sticker and appended to the list that onCreate
		// created.
		for (int pageNodeIndex = 0; pageNodeIndex < galleryList.size(); pageNodeIndex++) {
			categoryNames.add(galleryList.get(pageNodeIndex).get(0).getImageType());
		}

		return galleryList;
	}

	/**
	 * The same blocking download as the gallery, but the address comes from the sticker_url string
	 * resource; any failure returns null.
	 */
	private String fetchStickerJson() {
		String gallery = "";

		try {
			URL url = new URL(getString(R.string.sticker_url));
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

	private class LoadStickersTask extends AsyncTask<String, Integer, List<List<StickerItem>>> {

		@Override
		protected List<List<StickerItem>> doInBackground(String... params) {
			if (NetworkUtil.isNetworkAvailable(RemoteStickers.this)) {
				String galleryJson = fetchStickerJson();
				if (galleryJson != null) {
					return groupStickers(parseStickers(galleryJson));
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<List<StickerItem>> result) {
			// No network, a failed download or no stickers closes the activity without setting a
			// result.
			if (result != null && result.size() > 0) {
				RemoteStickers.this.stickerGroups = result;
				setupPager();
			} else {
				RemoteStickers.this.finish();
			}

			super.onPostExecute(result);
		}
	}

	private void setupPager() {
		pager = findViewById(R.id.pager);
		StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	}

	/**
	 * Creates one StickerFragment per group up front and gives each its stickers and this activity
	 * as listener; pages and getCount both follow stickerGroups, so their sizes match.
	 */
	public class StickerPagerAdapter extends FragmentPagerAdapter {
		List<StickerFragment> pages = new ArrayList<StickerFragment>();

		public StickerPagerAdapter(FragmentManager fm) {
			super(fm);

			for (int i = 0; i < stickerGroups.size(); i++) {
				pages.add(new StickerFragment());
			}

			for (int i = 0; i < stickerGroups.size(); i++) {
				if (i < pages.size())
					pages.get(i).setStickers(stickerGroups.get(i), RemoteStickers.this);
			}

			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			if (pages != null && pages.size() > (position)) {
				return pages.get(position);
			}
			return null;
		}

		// After a rotation the fragment manager hands back the restored pages instead of getItem's,
		// so each page gets its stickers and listener here.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			StickerFragment page = (StickerFragment) super.instantiateItem(container, position);
			page.setStickers(stickerGroups.get(position), RemoteStickers.this);
			return page;
		}

		@Override
		public int getCount() {
			return stickerGroups.size();
		}

	}

	@Override
	public void onStickerPicked(StickerItem item) {
		// Inserting at index 0 puts the newest pick first in the list; the same sticker can be
		// added more than once.
		selectedStickers.add(0, item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * URLs are copied in list order, newest first, and the activity finishes with RESULT_OK; an
	 * empty selection still returns an empty list.
	 */
	public void onDone(View v) {
		ArrayList<String> list = new ArrayList<String>();

		for (StickerItem item : selectedStickers) {
			list.add(item.getUrl());
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("selected_stickers", list);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public class StickerAdapter extends BaseAdapter {
		List<StickerItem> stickers;

		public StickerAdapter(List<StickerItem> stickers) {
			this.stickers = stickers;
		}

		@Override
		public int getCount() {
			return stickers.size();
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.remote_sticker_item, null);
			}

			ImageView image = convertView.findViewById(R.id.imageview_remote_gallery_item);
			imageLoader.displayImage(stickers.get(position).getUrl(), image);

			image.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Removes from the shared selection at the position bound when this view was
					// last filled, then redraws.
					stickers.remove(position);
					notifyDataSetChanged();
					return true;
				}
			});

			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		InterstitialAdManager.getInstance(this, interstitialId).showAd(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remote_sticker);
		adBannerId = getIntent().getStringExtra("admob_banner");
		interstitialId = getIntent().getStringExtra("admob_interestial");
		nativeBannerId = getIntent().getStringExtra("admob_native_banner");
		listView = findViewById(R.id.listview_selected);

		// Created before the task starts because groupStickers appends to it from the background
		// thread.
		categoryNames = new ArrayList<String>();

		inflater = getLayoutInflater();
		if (NetworkUtil.isNetworkAvailable(RemoteStickers.this)) {
			InterstitialAdManager.loadBannerAd(this, findViewById(R.id.layoutAdtop), adBannerId);
			new LoadStickersTask().execute();
			// imageLoader and the list adapter are only set up when the network check passes;
			// otherwise the activity finishes.
			imageLoader = ImageLoader.getInstance();
			adapter = new StickerAdapter(selectedStickers);
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(RemoteStickers.this, "Check network connection!", Toast.LENGTH_SHORT).show();
			finish();
		}

	}
}
