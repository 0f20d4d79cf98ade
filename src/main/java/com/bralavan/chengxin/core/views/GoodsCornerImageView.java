/*
 * Clips the image view to a rounded rectangle before the image is drawn, so nothing is painted
 * outside the corner curves. The default radii are 10dp, converted to pixels in the constructor.
 * setRadius swaps in a whole new radius array. onDraw rebuilds the path from the current view size
 * on every draw, so size changes need no extra handling.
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

import com.bralavan.chengxin.base.util.DensityUtils;

public class GoodsCornerImageView extends AppCompatImageView {

    /**
     * Eight values, an x and y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect reads them; entries 4 to 7 stay 0.
     */
    private float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private PaintFlagsDrawFilter drawFilter;

    public GoodsCornerImageView(Context context) {
        this(context, null);
    }

    public GoodsCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        // 只有左上角和右上角是圆角
        float radius = DensityUtils.dip2pxFloat(10.0F);
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
    }

    /**
     * The array is kept by reference, so later writes by the caller show up on the next draw; null
     * turns clipping off, since onDraw then skips the path.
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
            // The clip must be set before super.onDraw so the image itself is drawn inside it.
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
