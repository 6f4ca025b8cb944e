/*
 * Draws one image file as a bitmap fitted and centred in the view, and lets the user pan with one
 * finger, pinch to zoom and twist two fingers to rotate. Every touch event goes to the view's own
 * drag tracking and to a ScaleDetector and a RotationDetector. The detectors call back onScale and
 * onRotate, which store their running totals. On each redraw, onDraw applies pan, scale and
 * rotation about the view centre. The bitmap is decoded lazily once a path is set and the view has
 * a size, whichever comes last, and it stays until recycleBitmap clears it.
 */
package com.vellalor.bikinisuit.photoviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("NewApi")
public class PhotoViewerCustomeView extends View implements RotationDetector.RotationListener,
        ScaleDetector.ScaleListener {

    /**
     * FIT keeps the source aspect ratio inside the destination; any other mode returns the whole
     * destination, so the image is stretched.
     */
    public enum ScaleMode {

        CROP, FIT
    }

    /**
     * Zero until the first onSizeChanged, which lets setImagePath tell whether layout has happened
     * yet.
     */
    int viewHeight;
    int viewWidth;
    private Bitmap bitmap;
    /**
     * srcRect covers the whole bitmap and dstRect is the fitted rectangle in view pixels; both are
     * set only when a bitmap is decoded.
     */
    private Rect srcRect;
    private Rect dstRect;
    /**
     * Pan offset in pixels, summed across drags; scale and rotation below are absolute values
     * copied from the detectors, not steps.
     */
    private float translateX = 0f;
    private float translateY = 0f;
    private float scale = 1f;
    private float rotation = 0f;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Set only when the first finger goes down and cleared by any scale or rotate callback, so
     * after a pinch the view will not pan until all fingers lift and touch again.
     */
    private boolean dragging = false;
    private String imagePath;
    private RotationDetector rotationDetector;
    private ScaleDetector scaleDetector;

    public PhotoViewerCustomeView(Context context) {
        super(context);
        if (rotationDetector == null) {
            rotationDetector = new RotationDetector(this);
        }
        if (scaleDetector == null) {
            scaleDetector = new ScaleDetector(this);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PhotoViewerCustomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (rotationDetector == null) {
            rotationDetector = new RotationDetector(this);
        }
        if (scaleDetector == null) {
            scaleDetector = new ScaleDetector(this);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PhotoViewerCustomeView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        if (rotationDetector == null) {
            rotationDetector = new RotationDetector(this);
        }
        if (scaleDetector == null) {
            scaleDetector = new ScaleDetector(this);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static Rect fitRect(int srcWidth, int srcHeight, int dstWidth,
                               int dstHeight, ScaleMode mode) {

        Rect fitRect = null;

        if (mode == ScaleMode.FIT) {
            float srcRatio = (float) srcWidth / (float) srcHeight;
            float dstRatio = (float) dstWidth / (float) dstHeight;
            // Example: a 400x200 bitmap (ratio 2.0) in a 300x300 view (ratio 1.0) is relatively
            // wider, so the result is 300x150; a 200x400 bitmap gives 150x300.
            if (srcRatio > dstRatio) {
                fitRect = new Rect(0, 0, dstWidth,
                        (int) ((float) dstWidth / srcRatio));
            } else {
                fitRect = new Rect(0, 0, (int) ((float) dstHeight * srcRatio),
                        dstHeight);
            }
        } else {
            fitRect = new Rect(0, 0, dstWidth, dstHeight);
        }

        return fitRect;
    }

    public static Rect fitRect(Rect srcRect, int dstWidth, int dstHeight,
                               ScaleMode mode) {
        return fitRect(srcRect.width(), srcRect.height(), dstWidth, dstHeight,
                mode);
    }

    /**
     * Intialize bitmap from image path
     */
    private void loadBitmap(int width, int height) {

        if (imagePath != null) {

            // Decoding happens only while bitmap is null, so a new path or a new view size has no
            // effect until recycleBitmap clears the old bitmap.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(imagePath);
                // If the file can't be decoded, srcRect and dstRect stay unset; onDraw then draws
                // nothing because bitmap stays null.
                if (bitmap == null) {
                    return;
                }
                srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dstRect = fitRect(srcRect, width, height, ScaleMode.FIT);
                // Centres the fitted rectangle: a 300x150 rectangle in a 300x300 view moves to
                // left 0, top 75.
                dstRect.offsetTo((width - dstRect.width()) / 2,
                        (height - dstRect.height()) / 2);
                invalidate();
            }
        }
    }

    /**
     * Handle touch actions like swipe of user for image bitmap
     */
    private void handleTouch(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_POINTER_UP:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Adds the movement since the last event, truncated to whole pixels: a move
                    // from 100 to 112.7 adds 12, and the stored position becomes 112.
                    translateX += (int) (event.getX() - lastTouchX);
                    translateY += (int) (event.getY() - lastTouchY);
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                dragging = true;
                break;
        }
    }

    /**
     * Recycle and free space occupied by bitmap
     */
    public void recycleBitmap() {

        // Afterwards onDraw draws nothing and getBitmapImage returns null until loadBitmap decodes
        // again on the next setImagePath or size change.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
    }

    /**
     * Rotation callback listener overrided
     */
    @Override
    public void onRotate(RotationDetector detector) {
        // Takes the detector's total rotation, finished gestures included, rather than a step.
        rotation = detector.getRotation();
        dragging = false;
    }

    /**
     * Scaling callback listener overrided
     */
    @Override
    public void onScale(ScaleDetector detector) {
        scale = detector.getScaleFactor();
        dragging = false;
    }

    public Bitmap getBitmapImage() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            // Canvas transforms apply to drawn points in reverse order, so the bitmap is rotated,
            // then scaled, about the view centre, and then shifted by the pan; panning therefore
            // follows the finger at the same speed at any zoom.
            canvas.translate(translateX, translateY);
            canvas.scale(scale, scale, canvas.getWidth() / 2,
                    canvas.getHeight() / 2);
            canvas.rotate(rotation, canvas.getWidth() / 2,
                    canvas.getHeight() / 2);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            // Restoring before super.onDraw lets the base class draw without the pan, zoom and
            // rotation.
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        loadBitmap(w, h);
        invalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All three handlers see every event; returning true claims the gesture so the following
        // move and up events reach this view.
        handleTouch(event);
        scaleDetector.handleTouch(event);
        rotationDetector.handleTouch(event);
        invalidate();
        return true;
    }

    /**
     * Set image path
     *
     * @param fullPath
     *            : absolute full path of image
     */
    public void setImagePath(String fullPath) {
        imagePath = fullPath;
        // Before first layout both sizes are zero, so decoding waits for onSizeChanged, which
        // calls loadBitmap itself.
        if ((viewWidth > 0) & (viewHeight > 0)) {
            loadBitmap(getWidth(), getHeight());
        }
        invalidate();
    }
}
