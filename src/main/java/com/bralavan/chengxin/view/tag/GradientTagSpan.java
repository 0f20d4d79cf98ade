/*
 * Replaces the spanned characters with a box as wide as the text plus 4 dp on each side. getSize
 * reports that width to the layout, and draw paints the gradient box and the text at the same
 * width. draw borrows the text paint and puts back its shader and colour, so text drawn later is
 * unchanged.
 */
package com.bralavan.chengxin.view.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws the spanned text as a tag: a rounded box filled with a left-to-right gradient from
 * startColor to endColor, with the text in textColor on it.
 */
public class GradientTagSpan extends ReplacementSpan {
    private final int radius;
    private final int startColor;
    private final int endColor;
    private final int textColor;
    private final int padding;

    public GradientTagSpan(Context context, int radius, int startColor, int endColor, int textColor) {
        this.radius = radius;
        this.startColor = startColor;
        this.endColor = endColor;
        this.textColor = textColor;
        // 4 dp converted to pixels and truncated, so at density 2.75 this is 11 px.
        this.padding = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + 2 * padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        float width = paint.measureText(text, start, end) + 2 * padding;
        // The box spans the line's full top to bottom, not just the glyphs.
        RectF box = new RectF(x, top, x + width, bottom);
        int color = paint.getColor();
        Shader shader = paint.getShader();
        // The gradient runs horizontally across the box only, and CLAMP holds the end colours
        // beyond it.
        paint.setShader(new LinearGradient(box.left, 0, box.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(box, radius, radius, paint);
        paint.setShader(shader);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
