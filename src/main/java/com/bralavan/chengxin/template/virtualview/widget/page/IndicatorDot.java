/*
 * A view that draws one filled, anti-aliased circle of radius 8 px in its top-left corner, in a
 * color set through setColor.
 */
package com.bralavan.chengxin.template.virtualview.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDot extends View {
    private float radius = 8;
    private Paint paint;

    public IndicatorDot(Context context) {
        this(context, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
    }

    public IndicatorDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centering at (radius, radius) makes the circle touch the top and left edges, so it is 16
        // px across.
        canvas.drawCircle(radius, radius, radius, paint);

    }

    public void setColor(int color) {
        // Only the paint changes here; callers invalidate to redraw, as TPLPageIndicatorView does.
        paint.setColor(color);
    }
}
