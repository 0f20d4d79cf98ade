/*
 * Draws a small loading spinner: a hairline track circle, a full ring coloured by a sweep
 * gradient, and a dot on the ring. Motion comes from rotating the canvas, not from moving the
 * shapes. onMeasure works out the centre, the gradient and the arc bounds. onDraw draws one frame.
 * Once startRotation has been called, each frame advances the angle and schedules the next frame
 * 20 ms later, so the animation keeps itself going.
 */
package com.bralavan.chengxin.core.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bralavan.chengxin.base.util.DisplayUtils;
import com.bralavan.chengxin.foundation.toolkit.Toolkit;

/**
 * @desc: 刷新中View
 */
public class RefreshLoadingView extends AppCompatImageView {
    /**
     * Measured size and centre start at -1, and onDraw skips drawing until onMeasure has replaced
     * them with positive values.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    private int centerX = -1;
    private int centerY = -1;
    private Paint trackPaint;  //轨迹Paint
    private Paint arcPaint;
    private Paint dotPaint;
    private SweepGradient sweepGradient;
    private RectF arcBounds;
    private int radius;
    private int strokeWidth;  //弧线的宽度
    private int dotRadius;  //小球半径
    private int sweepEndColor;
    private int sweepStartColor;
    private int dotColor;
    private int trackColor;
    /**
     * The dot is drawn at 3 o'clock, and canvas.rotate turns clockwise, so starting at -90 puts
     * the dot at 12 o'clock on the first frame.
     */
    private float rotationAngle = -90f;
    private float rotationStep;  //每次旋转角度
    private boolean spinning = false;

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

    /**
     * 初始化画笔，Paint
     */
    private void initPaints() {
        sweepEndColor = Toolkit.getColorParser().parseColor("#ff8D2A");
        sweepStartColor = Toolkit.getColorParser().parseColor("#ffDFC6");
        trackColor = Toolkit.getColorParser().parseColor("#ffDFC6");
        dotColor = Toolkit.getColorParser().parseColor("#ff8D2A");
        radius = DisplayUtils.dp2px(9f);
        strokeWidth = DisplayUtils.dp2px(1f);
        dotRadius = DisplayUtils.dp2px(1f);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 makes Android draw the track as a one-pixel hairline, whatever the
        // screen density.
        trackPaint.setStrokeWidth(0);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);

        arcBounds = new RectF();
        // 360 / 14.4 = 25 frames per full turn; with the 20 ms delay, one turn takes about 500 ms
        // plus drawing time.
        rotationStep = 14.4f;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // With a zero size the centres keep their old values (or -1), and no gradient is built.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The gradient is rebuilt on every measure pass because it depends on the centre. Colours
        // run clockwise from the start colour at 0° to the end colour at 360°, so the colour seam
        // lies at 3 o'clock, where the dot is drawn.
        sweepGradient = new SweepGradient(centerX, centerY, new int[]{sweepStartColor, sweepEndColor}, null);
        arcPaint.setShader(sweepGradient);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        // The bounds form a square of side 2 * radius around the centre, so the arc lies exactly
        // on the track circle.
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerX <= 0 || centerY <= 0) {
            return;
        }
        /**
         * 主要思想：绘制当前图层的时候进行旋转，顺时针即可
         */
        canvas.save();
        // The gradient shader is in local coordinates, so it turns with the canvas and its seam
        // stays next to the dot.
        canvas.rotate(rotationAngle, centerX, centerY);

        //画轨迹
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        //画弧线
        canvas.drawArc(arcBounds, 0, 360, false, arcPaint);
        //画小球
        canvas.drawCircle(centerX + radius, centerY, dotRadius, dotPaint);
        // Restoring before advanceRotation means each frame rotates from an unrotated canvas by
        // the current absolute angle; the rotations are not stacked.
        canvas.restore();
        advanceRotation();

    }

    private void advanceRotation() {
        // spinning starts false, so rotation advances only once startRotation has set it.
        if (spinning) {
            rotationAngle += rotationStep;
            // The modulo keeps the angle inside (-360, 360) however long the view spins.
            rotationAngle%=360;
            //这里并不需要在onDraw一直执行，做一个时间间隔刷新
            postInvalidateDelayed(20);
        }

    }

    public void startRotation() {
        spinning = true;
        // postInvalidate only triggers one redraw. That redraw's advanceRotation starts the 20 ms
        // loop.
        postInvalidate();
    }
}
