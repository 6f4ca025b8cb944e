/*
 * Follows photos through the app. A photo is picked and cropped into a frame, then the frame is
 * switched, and fingers move and scale the photo. The photo is saved, and saved photos are listed,
 * viewed, shared and deleted, and Back is checked in the editor. The content server runs for the
 * whole class. Each child activity is built by the test from the intent its parent started, and
 * its result is fed back with receiveResult. Pictures are written to the device's Pictures folder,
 * or straight into the save folder with SaveFolder.saveBitmap, and colours are compared with near
 * where JPEG may have shifted them.
 */
package com.vellalor.bikinisuit.frames;

import static com.vellalor.bikinisuit.TestSupport.click;
import static com.vellalor.bikinisuit.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellalor.bikinisuit.MainActivity;
import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.TestSupport;
import com.vellalor.bikinisuit.cropthirdparty.CropImage;
import com.vellalor.bikinisuit.editor.FrameBlock;
import com.vellalor.bikinisuit.image.SaveFolder;
import com.vellalor.bikinisuit.photoviewer.PhotoGridScreen;
import com.vellalor.bikinisuit.photoviewer.PhotoViewerCustomeView;
import com.vellalor.bikinisuit.photoviewer.SinglePhotoViewerScreen;

import java.io.File;
import java.nio.file.Files;

import nl.changer.polypicker.ImagePickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * The block under the middle of the frame view holds the photo.
     */
    private static FrameBlock photoBlock(MainScreenFrame editor) {
        FrameView frameView = editor.findViewById(R.id.frameview);
        return frameView.getmFrameObject().findAt(frameView.getWidth() / 2f, frameView.getHeight() / 2f);
    }

    @Test
    public void pickCropAndEdit() throws Exception {
        // Three 400 by 300 pictures of different colours: the picker lists 3, and the chosen one
        // can later be told apart by its colour.
        TestSupport.picture("red.png", 400, 300, Color.RED);
        TestSupport.picture("green.png", 400, 300, Color.GREEN);
        TestSupport.picture("blue.png", 400, 300, Color.BLUE);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        click(home.findViewById(android.R.id.content), "Paste Photo");
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        GridView thumbnails = TestSupport.find(picker.findViewById(android.R.id.content), GridView.class);
        assertEquals(3, thumbnails.getAdapter().getCount());
        int index = 0;
        // No grid order is relied upon; the loop searches for green.png by name.
        while (!((File) thumbnails.getAdapter().getItem(index)).getName().equals("green.png")) {
            index++;
        }
        thumbnails.getAdapter().getView(index, null, thumbnails).performClick();
        click(picker.findViewById(android.R.id.content), "Done");
        // The picker's result leads the home screen to start the crop screen.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent cropIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // The crop view is the first child of the first child of the content view.
        View cropView = ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        cropView = ((android.view.ViewGroup) cropView).getChildAt(0);
        // The crop rectangle starts a tenth inside the picture; its corner is dragged up, then the
        // rectangle is dragged to the picture's top.
        float right = cropView.getWidth() * 0.9f;
        // With the 400 by 300 picture fitted to the view width w, its image is 0.75w high and
        // centred. A rectangle a tenth inside therefore ends 0.075w above the image's bottom, at
        // h/2 + 0.3w, and its right edge is at 0.9w.
        float bottom = cropView.getHeight() / 2f + cropView.getWidth() * 0.3f;
        touch(cropView, MotionEvent.ACTION_DOWN, right, bottom);
        // Dragging the corner up by 100 screen px shortens the rectangle by 100 * 400 / w picture
        // px.
        touch(cropView, MotionEvent.ACTION_MOVE, right, bottom - 100);
        touch(cropView, MotionEvent.ACTION_UP, right, bottom - 100);
        // This point is 100 px left of and 150 px above the old corner, so it lies inside the
        // shortened rectangle. The whole rectangle is dragged to y 0 instead of being resized.
        touch(cropView, MotionEvent.ACTION_DOWN, right - 100, bottom - 150);
        touch(cropView, MotionEvent.ACTION_MOVE, right - 100, 0);
        touch(cropView, MotionEvent.ACTION_UP, right - 100, 0);
        click(crop.findViewById(android.R.id.content), "Crop");
        Intent editIntent = shadowOf(crop).getNextStartedActivity();
        // Crop starts the editor and finishes the crop screen.
        assertTrue(crop.isFinishing());

        MainScreenFrame editor = TestSupport.openEditor(new File(editIntent.getStringExtra("imgpath")));
        FrameView frameView = editor.findViewById(R.id.frameview);
        // The editor opens with the first frame.
        assertTrue(frameView.getmFrameObject().getAssetPath().endsWith("frame_1.png"));
        Bitmap photo = photoBlock(editor).getBitmap();
        // 320 is the 400 px width less a tenth on each side.
        assertEquals(320, photo.getWidth());
        // 240 is the 300 px height less a tenth on each side, minus the shortening in picture
        // pixels; 2 px of slack covers rounding.
        assertEquals(240 - 100 * 400 / cropView.getWidth(), photo.getHeight(), 2);
        // The middle of the cropped photo is still green.
        assertTrue(TestSupport.near(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
    }

    @Test
    public void frameListSwitchesTheFrame() throws Exception {
        MainScreenFrame editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        click(editor.findViewById(android.R.id.content), "Frames");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_frame_list).getVisibility());
        RecyclerView list = editor.findViewById(R.id.recyclerview_framwe_list);
        // Two frames are listed, and tapping the second one's item switches the frame asset.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        FrameView frameView = editor.findViewById(R.id.frameview);
        assertTrue(frameView.getmFrameObject().getAssetPath().endsWith("frame_2.png"));
        // The photo block keeps the picture's full 300 px width after the switch.
        assertEquals(300, photoBlock(editor).getBitmap().getWidth());
    }

    @Test
    public void fingersMoveAndScaleThePhotoInItsBlock() throws Exception {
        MainScreenFrame editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        FrameView frameView = editor.findViewById(R.id.frameview);
        FrameBlock block = photoBlock(editor);
        float x = block.getCenterX();
        float y = block.getCenterY();
        float scale = block.getScaleX();
        // Landing on the block's centre and moving by (30, 20) moves the centre by the same
        // amount.
        touch(frameView, MotionEvent.ACTION_DOWN, x, y);
        touch(frameView, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(frameView, MotionEvent.ACTION_UP, x + 30, y + 20);
        assertEquals(x + 30, block.getCenterX(), 0.01);
        assertEquals(y + 20, block.getCenterY(), 0.01);
        touch(frameView, MotionEvent.ACTION_DOWN, x, y);
        // A second finger lands 40 px to the right of the first. Moving it to 60 px apart scales
        // by 60 / 40 = 1.5 relative to the scale read before either gesture.
        touch(frameView, TestSupport.second(MotionEvent.ACTION_POINTER_DOWN), x, y, x + 40, y);
        touch(frameView, MotionEvent.ACTION_MOVE, x, y, x + 60, y);
        assertEquals(scale * 1.5f, block.getScaleX(), 0.01);
    }

    private static AlertDialog save(MainScreenFrame editor) {
        click(editor.findViewById(android.R.id.content), "Save");
        // After Save is clicked, the save dialog is the latest dialog shown.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void saveWritesThePictureAndOpensTheViewer() throws Exception {
        MainScreenFrame editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        AlertDialog dialog = save(editor);
        EditText name = dialog.findViewById(R.id.save_edittext);
        // The default name is four digits followed by five dash-separated groups of one or two
        // digits. The dialog also shows the save folder path.
        assertTrue(name.getText().toString().matches("\\d{4}(-\\d{1,2}){5}"));
        assertEquals(SaveFolder.getFolder().toString(), ((TextView) dialog.findViewById(R.id.textview_folder)).getText().toString());
        name.setText("first");
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button saves under the typed name with a .jpg ending. The test waits for
        // the file, then finds the viewer started on that path.
        File saved = new File(SaveFolder.getFolder(), "first.jpg");
        TestSupport.waitFor(saved::exists);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(SinglePhotoViewerScreen.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved.getPath(), viewer.getStringExtra("image_path"));

        dialog = save(editor);
        ((EditText) dialog.findViewById(R.id.save_edittext)).setText("second");
        // The negative button also writes the file, here under "second".
        TestSupport.press(dialog, AlertDialog.BUTTON_NEGATIVE);
        TestSupport.waitFor(new File(SaveFolder.getFolder(), "second.jpg")::exists);

        dialog = save(editor);
        ((EditText) dialog.findViewById(R.id.save_edittext)).setText("");
        // An empty name saves nothing, so the folder still holds only the two earlier files.
        TestSupport.press(dialog, AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SaveFolder.getFolder().list().length);
    }

    @Test
    public void gridListsSavedPhotosAndTheViewerSharesAndDeletes() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // With null as the first argument, saveBitmap still writes into the save folder and
        // returns the path; the second path is kept as two.
        SaveFolder.saveBitmap(null, red, 40, 30, "one");
        String two = SaveFolder.saveBitmap(null, red, 40, 30, "two");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        click(home.findViewById(android.R.id.content), "View Photos");
        Intent gridIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<PhotoGridScreen> gridScreen = Robolectric.buildActivity(PhotoGridScreen.class, gridIntent).setup();
        PhotoGridScreen grid = gridScreen.get();
        GridView gridView = grid.findViewById(R.id.gridview_image);
        assertEquals(2, gridView.getAdapter().getCount());
        // The grid order is not fixed, so the test finds which position holds the file saved as
        // two.
        int index = gridView.getAdapter().getItem(0).equals(two) ? 0 : 1;
        gridView.getAdapter().getView(index, null, gridView).findViewById(R.id.imageview_grid_item).performClick();
        Intent viewerIntent = shadowOf(grid).getNextStartedActivity();
        assertEquals(two, viewerIntent.getStringExtra("image_path"));

        SinglePhotoViewerScreen viewer = Robolectric.buildActivity(SinglePhotoViewerScreen.class, viewerIntent).setup().get();
        PhotoViewerCustomeView photo = viewer.findViewById(R.id.photoviewer_custom_view);
        int middle = photo.getHeight() / 2;
        // Before any touch, the red photo covers the left edge at x 5.
        assertTrue(TestSupport.near(Color.RED, TestSupport.draw(photo).getPixel(5, middle)));
        touch(photo, MotionEvent.ACTION_DOWN, 100, middle);
        touch(photo, MotionEvent.ACTION_MOVE, 150, middle);
        touch(photo, MotionEvent.ACTION_UP, 150, middle);
        // After a 50 px drag to the right, the pixel at x 5 reads 0, so the photo no longer
        // reaches the left edge.
        assertEquals(0, TestSupport.draw(photo).getPixel(5, middle));
        // Two fingers moving apart zoom in, so the photo reaches further up.
        assertEquals(0, TestSupport.draw(photo).getPixel(160, middle - 150));
        touch(photo, MotionEvent.ACTION_DOWN, 100, middle);
        touch(photo, TestSupport.second(MotionEvent.ACTION_POINTER_DOWN), 100, middle, 200, middle);
        // The fingers go from 100 px to 200 px apart about the same midpoint, zooming by two, so
        // the photo now reaches 150 px above the middle.
        touch(photo, MotionEvent.ACTION_MOVE, 50, middle, 250, middle);
        assertTrue(TestSupport.near(Color.RED, TestSupport.draw(photo).getPixel(160, middle - 150)));
        click(viewer.findViewById(android.R.id.content), "Share");
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is the file URI of the saved path.
        assertEquals("file://" + two, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        click(viewer.findViewById(android.R.id.content), "Delete");
        assertFalse(new File(two).exists());
        assertTrue(viewer.isFinishing());
        // Pausing and resuming the grid makes it read the folder again, so the deleted photo is
        // gone.
        gridScreen.pause().resume();
        assertEquals(1, gridView.getAdapter().getCount());
    }

    private static PhotoViewerCustomeView viewer(String path) {
        Intent intent = new Intent().putExtra("image_path", path);
        SinglePhotoViewerScreen viewer = Robolectric.buildActivity(SinglePhotoViewerScreen.class, intent).setup().get();
        return viewer.findViewById(R.id.photoviewer_custom_view);
    }

    @Test
    public void viewerShowsNothingForAFileThatIsNoPicture() throws Exception {
        SaveFolder.getFolder().mkdirs();
        File notes = new File(SaveFolder.getFolder(), "notes.jpg");
        // A .jpg name holding plain text cannot be decoded, so the viewer keeps no bitmap.
        Files.write(notes.toPath(), "not a picture".getBytes());
        assertNull(viewer(notes.getPath()).getBitmapImage());
    }

    @Test
    public void viewerKeepsTheTurnWhenTheSecondFingerLandsAgain() {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        PhotoViewerCustomeView photo = viewer(SaveFolder.saveBitmap(null, red, 40, 30, "turn"));
        int x = photo.getWidth() / 2;
        int y = photo.getHeight() / 2;
        touch(photo, MotionEvent.ACTION_DOWN, x, y);
        touch(photo, TestSupport.second(MotionEvent.ACTION_POINTER_DOWN), x, y, x + 100, y);
        // The second finger swings from (x + 100, y) to (x, y + 100) around the first finger, a
        // quarter turn.
        touch(photo, MotionEvent.ACTION_MOVE, x, y, x, y + 100);
        touch(photo, TestSupport.second(MotionEvent.ACTION_POINTER_UP), x, y, x, y + 100);
        // Lifting the second finger and putting it back at the same place, then moving without
        // change, must neither undo nor add to the turn.
        touch(photo, TestSupport.second(MotionEvent.ACTION_POINTER_DOWN), x, y, x, y + 100);
        touch(photo, MotionEvent.ACTION_MOVE, x, y, x, y + 100);
        // Turned a quarter, the wide photo stands upright and leaves the left edge.
        Bitmap screen = TestSupport.draw(photo);
        // The 40 by 30 photo now stands upright: red at the centre, and empty at the left edge.
        assertTrue(TestSupport.near(Color.RED, screen.getPixel(x, y)));
        assertEquals(0, screen.getPixel(5, y));
    }

    @Test
    public void backClosesOpenPanelsThenAsksToSaveUnsavedWork() throws Exception {
        MainScreenFrame editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        click(editor.findViewById(android.R.id.content), "Draw");
        // Back first closes the open drawing panel, then the frame list, without leaving the
        // editor.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.layout_drawing_tool).getVisibility());
        click(editor.findViewById(android.R.id.content), "Frames");
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.layout_frame_list).getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the confirm dialog opens the save dialog.
        TestSupport.press(confirm, AlertDialog.BUTTON_POSITIVE);
        AlertDialog saveDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(saveDialog.findViewById(R.id.save_edittext));
        // Cancelling the save dialog keeps the editor open.
        TestSupport.press(saveDialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        // SAVE with an empty name writes nothing, so the work stays unsaved.
        editor.onBackPressed();
        TestSupport.press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        saveDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) saveDialog.findViewById(R.id.save_edittext)).setText("");
        TestSupport.press(saveDialog, AlertDialog.BUTTON_POSITIVE);
        // Back still asks to save, so the editor stays open.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        // The negative button of the confirm dialog leaves without saving.
        TestSupport.press(((AlertDialog) ShadowAlertDialog.getLatestDialog()), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledPickerOrCropChangesNothing() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        click(home.findViewById(android.R.id.content), "Paste Photo");
        Intent pick = shadowOf(home).getNextStartedActivity();
        // A cancelled pick starts no crop screen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Intent cropIntent = new Intent().putExtra("imgpath", TestSupport.picture("photo.png", 300, 400, Color.GREEN).getPath());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // Cancel finishes the crop screen without opening the editor.
        click(crop.findViewById(android.R.id.content), "Cancel");
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
