/*
 * Shows one page of stickers in a grid and passes taps to a StickerSelectListener. The owner calls
 * setStickers, which may run before or after onCreateView. The stickers list is refilled in place,
 * and whichever of the two calls comes first creates the adapter over that same list. Later
 * updates then reach the grid through notifyDataSetChanged.
 */
package com.vellalor.remotegallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellalor.bikinisuit.R;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

	private GridView gridView;
	private StickerGridAdapter adapter;
	/**
	 * This stays one list object for the fragment's whole life; the adapter keeps a reference to
	 * it, so it is cleared and refilled, never reassigned.
	 */
	private List<StickerItem> stickers = new ArrayList<StickerItem>();
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	private StickerSelectListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.remote_sticker_fragment, container, false);
		gridView = v.findViewById(R.id.gridview_remote_gallery);
		imageLoader = ImageLoader.getInstance();
		if (adapter == null)
			adapter = new StickerGridAdapter(stickers);
		gridView.setAdapter(adapter);
		return v;
	}

	public void setStickers(List<StickerItem> items, StickerSelectListener listener) {
		stickers.clear();
		stickers.addAll(items);
		this.listener = listener;
		if (adapter == null)
			adapter = new StickerGridAdapter(stickers);
		adapter.notifyDataSetChanged();
	}

	public class StickerGridAdapter extends BaseAdapter {
		List<StickerItem> stickers;

		public StickerGridAdapter(List<StickerItem> stickers) {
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
			// inflater is the one saved in onCreateView, so getView depends on the view having
			// been created.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.remote_sticker_item, null);
			}

			ImageView image = convertView.findViewById(R.id.imageview_remote_gallery_item);
			// Shows the sticker image itself, since stickers carry no separate thumbnail URL.
			imageLoader.displayImage(stickers.get(position).getUrl(), image);

			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the sticker to the listener that setStickers most recently stored.
					listener.onStickerPicked(stickers.get(position));
				}
			});

			Log.e("url " + position, stickers.get(position).getUrl());
			return convertView;
		}
	}

}
