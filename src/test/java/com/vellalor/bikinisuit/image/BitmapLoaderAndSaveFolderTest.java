/*
 * Checks three image helpers under Robolectric: BitmapLoader turning a URI into a file path,
 * BitmapLoader decoding a picture at a reduced size, and SaveFolder writing JPEGs into its folder.
 * The nested provider is registered under the MediaStore authority so that getPath's media-store
 * lookup queries it rather than a real store. The tests share the application context from
 * RuntimeEnvironment, and the save test removes its own files and leaves a plain file where the
 * folder was.
 */
package com.vellalor.bikinisuit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellalor.bikinisuit.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderAndSaveFolderTest {

    /** A media provider that knows one image. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, but the row added below has
            // one value, so it fits only a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only id 7 gets a row. Any other id gets an empty cursor, which the test expects
            // getPath to turn into null.
            if (uri.getLastPathSegment().equals("7")) {
                cursor.addRow(new Object[] {"/sdcard/Pictures/seven.jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void getPathReadsFileAndMediaStoreUris() {
        // This must run before the content-URI lookups below, or their queries would not reach
        // this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A file URI is expected to give its own path without any query.
        assertEquals("/sdcard/DCIM/a.png", BitmapLoader.getPath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/DCIM/a.png")));
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        assertEquals("/sdcard/Pictures/seven.jpg", BitmapLoader.getPath(RuntimeEnvironment.getApplication(), Uri.withAppendedPath(images, "7")));
        assertNull(BitmapLoader.getPath(RuntimeEnvironment.getApplication(), Uri.withAppendedPath(images, "8")));
        // A URI that is neither a file nor a media-store URI is expected to give null.
        assertNull(BitmapLoader.getPath(RuntimeEnvironment.getApplication(), Uri.parse("http://remotegallery.example/a.png")));
    }

    @Test
    public void decodeSampledBitmapScalesDownByPowersOfTwo() throws Exception {
        // An 800 by 600 all-red picture written by TestSupport.
        File file = TestSupport.picture("big.png", 800, 600, Color.RED);
        // Asking for 400 by 300 expects a sample factor of 2: 800/2 = 400 and 600/2 = 300, and the
        // colour is kept.
        Bitmap half = BitmapLoader.decodeSampledBitmap(file.getPath(), 400, 300);
        assertEquals(400, half.getWidth());
        assertEquals(300, half.getHeight());
        assertEquals(Color.RED, half.getPixel(10, 10));
        // A request larger than the picture leaves it at its full 800 px width.
        assertEquals(800, BitmapLoader.decodeSampledBitmap(file.getPath(), 1000, 1000).getWidth());
        // 200 by 150 expects factor 4, giving 800/4 = 200.
        assertEquals(200, BitmapLoader.decodeSampledBitmap(file.getPath(), 200, 150).getWidth());
        // A file that does not exist is expected to give null rather than throw.
        assertNull(BitmapLoader.decodeSampledBitmap(new File(file.getParent(), "missing.png").getPath(), 100, 100));
    }

    @Test
    public void saveBitmapWritesAJpegInTheFolderOrReturnsNull() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The 40 by 20 bitmap is expected to be scaled to the exact 80 by 40 asked for and saved
        // as picture.jpg.
        String path = SaveFolder.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, 80, 40, "picture");
        assertEquals(new File(SaveFolder.getFolder(), "picture.jpg").getPath(), path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(80, saved.getWidth());
        assertEquals(40, saved.getHeight());

        // With a 2:1 bitmap in a 100 by 100 box, the width fills the box and the height becomes
        // 100 * 20 / 40 = 50.
        String fitted = SaveFolder.saveWithAspect(RuntimeEnvironment.getApplication(), bitmap, 100, 100, "fitted");
        assertEquals(100, BitmapFactory.decodeFile(fitted).getWidth());
        assertEquals(50, BitmapFactory.decodeFile(fitted).getHeight());

        // Both files go first, because File.delete fails on a folder that is not empty.
        assertTrue(new File(SaveFolder.getFolder(), "picture.jpg").delete());
        assertTrue(new File(SaveFolder.getFolder(), "fitted.jpg").delete());
        assertTrue(SaveFolder.getFolder().delete());
        assertTrue(SaveFolder.getFolder().createNewFile());
        // With a file where the folder should be, nothing can be written.
        assertNull(SaveFolder.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, 40, 20, "blocked"));
    }
}
