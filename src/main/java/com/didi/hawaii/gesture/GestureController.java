/*
 * Adapts Android's GestureDetector to a controller that can block single gestures. Touch events
 * passed to analyzeEvent go to the detector, and the detector calls back into gestureListener.
 * Each of those callbacks asks canExecute with its own integer, and only on success forwards the
 * event to the subscriber's callback. The boolean the subscriber returns goes back through the
 * detector into analyzeEvent's result, so a blocked gesture counts as unconsumed. Flings must also
 * cover a minimum on-screen distance before they are forwarded.
 */
package com.didi.hawaii.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.UiThread;

import com.map.gesture.R;

@UiThread
public class GestureController extends BaseGestureController<GestureController.GestureEventListener> {
    private final GestureDetector gestureDetector;
    /**
     * Bridge between the detector and the subscriber. Because && short-circuits, the subscriber is
     * never called when canExecute fails, and each boolean method then returns false.
     */
    final GestureEventListener gestureListener = new GestureEventListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e2) {
            return GestureController.this.canExecute(5) && GestureController.this.callback.onSingleTapUp(e2);
        }

        @Override
        public void onLongPress(MotionEvent e2) {
            if (GestureController.this.canExecute(6)) {
                GestureController.this.callback.onLongPress(e2);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return GestureController.this.canExecute(0) && GestureController.this.callback.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings that travel less than the configured minimum distance are ignored.
            float threshold = GestureController.this.context.getResources().getDimension(R.dimen.min_fling_distance);
            // Fling distance is measured between the gesture's first event (e1) and the current
            // one (e2), not from velocity.
            float x1 = e1.getX();
            float x2 = e2.getX();
            float y1 = e1.getY();
            float y2 = e2.getY();
            // Straight-line distance in pixels, the same unit as getDimension's result; for
            // example, (0,0) to (30,40) gives 50.
            double distance = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            // Checks run in this order: permission first, then the distance threshold, then the
            // subscriber. A fling shorter than the threshold therefore returns false without the
            // callback seeing it.
            return GestureController.this.canExecute(7) && distance >= ((double) threshold) && GestureController.this.callback.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e2) {
            if (GestureController.this.canExecute(8)) {
                GestureController.this.callback.onShowPress(e2);
            }
        }

        @Override
        public boolean onDown(MotionEvent e2) {
            return GestureController.this.canExecute(9) && GestureController.this.callback.onDown(e2);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e2) {
            return GestureController.this.canExecute(10) && GestureController.this.callback.onDoubleTap(e2);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e2) {
            return GestureController.this.canExecute(11) && GestureController.this.callback.onDoubleTapEvent(e2);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e2) {
            return GestureController.this.canExecute(12) && GestureController.this.callback.onSingleTapConfirmed(e2);
        }
    };

    public GestureController(Context context, TaskExecutor executor) {
        super(context, executor);
        // The detector must exist before analyzeEvent is used, and it keeps this listener for the
        // controller's lifetime.
        this.gestureDetector = new GestureDetector(context, this.gestureListener);
    }

    @Override
    protected boolean analyzeEvent(MotionEvent event) {
        // Whether the event was consumed, as decided by the detector and the listener methods
        // above.
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * Joins both detector listener types so that a single callback object receives tap, double-tap
     * and scroll or fling events.
     */
    public interface GestureEventListener extends GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    }

    /**
     * No-op listener: every boolean method returns false and the void methods do nothing, so a
     * subclass can override only the events it needs.
     */
    public static class EmptyGestureListener implements GestureEventListener {
        @Override
        public boolean onDown(MotionEvent e2) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e2) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e2) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e2) {
            return false;
        }
    }
}
