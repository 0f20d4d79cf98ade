/*
 * Draws a centred square two thirds of the view's shorter side and, while animating, a line moving
 * 6 pixels down it each redraw.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the scanner library's viewfinder (com.didi.zxing.barcodescanner, not served): a
 * square frame in the middle, with a scan line that moves down it while animating.
 */
public class ViewfinderView extends View {

    private static final long FRAME_DELAY_MS = 16L;

    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();
    private boolean animating;
    private int lineOffset;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4f);
    }

    public void setAnimeFlag(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        if (side <= 0) {
            return;
        }
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
        if (animating) {
            lineOffset = (lineOffset + 6) % side;
            canvas.drawLine(left, top + lineOffset, left + side, top + lineOffset, linePaint);
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
