/*
 * Draws a text string as a sticker with the same margin-checked placement as BitmapSticker.
 * tryPlace takes a center, scales and rotation from applyPlacement, sets the paint's text size
 * from the base size times the scale, and measures the text for the right edge. draw rotates the
 * canvas about the box center and draws the text on the bottom edge. tryPlace reads the paint and
 * text, so both must be non-null by then.
 */
package com.vellalor.bikinisuit.editor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class VectorSticker {
    public String text;
    private float x;
    private float y;
    private float scaleX;
    private float scaleY;
    private float rotation;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int baseWidth;
    private int baseHeight;
    private int screenWidth;
    private int screenHeight;
    private int mode;
    private Paint paint;
    private float textSize;
    public int textColor;
    private boolean visible;
    private boolean topLayer;

    /**
     * Changes nothing and returns false when the box no longer reaches into the screen inset by
     * 100 pixels; the check uses baseWidth and baseHeight, but the stored right edge comes from
     * the measured text.
     */
    private boolean tryPlace(float x, float y, float scaleX, float scaleY, float rotation) {
        float halfWidth = (float) (this.baseWidth / 2) * scaleX;
        float halfHeight = (float) (this.baseHeight / 2) * scaleY;
        float left = x - halfWidth;
        float top = y - halfHeight;
        float right = x + halfWidth;
        float bottom = y + halfHeight;
        if (left > (float) this.screenWidth - 100.0F || right < 100.0F || top > (float) this.screenHeight - 100.0F || bottom < 100.0F) {
            return false;
        }
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        // Uses scaleX, then scaleY, then 1, skipping zeros; textSize 40 with scaleX 1.5 gives 60.
        this.getPaint().setTextSize(this.textSize * (scaleX == 0.0F ? (scaleY == 0.0F ? 1.0F : scaleY) : scaleX));
        this.right = this.left + this.getPaint().measureText(this.text);
        this.bottom = bottom;
        return true;
    }

    public float getX() {
        return this.x;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        float centerX = (this.right + this.left) / 2.0F;
        float centerY = (this.top + this.bottom) / 2.0F;
        this.getPaint().setColor(this.textColor);
        Rect rect = new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
        // The rotation center above is taken before this update, so a new text width shifts it
        // only from the next draw on.
        this.right = this.left + this.getPaint().measureText(this.text);
        canvas.translate(centerX, centerY);
        canvas.rotate(this.rotation * 180.0F / (float) Math.PI);
        canvas.translate(-centerX, -centerY);
        // The baseline sits on bottom, so descenders fall below the box.
        canvas.drawText(this.text, this.left, this.bottom, this.getPaint());
        canvas.restore();
    }

    /**
     * As in BitmapSticker, the bit with value 2 in mode selects the flip scales.
     */
    public boolean applyPlacement(BitmapSticker.StickerTransformer transformer) {
        return this.tryPlace(transformer.getCenterX(), transformer.getCenterY(),
                (this.mode & 2) != 0 ? transformer.getFlipScaleX() : transformer.getScaleX(),
                (this.mode & 2) != 0 ? transformer.getFlipScaleY() : transformer.getScaleX(),
                transformer.getRotation());
    }

    /**
     * Edges are inclusive and rotation is ignored.
     */
    public boolean containsPoint(float x, float y) {
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    public float getY() {
        return this.y;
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

    public Paint getPaint() {
        return this.paint;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isTopLayer() {
        return this.topLayer;
    }
}
