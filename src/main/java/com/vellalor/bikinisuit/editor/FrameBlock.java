/*
 * Confines a sticker to a clip path. setClipPath stores the path and derives its bounding box and
 * a Region for hit testing. draw clips the canvas to the path before the sticker draws. scaleToFit
 * scales the bitmap to cover that box and centers it on a point. setClipPath must run before draw,
 * hitTest or scaleToFit.
 */
package com.vellalor.bikinisuit.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

public class FrameBlock extends BitmapSticker {

    public RectF bounds;
    private Point anchor;
    private Path clipPath;
    private Region clipRegion;

    public FrameBlock(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public Point getAnchor() {
        return anchor;
    }

    /**
     * Uses the larger of the width and height ratios so the bitmap covers the box: a 100 by 100
     * bitmap in a 200 by 300 box first gets scale 2, height 200 is under 300, so the scale becomes
     * 3.
     */
    public void scaleToFit(Resources resources, int x, int y) {
        float scale;
        scale = bounds.width() / getBitmap().getWidth();
        if (getBitmap().getHeight() * scale < bounds.height()) {
            scale = (bounds.height() / getBitmap().getHeight());
        }
        super.placeAt(resources, x, y, scale, scale);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
        this.bounds = new RectF();
        this.clipPath.computeBounds(this.bounds, true);
        clipRegion = new Region();
        Region clip = new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        clipRegion.setPath(this.clipPath, clip);
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;
    }

    /**
     * Coordinates are truncated to ints before the region test.
     */
    public boolean hitTest(float x, float y) {
        return clipRegion.contains((int) x, (int) y);
    }
}
