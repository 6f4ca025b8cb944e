/*
 * Home screen of the app. onCreate sets the layout, asks AdManager to show an interstitial if one
 * is already loaded, fills the native banner container, builds the list of promoted apps and
 * prepares the exit dialog. The onClick methods take a View, the signature used by layout-bound
 * click handlers. Pasting a photo opens an image picker; the first returned image is turned into a
 * file path and passed to CropImage under the "imgpath" extra. The Handler created in setupAppList
 * is shared with onDestroy, which clears its pending message.
 */
package com.vellalor.bikinisuit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.adslibrary.AdsActivity;
import com.example.adslibrary.AdItem;
import com.example.adslibrary.AdDisplay;
import com.vellalor.bikinisuit.ads.AdManager;
import com.vellalor.bikinisuit.image.BitmapLoader;
import com.vellalor.bikinisuit.image.PickerLauncher;
import com.vellalor.bikinisuit.cropthirdparty.CropImage;
import com.vellalor.bikinisuit.photoviewer.PhotoGridScreen;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    com.example.adslibrary.ExitAppsDialog exitAppsDialog;
    /**
     * Defaults that stay in place if readScreenSize cannot read the display metrics.
     */
    private int screenWidth = 720;
    private int screenHeight = 1200;
    private int pendingCount = 0;
    /**
     * Created in setupAppList; onDestroy dereferences it, so setupAppList must have run in
     * onCreate first.
     */
    private Handler handle;

    private void setupExitAppsDialog() {
        this.exitAppsDialog = new com.example.adslibrary.ExitAppsDialog();
        // Configures the dialog with a JSON page address, a localized title and three colors: two
        // parsed from hex strings, plus white.
        this.exitAppsDialog.setup(this, "http://apps.example/webController/page_details_on_json/46", getString(R.string.try_our_more_apps), Color.parseColor("#607D8B"), Color.parseColor("#d05548"), Color.WHITE);
    }

    private void readScreenSize() {
        try {
            // Any exception while reading the display is swallowed, leaving the 720 by 1200
            // defaults.
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getMetrics fills the passed DisplayMetrics in place, and the pixel sizes are then
            // read from it.
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        } catch (Exception e) {
        }
    }

    private void setupAppList() {
        // Each entry carries an image URL, a description string, a display name and a drawable
        // resource id. They are added in the order 1, 2, 3, 4, 5, 7, which is the order passed to
        // showAds.
        List<AdItem> list_next_wallpaper1 = new ArrayList();
        AdItem app_details1 = new AdItem();
        app_details1.setImageUrl("drawable://2130837619");
        app_details1.setDescription("com.samplestudio.photomontagewomensaree");
        app_details1.setImageName("Saree Fashion Photo ");
        app_details1.setImageResId(R.drawable.ic_launcher_women_saree_fashion_montage);
        AdItem app_details2 = new AdItem();
        app_details2.setImageUrl("drawable://2130837634");
        app_details2.setDescription("com.samplestudio.manhairmustachebeard");
        app_details2.setImageName("Man Hair Beard Mustache");
        app_details2.setImageResId(R.drawable.main_hair_beard_mustache);
        AdItem app_details3 = new AdItem();
        app_details3.setImageUrl("drawable://2130837638");
        app_details3.setDescription("com.samplestudio.salwarsuitphoto");
        app_details3.setImageName("Salwar Suit Photo");
        app_details3.setImageResId(R.drawable.salwar_suit_photo);
        AdItem app_details4 = new AdItem();
        app_details4.setImageUrl("drawable://2130837618");
        app_details4.setDescription("com.sampleapps.womenlingeriephotomontage");
        app_details4.setImageName("Lingerie Women Photo");
        app_details4.setImageResId(R.drawable.ic_launcher_lingeri_fashion);
        AdItem app_details5 = new AdItem();
        app_details5.setImageUrl("drawable://2130837603");
        app_details5.setDescription("com.samplestudio.photomontagegown");
        app_details5.setImageName("Evening Gown Photo");
        app_details5.setImageResId(R.drawable.evening_gown_photo_montage);
        AdItem app_details7 = new AdItem();
        app_details7.setImageUrl("drawable://2130837636");
        app_details7.setDescription("com.samplestudio.photobackgroundchangerplus");
        app_details7.setImageName("Background Changer Plus");
        app_details7.setImageResId(R.drawable.photo_background_changer_plus);
        list_next_wallpaper1.add(app_details1);
        list_next_wallpaper1.add(app_details2);
        list_next_wallpaper1.add(app_details3);
        list_next_wallpaper1.add(app_details4);
        list_next_wallpaper1.add(app_details5);
        list_next_wallpaper1.add(app_details7);
        AdDisplay helper = new AdDisplay();
        LinearLayout layout_start_wall1 = findViewById(R.id.layout_start_wall);
        String apps_json_wallpaper1 = "http://apps.example/webController/page_details_on_json/36";
        // The callback ignores the message contents; whatever message arrives starts AdsActivity.
        handle = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                AdsActivity.start(MainActivity.this);
                return true;
            }
        });
        helper.showAds(this, layout_start_wall1, apps_json_wallpaper1, list_next_wallpaper1, Color.WHITE);
        // Opens the ads screen after six minutes.
        handle.sendEmptyMessageDelayed(0, 360000L);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            // This extra may be absent, in which case nothing happens apart from the super call.
            Parcelable[] selected = data.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");
            if (selected != null && selected.length > 0) {
                Uri[] cameraImages = new Uri[selected.length];
                // System.arraycopy checks each element at run time, so every selected item must be
                // a Uri or an ArrayStoreException is thrown.
                System.arraycopy(selected, 0, cameraImages, 0, selected.length);
                // Only the first selection is used; if three images are picked, only
                // cameraImages[0] reaches the cropper.
                String filePath = BitmapLoader.getPath(this, cameraImages[0]);
                if (filePath != null) {
                    Intent editorIntent = new Intent(this, CropImage.class);
                    editorIntent.putExtra("imgpath", filePath);
                    startActivity(editorIntent);
                } else {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The super call runs for every result, whether or not the pick succeeded.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Back does not call super, so it shows the exit dialog instead of closing the activity.
        this.exitAppsDialog.show(this);
    }

    public void onClickMore(View v) {
        try {
            // The market scheme is tried first; when no installed app handles it,
            // ActivityNotFoundException sends the same developer query to the web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Sample+Studio")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }

    public void onClickPastePhoto(View v) {
        // Picked images come back through onActivityResult.
        PickerLauncher.launchImagePicker(this, 1, 1, 1001);
    }

    public void onClickViewPhotos(View v) {
        startActivity(new Intent(this, PhotoGridScreen.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The first getInstance call creates the singleton and only starts the load, so
        // showInterstitial shows an ad only if isLoaded already reports true.
        AdManager.getInstance(this).showInterstitial(this);
        readScreenSize();
        LinearLayout adsContainer = findViewById(R.id.layout_native_banner_ads);
        // The container starts hidden and appears only when the banner loads.
        AdManager.loadNativeBanner(this, adsContainer);
        setupAppList();
        // Must run in onCreate, since onBackPressed uses exitAppsDialog.
        setupExitAppsDialog();
    }

    protected void onResume() {
        super.onResume();
    }

    // A home screen that is gone opens no ads screen later.
    protected void onDestroy() {
        // A null token matches every pending callback and message on this Handler, including the
        // delayed one.
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
