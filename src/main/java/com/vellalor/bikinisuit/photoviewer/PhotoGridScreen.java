/*
 * Shows every file in the photo save folder as a grid of thumbnails and opens one in
 * SinglePhotoViewerScreen when it is tapped. The path list mPath is shared with the inner adapter,
 * which reads it on every call, so onResume rebuilds the list and notifies the adapter to pick up
 * files added or removed while away. Each cell hands its path to ImageLoader and captures its
 * position for the tap handler. A back press first calls AdManager's showInterstitial and then
 * does the normal back handling.
 */
package com.vellalor.bikinisuit.photoviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.ads.AdManager;
import com.vellalor.bikinisuit.imageloader.ImageLoader;
import com.vellalor.bikinisuit.image.SaveFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridScreen extends Activity {

    private GridView gridView;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;
    private PhotoAdapter adapter;
    /**
     * Replaced as a whole by loadPhotoPaths and never edited in place; the adapter holds no copy,
     * so a new list must be followed by notifyDataSetChanged.
     */
    private List<String> mPath;

    @Override
    public void onBackPressed() {
        AdManager.getInstance(this).showInterstitial(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_grid_screen);

        gridView = findViewById(R.id.gridview_image);
        LinearLayout layout = findViewById(R.id.layout_native_banner_ads);
        AdManager.loadNativeBanner(this, layout);

        layoutInflater = getLayoutInflater();
        imageLoader = new ImageLoader(this, 250, 250);
        mPath = new ArrayList<String>();
        mPath = loadPhotoPaths();
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Load photo paths inside gridview
     */
    private List<String> loadPhotoPaths() {

        // Takes every entry listFiles returns, subfolders included, in the order it gives them; a
        // missing folder, a non-directory or a failed listing (null) each yield an empty list and
        // an empty grid.
        List<String> paths = new ArrayList<String>();
        File folder = SaveFolder.getFolder(PhotoGridScreen.this);
        if (folder != null && folder.isDirectory()) {
            File[] photos = folder.listFiles();
            if (photos != null && photos.length > 0) {
                for (int i = 0; i < photos.length; i++) {
                    paths.add(photos[i].getPath());
                }
            }
        }
        return paths;
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so the first display lists the folder twice.
        mPath = loadPhotoPaths();
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    /**
     * Open single photo viewer screen for the photo at the given index
     */
    private void openPhotoViewer(final int index) {
        Intent intent = new Intent(PhotoGridScreen.this,
                SinglePhotoViewerScreen.class);
        intent.putExtra("image_path", mPath.get(index));
        startActivity(intent);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPath.size();
        }

        @Override
        public Object getItem(int i) {
            return mPath.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewgroup) {

            // Recycled cells arrive with a non-null view and only get their image and listener
            // rebound.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.grid_item_photo_viewer,
                        null);
            }
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.imageview_grid_item);
            imageLoader.displayImage(mPath.get(index), imageView);

            imageView.setClickable(true);
            // A fresh listener is needed on every bind because a recycled cell may now stand for a
            // different position than the index it captured before.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openPhotoViewer(index);
                }
            });

            return view;
        }
    };
}
