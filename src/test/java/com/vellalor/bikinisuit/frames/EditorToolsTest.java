/*
 * Drives the photo editor as a user would, by tapping views by their text, and checks text
 * stickers, the unsaved-work prompt, remote stickers, drawing, undo and redo, mirroring, and which
 * sticker a touch hits. Each test opens the editor on a fresh 300 by 400 green picture. The class
 * starts the content server, which serves the remote sticker pages. Child screens are not started
 * by the system: the test takes the intent the editor started, builds that activity itself and
 * hands its result back with receiveResult. Colours are checked on a bitmap drawn from the frame
 * view, and on the saved file read back from the save folder.
 */
package com.vellalor.bikinisuit.frames;

import static com.vellalor.bikinisuit.TestSupport.click;
import static com.vellalor.bikinisuit.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.TestSupport;
import com.vellalor.bikinisuit.editor.BitmapSticker;
import com.vellalor.bikinisuit.editor.FrameBlock;
import com.vellalor.bikinisuit.editor.TouchHandler;
import com.vellalor.bikinisuit.editor.VectorSticker;
import com.vellalor.bikinisuit.image.SaveFolder;
import com.vellalor.remotegallery.RemoteStickers;
import com.vellalor.remotegallery.StickerFragment;
import com.textedit.text.TextEditActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    private MainScreenFrame editor;
    private FrameView frameView;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void openEditor() throws Exception {
        editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        frameView = editor.findViewById(R.id.frameview);
    }

    /**
     * Opens the text screen from the editor, types into its first EditText, presses Done and
     * delivers the result to the editor. The request passed back must be the intent the editor
     * started, so the result is matched to that request.
     */
    private void typeText(String text) {
        click(editor.findViewById(android.R.id.content), "Text");
        Intent request = shadowOf(editor).getNextStartedActivity();
        Activity textEdit = Robolectric.buildActivity(TextEditActivity.class, request).setup().get();
        TestSupport.find(textEdit.findViewById(android.R.id.content), EditText.class).setText(text);
        click(textEdit.findViewById(android.R.id.content), "Done");
        shadowOf(editor).receiveResult(request, shadowOf(textEdit).getResultCode(), shadowOf(textEdit).getResultIntent());
    }

    @Test
    public void textBecomesAStickerAtTheCentre() {
        typeText("Hello");
        typeText("World");
        // Empty text adds no sticker, so only Hello and World give the two images.
        typeText("");
        assertEquals(2, frameView.getImages().size());
        // Index 1 is the later sticker, World, and it covers a point just past the centre of the
        // frame view.
        BitmapSticker sticker = (BitmapSticker) frameView.getImages().get(1);
        assertTrue(sticker.containsPoint(frameView.getWidth() / 2f + 1, frameView.getHeight() / 2f + 1));
    }

    /** Text and finger moves after a save make Back ask to save again. */
    @Test
    public void editsAfterASaveMakeBackAskAgain() {
        // Saving first clears the unsaved state, so the later prompt on Back can only come from
        // the edits made after it.
        click(editor.findViewById(android.R.id.content), "Save");
        TestSupport.press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        typeText("Hello");
        // Back asks to save instead of closing, so the editor is not finishing.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        click(editor.findViewById(android.R.id.content), "Save");
        TestSupport.press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // A stroke across the middle of the view also counts as an edit.
        stroke(100, frameView.getHeight() / 2f, 150, frameView.getHeight() / 2f);
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void chosenStickersAppearOnTheCanvas() {
        click(editor.findViewById(android.R.id.content), "Stickers");
        Intent request = shadowOf(editor).getNextStartedActivity();
        RemoteStickers stickers = Robolectric.buildActivity(RemoteStickers.class, request).setup().get();
        ViewPager pager = stickers.findViewById(R.id.pager);
        // The pager adapter is set only once the sticker list has arrived from the server, so the
        // test waits for it.
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        // Two pages are served, each with two stickers.
        assertEquals(2, pager.getAdapter().getCount());
        StickerFragment hearts = (StickerFragment) ((RemoteStickers.StickerPagerAdapter) pager.getAdapter()).getItem(0);
        GridView grid = hearts.getView().findViewById(R.id.gridview_remote_gallery);
        assertEquals(2, grid.getAdapter().getCount());
        StickerFragment stars = (StickerFragment) ((RemoteStickers.StickerPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals(2, ((GridView) stars.getView().findViewById(R.id.gridview_remote_gallery)).getAdapter().getCount());
        // Positions 0, then 1, then 0 again are picked. Picking the same sticker twice gives two
        // entries, so the selected list counts 3.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_remote_gallery_item).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageview_remote_gallery_item).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_remote_gallery_item).performClick();
        ListView selected = stickers.findViewById(R.id.listview_selected);
        assertEquals(3, selected.getAdapter().getCount());
        // A long press on the newest one takes it out again.
        selected.getAdapter().getView(0, null, selected).findViewById(R.id.imageview_remote_gallery_item).performLongClick();
        click(stickers.findViewById(android.R.id.content), "Done");
        // After the newest entry is removed, two URLs remain, in this order.
        ArrayList<String> urls = shadowOf(stickers).getResultIntent().getStringArrayListExtra("selected_stickers");
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).endsWith("heart_pink.png"));
        assertTrue(urls.get(1).endsWith("heart_red.png"));

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        // The chosen stickers reach the canvas only after a wait, so the test waits until both are
        // there. The first one's bitmap is 64 px wide.
        TestSupport.waitFor(() -> frameView.getImages().size() == 2);
        assertEquals(64, ((BitmapSticker) frameView.getImages().get(0)).getBitmap().getWidth());
    }

    @Test
    public void stickerPagesKeepTheirStickersAfterARotation() {
        ActivityController<RemoteStickers> controller = Robolectric.buildActivity(RemoteStickers.class).setup();
        TestSupport.waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
        // recreate rebuilds the activity as a rotation would, and the adapter is set again after
        // another load.
        controller.recreate();
        TestSupport.waitFor(() -> ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows the name FragmentPagerAdapter gives a page, built from the pager id and
        // the position. This finds the first page that the restored fragment manager kept.
        Fragment hearts = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        assertEquals(2, ((GridView) hearts.getView().findViewById(R.id.gridview_remote_gallery)).getAdapter().getCount());
    }

    @Test
    public void withoutNetworkTheStickerScreenCloses() {
        // Both the mobile and the Wi-Fi network entries are removed before the sticker screen
        // opens.
        TestSupport.disconnect();
        RemoteStickers stickers = Robolectric.buildActivity(RemoteStickers.class).setup().get();
        assertTrue(stickers.isFinishing());
        assertEquals("Check network connection!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Down, one move to the midpoint, then up make a single straight stroke.
     */
    private void stroke(float x1, float y1, float x2, float y2) {
        touch(frameView, MotionEvent.ACTION_DOWN, x1, y1);
        touch(frameView, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(frameView, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void drawingTakesColourAndWidthAndUndoes() {
        click(editor.findViewById(android.R.id.content), "Draw");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_drawing_tool).getVisibility());
        float y = frameView.getHeight() / 2f;
        // The first stroke uses the starting colour, which the pixel check below shows is red.
        stroke(100, y - 40, 200, y - 40);
        click(editor.findViewById(android.R.id.content), "Color");
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SeekBar[] sliders = new SeekBar[3];
        // The three colour sliders are the children at positions 1 to 3 of the parent of the first
        // SeekBar found in the dialog.
        for (int i = 0; i < 3; i++) {
            sliders[i] = (SeekBar) ((android.view.ViewGroup) TestSupport.find(picker.getWindow().getDecorView(), SeekBar.class).getParent()).getChildAt(i + 1);
        }
        // The first slider goes to 0 and the third to 255, and the middle one is left as it is.
        // The pixel checks below show that the result is blue.
        sliders[0].setProgress(0);
        sliders[2].setProgress(255);
        TestSupport.press(picker, AlertDialog.BUTTON_POSITIVE);
        ((SeekBar) editor.findViewById(R.id.seekbar_erase_stroke)).setProgress(30);
        // The width seek bar was set to 30 just before, so this stroke is thicker than the first.
        stroke(100, y + 40, 200, y + 40);

        Bitmap screen = TestSupport.draw(frameView);
        assertEquals(Color.RED, screen.getPixel(150, (int) y - 40));
        assertEquals(Color.BLUE, screen.getPixel(150, (int) y + 40));
        // 12 px below the blue stroke's line is still blue, while 12 px below the red stroke is
        // not red. So the width of 30 made the stroke wider than 24 px, and the starting width is
        // narrower.
        assertEquals(Color.BLUE, screen.getPixel(150, (int) y + 40 + 12));
        assertFalse(screen.getPixel(150, (int) y - 40 + 12) == Color.RED);

        click(editor.findViewById(android.R.id.content), "Undo");
        // Undo removes the latest stroke, the blue one, and Redo puts it back.
        assertFalse(TestSupport.draw(frameView).getPixel(150, (int) y + 40) == Color.BLUE);
        click(editor.findViewById(android.R.id.content), "Redo");
        assertEquals(Color.BLUE, TestSupport.draw(frameView).getPixel(150, (int) y + 40));

        // Strokes and stickers are in the saved picture.
        click(editor.findViewById(android.R.id.content), "Save");
        TestSupport.press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The saved file may appear after a delay. Exactly one file in the save folder means this
        // save is done.
        TestSupport.waitFor(() -> SaveFolder.getFolder().list() != null && SaveFolder.getFolder().list().length == 1);
        Bitmap saved = BitmapFactory.decodeFile(new File(SaveFolder.getFolder(), SaveFolder.getFolder().list()[0]).getPath());
        // The saved picture starts at the frame's bounds, so view coordinates are shifted by its
        // left and top to find the same spot in the picture.
        int top = frameView.getmFrameObject().getBounds().top;
        int left = frameView.getmFrameObject().getBounds().left;
        // OR-ing in 0xFF000000 makes the saved pixel opaque before near compares it, allowing for
        // the small colour changes JPEG makes.
        assertTrue(TestSupport.near(Color.BLUE, saved.getPixel(150 - left, (int) y + 40 - top) | 0xFF000000));
    }

    @Test
    public void mirrorFlipsThePhotosAndFlipsThemBack() throws Exception {
        FrameBlock block = frameView.getmFrameObject().findAt(frameView.getWidth() / 2f, frameView.getHeight() / 2f);
        // A mutable copy is needed so that one pixel can be marked. The magenta mark at (0, 0)
        // shows where the left edge ends up.
        Bitmap photo = block.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        photo.setPixel(0, 0, Color.MAGENTA);
        block.setBitmap(photo);
        click(editor.findViewById(android.R.id.content), "Mirror");
        // One Mirror moves the mark to the last column of the same row, and a second Mirror brings
        // it back to column 0.
        assertEquals(Color.MAGENTA, block.getBitmap().getPixel(photo.getWidth() - 1, 0));
        click(editor.findViewById(android.R.id.content), "Mirror");
        assertEquals(Color.MAGENTA, block.getBitmap().getPixel(0, 0));
    }

    @Test
    public void theTopmostStickerIsHitFirst() {
        BitmapSticker below = new BitmapSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), editor.getResources());
        below.placeAt(editor.getResources(), 50, 50, 1, 1);
        frameView.addImage(below);
        VectorSticker text = new VectorSticker();
        frameView.addImage(text);
        // A default TouchPoint is the point checked against the stickers.
        TouchHandler.TouchPoint corner = new TouchHandler.TouchPoint();
        // The text sticker was added after the bitmap one, and it is returned instead of it.
        assertSame(text, frameView.getObjectAtPoint(corner));
        BitmapSticker above = new BitmapSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), editor.getResources());
        above.placeAt(editor.getResources(), 50, 50, 1, 1);
        frameView.addImage(above);
        // The sticker added last is found first, even over the text sticker.
        assertSame(above, frameView.getObjectAtPoint(corner));
    }

    @Test
    public void redoBringsBackTheLastUndoneStrokeFirst() {
        // Drawing mode is set directly, not through the Draw button, so the strokes start in the
        // default colour, red.
        frameView.setDrawingMode(true);
        float y = frameView.getHeight() / 2f;
        stroke(100, y - 40, 200, y - 40);
        frameView.setDrawingColor(Color.BLUE);
        stroke(100, y + 40, 200, y + 40);
        frameView.undo();
        frameView.undo();
        // Three undos for two strokes: the third finds nothing left to undo, and nothing fails.
        frameView.undo();
        // Redo brings back the most recently undone stroke, which is the first, red one, so the
        // blue stroke stays off the screen.
        frameView.redo();
        Bitmap screen = TestSupport.draw(frameView);
        assertEquals(Color.RED, screen.getPixel(150, (int) y - 40));
        assertFalse(screen.getPixel(150, (int) y + 40) == Color.BLUE);
    }
}
