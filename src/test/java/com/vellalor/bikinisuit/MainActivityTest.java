package com.vellalor.bikinisuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.adslibrary.AdsActivity;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * The start: the launcher activity's home screen shows the six apps of the app wall. Prints
     * their names and saves a picture of the window as target/home-screen.png.
     */
    @Test
    public void startsOnHomeScreenWithTheSixApps() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = TestSupport.texts(activity.findViewById(R.id.layout_start_wall));
        System.out.println("Home screen apps: " + names);
        assertEquals(Arrays.asList("Saree Fashion Photo ", "Man Hair Beard Mustache", "Salwar Suit Photo",
                "Lingerie Women Photo", "Evening Gown Photo", "Background Changer Plus"), names);
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            TestSupport.draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void appWallOpensTheStoreAndReloadsFromTheServer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup wall = activity.findViewById(R.id.layout_start_wall);
        assertEquals(2, wall.getChildCount());
        assertEquals(3, ((ViewGroup) wall.getChildAt(0)).getChildCount());
        ((ViewGroup) wall.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("market://details?id=com.samplestudio.photobackgroundchangerplus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        TestSupport.click(activity.findViewById(android.R.id.content), "More");
        assertEquals("market://developer?id=Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_native_banner_ads).getVisibility());

        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        TestSupport.waitFor(() -> TestSupport.texts(wall).get(0).equals("Photo Editor"));
        assertEquals(Arrays.asList("Photo Editor", "Cartoon Face", "Frame Collage"), TestSupport.texts(wall));
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) wall.getChildAt(0)).getChildAt(0)).getChildAt(0);
        TestSupport.waitFor(() -> icon.getDrawable() != null);
    }

    @Test
    public void adsScreenOpensAfterSixMinutesAndShowsTheHouseAds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(AdsActivity.class.getName()));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        View content = ads.findViewById(android.R.id.content);
        TestSupport.waitFor(() -> !TestSupport.texts(content).isEmpty());
        assertEquals(Arrays.asList("Photo Editor", "Cartoon Face", "Frame Collage"), TestSupport.texts(content));

        TestSupport.disconnect();
        AdsActivity none = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        TestSupport.waitFor(none::isFinishing);
    }

    @Test
    public void backOpensTheExitDialogWithMoreApps() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.settle();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals(Arrays.asList("Try our more apps", "Sketch Maker", "Neon Text", "Blur Background", "Exit", "Cancel"),
                TestSupport.texts(content));
        TestSupport.click(content, "Cancel");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit");
        assertTrue(activity.isFinishing());
    }
}
