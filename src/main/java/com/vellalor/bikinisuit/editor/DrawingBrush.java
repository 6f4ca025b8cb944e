/*
 * Records finger strokes as paths with undo and redo history. handleTouch starts a live path on
 * down and extends it on move; on up it moves the path into strokes with the current color and
 * clears the redo stack. draw paints the finished strokes, each with its own paint, then the live
 * path with the brush paint. undo and redo move the newest stroke between the two lists, which act
 * as stacks.
 */
package com.vellalor.bikinisuit.editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class DrawingBrush {
    private Paint paint;
    private Path currentPath;
    private int strokeWidth = 10;
    private int color = Color.RED;
    /**
     * Finished strokes in drawing order; undo removes the last entry.
     */
    private List<Stroke> strokes = new ArrayList<>();
    private ArrayList<Stroke> redoStack = new ArrayList<>();

    public DrawingBrush() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

    }

    public int getColor() {
        return color;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void draw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
        if (currentPath != null) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(currentPath, paint);
        }

    }

    /**
     * A move or up needs an earlier down, since currentPath is null between gestures. Actions
     * without a case, such as cancel, are ignored and leave the live path in place.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(event.getX(), event.getY());
                Stroke stroke = new Stroke(currentPath, strokeWidth, color);
                strokes.add(stroke);
                // A new stroke starts a new history, so undone strokes can no longer be redone.
                redoStack.clear();
                // draw stops painting it with the brush paint; the Stroke now draws it.
                currentPath = null;
                break;
        }
    }

    /**
     * Does nothing with no strokes; otherwise moves the newest stroke onto the redo stack.
     */
    public void undo() {
        if (strokes != null && strokes.size() > 0) {
            if (redoStack == null) {
                redoStack = new ArrayList<>();
            }
            redoStack.add(strokes.get(strokes.size() - 1));
            strokes.remove(strokes.size() - 1);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Restores the most recently undone stroke: with strokes [A, B], two undos leave the redo
     * stack [B, A], so the first redo brings back A.
     */
    public void redo() {
        if (redoStack != null && redoStack.size() > 0) {
            strokes.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.size() - 1);
        }
    }

    /**
     * Holds its own paint, so later brush color changes do not recolor a finished stroke.
     */
    private class Stroke {
        private Path path;
        private int width;
        private int color;
        private Paint paint;

        public Stroke(Path path, int width, int color) {
            this.path = path;
            this.width = width;
            this.color = color;
            this.paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            // Uses the brush's current stroke width
            paint.setStrokeWidth(strokeWidth);
        }

        public Path getPath() {
            return path;
        }

        public Paint getPaint() {
            return paint;
        }
    }
}
