/*
 * Turns the change in distance between two fingers into a running zoom factor. A second finger
 * landing records the finger span. Each later two-finger move compares the new span to the last
 * one, moves scaleFactor by the ratio minus one, clamps it at minScale and calls the listener.
 * scaleFactor is never reset, so a new pinch starts from the previous zoom.
 */
package com.vellalor.bikinisuit.photoviewer;

import android.view.MotionEvent;

public class ScaleDetector {

    private int pointerCount = 0;
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    /**
     * Starts at 1.0 and carries over between gestures; no upper limit is applied.
     */
    private float scaleFactor = 1.0f;
    private float previousSpan = 0f;
    private float currentSpan = 0f;
    private float scaleChange;
    private float minScale = 1.0f;
    private int primaryPointerId;
    private int secondaryPointerId;
    private ScaleListener listener;

    public ScaleDetector(ScaleListener listener) {
        this.listener = listener;
        primaryPointerId = MotionEvent.INVALID_POINTER_ID;
        secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean handleTouch(MotionEvent event) {

        pointerCount = event.getPointerCount();

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN:
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                firstX = event.getX(event.findPointerIndex(primaryPointerId));
                firstY = event.getY(event.findPointerIndex(primaryPointerId));
                secondX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondY = event.getY(event.findPointerIndex(secondaryPointerId));
                // Both spans start at the finger distance at touch-down, so the first move is
                // compared against it.
                currentSpan = (float) Math.sqrt(Math.pow(
                        Math.abs(firstX - secondX), 2)
                        + Math.pow(Math.abs(firstY - secondY), 2));
                previousSpan = (float) Math.sqrt(Math.pow(
                        Math.abs(firstX - secondX), 2)
                        + Math.pow(Math.abs(firstY - secondY), 2));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                // The zeroed spans are rebuilt on the next second-finger touch before any move can
                // use them, since moves need a valid secondary pointer.
                previousSpan = 0f;
                currentSpan = 0f;
                break;

            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                previousSpan = 0f;
                currentSpan = 0f;
                break;

            case MotionEvent.ACTION_MOVE:
                if ((primaryPointerId != MotionEvent.INVALID_POINTER_ID)
                        && (secondaryPointerId != MotionEvent.INVALID_POINTER_ID)
                        && (pointerCount > 1)) {

                    float nx1 = event.getX(event.findPointerIndex(primaryPointerId));
                    float ny1 = event.getY(event.findPointerIndex(primaryPointerId));
                    float nx2 = event.getX(event.findPointerIndex(secondaryPointerId));
                    float ny2 = event.getY(event.findPointerIndex(secondaryPointerId));

                    currentSpan = (float) Math.sqrt(Math.pow(
                            Math.abs(nx1 - nx2), 2)
                            + Math.pow(Math.abs(ny1 - ny2), 2));
                    // Equal spans leave both the factor and previousSpan unchanged.
                    if (previousSpan < currentSpan) {
                        // scaling up
                        scaleChange = (currentSpan / previousSpan);
                        // Changes are added, not multiplied: a span going from 200 to 250 gives
                        // 1.25, raising 1.0 to 1.25 but 2.0 only to 2.25.
                        scaleFactor += scaleChange - 1;
                        previousSpan = currentSpan;
                    } else if (previousSpan > currentSpan) {
                        // scaling down
                        scaleChange = (previousSpan / currentSpan);
                        // Shrinking by the same ratio undoes it: 250 back to 200 gives 1.25 again
                        // and takes 1.25 back to 1.0.
                        scaleFactor -= scaleChange - 1;
                        previousSpan = currentSpan;
                    }
                    // The factor never drops below minScale (1.0), and the listener is still
                    // called when the value was clamped.
                    scaleFactor = scaleFactor >= minScale ? scaleFactor : minScale;
                    if (listener != null) {
                        listener.onScale(this);
                    }

                }

                break;
        }

        return true;
    }

    public interface ScaleListener {

        void onScale(ScaleDetector detector);
    }
}
