/*
 * Tests the RemoteGallery activity against TestSupport's local server: album chips built from the
 * item list, tapping an album to filter the grid, and tapping an image to finish with its URL.
 * Another test cuts the network before start-up and expects the activity to close with a toast.
 * The last test reaches the private parseItems through reflection to check how bad input is
 * handled.
 */
package com.vellalor.remotegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.TestSupport;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteGalleryTest {

    /**
     * The server starts once for the whole class, before any activity is created.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void albumsFillTheGridAndATappedImageIsReturned() {
        RemoteGallery gallery = Robolectric.setupActivity(RemoteGallery.class);
        ViewGroup albums = gallery.findViewById(R.id.album_container);
        // Albums arrive asynchronously, so the test waits until the container has children.
        TestSupport.waitFor(() -> albums.getChildCount() > 0);
        // Only neighbours of one type share an album.
        assertEquals(Arrays.asList("Beach", "Pool", "Beach"), TestSupport.texts(albums));
        // The second album is Pool; its thumbnail also loads asynchronously.
        ImageView pool = albums.getChildAt(1).findViewById(R.id.selected_photo);
        TestSupport.waitFor(() -> pool.getDrawable() != null);
        GridView grid = gallery.findViewById(R.id.gridview_remote_gallery);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second Beach album switches the grid to that album's single item.
        albums.getChildAt(2).findViewById(R.id.selected_photo).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        // getView builds a fresh item view, and clicking its image picks that item.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_remote_gallery_item).performClick();
        TestSupport.waitFor(gallery::isFinishing);
        // The chosen image's full URL comes back under the "imgpath" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals("http://remotegallery.example/uploads/remote_gallery/beach_5.png",
                shadowOf(gallery).getResultIntent().getStringExtra("imgpath"));
    }

    @Test
    public void withoutNetworkTheGalleryCloses() {
        // The network is cut before setup, so the activity sees no connection while it starts.
        TestSupport.disconnect();
        RemoteGallery gallery = Robolectric.setupActivity(RemoteGallery.class);
        assertTrue(gallery.isFinishing());
        assertEquals("Check network connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parsingKeepsTheItemsBeforeABrokenOne() throws Exception {
        Method parse = RemoteGallery.class.getDeclaredMethod("parseItems", String.class);
        parse.setAccessible(true);
        // The second item has no thumbnail, so parsing stops there and even the valid third item
        // is dropped.
        List<?> items = (List<?>) parse.invoke(new RemoteGallery(), "{'remote_gallery': ["
                + "{'url': 'a', 'thumbnail': 'a', 'image_type': 'Beach'}, {'url': 'b', 'image_type': 'Pool'},"
                + "{'url': 'c', 'thumbnail': 'c', 'image_type': 'Pool'}]}");
        assertEquals(1, items.size());
        // Input that is not JSON is expected to give an empty list rather than throw.
        assertEquals(0, ((List<?>) parse.invoke(new RemoteGallery(), "not json")).size());
    }
}
