/*
 * Stand-in for the Polypicker image picker library (not served by any registry here). It lists
 * the .jpg, .jpeg and .png files in the device's public Pictures and DCIM folders as thumbnails;
 * a tap selects or unselects one, up to the selection limit; Done returns RESULT_OK with the
 * selected file Uris, or shows a toast while fewer than the minimum are chosen; Back cancels.
 */
package nl.changer.polypicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity {
    public static final String EXTRA_SELECTION_LIMIT = "nl.changer.polypicker.extra.selection_limit";
    public static final String EXTRA_MINIMUM_SELECTION_LIMIT = "nl.changer.polypicker.extra.minimum_selection_limit";
    public static final String EXTRA_IMAGE_URIS = "nl.changer.polypicker.extra.selected_image_uris";

    private final List<File> images = new ArrayList<>();
    private final List<File> selected = new ArrayList<>();
    private int selectionLimit;
    private int minimumSelection;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectionLimit = getIntent().getIntExtra(EXTRA_SELECTION_LIMIT, 1);
        minimumSelection = getIntent().getIntExtra(EXTRA_MINIMUM_SELECTION_LIMIT, 1);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ThumbnailAdapter());
        root.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void addImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(file);
            }
        }
    }

    private void toggle(File image) {
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (selected.size() < selectionLimit) {
            selected.add(image);
        }
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void finishWithSelection() {
        if (selected.size() < minimumSelection) {
            Toast.makeText(this, "Select at least " + minimumSelection + " image(s)", Toast.LENGTH_SHORT).show();
            return;
        }
        Parcelable[] uris = new Parcelable[selected.size()];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = Uri.fromFile(selected.get(i));
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_URIS, uris));
        finish();
    }

    private class ThumbnailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final File image = images.get(position);
            ImageView view = new ImageView(ImagePickerActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            view.setImageBitmap(BitmapFactory.decodeFile(image.getPath(), options));
            view.setPadding(8, 8, 8, 8);
            view.setBackgroundColor(selected.contains(image) ? Color.rgb(30, 136, 229) : Color.TRANSPARENT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(image);
                }
            });
            return view;
        }
    }
}
