/*
 * Lays out children like a RelativeLayout while painting a rounded, background-coloured rectangle
 * with a drop shadow behind them, and clips them to the same rounded shape. The constructor reads
 * the attributes once and reserves padding on each side named in the side bitmask. onSizeChanged
 * builds shadowRect, inset from the view edges by the same amounts. dispatchDraw paints that rect
 * with the shadow, then draws the children clipped to it. shadowRect exists only after
 * onSizeChanged has run, so drawing depends on the view having been sized first.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;

public class ShadowRelativeLayout extends RelativeLayout {
    /**
     * 阴影方向的标志位
     */
    private static final int TOP = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    /**
     * Combines all four side flags: 1 + 2 + 4 + 8 = 15.
     */
    private static final int ALL = 15;

    /**
     * 阴影的宽度
     */
    private float shadowBlur;

    /**
     * 阴影的长度及方向
     */
    private float shadowDx;
    private float shadowDy;

    /**
     * 阴影的颜色
     */
    private int shadowColor;

    /**
     * 阴影的圆角大小
     */
    private float shadowRadius;

    /**
     * 背景的颜色
     */
    private int bgColor;

    /**
     * 圆角的 Paint
     */
    private Paint shadowPaint;

    /**
     * 阴影方向的标志
     */
    private int shadowSides;

    /**
     * 阴影需要绘制的范围
     */
    private RectF shadowRect;

    /**
     * 需要剪切的内容，达到圆角的效果
     */
    private Path clipPath = new Path();


    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        updatePadding();
    }


    public ShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 按阴影所在的边设置 padding，为阴影留出空间
     */
    private void updatePadding() {
        int leftPadding;
        int rightPadding;
        int topPadding;
        int bottomPadding;
        // Each shadowed side gets blur plus the absolute offset on that axis, truncated to int;
        // for example blur 6.5 and dx -3 give a left padding of 9.
        leftPadding = hasSide(LEFT) ? (int) (shadowBlur + Math.abs(shadowDx)) : 0;
        rightPadding = hasSide(RIGHT) ? (int) (shadowBlur + Math.abs(shadowDx)) : 0;
        topPadding = hasSide(TOP) ? (int) (shadowBlur + Math.abs(shadowDy)) : 0;
        bottomPadding = hasSide(BOTTOM) ? (int) (shadowBlur + Math.abs(shadowDy)) : 0;
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    private boolean hasSide(int side) {
        // Tests the given flag bits in the side mask; for a mask of 5 (TOP|LEFT), hasSide(LEFT)
        // gives 5 & 4 = 4, which is true, and hasSide(RIGHT) gives 0, which is false.
        return (shadowSides & side) == side;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the ShadowLinearLayout attribute set. The defaults are 0 for offsets, radius and
        // blur, opaque white for both colours, and ALL for the sides.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);
        shadowDx = attr.getDimension(R.styleable.ShadowLinearLayout_shadow_dx, 0);
        shadowDy = attr.getDimension(R.styleable.ShadowLinearLayout_shadow_dy, 0);

        shadowRadius = attr.getDimension(R.styleable.ShadowLinearLayout_shadow_radius, 0);
        shadowBlur = attr.getDimension(R.styleable.ShadowLinearLayout_shadow_blur, 0);
        shadowColor = attr.getColor(R.styleable.ShadowLinearLayout_shadow_color, 0xffffffff);

        shadowSides = attr.getInt(R.styleable.ShadowLinearLayout_shadow_side, ALL);


        bgColor = attr.getColor(R.styleable.ShadowLinearLayout_bg_color, 0xffffffff);

        // 设置画笔，使用背景颜色填充
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(bgColor);
        shadowPaint.setStyle(Paint.Style.FILL);

        // Released only after every attribute has been read, because a recycled TypedArray must
        // not be used again.
        attr.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float leftShadow;
        float topShadow;
        float rightShadow;
        float bottomShadow;

        // These insets match updatePadding but stay as floats, so the rect can sit up to a
        // fraction of a pixel inside the padding.
        leftShadow = hasSide(LEFT) ? shadowBlur + Math.abs(shadowDx) : 0;
        topShadow = hasSide(TOP) ? shadowBlur + Math.abs(shadowDy) : 0;
        // The right and bottom edges come from the measured size, not from w and h. For example,
        // width 200, blur 6 and dx 4 give a right edge of 190 when RIGHT is set, and 200 when it
        // is not.
        rightShadow = hasSide(RIGHT) ? getMeasuredWidth() - shadowBlur - Math.abs(shadowDx) : getMeasuredWidth();
        bottomShadow = hasSide(BOTTOM) ? getMeasuredHeight() - shadowBlur - Math.abs(shadowDy) : getMeasuredHeight();

        shadowRect = new RectF(leftShadow, topShadow, rightShadow, bottomShadow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 先绘制阴影，再绘制子布局的内容
        drawShadow(canvas);

        // save and restore keep the rounded clip for the children only, so whatever the canvas
        // draws afterwards is not clipped.
        canvas.save();
        clipPath.reset();
        // Uses the same rect and radius as the painted background, so the children's corners line
        // up with it.
        clipPath.addRoundRect(shadowRect, shadowRadius, shadowRadius, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void drawShadow(Canvas canvas) {
        // The shadow layer is attached only for a non-transparent colour. Once set, it stays on
        // the paint for every later draw.
        if (shadowColor != Color.TRANSPARENT) {
            shadowPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
        // The fill uses bgColor, so this single call paints both the shadow and the rounded
        // background.
        canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius, shadowPaint);
    }
}
