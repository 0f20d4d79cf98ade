/*
 * Draws an animated success mark: a stroked circle traced over one second, then a tick traced over
 * another second. The constructor prepares the paint and circle animator and posts initCirclePath;
 * playSuccess copies the color and stroke width onto the paint and starts the circle animator.
 * Both animators write the shared progress field and invalidate, and onDraw draws the first
 * progress fraction of whichever path pathMeasure holds. When the circle ends, circleDone is set,
 * pathMeasure switches to the tick and the tick animator starts, so later frames show the whole
 * circle plus a growing tick.
 */
package com.didi.pay.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;

import com.didi.pay.R;

public class PaySuccessView extends View {
    /**
     * setColor and setStrokeWidth only change these fields; they reach the paint at the next
     * playSuccess, not during a running animation.
     */
    private int color = getResources().getColor(R.color.color_FF7F41);
    private float strokeWidth = 8;
    private Paint paint;

    private Path circlePath;
    private Path tickPath;
    private ValueAnimator circleAnimator;
    public ValueAnimator tickAnimator;
    private PathMeasure pathMeasure;
    /**
     * Fraction from 0 to 1 of pathLength to draw, written by whichever animator is running; it
     * starts again from 0 when the tick animator begins.
     */
    public float progress;
    private float pathLength;
    private int viewSize;
    /**
     * False while the circle itself is being traced; once true, onDraw draws circlePath whole and
     * the traced segment is the tick.
     */
    public boolean circleDone;

    public PaySuccessView(Context context) {
        this(context, null);
    }

    public PaySuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initCircleAnimator();

        // Width is still 0 during construction, so building the path is deferred to give getWidth
        // a chance to return the laid-out size.
        post(new Runnable() {
            @Override
            public void run() {
                initCirclePath();
            }
        });
    }

    public void playSuccess() {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        circleAnimator.start();
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
    }

    public void initCirclePath() {
        viewSize = getWidth();
        circlePath = new Path();
        // Integer halving, then two thirds: for width 150 the center is (75, 75) and the radius
        // 50, so pathLength is about 314. Only the width is read, which relies on onMeasure
        // keeping the view square.
        circlePath.addCircle(viewSize / 2, viewSize / 2, ((float) (viewSize / 2) / 3.0f) * 2,
                Path.Direction.CW);
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(circlePath, false);
        pathLength = pathMeasure.getLength();
        tickPath = new Path();
    }

    private void initCircleAnimator() {
        circleAnimator = ValueAnimator.ofFloat(0, 1);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        circleAnimator.setDuration(1000);
        circleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        circleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circleDone = true;
                // The tick animator is built anew on each circle completion, and updateTickPath
                // must run before start so the first tick frame measures the tick rather than the
                // circle.
                initTickAnimator();
                updateTickPath();
                tickAnimator.start();
            }
        });
    }

    public void initTickAnimator() {
        tickAnimator = ValueAnimator.ofFloat(0, 1);
        tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the animate value
                progress = (float) animation.getAnimatedValue();
                // redraw
                invalidate();
            }
        });
        tickAnimator.setDuration(1000);
        tickAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void updateTickPath() {
        // Builds the circle path here if the posted call has not run yet, since pathMeasure is
        // null until then.
        if (tickPath == null) initCirclePath();
        // Draw tick after circle
        Path path = new Path();
        // Tick corners as fractions of the width; for width 150 they are (45, 75), (64.5, 99) and
        // (112.5, 60).
        path.moveTo((float) (viewSize * 0.3), (float) (viewSize * 0.5));
        path.lineTo((float) (viewSize * 0.43), (float) (viewSize * 0.66));
        path.lineTo((float) (viewSize * 0.75), (float) (viewSize * 0.40));
        // Replaces the circle in pathMeasure, so from here on the traced segment comes from the
        // tick while circlePath is drawn whole.
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);

        // Wrap-content in either direction gives a fixed 150x150; otherwise the smaller given size
        // is used, at least 150. Example: exact 300x200 gives 200x200, exact 100x100 gives
        // 150x150.
        boolean cr = widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST;
        if (!cr) {
            size = Math.max(size, 150);
            setMeasuredDimension(size, size);
        } else {
            setMeasuredDimension(150, 150);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tickPath == null) return;
        if (circleDone) {
            canvas.drawPath(circlePath, paint);
        }
        tickPath.reset();
        tickPath.lineTo(0, 0);
        // With progress 0.5 on the circle of width 150, about 157 pixels of the measured path are
        // copied into tickPath.
        float length = pathLength * progress;
        pathMeasure.getSegment(0, length, tickPath, true);
        canvas.drawPath(tickPath, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (circleAnimator != null && circleAnimator.isRunning())
            circleAnimator.cancel();
        if (tickAnimator != null && tickAnimator.isRunning())
            tickAnimator.cancel();
    }
}
