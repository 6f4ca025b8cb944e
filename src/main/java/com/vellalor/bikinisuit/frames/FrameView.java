/*
 * A custom view that draws and edits a photo-frame composition in layers: a tiled background
 * texture, then the current Frame, then stickers in list order, then brush strokes on top. In
 * drawing mode touches go to the brush. Otherwise they go to a TouchHandler, which calls back
 * through TouchCallback to find the sticker or frame region under a point and to read and apply
 * transforms. Stickers sit in one mixed list of BitmapSticker and VectorSticker objects, and that
 * order sets both drawing order and hit-test priority. getBitmapForSave renders the whole view and
 * crops it to the frame's bounds.
 */
package com.vellalor.bikinisuit.frames;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellalor.bikinisuit.editor.BitmapSticker;
import com.vellalor.bikinisuit.editor.DrawingBrush;
import com.vellalor.bikinisuit.editor.Frame;
import com.vellalor.bikinisuit.editor.Layer;
import com.vellalor.bikinisuit.editor.TouchHandler;
import com.vellalor.bikinisuit.editor.VectorSticker;

import java.util.ArrayList;

public class FrameView extends View implements TouchHandler.TouchCallback {

    /**
     * Layer thumbnails, one added per non-sticker object passed to addImage. setLayers replaces
     * the whole list.
     */
    private ArrayList<Layer> layers = new ArrayList<>();
    private Frame frameObject;
    private int backgroundTextureRes;
    private BitmapDrawable backgroundTexture;
    /**
     * Draw order is list order, so later items cover earlier ones. getObjectAtPoint scans from the
     * end so that the item drawn on top is hit first.
     */
    private ArrayList<Object> images = new ArrayList<>();
    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * Holds the last point the touch handler reported. selectObject and setTransform copy into it
     * rather than replacing the instance.
     */
    private TouchHandler.TouchPoint touchPoint = new TouchHandler.TouchPoint();
    private boolean enabled = true;
    /**
     * Bit flags read in getTransform. With the starting value 1, bit 1 is set and bit 2 is clear.
     */
    private int toolFlags = 1;
    private Paint paint = new Paint();
    private boolean drawingMode = false;
    private LongClickListener longClickListener;
    /**
     * The brush is drawn last, so its strokes cover the frame and all stickers.
     */
    DrawingBrush brush = new DrawingBrush();

    public FrameView(Context context) {
        // The black background is set only in this one-argument constructor. A view inflated from
        // XML takes the two-argument path and never gets it.
        this(context, null);
        setBackgroundColor(Color.BLACK);
    }

    public FrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Frame getmFrameObject() {
        return frameObject;
    }

    public void setmFrameObject(Frame mFrameObject) {
        this.frameObject = mFrameObject;
    }

    @Override
    protected void onDetachedFromWindow() {
        System.gc();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundTexture != null) {
            // Bounds are reset on every draw to the full canvas, so the REPEAT tile mode covers
            // the view at any size.
            backgroundTexture.setBounds(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
            backgroundTexture.draw(canvas);
        }

        if (frameObject != null) {
            frameObject.draw(canvas);
        }

        int size = images.size();
        for (int i = 0; i < size; i++) {
            if (images.get(i) instanceof VectorSticker) {
                VectorSticker vectorSticker = (VectorSticker) images.get(i);
                vectorSticker.draw(canvas);
            } else {
                BitmapSticker bitmapSticker = (BitmapSticker) images.get(i);
                bitmapSticker.draw(canvas);
            }
        }

        if (brush != null) {
            brush.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // In drawing mode every event goes to the brush and is reported as handled, so neither the
        // touch handler nor the frame sees it.
        if (drawingMode) {
            if (brush != null) {
                brush.handleTouch(event);
            }
            invalidate();
        } else {
            // On ACTION_UP the frame is told where the finger lifted before the touch handler
            // processes the same event. frameObject must be set when not in drawing mode.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                frameObject.dropSelectedAt(getContext(), event.getX(), event.getY());
            }
            handled = touchHandler.onTouchEvent(event);
        }
        return handled;
    }

    public void setDrawingMode(boolean drawingMode) {
        this.drawingMode = drawingMode;
    }

    public void setDrawingColor(int drawingColor) {
        brush.setColor(drawingColor);
    }

    public void setBackgroundTexture(int res) {
        backgroundTextureRes = res;
        // The texture is decoded from the resource on every call. The id is also kept in
        // backgroundTextureRes.
        backgroundTexture = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), res));
        backgroundTexture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        if (brush != null) {
            brush.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public Object getObjectAtPoint(TouchHandler.TouchPoint touchPoint) {
        Object result = null;
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        for (int i = images.size() - 1; i >= 0; i--) {
            Object image = images.get(i);
            if (image instanceof VectorSticker) {
                if (((VectorSticker) image).containsPoint(x, y)) {
                    return image;
                }
            } else if (image instanceof BitmapSticker) {
                if (((BitmapSticker) image).containsPoint(x, y)) {
                    return image;
                }
            }
        }
        result = frameObject.selectAt(x, y);
        if (result == null) {
            result = null;
        }

        return result;
    }

    /**
     * Calls mirrorBlocks on the current frame and redraws. It does nothing when no frame is set.
     */
    public void resetFrame() {
        if (frameObject != null) {
            frameObject.mirrorBlocks();
            invalidate();
        }

    }

    /**
     * With all set, only the last element is placed, and only when it is a BitmapSticker; images
     * must be non-empty or get(size - 1) throws. Otherwise it places the element just before the
     * first top-layer or final item, or item 0 when that match is at index 0, again only when it is
     * a BitmapSticker.
     */
    public void applyToSelection(Context context, boolean all, int[] viewCenter) {

        Resources resources = context.getResources();

        int size = images.size();
        if (all) {
            int lastIndex = size - 1;
            if (images.get(lastIndex) instanceof BitmapSticker) {
                BitmapSticker lastBitmap = (BitmapSticker) images.get(lastIndex);
                lastBitmap.placeAt(resources, viewCenter);
            }
        } else {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) instanceof BitmapSticker) {
                    BitmapSticker sticker = (BitmapSticker) images.get(i);
                    // For example, with images [A, B (top layer), C] the loop matches at i = 1, so
                    // A at index 0 is the one placed. With [A] alone, the match is at i = 0 and A
                    // itself is placed.
                    if( sticker.isTopLayer() || images.size()==i+1) {
                        if (images.get(i!=0?i-1:i) instanceof BitmapSticker) {
                            BitmapSticker selectionBitmap = (BitmapSticker) images.get(i!=0?i-1:i);
                            selectionBitmap.placeAt(resources, viewCenter);
                        }
                        break;
                    }
                } else {
                    VectorSticker vectorSticker = (VectorSticker) images.get(i);
                    if (vectorSticker.isTopLayer() || images.size() == i + 1) {
                        if (images.get(i != 0 ? i - 1 : i) instanceof BitmapSticker) {
                            BitmapSticker selectionBitmap = (BitmapSticker) images.get(i != 0 ? i - 1 : i);
                            selectionBitmap.placeAt(resources, viewCenter);
                        }
                        break;
                    }

                }
            }

        }
    }

    public void addImage(Object obj) {
        if (obj instanceof BitmapSticker || obj instanceof VectorSticker) {
            // Stickers are appended, so each new one draws over all earlier ones and is hit-tested
            // first.
            images.add(obj);

        } else {
            Layer layer = new Layer();
            //set stickers layer
            for (int i = 0; i < images.size(); i++) {
                // Other objects are inserted at the first top-layer item or the last item, landing
                // just before it. For example, with [A, B] and neither on top, obj goes to index
                // 1, between A and B.
                if (((BitmapSticker) images.get(i)).isTopLayer() || images.size() == i + 1) {
                    images.add(i, obj);
                    break;
                }
            }
            // An empty list never enters the loop, so the object is appended here instead.
            if (images.size() == 0) {
                images.add(obj);
            }

            // The index is taken from the layer count before this layer is added: 0 for the first
            // layer, 1 for the second, and so on.
            layer.setIndex(getLayers().size());
            layer.setBitmap(Bitmap.createScaledBitmap(((BitmapSticker) obj).getBitmap(), 50, 50, true));
            getLayers().add(layer);
        }
    }

    @Override
    public void selectObject(Object obj, TouchHandler.TouchPoint touchPoint1) {
        touchPoint.set(touchPoint1);
        invalidate();
    }

    @Override
    public boolean setTransform(Object obj, BitmapSticker.StickerTransformer stickerTransformer, TouchHandler.TouchPoint touchPoint1) {
        touchPoint.set(touchPoint1);
        boolean result = false;
        if (obj instanceof BitmapSticker) {
            BitmapSticker sticker = (BitmapSticker) obj;
            result = sticker.applyPlacement(stickerTransformer);
        } else {
            VectorSticker vectorSticker = (VectorSticker) obj;
            result = vectorSticker.applyPlacement(stickerTransformer);
        }
        if (result) {
            invalidate();
        }

        return result;
    }

    @Override
    public void getTransform(Object obj, BitmapSticker.StickerTransformer stickerTransformer) {
        // Vector stickers report getX/getY while bitmap stickers report their centre. The single
        // scale passed is the mean of both axes, so scales of 1.0 and 2.0 give 1.5. With toolFlags
        // at 1, the third and eighth booleans are true and the fifth is false.
        if (obj instanceof VectorSticker) {
            VectorSticker vectorSticker = (VectorSticker) obj;
            stickerTransformer.set(vectorSticker.getX(),
                    vectorSticker.getY(),
                    (toolFlags & 2) == 0,
                    (vectorSticker.getScaleX() + vectorSticker.getScaleY()) / 2f,
                    (toolFlags & 2) != 0,
                    vectorSticker.getScaleX(),
                    vectorSticker.getScaleY(),
                    (toolFlags & 1) != 0,
                    vectorSticker.getRotation());
        } else {
            BitmapSticker bitmapSticker = (BitmapSticker) obj;
            stickerTransformer.set(bitmapSticker.getCenterX(),
                    bitmapSticker.getCenterY(),
                    (toolFlags & 2) == 0,
                    (bitmapSticker.getScaleX() + bitmapSticker.getScaleY()) / 2f,
                    (toolFlags & 2) != 0,
                    bitmapSticker.getScaleX(),
                    bitmapSticker.getScaleY(),
                    (toolFlags & 1) != 0,
                    bitmapSticker.getRotation());
        }
    }

    public ArrayList<Object> getImages() {
        return images;
    }

    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public void setLayers(ArrayList<Layer> layers) {
        this.layers = layers;
    }

    public int getLayersCount() {
        return layers.size();
    }

    @Deprecated
    public int getStickersCount() {
        return images.size();
    }

    /**
     * Undo and redo act only on brush strokes, not on stickers or the frame.
     */
    public void undo() {
        if (brush != null) {
            brush.undo();
            invalidate();
        }
    }

    public void redo() {
        if (brush != null) {
            brush.redo();
            invalidate();
        }
    }

    public Bitmap getBitmapForSave() {
        // The whole view is drawn, including background, stickers and strokes, into an ARGB_4444
        // bitmap that uses four bits per channel.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);

        // Frame bounds of left 20, top 40, width 600 and height 800 give a 600 by 800 result taken
        // from (20, 40). The bounds must lie inside the view size, and frameObject must be set.
        Bitmap filterBitmap = Bitmap.createBitmap(bitmap, frameObject.getBounds().left, frameObject.getBounds().top, frameObject.getBounds().width(), frameObject.getBounds().height());
        return filterBitmap;
    }

    public int getDrawingColor() {
        return brush.getColor();
    }

    public int[] getViewDimension() {
        return new int[]{getWidth(), getHeight()};
    }

    public interface LongClickListener {
        void onItemLongClick(Object obj, TouchHandler.TouchPoint point);
    }

    public void setOnLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onLongPress(Object obj, TouchHandler.TouchPoint touchPoint) {
        // setOnLongClickListener must have been called before a long press reaches this point.
        longClickListener.onItemLongClick(obj, touchPoint);
    }
}
