/*
 * Drives a move, scale and rotate gesture on one StickerItem. start takes the item under the
 * finger on ACTION_DOWN, and the later events of the gesture go to onTouchEvent. On start and on
 * every change in finger count it stores the fingers' midpoint, spread and angle with the item's
 * centre, scale and angle. Each ACTION_MOVE then sets the item to those stored values plus the
 * change since, instead of adding up small steps. It writes the item's fields directly and redraws
 * nothing itself; ACTION_UP or ACTION_CANCEL lets go of the item.
 */
package com.obvitra.photoframe.cutphotocollage.framescollages;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Moves the grabbed item with one finger; two fingers also scale and rotate it. */
public class TouchController {
    /**
     * The item being moved; null between gestures, or when the touch began on empty space.
     */
    private StickerItem item;
    private TouchPoint startFocus;
    /**
     * Zero unless the stored state came from two fingers, which turns scaling and rotating off.
     */
    private float startDistance;
    private float startFingerAngle;
    private float startX;
    private float startY;
    private float startScale;
    private float startAngle;

    public static class TouchPoint {
        private final float x;
        private final float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /** Called on ACTION_DOWN with the item under the finger, or null. */
    void start(StickerItem grabbed, MotionEvent event) {
        // With null every event is ignored until the next start.
        item = grabbed;
        if (item != null) {
            remember(event);
        }
    }

    void onTouchEvent(MotionEvent event) {
        if (item == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                follow(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                remember(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                item = null;
                break;
        }
    }

    // Each change in the number of fingers restarts the gesture from the item's current state.
    private void remember(MotionEvent event) {
        List<TouchPoint> fingers = fingers(event);
        startFocus = focus(fingers);
        // With one finger the spread and angle are stored as zero, so moving only translates.
        startDistance = fingers.size() == 2 ? distance(fingers) : 0;
        startFingerAngle = fingers.size() == 2 ? angle(fingers) : 0;
        startX = item.centerX;
        startY = item.centerY;
        startScale = item.scale;
        startAngle = item.angle;
    }

    private void follow(MotionEvent event) {
        List<TouchPoint> fingers = fingers(event);
        TouchPoint focus = focus(fingers);
        // The centre follows the midpoint: if the fingers' midpoint moves 30 to the right, so does
        // the item's centre.
        item.centerX = startX + focus.getX() - startFocus.getX();
        item.centerY = startY + focus.getY() - startFocus.getY();
        // The distance check also avoids a division by zero when two fingers first landed on the
        // same spot.
        if (fingers.size() == 2 && startDistance > 0) {
            // Scale follows the ratio of spreads: fingers that start 100 apart and are now 150
            // apart turn a stored scale of 1 into 1.5.
            item.scale = startScale * distance(fingers) / startDistance;
            // Angles are in degrees from atan2, so a finger pair turning from level to straight
            // down adds 90 to the stored angle.
            item.angle = startAngle + angle(fingers) - startFingerAngle;
        }
    }

    // The first two fingers still down; a finger being lifted no longer counts.
    private static List<TouchPoint> fingers(MotionEvent event) {
        // On ACTION_POINTER_UP the lifted pointer is still in the event; leaving it out makes the
        // new stored state match what the next move will report, so the item does not jump.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        List<TouchPoint> fingers = new ArrayList<>();
        // At most two fingers count; a third finger moves nothing.
        for (int i = 0; i < event.getPointerCount() && fingers.size() < 2; i++) {
            if (i != lifted) {
                fingers.add(new TouchPoint(event.getX(i), event.getY(i)));
            }
        }
        return fingers;
    }

    private static TouchPoint focus(List<TouchPoint> fingers) {
        TouchPoint a = fingers.get(0);
        // With one finger both ends are the same point, so the focus is that finger.
        TouchPoint b = fingers.get(fingers.size() - 1);
        return new TouchPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    private static float distance(List<TouchPoint> fingers) {
        return (float) Math.hypot(fingers.get(1).x - fingers.get(0).x, fingers.get(1).y - fingers.get(0).y);
    }

    private static float angle(List<TouchPoint> fingers) {
        return (float) Math.toDegrees(Math.atan2(fingers.get(1).y - fingers.get(0).y, fingers.get(1).x - fingers.get(0).x));
    }
}
