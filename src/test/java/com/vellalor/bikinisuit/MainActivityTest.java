/*
 * Robolectric tests of the launcher activity. They cover the app wall on the home screen and its
 * store links, the wall's reload and partly filled rows, and the ads screen that opens after six
 * minutes and closes when nothing loads. They also cover the exit dialog that Back brings up, with
 * its Exit and Cancel buttons.
 */
package com.vellalor.bikinisuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.adslibrary.AdDisplay;
import com.example.adslibrary.AdItem;
import com.example.adslibrary.AdsActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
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
        // Idling the main looper first lets posted layout and loading work run before the texts
        // and the picture are read.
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
        // The six apps start in two rows of three.
        assertEquals(2, wall.getChildCount());
        assertEquals(3, ((ViewGroup) wall.getChildAt(0)).getChildCount());
        ((ViewGroup) wall.getChildAt(1)).getChildAt(2).performClick();
        // The third app of the second row was clicked above, so the store page for its package is
        // expected here.
        assertEquals("market://details?id=com.samplestudio.photobackgroundchangerplus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // More is expected to open the developer's store page.
        TestSupport.click(activity.findViewById(android.R.id.content), "More");
        assertEquals("market://developer?id=Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_native_banner_ads).getVisibility());

        // Two minutes of main-looper time are expected to trigger a reload from the server, which
        // replaces the six built-in apps with the three fetched ones.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        TestSupport.waitFor(() -> TestSupport.texts(wall).get(0).equals("Photo Editor"));
        assertEquals(Arrays.asList("Photo Editor", "Cartoon Face", "Frame Collage"), TestSupport.texts(wall));
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) wall.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The fetched icon can arrive later than the name, so it is awaited separately.
        TestSupport.waitFor(() -> icon.getDrawable() != null);
    }

    /** Rows hold three apps each, and a last row with fewer is shown too. */
    @Test
    public void appWallShowsAPartlyFilledRow() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LinearLayout wall = activity.findViewById(R.id.layout_start_wall);
        new AdDisplay().showAds(activity, wall, "http://apps.example/webController/page_details_on_json/36", apps("A", "B", "C", "D"), -1);
        // Four apps fill one row of three plus a second row holding one.
        assertEquals(2, wall.getChildCount());
        assertEquals(1, ((ViewGroup) wall.getChildAt(1)).getChildCount());
        assertEquals(Arrays.asList("A", "B", "C", "D"), TestSupport.texts(wall));
        new AdDisplay().showAds(activity, wall, "http://apps.example/webController/page_details_on_json/36", apps("A", "B"), -1);
        // A second call replaces the earlier rows instead of adding to them.
        assertEquals(1, wall.getChildCount());
        assertEquals(Arrays.asList("A", "B"), TestSupport.texts(wall));
    }

    private static List<AdItem> apps(String... names) {
        List<AdItem> apps = new ArrayList<>();
        for (String name : names) {
            AdItem app = new AdItem();
            app.setImageName(name);
            // Every test app uses the same bundled drawable.
            app.setImageResId(R.drawable.salwar_suit_photo);
            apps.add(app);
        }
        return apps;
    }

    @Test
    public void adsScreenOpensAfterSixMinutesAndShowsTheHouseAds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A home screen closed before then opens none.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        Intent intent;
        // Earlier started activities are drained until the AdsActivity intent turns up; the loop
        // after it checks that no second one follows.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(AdsActivity.class.getName()));
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().equals(AdsActivity.class.getName()));
        }
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        View content = ads.findViewById(android.R.id.content);
        // The ads load in the background, so the test waits until some text appears.
        TestSupport.waitFor(() -> !TestSupport.texts(content).isEmpty());
        assertEquals(Arrays.asList("Photo Editor", "Cartoon Face", "Frame Collage"), TestSupport.texts(content));

        // With the connection cut, a fresh ads screen gets nothing and is expected to finish
        // itself.
        TestSupport.disconnect();
        AdsActivity none = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        TestSupport.waitFor(none::isFinishing);
    }

    @Test
    public void backOpensTheExitDialogWithMoreApps() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Settling first lets background loading finish; a dialog shown earlier would have only
        // the title and the buttons.
        TestSupport.settle();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The title, the three fetched apps and then the two buttons are expected.
        assertEquals(Arrays.asList("Try our more apps", "Sketch Maker", "Neon Text", "Blur Background", "Exit", "Cancel"),
                TestSupport.texts(content));
        shadowOf(Looper.getMainLooper()).idle();
        // After layout runs, a button must be on screen, so the fixed-height app list leaves room
        // for the button row.
        assertTrue(TestSupport.find(content, Button.class).getGlobalVisibleRect(new Rect()));
        TestSupport.click(content, "Cancel");
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        TestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit");
        // Exit finishes the activity behind the dialog.
        assertTrue(activity.isFinishing());
    }
}
