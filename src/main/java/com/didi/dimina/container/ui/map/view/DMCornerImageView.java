/*
 * Image view that clips its drawing to a rounded rectangle the size of the view whenever a radius
 * array is set, and draws unclipped otherwise.
 */
package com.didi.dimina.container.ui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to rounded corners (radii as Path.addRoundRect takes them).
 */
public class DMCornerImageView extends AppCompatImageView {
    private float[] radius;
    private final Path path = new Path();

    public DMCornerImageView(Context context) {
        super(context);
    }

    public DMCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Path.addRoundRect reads eight values, an x and y radius for each corner, clockwise from
     * top-left. invalidate redraws the view with the new shape.
     */
    public void setRadius(float[] radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius != null) {
            // The path is rebuilt on every draw so it follows the view's current size.
            path.reset();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, Path.Direction.CW);
            // Clipping before super.onDraw makes the image itself draw inside the rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
