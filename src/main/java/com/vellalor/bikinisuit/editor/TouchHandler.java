/*
 * Each gesture start, on touch-down or whenever a finger is added or lifted, records the selected
 * object's placement from the callback and the anchor point of up to two fingers. Each move then
 * rebuilds the placement from that record plus the change in anchor position, finger distance and
 * finger angle, and hands it back through setTransform. Working from the record rather than from
 * the previous move keeps errors from adding up. The single transformer instance is filled by
 * getTransform and then overwritten by each set.
 */
package com.vellalor.bikinisuit.editor;

import android.view.MotionEvent;

/**
 * Turns finger gestures into sticker placements: one finger drags the centre, two fingers scale by
 * the change of their distance and rotate by the change of their angle. The callback finds and
 * selects the touched object and applies each placement.
 */
public class TouchHandler {

    private final TouchCallback callback;
    private final BitmapSticker.StickerTransformer transformer = new BitmapSticker.StickerTransformer();
    private final TouchPoint point = new TouchPoint();
    /**
     * Null means the current gesture began on nothing, and moves are ignored until the next
     * touch-down.
     */
    private Object selected;
    private float startX;
    private float startY;
    private float startCenterX;
    private float startCenterY;
    private float startScale;
    private float startScaleX;
    private float startScaleY;
    private float startRotation;
    private float startDistance;
    private float startAngle;

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        point.x = event.getX();
        point.y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = callback.getObjectAtPoint(point);
                if (selected != null) {
                    callback.selectObject(selected, point);
                    start(event, -1);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selected != null) {
                    // Each change in the number of fingers starts the gesture again from the
                    // current placement, so nothing jumps.
                    start(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = null;
                // Selection is cleared with a null object on every UP or CANCEL, even when nothing
                // was selected.
                callback.selectObject(null, point);
                break;
        }
        return true;
    }

    private void start(MotionEvent event, int liftedIndex) {
        callback.getTransform(selected, transformer);
        startCenterX = transformer.getCenterX();
        startCenterY = transformer.getCenterY();
        startScale = transformer.scaleX;
        startScaleX = transformer.flipScaleX;
        startScaleY = transformer.flipScaleY;
        startRotation = transformer.rotation;
        // Takes the first two pointers other than the lifted one; with three fingers down and
        // index 0 lifting, fingers 1 and 2 are used.
        int[] fingers = new int[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != liftedIndex) {
                fingers[count++] = i;
            }
        }
        startX = event.getX(fingers[0]);
        startY = event.getY(fingers[0]);
        // A start distance of 0 marks a one-finger gesture, which move treats as a plain drag.
        startDistance = 0;
        if (count == 2) {
            startX = (startX + event.getX(fingers[1])) / 2;
            startY = (startY + event.getY(fingers[1])) / 2;
            startDistance = distance(event, fingers[0], fingers[1]);
            startAngle = angle(event, fingers[0], fingers[1]);
        }
    }

    private void move(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        float factor = 1;
        float turn = 0;
        // Scaling and rotation apply only when the gesture started with two fingers and the event
        // still has two.
        if (startDistance > 0 && event.getPointerCount() >= 2) {
            x = (event.getX(0) + event.getX(1)) / 2;
            y = (event.getY(0) + event.getY(1)) / 2;
            // Fingers that start 200 apart and are now 300 apart give a factor of 1.5, turning a
            // start scale of 2 into 3; the turn is the difference of the atan2 angles, in radians.
            factor = distance(event, 0, 1) / startDistance;
            turn = angle(event, 0, 1) - startAngle;
        }
        // The centre moves as far as the anchor did: a centre at (100, 100), with the anchor going
        // from (50, 50) to (70, 40), lands at (120, 90); the has and rotated flags are carried
        // over unchanged.
        transformer.set(startCenterX + x - startX, startCenterY + y - startY,
                transformer.hasScaleX, startScale * factor,
                transformer.hasScaleY, startScaleX * factor, startScaleY * factor,
                transformer.rotated, startRotation + turn);
        callback.setTransform(selected, transformer, point);
    }

    private static float distance(MotionEvent event, int first, int second) {
        return (float) Math.hypot(event.getX(second) - event.getX(first), event.getY(second) - event.getY(first));
    }

    private static float angle(MotionEvent event, int first, int second) {
        return (float) Math.atan2(event.getY(second) - event.getY(first), event.getX(second) - event.getX(first));
    }

    public static class TouchPoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void set(TouchPoint other) {
            this.x = other.x;
            this.y = other.y;
        }
    }

    /**
     * What the view under the fingers provides: hit testing, selection and the placement of the
     * selected object.
     */
    public interface TouchCallback {
        Object getObjectAtPoint(TouchPoint touchPoint);

        void selectObject(Object obj, TouchPoint touchPoint);

        boolean setTransform(Object obj, BitmapSticker.StickerTransformer transformer, TouchPoint touchPoint);

        void getTransform(Object obj, BitmapSticker.StickerTransformer transformer);

        void onLongPress(Object obj, TouchPoint touchPoint);
    }
}
