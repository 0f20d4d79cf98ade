/*
 * Animates rings on the map as Circle overlays around a position. show adds two overlays, a pulse
 * ring and an expanding ring, while flash adds one growing ring and stops it after EXPAND_DURATION
 * milliseconds. While running is true, nextFrame draws each ring and reposts itself on the
 * main-thread handler every FRAME_DELAY milliseconds. On each frame a RingDrawer advances its
 * RingState one step, converts the pixel radius to meters at the center latitude and applies the
 * state's alpha. stop clears running, removes the overlays and drops the handler.
 */
package com.didi.sdk.map.common.base.recommend.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.util.DimenUtils;
import com.didi.sdk.map.common.base.util.MapPoiUtils;

public class SensingCircle {
    private final int MAX_ALPHA = 0xff;
    private final float STROKE_SCALE = 0.6f;
    /**
     * Index 0 holds the pulse or flash ring and index 1 the expanding ring; flash sets index 1 to
     * null.
     */
    private RingDrawer[] rings = new RingDrawer[2];
    private final int NO_COLOR = -1;
    private final int FRAME_DELAY = 50;
    private Context appContext;
    private Handler handler;
    private final Map map;
    /**
     * Sets the cycle length: RingState divides it by FRAME_DELAY, so 1200 gives 24 frames per
     * growth.
     */
    public float radius = MAX_RADIUS;
    /**
     * Largest ring radius in pixels, converted from the line width in dp.
     */
    public float pixelScale;
    public LatLng center;
    /**
     * Volatile so a change is seen by the frame task on the main thread; it gates show, flash,
     * nextFrame and draw.
     */
    public volatile boolean running;
    /**
     * Used both as a step count in the ring states and, in ExpandingRing, as a radius in pixels.
     */
    public int padding = 8; //pixels
    public static float MAX_RADIUS = 1200f;
    /**
     * Total time of shrinking.
     */
    public static float EXPAND_DURATION = 800f;

    public SensingCircle(Context context, Map tMap) {
        // Uses the default sensing color, MAX_RADIUS and a 12 dp line width.
        this(context, tMap, R.color.destination_sensing_circle, MAX_RADIUS, 12f);
    }

    public SensingCircle(Context context, Map tMap, int color, float radius, float lineWidth) {
        this.appContext = context.getApplicationContext();
        this.map = tMap;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        initPaint(color, radius, lineWidth);
    }

    private void initPaint(int color, float radius, float lineWidth) {
        if (appContext == null) {
            return;
        }
        Resources res = appContext.getResources();
        if (res == null) {
            return;
        }
        Paint basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.STROKE);
        // NO_COLOR (-1) falls back to the default sensing color resource.
        if (NO_COLOR != color) {
            basePaint.setColor(res.getColor(color));
        } else {
            basePaint.setColor(res.getColor(R.color.destination_sensing_circle));
        }


        // The starting alpha is 255 / 5 * 2 = 102 in integer math; draw replaces it on every
        // frame.
        basePaint.setAlpha(MAX_ALPHA / 5 * 2);

        // radius and pixelScale must be set before the RingState objects are built, because their
        // constructors read both.
        this.radius = radius;
        this.pixelScale = MapPoiUtils.dpToPx(appContext, lineWidth);
        rings[0] = new RingDrawer(new Paint(basePaint), new PulseRing().setStart(0));
        rings[1] = new RingDrawer(new Paint(basePaint), new ExpandingRing().setStart(0));
    }

    public void show(LatLng position) {
        // Starts only when idle and when the position is a different object from the current
        // center (a reference comparison).
        if (!running && center != position) {
            running = true;
            center = position;
            //pulse ring
            CircleOptions opt = new CircleOptions();
            // Both overlays start at radius 0, and the expanding ring gets the higher z index.
            opt.center(position)
                .radius(0.0)
                .fillColor(rings[0].paint.getColor())
                .strokeWidth(0.1f)
                .zIndex(DimenUtils.getDimension(9));

            if (map != null) {
                rings[0].setOverlay(map.addCircle(opt));
            }

            //expand ring
            opt = new CircleOptions();
            opt.center(position)
                .radius(0.0)
                .fillColor(rings[1].paint.getColor())
                .strokeWidth(0.1f)
                .zIndex(DimenUtils.getDimension(10));

            if (map != null) {
                rings[1].setOverlay(map.addCircle(opt));
            }

            nextFrame();
        }
    }

    public void flash(LatLng position) {
        if (!running && center != position) {
            running = true;
            center = position;
            CircleOptions opt = new CircleOptions();
            opt.center(position)
                .radius(0.0)
                .fillColor(rings[0].paint.getColor())
                .strokeWidth(0.1f)
                .zIndex(DimenUtils.getDimension(10));

            if (map != null) {
                rings[0].setOverlay(map.addCircle(opt));
            }
            // The flash ring replaces the wave on ring 0 and is built now with the current radius
            // and pixelScale; ring 1 is dropped, so nextFrame draws only one ring.
            rings[0].setWave(new ShrinkingRing().setStart(0));
            rings[1] = null;

            nextFrame();
            if (handler != null) {
                // Stops after 800 ms, which is about 16 frames at 50 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, (long) EXPAND_DURATION);
            }
        }
    }

    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };

    /**
     * Draws and then reposts itself; rescheduling ends once running is false or the handler is
     * gone.
     */
    public void nextFrame() {
        if (!running) return;
        for (RingDrawer ring : rings) {
            if (ring != null) {
                ring.draw();
            }
        }

        if (handler != null) handler.postDelayed(frameTask, FRAME_DELAY);
    }

    public void stop() {
        if (!running) return;
        running = false;
        for (RingDrawer ring : rings) {
            if (ring != null) {
                ring.reset();
                ring.remove();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(frameTask);
            // With the handler gone, nextFrame on this instance no longer reposts.
            handler = null;
        }
    }

    private class RingDrawer {
        /**
         * Serializes draw and remove, so the overlay is not used after it is taken off the map.
         */
        private Object lock = new Object();
        public Paint paint;
        public RingState wave;
        public float radius;
        public Circle overlay;

        public RingDrawer(Paint paint, RingState wave) {
            this.paint = paint;
            this.wave = wave;
        }

        public void draw() {
            synchronized (lock) {
                if (overlay == null || paint == null || wave == null || center == null) {
                    return;
                }

                if (!running) return;

                if (map != null) {
                    com.didi.common.map.Projection proj = map.getProjection();

                    if (proj == null) return;
                    wave.advance();
                    radius = wave.getRadius(); //px

                    try {
                        // Converts the pixel radius to meters at the center latitude; a failure
                        // skips the color update for this frame.
                        overlay.setRadius(radius * proj.metersPerPixel(center.latitude));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The new alpha goes into the paint color, which then sets both the fill and
                    // the stroke.
                    paint.setAlpha(wave.getAlpha());
                    overlay.setFillColor(paint.getColor());
                    overlay.setStrokeColor(paint.getColor());
                }
            }

        }

        public void reset() {
            wave.setStart(0);
        }

        public RingDrawer setWave(RingState wave) {
            this.wave = wave;
            return this;
        }

        public RingDrawer setOverlay(Circle overlay) {
            this.overlay = overlay;
            return this;
        }

        public RingDrawer remove() {
            // Rewinds the wave to step 0 before the overlay is taken off the map.
            reset();
            synchronized (lock) {
                if (overlay != null) {
                    if (map != null) {
                        map.removeCircle(overlay);
                    }
                    overlay = null;
                }
                return this;
            }
        }
    }

    private class RingState {
        public int step;
        public int increment = 1;
        protected float period;
        public float scale;
        public float alphaStep;

        private RingState() {
            // With radius 1200 and FRAME_DELAY 50, period is 24, scale is pixelScale / 24 and
            // alphaStep is 0.6 / 24 = 0.025.
            period = radius / FRAME_DELAY;
            scale = pixelScale / period;
            alphaStep = STROKE_SCALE / period;
        }

        protected void advance() {
            // The step counts from 1 to period + padding + 1 (33 with the defaults) and then wraps
            // back to 1.
            if (step > period + padding) {
                step = 0;
            }
            step += increment;
        }

        public RingState setStart(int start) {
            step = start;
            return this;
        }

        /**
         * The base state gives radius 0 and alpha 0.
         */
        protected float getRadius() {
            return 0;
        }

        protected int getAlpha() {
            return 0;
        }
    }

    private class PulseRing extends RingState {
        @Override
        protected float getRadius() {
            // The radius grows linearly and reaches pixelScale at step = period.
            if (step < 0 || step > period) {
                return 0f;
            }

            return step * scale;
        }

        @Override
        protected int getAlpha() {
            if (step < 0 || step > period) {
                return 0;
            }

            // Alpha fades from 255 * 24 * 0.025 = 153 to 0; at step 12 it is (int)(255 * 12 *
            // 0.025) = 76.
            return (int) (MAX_ALPHA * (period - step) * alphaStep);
        }
    }

    private class ExpandingRing extends RingState {
        @Override
        protected float getRadius() {
            // For steps 0 to padding the radius holds at padding pixels with alpha 0; after that
            // it grows from 0 to pixelScale over period steps; past period + padding it is 0 with
            // full alpha.
            if (step < 0 || step > padding) {
                return step > padding && step <= period + padding
                        ? scale * (step - padding) //expanding
                        : 0f;                      //finished

            } else {
                return padding;                  //padding
            }
        }

        @Override
        protected int getAlpha() {
            if (step < 0 || step > padding) {
                return step > padding && step <= period + padding
                        ? (int) (MAX_ALPHA * (period + padding - step) * alphaStep) //expanding
                        : MAX_ALPHA;                      //finished
            } else {
                return 0;                  //padding
            }
        }
    }

    private class ShrinkingRing extends RingState {
        @Override
        protected float getRadius() {
            // Same curve as PulseRing: the radius grows from 0 to pixelScale over period steps
            // while alpha fades to 0.
            if (step < 0 || step > period) {
                return 0f;
            }

            return step * scale;
        }

        @Override
        protected int getAlpha() {
            if (step < 0 || step > period) {
                return 0;
            }

            return (int) (MAX_ALPHA * (period - step) * alphaStep);
        }
    }
}
