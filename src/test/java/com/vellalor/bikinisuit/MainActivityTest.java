package com.vellalor.bikinisuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
