/*
 * Draws a 2-pixel black stroked outline around a centred TextView's text: a circle when the view
 * is no wider than it is tall, otherwise a stadium shape made of two half arcs joined by a top
 * line and a bottom line. The outline is drawn in draw before the superclass paints the text, so
 * the text always sits on top of it.
 */
package com.bralavan.chengxin.template.virtualview.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircleTextView extends TextView {

    /**
     * The one- and two-argument constructors set up both paints as stroke-only and anti-aliased
     * and centre the text; the three-argument constructor leaves the paints at their defaults and
     * the gravity unchanged.
     */
    private Paint circlePaint = new Paint();
    private Paint linePaint = new Paint();
    private int strokeWidth = 2;

    /**
     * Inset in pixels between the view edges and the outline, so the 2-pixel stroke is not cut off
     * at the bounds.
     */
    private int padding = 2;
    private int strokeColor = Color.BLACK;


    public CircleTextView(Context context) {
        super(context);
        circlePaint.setColor(strokeColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);


        linePaint.setColor(strokeColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);


        setGravity(Gravity.CENTER);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(strokeColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);

        linePaint.setColor(strokeColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        setGravity(Gravity.CENTER);
    }


    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applied to the canvas in draw; it clears no flags and adds anti-aliasing and bitmap
     * filtering to everything drawn on that canvas, the text included.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {

        canvas.setDrawFilter(drawFilter);
        int width = getWidth();
        int height = getHeight();
        // The radius comes from the shorter side; for a 100 by 40 view it is 40 / 2 - 2 = 18.
        int radius = Math.min(width, height) / 2 - padding;

        if (width <= height) {
            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        } else {
            // Straight length between the two caps; for 100 by 40 it is 100 - 4 - 36 = 60.
            int horizontalLineWidth = width - 2 * padding - 2 * radius;
            RectF rectF = new RectF();
            rectF.left = padding;
            rectF.top = padding;
            // For 100 by 40 the left cap's box runs from x 2 to 38 and y 2 to 38.
            rectF.right = 2 * radius + padding;
            rectF.bottom = height - padding;

            // A start of 90 degrees with a 180-degree sweep runs clockwise from the bottom point
            // through the left side to the top, giving the left cap.
            canvas.drawArc(rectF, 90, 180, false, circlePaint);
            // For 100 by 40 both lines run from x 20 to x 80, one at y 2 and one at y 38, meeting
            // the ends of the two caps.
            canvas.drawLine(radius + padding, padding, radius + padding + horizontalLineWidth, padding, linePaint);
            canvas.drawLine(radius + padding, height - padding, radius + padding + horizontalLineWidth, height - padding, linePaint);

            // For 100 by 40 the right cap's box spans x 62 to 98, and the -90 start with a 180
            // sweep draws from the top through the right side to the bottom.
            rectF.left = width - padding - 2 * radius;
            rectF.top = padding;
            rectF.right = width - padding;
            rectF.bottom = height - padding;
            canvas.drawArc(rectF, -90, 180, false, circlePaint);

        }


        super.draw(canvas);
    }


}
