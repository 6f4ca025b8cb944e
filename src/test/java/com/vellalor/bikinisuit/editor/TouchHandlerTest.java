/*
 * Checks that touches on the editor's frame view move, scale and turn a sticker placed on it. Each
 * test opens the editor on a 300 by 400 green picture and adds a 100 by 100 sticker centred at
 * (150, 200) with scale 1. It then sends raw touch events through TestSupport.touch and reads the
 * sticker's centre, scale and rotation.
 */
package com.vellalor.bikinisuit.editor;

import static com.vellalor.bikinisuit.TestSupport.second;
import static com.vellalor.bikinisuit.TestSupport.touch;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.vellalor.bikinisuit.R;
import com.vellalor.bikinisuit.TestSupport;
import com.vellalor.bikinisuit.frames.FrameView;
import com.vellalor.bikinisuit.frames.MainScreenFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    private FrameView frameView;
    private BitmapSticker sticker;

    @Before
    public void stickerInTheEditor() throws Exception {
        MainScreenFrame editor = TestSupport.openEditor(TestSupport.picture("photo.png", 300, 400, Color.GREEN));
        frameView = editor.findViewById(R.id.frameview);
        sticker = new BitmapSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), editor.getResources());
        frameView.addImage(sticker);
        sticker.placeAt(editor.getResources(), 150, 200, 1, 1);
    }

    @Test
    public void oneFingerDragsTheSticker() {
        // The finger lands inside the sticker, 10 px right of and below its centre. Moving to
        // (190, 170) is a shift of (+30, -40), so the centre goes from (150, 200) to (180, 160)
        // and the scale stays 1.
        touch(frameView, MotionEvent.ACTION_DOWN, 160, 210);
        touch(frameView, MotionEvent.ACTION_MOVE, 190, 170);
        touch(frameView, MotionEvent.ACTION_UP, 190, 170);
        assertEquals(180, sticker.getCenterX(), 0.01);
        assertEquals(160, sticker.getCenterY(), 0.01);
        assertEquals(1, sticker.getScaleX(), 0.01);
    }

    @Test
    public void twoFingersScaleAndRotateTheSticker() {
        touch(frameView, MotionEvent.ACTION_DOWN, 130, 200);
        // The two fingers start 40 px apart on a level line, and their midpoint is the sticker's
        // centre (150, 200).
        touch(frameView, second(MotionEvent.ACTION_POINTER_DOWN), 130, 200, 170, 200);
        // The fingers move twice as far apart and turn a quarter round about their midpoint.
        touch(frameView, MotionEvent.ACTION_MOVE, 150, 160, 150, 240);
        // The fingers are now 80 px apart on an upright line. The distance doubles, giving a scale
        // of 2, and the angle goes from 0 to PI/2. The midpoint stays at (150, 200), so the centre
        // does not move.
        touch(frameView, second(MotionEvent.ACTION_POINTER_UP), 150, 160, 150, 240);
        touch(frameView, MotionEvent.ACTION_UP, 150, 160);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, sticker.getRotation(), 0.01);
        assertEquals(150, sticker.getCenterX(), 0.01);
        assertEquals(200, sticker.getCenterY(), 0.01);
    }
}
