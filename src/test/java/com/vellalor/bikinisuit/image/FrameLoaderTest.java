/*
 * Tests FrameLoader's sample-size choice, its centred fit rectangle and its frame-block parsing,
 * and then BitmapSticker's refusal of off-screen placements. The helper sets outWidth and
 * outHeight on a bare Options object, so calculateInSampleSize sees a picture size without any
 * decode. The parse test checks how blocks from the JSON layout are scaled into target bounds,
 * paired with photos and reused from an earlier block list.
 */
package com.vellalor.bikinisuit.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.vellalor.bikinisuit.TestSupport;
import com.vellalor.bikinisuit.editor.BitmapSticker;
import com.vellalor.bikinisuit.editor.FrameBlock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameLoaderTest {

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return FrameLoader.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void calculateInSampleSizeHalvesWhileBothSidesStayLargeEnough() {
        // A picture already smaller than the request keeps factor 1.
        assertEquals(1, sampleSize(300, 200, 400, 300));
        // Expected 4: the halved sizes 1000x750 and 500x375 still cover 400x300, while a further
        // halving to 250x187 would not.
        assertEquals(4, sampleSize(2000, 1500, 400, 300));
        // Only the width is too large, and its half is already too short.
        assertEquals(1, sampleSize(1000, 100, 400, 300));
    }

    @Test
    public void fitRectCenteredKeepsTheAspectRatio() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Scale is 300/200 = 1.5, giving 300 by 150, centred vertically at (300 - 150) / 2 = 75.
        assertEquals(new Rect(0, 75, 300, 225), FrameLoader.fitRectCentered(wide, 300, 300));
        Bitmap tall = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // The tall case mirrors this, centring horizontally.
        assertEquals(new Rect(75, 0, 225, 300), FrameLoader.fitRectCentered(tall, 300, 300));
    }

    @Test
    public void parseBlocksScalesEachPathIntoTheBoundsAndPairsItWithAPhoto() throws Exception {
        String photo = TestSupport.picture("photo.png", 100, 100, Color.RED).getPath();
        // The layout is 200 by 100 and holds two 100 px squares side by side, written with single
        // quotes.
        String json = "{'base_width': 200, 'base_height': 100, 'is_rectangle': true, 'resizable': false, 'blocks': ["
                + "{'path': [[0, 0], [100, 0], [100, 100], [0, 100]], 'center_x': 50, 'center_y': 50},"
                + "{'path': [[100, 0], [200, 0], [200, 100], [100, 100]], 'center_x': 150, 'center_y': 50}]}";
        // The bounds are 100 by 50 at (10, 20), so both axes scale by 0.5.
        Rect bounds = new Rect(10, 20, 110, 70);
        List<FrameBlock> blocks = FrameLoader.parseBlocks(RuntimeEnvironment.getApplication(), json, bounds,
                Collections.singletonList(photo), null);
        // Two blocks but one photo: one block, half scale, offset to the bounds.
        assertEquals(1, blocks.size());
        FrameBlock block = blocks.get(0);
        // The anchor is the scaled centre plus the offset: 50 * 0.5 + 10 = 35 and 50 * 0.5 + 20 =
        // 45.
        assertEquals(35, block.getAnchor().x);
        assertEquals(45, block.getAnchor().y);
        // The first block covers x 10 to 60, so 15 is inside and 65 would belong only to the
        // dropped second block.
        assertTrue(block.hitTest(15, 25));
        assertFalse(block.hitTest(65, 25));
        // Cover fit: the 100 px photo fills the 50 px block.
        assertEquals(0.5f, block.getScaleX(), 0.001);

        // Passing the earlier blocks is expected to reuse the first block's bitmap object instead
        // of decoding the photo again.
        List<FrameBlock> again = FrameLoader.parseBlocks(RuntimeEnvironment.getApplication(), json, bounds,
                Arrays.asList(photo, photo), blocks);
        assertEquals(2, again.size());
        assertSame(block.getBitmap(), again.get(0).getBitmap());

        // A layout with no blocks is expected to give null, not an empty list.
        assertNull(FrameLoader.parseBlocks(RuntimeEnvironment.getApplication(), "{'blocks': []}", bounds,
                Collections.singletonList(photo), null));
    }

    @Test
    public void stickerRefusesAPlacementThatLeavesTheScreen() {
        BitmapSticker sticker = new BitmapSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication().getResources());
        // The sticker starts centred at (150, 150).
        sticker.placeAt(RuntimeEnvironment.getApplication().getResources(), 150, 150, 1, 1);
        BitmapSticker.StickerTransformer transformer = new BitmapSticker.StickerTransformer();
        // A centre x of -200 would put the 100 px sticker off screen, so the placement is refused
        // and the centre stays at 150.
        transformer.set(-200, 150, true, 1, false, 1, 1, true, 0);
        assertFalse(sticker.applyPlacement(transformer));
        assertEquals(150, sticker.getCenterX(), 0.01);
        transformer.set(120, 150, true, 1, false, 1, 1, true, 0);
        // A centre at 120 keeps it on screen, so the placement is accepted and applied.
        assertTrue(sticker.applyPlacement(transformer));
        assertEquals(120, sticker.getCenterX(), 0.01);
    }
}
