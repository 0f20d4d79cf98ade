/*
 * Draws a map-centre pin inside a fixed 99dp square: a white-rimmed dot at the centre, a bar
 * rising barLength above it, and a round head at the bar's top end. playAnimation drives a
 * ValueAnimator whose listener writes pinLifted, showPulse, pinRaisedY and pulseRadius. onDraw
 * reads those fields to pick the head's height and to decide whether to draw a fading pulse. The
 * end listener clears both flags so the next frame shows the resting pin. setToMapCenter moves the
 * whole view so the dot sits at half the height it is given.
 */
package com.bralavan.chengxin.core.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * 地图中心的定位针：底部圆点、针杆、针头，以及可选的脉冲圆
 */
public class PinView extends AppCompatImageView {
    /**
     * width and height are set once in init and are the only size the view reports.
     */
    private int width;
    private int height;
    //pin的尺寸
    private int outerRadius;
    private int innerRadius;
    private int barWidth;
    private int barLength;
    private int pinX;
    private int pinY;
    private int pinInnerRadius;
    private int pinOuterRadius;
    private int pulseRadius;
    private int pulseMaxRadius;

    //中心点和基线点
    private int centerX;
    private int centerY;

    private Paint innerCirclePaint;
    private Paint outerCirclePaint;
    private Paint barPaint;
    private Paint pinOuterPaint;
    private Paint pinInnerPaint;
    private Paint pulsePaint;

    private boolean showPulse = false;
    private boolean pinLifted = false;
    private boolean centerLifted = false;

    private int mapMax;
    private int mapMin;
    //【40至200】
    private int zoomMax;
    private int zoomMin;
    private int zoomRange;
    private int zoomLevel;

    private float dragFactor;
    private float currentDragFactor;

    private int pinRaisedY;
    private ValueAnimator animator;
    private int offsetDp;
    private int liftedY;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The measure specs are ignored, so the view is 99dp by 99dp whatever its layout params
        // ask for.
        setMeasuredDimension(width, height);
    }

    /**
     * The pulse is drawn first so the dot, bar and head cover it, and the head is drawn last so it
     * sits over the bar's upper end.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPulse) {
            drawPulse(canvas, pulseRadius);
        }
        if (centerLifted) {
            drawDot(canvas, liftedY);
            drawBar(canvas, liftedY);
        } else {
            drawDot(canvas, centerY);
            drawBar(canvas, centerY);
        }
        if (pinLifted) {
            drawPinHead(canvas, pinRaisedY);
        } else {
            drawPinHead(canvas, pinY);
        }
    }

    /**
     * 声明边界值和默认值
     * 声明操作的变量值
     */
    private void init() {
        //原始视觉尺寸
        width = DensityUtils.dip2px(99);
        height = DensityUtils.dip2px(99);
        outerRadius = DensityUtils.dip2px(5);
        innerRadius = DensityUtils.dip2px(3);
        barLength = DensityUtils.dip2px(21);
        barWidth = DensityUtils.dip2px(2);
        pinOuterRadius = DensityUtils.dip2px(14);
        pinInnerRadius = DensityUtils.dip2px(3);
        pulseMaxRadius = DensityUtils.dip2px(33);
        offsetDp = DensityUtils.dip2px(10);

        //原始位置坐标
        centerX = width / 2;
        centerY = height / 2;
        // The head centre sits at the bar's top end, since drawBar spans y - barLength to y.
        pinY = centerY - barLength;
        pinX = centerX;

        //坐标上下限；
        mapMax = 740;
        mapMin = 0;
        zoomMax = 200;
        zoomMin = 40;
        // 200 + 40 gives 240, which zoomLevel also starts at.
        zoomRange = zoomMax + zoomMin;
        zoomLevel = zoomRange;
        //数值变化的单位比例
        dragFactor = offsetDp * 2 * 1.0f / zoomMax * -1.0f;
        currentDragFactor = dragFactor;
        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setColor(CxLogger.getParser().parseColor("#46648c"));
        outerCirclePaint = (new Paint(Paint.ANTI_ALIAS_FLAG));
        outerCirclePaint.setColor(Color.WHITE);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(CxLogger.getParser().parseColor("#2c466a"));
        pinInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinInnerPaint.setColor(Color.WHITE);
        pinOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinOuterPaint.setColor(CxLogger.getParser().parseColor("#46648c"));
        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pulsePaint.setColor(CxLogger.getParser().parseColor("#46648c"));
    }

    private void drawDot(Canvas canvas, int y) {
        float cx = centerX, cy = y;
        canvas.drawCircle(cx, cy, outerRadius, outerCirclePaint);
        canvas.drawCircle(centerX, cy, innerRadius, innerCirclePaint);
    }

    private void drawBar(Canvas canvas, int y) {
        // barWidth / 2 is integer division, so an odd width loses a pixel: barWidth 5 gives halves
        // of 2 and a rectangle 4 px wide.
        canvas.drawRect(centerX - barWidth / 2, y - barLength, centerX + barWidth / 2, y, barPaint);
    }

    private void drawPinHead(Canvas canvas, int y) {
        float cx = pinX, cy = y;
        canvas.drawCircle(cx, cy, pinOuterRadius, pinOuterPaint);
        canvas.drawCircle(pinX, cy, pinInnerRadius, pinInnerPaint);
    }

    /**
     * setY positions the view's top edge, so subtracting centerY puts the dot at mapY / 2; for
     * example, mapY 1000 with centerY 99 gives setY(401).
     */
    public void setToMapCenter(int mapY) {
        float center = 1.0f * mapY / 2;
        setY(center - centerY);
    }

    /**
     * The pin head jumps up by offsetDp and drops back while a pulse grows from the dot; a call
     * during a running jump restarts it.
     */
    public void playAnimation() {
        // Cancelling a running animator also fires its onAnimationEnd, which clears the flags
        // before the new run's first update sets them again.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            pinLifted = true;
            showPulse = true;
            // Up in the first half, down in the second.
            pinRaisedY = pinY - Math.round(offsetDp * (1 - Math.abs(2 * f - 1)));
            // The radius grows linearly from 0 to pulseMaxRadius over the 600 ms, and drawPulse
            // fades it in step.
            pulseRadius = Math.round(pulseMaxRadius * f);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs on both normal end and cancel, returning the head to pinY and hiding
                // the pulse.
                pinLifted = false;
                showPulse = false;
                invalidate();
            }
        });
        animator.start();
    }

    public boolean isAnimating() {
        // This is false before the first playAnimation call and after the run ends.
        return animator != null && animator.isRunning();
    }

    private void drawPulse(Canvas canvas, int pulseRadius) {
        // Alpha falls as the radius grows: at half of pulseMaxRadius the cast gives 127 and the
        // paint alpha is 128, and at full radius the alpha is 0, so the ring vanishes as the
        // animation ends.
        int alpha = (int) (pulseRadius * 255 * 1.0f / pulseMaxRadius);
        pulsePaint.setAlpha(255 - alpha);
        // The pulse is centred on centerY even when the dot is drawn at liftedY.
        canvas.drawCircle(centerX, centerY, pulseRadius, pulsePaint);
    }

}
