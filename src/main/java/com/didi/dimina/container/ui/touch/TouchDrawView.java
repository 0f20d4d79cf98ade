/*
 * Draws a red, 3-pixel, round-jointed outline for each touch frame it is given, as a see-through
 * overlay. updateFrames replaces the whole set and schedules a redraw, and onDraw strokes the
 * rectangles in list order.
 */
package com.didi.dimina.container.ui.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.dimina.container.bean.TouchInterceptFrame;

import java.util.ArrayList;
import java.util.Map;

public class TouchDrawView extends FrameLayout {
    private Paint paint;
    private ArrayList<TouchInterceptFrame> frames;

    public TouchDrawView(Context context) {
        super(context);
        init();
    }

    public TouchDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        frames = new ArrayList<>();
        // A FrameLayout skips onDraw by default, so without this the frames would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * 新的事件帧
     */
    public void updateFrames(Map<String, TouchInterceptFrame> map) {
        frames = new ArrayList<>(map.values());
        // postInvalidate can be called off the UI thread, so updates may come from any thread; the
        // map's keys are dropped.
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        for (TouchInterceptFrame frame : frames) {
            // Each frame maps to left=x, top=y, right=x+width, bottom=y+height; e.g. x=10, y=20,
            // width=100, height=50 gives (10, 20, 110, 70).
            canvas.drawRect(new RectF(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height), paint);
        }
    }
}
