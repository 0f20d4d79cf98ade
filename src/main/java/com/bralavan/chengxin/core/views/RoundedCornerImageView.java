/*
 * Clips the image view to a rounded rectangle with all four corners at 6, drawing the image only
 * inside the path. onDraw rebuilds the path from the view's current size each time. setRadius
 * replaces the radius array used on later draws.
 */
package com.bralavan.chengxin.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {

    /**
     * Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
     * bottom-left. The 6s are raw pixels, not dp, so the curve looks smaller on denser screens.
     */
    private float[] radii = {6f, 6f, 6f, 6f, 6f, 6f, 6f, 6f};
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private PaintFlagsDrawFilter drawFilter;

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The array is kept by reference. It needs eight entries for addRoundRect, and null makes
     * onDraw skip clipping.
     */
    public void setRadius(float[] radii) {
        this.radii = radii;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii != null && radii.length > 0 && rect != null) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.setDrawFilter(drawFilter);
            // Clipping happens before super.onDraw so the image is drawn within the path.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
