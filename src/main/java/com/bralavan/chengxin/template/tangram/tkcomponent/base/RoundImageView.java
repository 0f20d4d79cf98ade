/*
 * Clips the image view's canvas to a rounded rectangle the size of the view before the image is
 * drawn, with an x and y radius for each corner.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    protected final float radius = 6f;
    /**
     * Path.addRoundRect reads the first eight values, so a shorter non-empty array set through
     * setRadius makes it throw; a null or empty array skips clipping.
     */
    private float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 所有圆角设置为相同
     *
     * @param radius 圆角半径
     */
    public void setAllRadius(float radius) {
        // The new radii are not followed by a redraw request, so they apply from the next draw;
        // setRadius likewise keeps the caller's array by reference.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    /**
     * 设置圆角8个角的圆角值，
     * <p>
     * radius包含8个元素，每两个元素为一个角的 x轴、y轴半径，依次为左上角, 右上角, 右下角, 左下角
     *
     * @param radius 圆角半径数组
     */
    public void setRadius(float[] radius) {
        radii = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii != null && radii.length > 0 && rect != null) {
            clipPath.reset();
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
            // The draw filter adds the anti-alias flag to each paint used on this canvas from here
            // on.
            canvas.setDrawFilter(drawFilter);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

}
