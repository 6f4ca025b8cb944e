/*
 * Decodes the image named by the imgpath extra at about screen size and draws it in CropView under
 * a crop rectangle that can be moved and resized. On Crop it maps that rectangle back to bitmap
 * pixels, writes the cut as a JPEG in the cache folder and starts MainScreenFrame with the file's
 * path. CropView keeps all its state in view coordinates, and only getCropInImage converts to
 * bitmap pixels.
 */
package com.vellalor.bikinisuit.cropthirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellalor.bikinisuit.frames.MainScreenFrame;
import com.vellalor.bikinisuit.image.BitmapLoader;
import com.vellalor.bikinisuit.image.FrameLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked image under a crop rectangle, moved by dragging inside it and resized by
 * dragging its lower right corner. Crop saves that part to the cache and opens the editor on it.
 */
public class CropImage extends Activity {

    /**
     * Half-size of the square grab zone, in view pixels, around the crop rectangle's lower right
     * corner; a touch within 60 on both axes resizes instead of moving.
     */
    private static final float CORNER = 60f;
    /**
     * Smallest width and height, in view pixels, that resizing can leave.
     */
    private static final float MIN_SIZE = 50f;

    /**
     * Sampled down toward screen size, so the saved crop is in these decoded pixels, not in the
     * file's full resolution.
     */
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bitmap = BitmapLoader.decodeSampledBitmap(getIntent().getStringExtra("imgpath"), metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cropView = new CropView(this);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("Crop", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void crop() {
        Rect part = cropView.getCropInImage();
        Bitmap cropped = Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
        try {
            File file = File.createTempFile("crop", ".jpg", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            Intent intent = new Intent(this, MainScreenFrame.class);
            intent.putExtra("imgpath", file.getPath());
            startActivity(intent);
        } catch (IOException e) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
        // Runs on the error path too, so a failed save still closes the screen after its toast.
        finish();
    }

    private class CropView extends View {
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private Rect imageRect;
        private RectF cropRect;
        private boolean resizing;
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(Color.WHITE);
            shadePaint.setColor(Color.argb(128, 0, 0, 0));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            imageRect = FrameLoader.fitRectCentered(bitmap, w, h);
            // Each size change resets the crop to the image inset by a tenth on every side; an 800
            // x 600 image rect loses 80 and 60 from each edge, leaving a 640 x 480 crop.
            cropRect = new RectF(imageRect);
            cropRect.inset(imageRect.width() / 10f, imageRect.height() / 10f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // The four shade bands cover the image outside the crop without overlapping:
            // full-width strips above and below it, then side strips only between the crop's top
            // and bottom.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The corner zone reaches outside the crop rectangle, so a touch just past the
                    // corner still resizes; a touch outside both returns false, and the view then
                    // gets no more events from that gesture.
                    resizing = Math.abs(x - cropRect.right) < CORNER && Math.abs(y - cropRect.bottom) < CORNER;
                    if (!resizing && !cropRect.contains(x, y)) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the previous event, and lastX and lastY are stored
                    // for every event including DOWN, so the first MOVE measures from the
                    // touch-down point.
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (resizing) {
                        // The right edge stays between left plus MIN_SIZE and the image edge: with
                        // left 100, right 400, image right 500 and dx 150, min(500, 550) = 500.
                        cropRect.right = Math.max(cropRect.left + MIN_SIZE, Math.min(imageRect.right, cropRect.right + dx));
                        cropRect.bottom = Math.max(cropRect.top + MIN_SIZE, Math.min(imageRect.bottom, cropRect.bottom + dy));
                    } else {
                        // Clamping the delta keeps the whole rectangle inside the image at its
                        // current size: with crop left 20, image left 0 and dx -50, max(-20, -50)
                        // moves it only 20, up to the edge.
                        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                        cropRect.offset(dx, dy);
                    }
                    invalidate();
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        /**
         * The crop rectangle in the bitmap's own pixels.
         */
        Rect getCropInImage() {
            // One factor, taken from the widths, serves both axes: a 1200-pixel-wide bitmap drawn
            // 600 wide gives 2, so a crop left edge at 150 with the image left at 100 becomes 100.
            float scale = bitmap.getWidth() / (float) imageRect.width();
            Rect part = new Rect(Math.round((cropRect.left - imageRect.left) * scale), Math.round((cropRect.top - imageRect.top) * scale),
                    Math.round((cropRect.right - imageRect.left) * scale), Math.round((cropRect.bottom - imageRect.top) * scale));
            // Clips any rounding overshoot past the bitmap's edges, so createBitmap gets a region
            // within bounds.
            part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return part;
        }
    }
}
