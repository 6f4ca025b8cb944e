/*
 * Places one bitmap on screen as a box set by a center, per-axis scales and a rotation in radians,
 * and draws it with an optional rectangular shadow. placeAt refreshes the screen size, then either
 * forcePlace sets the box directly or tryPlace accepts a box only if it still overlaps the screen
 * inset by 100 pixels. The needsPlacement flag is shared state: while it is set, placeAt picks a
 * random center and scale, and an accepted tryPlace snaps to the stored position at scale 1. Every
 * accepted placement clears the flag, and applyPlacement feeds StickerTransformer values into
 * tryPlace.
 */
package com.vellalor.bikinisuit.editor;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class BitmapSticker {
    /**
     * Margin in pixels, used both to reject boxes that no longer reach into the screen inset by
     * this amount and to keep random centers at least this far from each edge.
     */
    private static final float THRESHOLD = 100.0F;
    private Bitmap bitmap;
    /**
     * Screen-space box; draw stretches the bitmap into it and containsPoint tests against it, both
     * without rotation.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float centerX;
    private float centerY;
    private float scaleX;
    private float scaleY;
    private float rotation;
    /**
     * Top-left corner {x, y} given to placeAt, read by tryPlace only while needsPlacement is set.
     */
    int[] position;
    private int screenWidth;
    private int screenHeight;
    /**
     * Cached by placeAt; tryPlace sizes its candidate box from these, not from the live bitmap.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Set by the constructor; placeAt chooses a random center and scale while it is set.
     */
    private boolean needsPlacement;
    private Paint paint;
    private int alpha;
    private boolean shadow;
    private boolean outline;
    private int shadowColor;
    private int shadowRadius;
    private int shape;
    /**
     * The bit with value 2 makes applyPlacement use the transformer's flip scales; the
     * constructor's value 1 leaves it clear.
     */
    private int mode;
    private boolean topLayer;

    public BitmapSticker(Bitmap bitmap, Resources resources) {
        this.alpha = 255;
        this.shape = 0;
        this.mode = 1;
        this.shadowRadius = 12;
        this.shadowColor = Color.WHITE;
        this.paint = new Paint();
        this.bitmap = bitmap;
        this.needsPlacement = true;
        this.readScreenSize(resources);
    }

    /**
     * Gives width the larger display side in landscape and the smaller otherwise, so the result
     * matches the orientation. For example, metrics of 1080 by 2340 give width 2340 and height
     * 1080 in landscape.
     */
    private void readScreenSize(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Returns false without changing any field when the candidate box misses the margin. The half
     * sizes use integer division, so a width of 101 gives 50 before scaling; on a 1080-wide screen
     * a box with left 1000 is rejected because 1000 exceeds 980.
     */
    private boolean tryPlace(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        float halfWidth = (float) (this.bitmapWidth / 2) * scaleX;
        float halfHeight = (float) (this.bitmapHeight / 2) * scaleY;
        float left = centerX - halfWidth;
        float top = centerY - halfHeight;
        float right = centerX + halfWidth;
        float bottom = centerY + halfHeight;
        if (left > (float) this.screenWidth - THRESHOLD || right < THRESHOLD ||
                top > (float) this.screenHeight - THRESHOLD || bottom < THRESHOLD) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (this.needsPlacement) {
            // First placement: use the stored position at the bitmap's natural size
            this.right = (float) this.bitmap.getWidth();
            this.bottom = (float) this.bitmap.getHeight();
            this.left = (float) this.position[0];
            this.top = (float) this.position[1];
            // Until here right and bottom held the bitmap's width and height; adding left and top
            // turns them into edges. With position {20, 30} and a 200 by 100 bitmap the box
            // becomes 20,30 to 220,130 with center 120,80.
            this.right = this.left + this.right;
            this.bottom = this.top + this.bottom;
            this.centerX = this.left + (this.right - this.left) / 2.0F;
            this.centerY = this.top + (this.bottom - this.top) / 2.0F;
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
        }
        // Cleared only on acceptance, so a rejected first attempt keeps the snap for the next one.
        this.needsPlacement = false;
        return true;
    }

    /**
     * Skips the margin check and sizes the box from the live bitmap; the rotation argument is not
     * stored, so the current rotation is kept.
     */
    private boolean forcePlace(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        float width = (float) this.bitmap.getWidth() * scaleX;
        float height = (float) this.bitmap.getHeight() * scaleY;
        float left = centerX - width / 2.0F;
        float top = centerY - height / 2.0F;
        this.right = left + width;
        this.bottom = top + height;
        this.left = left;
        this.top = top;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.needsPlacement = false;
        return true;
    }

    public void placeAt(Resources resources, int x, int y, float scaleX, float scaleY) {
        this.readScreenSize(resources);
        this.position = new int[]{x, y};
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        forcePlace((float) x, (float) y, scaleX, scaleY, 0.0F);
    }

    /**
     * The tryPlace result is discarded, so a rejected box leaves the previous placement unchanged.
     */
    public void placeAt(Resources resources, int[] position) {
        this.readScreenSize(resources);
        this.position = position;
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        float centerX;
        float centerY;
        float scaleX;
        float scaleY;
        if (this.needsPlacement) {
            centerX = (float) (Math.random() * (double) ((float) this.screenWidth - THRESHOLD * 2.0F)) + THRESHOLD;
            centerY = (float) (Math.random() * (double) ((float) this.screenHeight - THRESHOLD * 2.0F)) + THRESHOLD;
            float maxScreenDimension = (float) Math.max(this.screenWidth, this.screenHeight);
            float maxBitmapDimension = (float) Math.max(this.bitmapWidth, this.bitmapHeight);
            // Ranges from 0.2 to 0.2 plus 0.3 times the ratio of the larger screen side to the
            // larger bitmap side; a 2340-pixel screen and a 1170-pixel bitmap give 0.2 to 0.8.
            float randomScale = (float) (maxScreenDimension / maxBitmapDimension * Math.random() * 0.3 + 0.2);
            scaleX = randomScale;
            scaleY = randomScale;
        } else {
            // Keep the previous placement, pulling it back on screen if needed
            centerX = this.centerX;
            centerY = this.centerY;
            scaleX = this.scaleX;
            scaleY = this.scaleY;
            // Only the center moves, onto the margin line, and the scale is kept; a box whose
            // right edge is 40 gets center x 100 and is re-checked by tryPlace.
            if (this.right < THRESHOLD) {
                centerX = THRESHOLD;
            } else if (this.left > (float) this.screenWidth - THRESHOLD) {
                centerX = (float) this.screenWidth - THRESHOLD;
            }
            if (this.bottom < THRESHOLD) {
                centerY = THRESHOLD;
            } else if (this.top > (float) this.screenHeight - THRESHOLD) {
                centerY = (float) this.screenHeight - THRESHOLD;
            }
        }
        this.tryPlace(centerX, centerY, scaleX, scaleY, 0.0F);
    }

    /**
     * The box is not recomputed, so the new image is stretched into the current box until the next
     * placement.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas) {
        this.paint.setAlpha(this.alpha);
        canvas.save();
        float centerX = (this.right + this.left) / 2.0F;
        float centerY = (this.bottom + this.top) / 2.0F;
        if (this.bitmap == null) {
            canvas.setBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        } else {
            Rect rect = new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
            canvas.translate(centerX, centerY);
            // Canvas.rotate expects degrees, so pi radians becomes 180.
            canvas.rotate(this.rotation * 180.0F / (float) Math.PI);
            canvas.translate(-centerX, -centerY);
            if (this.isShadow()) {
                Paint shadowPaint = new Paint();
                shadowPaint.setColor(this.shadowColor);
                shadowPaint.setAlpha(this.alpha);
                Path path = new Path();
                switch (this.shape) {
                    case 0:
                        // Extends shadowRadius pixels, 12 by default, past each edge and is
                        // painted before the bitmap, so mainly that border stays visible.
                        Rect shadowRect = new Rect((int) this.left - this.shadowRadius, (int) this.top - this.shadowRadius, (int) this.right + this.shadowRadius, (int) this.bottom + this.shadowRadius);
                        canvas.drawRect(shadowRect, shadowPaint);
                }
                if (this.shape != 0) {
                    canvas.drawPath(path, shadowPaint);
                }
            }
            canvas.drawBitmap(this.bitmap, null, rect, this.paint);
            canvas.restore();
        }
    }

    /**
     * False means tryPlace refused the transform and the sticker is unchanged.
     */
    public boolean applyPlacement(BitmapSticker.StickerTransformer transformer) {
        return this.tryPlace(transformer.getCenterX(), transformer.getCenterY(),
                (this.mode & 2) != 0 ? transformer.getFlipScaleX() : transformer.getScaleX(),
                (this.mode & 2) != 0 ? transformer.getFlipScaleY() : transformer.getScaleX(),
                transformer.getRotation());
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Edges are inclusive, and a rotated sticker is hit-tested by its unrotated box.
     */
    public boolean containsPoint(float x, float y) {
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getRotation() {
        return this.rotation;
    }


    public boolean isShadow() {
        return this.shadow;
    }

    public boolean isOutline() {
        return this.outline;
    }

    public boolean isTopLayer() {
        return this.topLayer;
    }

    /**
     * Carries one transform's center, scales and rotation; the flags make the getters return 1 for
     * scales or 0 for rotation when a value is not marked present.
     */
    public static class StickerTransformer {
        float centerX;
        float centerY;
        float scaleX;
        float flipScaleX;
        float flipScaleY;
        float rotation;
        boolean hasScaleX;
        boolean hasScaleY;
        boolean rotated;

        public float getCenterX() {
            return this.centerX;
        }

        protected void set(float centerX, float centerY, float scaleX, float flipScaleX, float flipScaleY, float rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            // A zero scale is stored as 1, so it cannot collapse the box.
            this.scaleX = scaleX == 0.0F ? 1.0F : scaleX;
            this.flipScaleX = flipScaleX == 0.0F ? 1.0F : flipScaleX;
            this.flipScaleY = flipScaleY == 0.0F ? 1.0F : flipScaleY;
            this.rotation = rotation;
        }

        public void set(float centerX, float centerY, boolean hasScaleX, float scaleX, boolean hasScaleY, float flipScaleX, float flipScaleY, boolean rotated, float rotation) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.hasScaleX = hasScaleX;
            this.scaleX = scaleX == 0.0F ? 1.0F : scaleX;
            this.hasScaleY = hasScaleY;
            this.flipScaleX = flipScaleX == 0.0F ? 1.0F : flipScaleX;
            this.flipScaleY = flipScaleY == 0.0F ? 1.0F : flipScaleY;
            this.rotated = rotated;
            this.rotation = rotation;
        }

        public float getCenterY() {
            return this.centerY;
        }

        public float getScaleX() {
            return !this.hasScaleX ? 1.0F : this.scaleX;
        }

        public float getFlipScaleX() {
            return !this.hasScaleY ? 1.0F : this.flipScaleX;
        }

        public float getFlipScaleY() {
            return !this.hasScaleY ? 1.0F : this.flipScaleY;
        }

        public float getRotation() {
            // Returns 0 unless rotated is set, so an unrotated transform resets the sticker
            // upright.
            return !this.rotated ? 0.0F : this.rotation;
        }
    }
}
