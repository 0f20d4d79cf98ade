/*
 * Draws a rotating loading indicator made of a thin circular track, a gradient stroke ring and a
 * small dot, all turned together about the view's centre. onMeasure derives the centre, the ring
 * bounds and the sweep-gradient shader from the measured size. onDraw skips drawing until that
 * centre is known. Once startRotation sets the running flag, each onDraw advances the angle and
 * schedules the next redraw, so the view keeps animating itself. Colours and dimensions are set in
 * code.
 */
package com.bralavan.chengxin.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class RefreshLoadingView extends ImageView {

    private int primaryColor;
    private int secondaryColor;
    private int trackColor;
    private int dotColor;
    private int radius;
    private int strokeWidth;
    private int dotRadius;

    private Paint trackPaint;
    private Paint arcPaint;
    private Paint dotPaint;
    private SweepGradient gradient;
    private RectF arcBounds;
    /**
     * Degrees added per frame. At 14.4 degrees with a 20 ms delay, 25 frames make one full turn,
     * roughly 500 ms plus drawing time.
     */
    private float rotateStep;

    private int width = -1;
    private int height = -1;
    private int centerX = -1;
    private int centerY = -1;
    /**
     * Starts at -90 so that the dot, drawn at angle 0 to the right of centre, first appears at the
     * top.
     */
    private float rotation = -90;
    private boolean running = false;

    public RefreshLoadingView(Context context) {
        this(context, null);
    }

    public RefreshLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        primaryColor = CxLogger.getParser().parseColor("#ff8D2A");
        secondaryColor = CxLogger.getParser().parseColor("#ffDFC6");
        trackColor = CxLogger.getParser().parseColor("#ffDFC6");
        dotColor = CxLogger.getParser().parseColor("#ff8D2A");
        // Converted from dp to pixels once, at construction.
        radius = dpToPx(9);
        strokeWidth = dpToPx(1);
        dotRadius = dpToPx(1);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a hairline one pixel wide, whatever the screen density.
        trackPaint.setStrokeWidth(0);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);

        arcBounds = new RectF();
        rotateStep = 14.4f;

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 9 dp at density
        // 2.75 gives 24.75 + 0.5, which truncates to 25 px.
        return (int) (dp * scale + 0.5);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // With a zero size, the centre keeps its previous value, which is -1 before any valid
        // measure, so onDraw returns early.
        if (width <= 0 || height <= 0) {
            return;
        }

        centerX = width / 2;
        centerY = height / 2;
        // Rebuilt on each measure because its centre depends on the size. A null positions array
        // spreads the two colours evenly around the circle.
        gradient = new SweepGradient(centerX, centerY, new int[]{secondaryColor, primaryColor}, null);
        arcPaint.setShader(gradient);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // The bounds depend only on the fixed radius, not the view size, so a view narrower than
        // twice the radius clips the ring.
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (centerX <= 0 || centerY <= 0) {
            return;
        }
        canvas.save();
        // Rotating the canvas rather than each shape turns the gradient and the dot together.
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        // A 360-degree sweep draws a closed ring, so the visible motion comes from the rotating
        // gradient and the dot.
        canvas.drawArc(arcBounds, 0, 360, false, arcPaint);
        canvas.drawCircle(centerX + radius, centerY, dotRadius, dotPaint);
        canvas.restore();
        scheduleRotation();
    }

    private void scheduleRotation() {
        if (running) {
            rotation += rotateStep;
            // Wrapping keeps the angle within one turn instead of letting it grow without bound.
            rotation %= 360;
            // Each frame posts the next one, which forms the animation loop; while running is
            // false, nothing further is scheduled.
            postInvalidateDelayed(20);
        }
    }

    public void startRotation() {
        running = true;
        // postInvalidate may be called from any thread and triggers the onDraw that starts the
        // loop.
        postInvalidate();
    }
}
