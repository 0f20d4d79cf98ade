/*
 * Helpers that read pointer positions from a MotionEvent: the mean position of all pointers, and
 * one pointer's position shifted by the raw-versus-view offset of the event.
 */
package com.didi.hawaii.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class MotionEventUtils {

    public static PointF getCentroid(@NonNull MotionEvent event) {
        int count = event.getPointerCount();
        float centroidX = 0.0F;
        float centroidY = 0.0F;

        for(int i = 0; i < count; ++i) {
            centroidX += event.getX(i);
            centroidY += event.getY(i);
        }

        // Plain average of all pointers; for example, (0,0) and (10,20) give (5,10).
        return new PointF(centroidX / (float)count, centroidY / (float)count);
    }

    public static float getAdjustedX(MotionEvent event, int pointerIndex) {
        // The offset comes from the primary pointer and is applied to the requested one. An index
        // at or past the pointer count returns 0.
        float offset = event.getRawX() - event.getX();
        return pointerIndex < event.getPointerCount() ? event.getX(pointerIndex) + offset : 0.0F;
    }

    public static float getAdjustedY(MotionEvent event, int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        return pointerIndex < event.getPointerCount() ? event.getY(pointerIndex) + offset : 0.0F;
    }
}
