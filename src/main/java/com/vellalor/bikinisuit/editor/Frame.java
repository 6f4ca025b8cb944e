/*
 * Lays out a photo frame. setupLayout loads the background, fits bounds inside the given size and
 * has FrameLoader rebuild the clipped blocks. draw paints the blocks first and the background
 * last, so the background sits on top of the photos. Touch works in two steps: selectAt records
 * the topmost block under a point, then dropSelectedAt swaps its bitmap with the block under the
 * drop point and refits both. The blocks list can be shared with another Frame through the copy
 * constructor or setupLayout, so changes show in both.
 */
package com.vellalor.bikinisuit.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.vellalor.bikinisuit.image.FrameLoader;

import java.util.List;

/**
 * A background bitmap drawn over a list of FrameBlocks. The blocks are built from fileNames with
 * the layout in json, fitted to bounds.
 */
public class Frame {
    /**
     * Drawn in list order; hit tests scan from the end, so the last-drawn block wins.
     */
    private List<FrameBlock> blocks;
    /**
     * When set, setupLayout reloads the background from assetPath at the requested size.
     */
    private boolean fromAsset;
    private boolean enabled;
    private boolean mirrored;
    private BitmapDrawable drawable;
    private Bitmap background;
    private Bitmap thumbnail;
    private float offsetX;
    private float offsetY;
    private float width;
    private float height;
    /**
     * Where the background is drawn and the area blocks are fitted to; set by setupLayout.
     */
    private Rect bounds;
    private String label;
    private String assetPath;
    private String frameUrl;
    private String sourcePath;
    private String pathJsonUrl;
    private String thumbnailUrl;
    private String json;
    private Path outline;
    private List<String> fileNames;
    /**
     * Set by selectAt, then read and cleared by dropSelectedAt.
     */
    private FrameBlock selected;

    public Frame() {
    }

    /**
     * Copies references only, so the blocks list, bitmaps and path are shared with src. selected
     * is not copied.
     */
    public Frame(Frame src) {
        this.blocks = src.blocks;
        this.fromAsset = src.fromAsset;
        this.enabled = src.enabled;
        this.mirrored = src.mirrored;
        this.drawable = src.drawable;
        this.background = src.background;
        this.thumbnail = src.thumbnail;
        this.offsetX = src.offsetX;
        this.offsetY = src.offsetY;
        this.width = src.width;
        this.height = src.height;
        this.bounds = src.bounds;
        this.label = src.label;
        this.assetPath = src.assetPath;
        this.frameUrl = src.frameUrl;
        this.sourcePath = src.sourcePath;
        this.pathJsonUrl = src.pathJsonUrl;
        this.thumbnailUrl = src.thumbnailUrl;
        this.json = src.json;
        this.outline = src.outline;
        this.fileNames = src.fileNames;
    }

    /**
     * Passes the current blocks list to FrameLoader and keeps whatever list it returns.
     */
    private void loadBlocks(Context context) {
        // With no file names the existing blocks list is kept unchanged.
        if (this.fileNames != null && this.fileNames.size() > 0) {
            this.blocks = FrameLoader.parseBlocks(context, this.json, this.bounds, this.fileNames, this.blocks);
        }
    }

    /**
     * Returns a new bitmap of the same size flipped horizontally; the source is left as it is.
     */
    private Bitmap mirrorBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, false);
    }

    /**
     * Returns the topmost block whose clip region contains the point and remembers it, or null,
     * which also clears the selection. Requires a non-null blocks list.
     */
    public FrameBlock selectAt(float x, float y) {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            FrameBlock sticker = blocks.get(i);
            if (sticker.hitTest(x, y)) {
                this.selected = sticker;
                return sticker;
            }
        }
        this.selected = null;
        return null;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }


    /**
     * Swaps only when a block is selected, one lies under x, y and the two differ; the selection
     * is cleared in every case.
     */
    public void dropSelectedAt(Context context, float x, float y) {
        FrameBlock sticker = findAt(x, y);
        if (selected != null && sticker != null && selected != sticker) {
            // Swap the bitmaps of the selected block and the one under the drop point
            Bitmap tmp = selected.getBitmap();
            selected.setBitmap(sticker.getBitmap());
            // Each block is refitted to its own clip bounds and centered on its anchor, since the
            // incoming bitmap may differ in size; both anchors must be set.
            selected.scaleToFit(context.getResources(), selected.getAnchor().x, selected.getAnchor().y);
            sticker.setBitmap(tmp);
            sticker.scaleToFit(context.getResources(), sticker.getAnchor().x, sticker.getAnchor().y);
        }
        selected = null;
    }

    /**
     * The order matters: the background must be loaded before fitRectCentered sizes bounds, and
     * bounds must exist before loadBlocks fits the blocks. A given src shares its blocks list.
     */
    public void setupLayout(Context context, Frame src, int width, int height) {
        if (src != null) {
            this.blocks = src.blocks;
        }
        this.width = width;
        this.height = height;
        if (isFromAsset()) {
            this.background = FrameLoader.loadAssetBitmap(context, this.assetPath, (int) this.width, (int) this.height);
        }
        // Recomputed on every call, so a new width or height refits the blocks in loadBlocks.
        this.bounds = FrameLoader.fitRectCentered(this.background, this.width, this.height);
        loadBlocks(context);
    }

    public void setThumbnail(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    /**
     * Either part is skipped when missing; the background covers the blocks wherever it is opaque.
     */
    public void draw(Canvas canvas) {
        if (this.blocks != null) {
            for (FrameBlock sticker : this.blocks) {
                sticker.draw(canvas);
            }
        }

        if (this.background != null && this.bounds != null) {
            canvas.drawBitmap(this.background, null, this.bounds, null);
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setLocal(boolean fromAsset) {
        this.fromAsset = fromAsset;
    }

    /**
     * Like selectAt, but leaves the selection alone. Requires a non-null blocks list.
     */
    public FrameBlock findAt(float x, float y) {
        for (int i = blocks.size() - 1; i >= 0; i--) {
            FrameBlock sticker = blocks.get(i);
            if (sticker.hitTest(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    public void setPathJsonUrl(String pathJsonUrl) {
        this.pathJsonUrl = pathJsonUrl;
    }

    public boolean isFromAsset() {
        return this.fromAsset;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public void setAssetPath(String path) {
        this.assetPath = path;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    /**
     * Only the bitmaps change and the boxes stay; calling it twice restores the original
     * orientation.
     */
    public void mirrorBlocks() {
        if (blocks != null) {
            for (FrameBlock block : blocks) {
                block.setBitmap(mirrorBitmap(block.getBitmap()));
            }
        }
    }

    public void setJson(String json) {
        this.json = json;
    }
}
