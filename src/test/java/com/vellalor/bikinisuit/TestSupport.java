package com.vellalor.bikinisuit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellalor.bikinisuit.frames.FrameView;
import com.vellalor.bikinisuit.frames.MainScreenFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/**
 * What the tests share: the content server, waiting for background work, pictures on the device
 * and finger gestures.
 */
public final class TestSupport {

    public static void startServer() throws Exception {
        // The path is relative to the working directory the tests run in.
        ContentServer.start(Paths.get("stubs/server/www"));
    }

    /** Takes the device off the mobile and Wi-Fi networks. */
    public static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both types set to null, code asking for mobile or Wi-Fi network info finds none.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** Runs the main looper until the condition holds, letting background work finish. */
    public static void waitFor(BooleanSupplier condition) {
        // About 200 rounds of 25 ms, so the wait gives up after roughly 5 seconds. The looper is
        // idled before each check, so work already queued counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Background threads need real time to run; idling the looper gives them none.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the AsyncTasks started so far, then runs what they hand to the main thread. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time, in order. This runnable therefore runs
        // only after every task queued before it. Tasks sent to another executor are not waited
        // for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        // onPostExecute is posted to the main looper, so the results are delivered only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor opened on the picture, once its frames have loaded. */
    public static MainScreenFrame openEditor(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenFrame.class).putExtra("imgpath", picture.getPath());
        MainScreenFrame editor = Robolectric.buildActivity(MainScreenFrame.class, intent).setup().get();
        FrameView frameView = editor.findViewById(R.id.frameview);
        // The frames load in the background; until then the editor has no frame to work on.
        waitFor(() -> frameView.getmFrameObject() != null);
        return editor;
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the view under the root that shows the text, as a finger would. */
    public static void click(View root, String text) {
        // Matching ignores case, so captions drawn in capitals still match. The first match in
        // depth-first order wins.
        View view = first(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text));
        if (view == null) {
            fail("no " + text);
        }
        view.performClick();
        // Runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given class under the view. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Gives null when no view of that type exists.
        return type.cast(first(view, type::isInstance));
    }

    /**
     * Depth-first: a view is tested before its children, and the children in index order.
     */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A PNG of one colour in the device's public Pictures folder. */
    public static File picture(String name, int width, int height, int color) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may already exist. The same file name is overwritten on each call.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the view shows, drawn as the screen would. */
    public static Bitmap draw(View view) {
        // The view must already be laid out; a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Black first, so transparent parts read as black instead of zero.
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether two colours match within what JPEG compression changes. */
    public static boolean near(int expected, int actual) {
        // Each colour channel may differ by at most 7, but alpha must match exactly. Example:
        // 0xFF0000FF and 0xFF0505F8 are near.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8 && Color.alpha(expected) == Color.alpha(actual);
    }

    /** Sends a touch event with one pointer for each x, y pair. */
    public static void touch(View view, int action, float... xy) {
        // Values come in x, y pairs; an odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in argument order, matching their indexes.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // No meta or button state, precision 1 on both axes, and zero for device, edge flags,
        // source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // obtain() takes the event from a pool, so it is returned once dispatched.
        event.recycle();
    }

    /** Second finger down, or up, with both fingers at the given places. */
    public static int second(int action) {
        // Puts pointer index 1 into the action. Example: ACTION_POINTER_DOWN (5) becomes 0x105.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
