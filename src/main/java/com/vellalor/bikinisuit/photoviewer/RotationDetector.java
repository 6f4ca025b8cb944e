/*
 * Turns a two-finger twist in a stream of touch events into a rotation angle in degrees. When a
 * second finger lands, both finger positions are stored as a start line. Every later two-finger
 * move measures the angle between the current line and that start line into angleDelta and calls
 * the listener. Lifting a finger adds angleDelta to accumulatedAngle, and getRotation reports
 * their sum, so rotations from separate gestures add up.
 */
package com.vellalor.bikinisuit.photoviewer;

import android.view.MotionEvent;

public class RotationDetector {

    private int pointerCount = 0;
    /**
     * Positions of the primary and secondary fingers at the moment the secondary went down; they
     * form the start line that each move is measured against.
     */
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    // for consecutive gestures
    private float accumulatedAngle = 0f;
    // for a single gesture
    private float angleDelta = 0f;
    private int primaryPointerId;
    private int secondaryPointerId;
    private RotationListener listener;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
        primaryPointerId = MotionEvent.INVALID_POINTER_ID;
        secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
    }

    /**
     * Example: a start line from (0,0) to (100,0) is at 0 degrees and a current line from (0,0) to
     * (0,100) is at 90, so the result is 90; with screen y pointing down this is clockwise, the
     * same sense as Canvas.rotate.
     */
    private float angleBetween(float x1, float y1, float x2, float y2,
                               float x3, float y3, float x4, float y4) {

        // angle of line a to horizontal
        float a = (float) Math.atan2(y1 - y2, x1 - x2);

        // angle of line b to horizontal
        float b = (float) Math.atan2(y3 - y4, x3 - x4);

        // difference between the angles in degrees
        float c = (float) Math.toDegrees(a - b) % 360;

        // normalize the resulting angle to be between -180 and 180
        if (c < -180f) {
            c += 360f;
        }

        // Example: with a at 170 and b at -170 degrees the difference is 340, which is folded here
        // to -20.
        if (c > 180f) {
            c -= 360f;
        }

        return c;
    }

    /**
     * @return the total rotation in degrees of finished and current gestures
     */
    public float getRotation() {
        return accumulatedAngle + angleDelta;
    }

    public boolean handleTouch(MotionEvent event) {

        pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_POINTER_DOWN:
                // Any further finger going down also becomes the secondary and resets the start
                // line.
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                firstX = event.getX(event.findPointerIndex(primaryPointerId));
                firstY = event.getY(event.findPointerIndex(primaryPointerId));
                secondX = event.getX(event.findPointerIndex(secondaryPointerId));
                secondY = event.getY(event.findPointerIndex(secondaryPointerId));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger stops rotation and adds the partial angle to the total, so a
                // finger placed again continues from it.
                secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                accumulatedAngle += angleDelta;
                angleDelta = 0.0f;
                break;

            case MotionEvent.ACTION_DOWN:
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;

            case MotionEvent.ACTION_UP:
                // When the last finger goes up, any leftover delta is folded into the total, as a
                // finger lift does.
                accumulatedAngle += angleDelta;
                angleDelta = 0.0f;
                primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_MOVE:

                if ((primaryPointerId != MotionEvent.INVALID_POINTER_ID)
                        && (secondaryPointerId != MotionEvent.INVALID_POINTER_ID)
                        && (pointerCount > 1)) {

                    float nx1 = event.getX(event.findPointerIndex(primaryPointerId));
                    float ny1 = event.getY(event.findPointerIndex(primaryPointerId));
                    float nx2 = event.getX(event.findPointerIndex(secondaryPointerId));
                    float ny2 = event.getY(event.findPointerIndex(secondaryPointerId));

                    // Replaced rather than added on each move, since it is always measured from
                    // the fixed start line.
                    angleDelta = angleBetween(nx2, ny2, nx1, ny1, secondX,
                            secondY, firstX, firstY);

                    if (listener != null) {
                        listener.onRotate(this);
                    }

                }
                break;
        }

        return true;
    }

    public interface RotationListener {

        void onRotate(RotationDetector detector);
    }
}
