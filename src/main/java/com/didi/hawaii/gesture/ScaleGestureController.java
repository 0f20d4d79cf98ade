/*
 * Turns span changes reported by a SpanScaleDetector into scale begin, update and end callbacks,
 * gated by canExecute(1) and a span slop. analyzeEvent runs the base analysis and then feeds the
 * detector, which calls handleScaleBegin, handleScale and handleScaleEnd through the inner
 * listener. handleScaleBegin records the reference span, and handleScale starts the gesture once
 * the span has moved by spanSlop. handleScaleEnd marks the end so that gestureStopped computes
 * spanRatio and scaleSpeed before reporting onScaleEnd. reset clears the reference span so that
 * the next gesture records a new one.
 */
package com.didi.hawaii.gesture;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import java.util.HashSet;
import java.util.Set;

@UiThread
public class ScaleGestureController extends MultiPointerGestureController<ScaleGestureController.ScaleListener> {
    /**
     * Static set holding only 1, shared by all instances and returned from provideHandledTypes.
     */
    private static final Set<Integer> ACTIVE_POINTER_IDS = new HashSet<>();
    public float scaleSpeed;
    /**
     * Set only by handleScaleEnd and cleared after gestureStopped has used it, so end results are
     * computed only for detector-reported ends.
     */
    private boolean scaleInProgress;
    public SpanScaleDetector scaleDetector;
    private long scaleStartTime;
    private long lastEventTime;
    public float spanSlop;
    public float spanRatio;
    /**
     * Span at the start of the scale; 0 means none has been recorded yet.
     */
    float referenceSpan;
    public boolean isShrinking;
    /**
     * Absolute distance of the current span from referenceSpan, compared against spanSlop here and
     * again in gestureStopped.
     */
    float spanDelta;
    SpanScaleDetector.LocationPoint listener;

    static {
        ACTIVE_POINTER_IDS.add(1);
    }

    public ScaleGestureController(Context context, TaskExecutor executor) {
        super(context, executor);
        this.listener = new SpanScaleDetector.LocationPoint() {

            @Override
            public boolean handleScale(SpanScaleDetector scaleGestureDetector) {
                return ScaleGestureController.this.handleScale(scaleGestureDetector);
            }

            @Override
            public boolean handleScaleBegin(SpanScaleDetector scaleGestureDetector) {
                return ScaleGestureController.this.handleScaleBegin(scaleGestureDetector);
            }

            @Override
            public void handleScaleEnd(SpanScaleDetector scaleGestureDetector) {
                ScaleGestureController.this.handleScaleEnd(scaleGestureDetector);
            }
        };
        this.scaleDetector = new SpanScaleDetector(context, this.listener);
    }

    boolean handleScale(SpanScaleDetector scaleGestureDetector) {
        // Records a reference if handleScaleBegin did not, for example right after reset.
        if (this.referenceSpan == 0.0F) {
            this.referenceSpan = scaleGestureDetector.span;
        }

        // For example, a reference of 200 and a span of 260 give a delta of 60; with a spanSlop of
        // 50 the gesture starts.
        this.spanDelta = Math.abs(this.referenceSpan - scaleGestureDetector.span);
        // The gesture only starts once the span has changed by at least the slop.
        if (!this.inProgress && this.canExecute(1) && this.spanDelta >= this.spanSlop) {
            // If the subscriber declines, the gesture stays unstarted, and later events try again
            // while the slop is still exceeded.
            if (!this.callback.onScaleBegin(this)) {
                return false;
            }

            gestureStarted();
            this.scaleStartTime = SystemClock.uptimeMillis();
        }

        if (this.inProgress) {
            // If permission is lost mid-gesture, the base stop runs directly, skipping the speed
            // and ratio work below, and the end is reported with zero velocity.
            if (!this.canExecute(1)) {
                super.gestureStopped();
                this.callback.onScaleEnd(this, 0.0F, 0.0F);
                return false;
            }

            this.isShrinking = scaleGestureDetector.getScaleFactor() < 1.0F;
            boolean handled = this.callback.onScale(this);
            return handled;
        } else {
            // While still within the slop, the event is reported as handled without any callback.
            return true;
        }
    }

    boolean handleScaleBegin(SpanScaleDetector scaleGestureDetector) {
        this.referenceSpan = scaleGestureDetector.span;
        if (this.canExecute(1)) {
            this.velocityTracker = VelocityTracker.obtain();
            // With zero slop there is nothing to wait for, so the gesture may start here instead
            // of in handleScale.
            if (this.spanSlop == 0.0F && this.callback.onScaleBegin(this)) {
                this.gestureStarted();
                this.scaleStartTime = SystemClock.uptimeMillis();
            }
        }

        return true;
    }

    void handleScaleEnd(SpanScaleDetector scaleGestureDetector) {
        this.scaleInProgress = true;
        this.gestureStopped();
    }

    @Override
    protected boolean analyzeEvent(MotionEvent me) {
        // The base analysis runs before the detector sees the event.
        super.analyzeEvent(me);
        return this.scaleDetector.onTouchEvent(me);
    }

    @Override
    protected void gestureStopped() {
        if (!this.inProgress) {
            super.gestureStopped();
        } else {
            this.lastEventTime = SystemClock.uptimeMillis();
            if (this.scaleInProgress) {
                // For example, a start span of 100 and a current span of 150 give a ratio of 1.5
                // and a change of 50. Over 250 ms, the speed is 0.2 per millisecond.
                this.spanRatio = this.currentPointerSpan / this.startPointerSpan;
                float totalSpanChange = this.currentPointerSpan - this.startPointerSpan;
                super.gestureStopped();
                // Span change per millisecond over the whole gesture.
                this.scaleSpeed = (float)Math.abs(totalSpanChange / (this.lastEventTime - this.scaleStartTime));
                Pair<String, Float> previousMotion = this.getPreviousMotion();
                if (this.hasPreviousMotion() && previousMotion != null) {
                    // When a previous motion exists, the end is reported only if it was named
                    // "scale" and the slop was passed; otherwise it is always reported.
                    if (this.spanDelta >= this.spanSlop && previousMotion.first.equals("scale")) {
                        this.callback.onScaleEnd(this, this.velocityX, this.velocityY);
                    }
                } else {
                    this.callback.onScaleEnd(this, this.velocityX, this.velocityY);
                }

                this.scaleInProgress = false;
            }

        }
    }

    @Override
    public void reset() {
        super.reset();
        // Forces handleScale to take a fresh reference span on the next gesture.
        this.referenceSpan = 0.0F;
    }

    @Override
    @NonNull
    protected Set<Integer> provideHandledTypes() {
        return ACTIVE_POINTER_IDS;
    }

    public float getScaleFactor() {
        return this.scaleDetector.getScaleFactor();
    }

    /**
     * Accepts every begin, consumes no scale updates and ignores the end.
     */
    public static class EmptyScaleListener implements ScaleListener {
        @Override
        public boolean onScaleBegin(ScaleGestureController scaleGestureController) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureController scaleGestureController) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureController scaleGestureController, float distanceX, float distanceY) {
        }
    }

    public interface ScaleListener {
        boolean onScaleBegin(ScaleGestureController controller);

        boolean onScale(ScaleGestureController controller);

        /**
         * Receives the controller's velocityX and velocityY, or zeros when permission is lost
         * mid-gesture.
         */
        void onScaleEnd(ScaleGestureController controller, float velocityX, float velocityY);
    }
}
