/*
 * Reserves a fixed-width slot in the text and draws a network image in it once Glide delivers the
 * image. The constructor starts the load. Until the drawable arrives, or after Glide clears it,
 * draw paints nothing but the slot keeps its width, so the text does not reflow when the image
 * appears.
 */
package com.bralavan.chengxin.template.dreambox.widget.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 富文本里的网络图标：占一个字符，宽 width 高 height（px），图片加载完成后重绘 host。
 * verticalAlignment 同 DynamicDrawableSpan：0 底部对齐，1 基线对齐，2 居中。
 */
public class RemoteIconSpan extends ReplacementSpan {

    private final View host;
    private final int verticalAlignment;
    private final int width;
    private final int height;
    private Drawable drawable;

    public RemoteIconSpan(Context context, View host, String url, int verticalAlignment, int width, int height) {
        this.host = host;
        this.verticalAlignment = verticalAlignment;
        this.width = width;
        this.height = height;
        // A non-positive size skips the load altogether, leaving a slot of that width that never
        // draws.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Using the application context ties the request to the application rather than to one
        // screen.
        Glide.with(context.getApplicationContext()).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, RemoteIconSpan.this.width, RemoteIconSpan.this.height);
                drawable = resource;
                // Forces the host to redraw, so draw runs again with the drawable now set.
                RemoteIconSpan.this.host.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                drawable = null;
            }
        });
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Only the width is reported and fm is left unchanged, so a tall icon does not make the
        // line taller and can extend beyond it.
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        if (drawable == null) {
            return;
        }
        int iconTop;
        if (verticalAlignment == 2) {
            // Centered in the line box: with top 0, bottom 40 and height 20, iconTop is 10.
            iconTop = (top + bottom - height) / 2;
        } else if (verticalAlignment == 1) {
            // The icon's bottom sits on the baseline: with y 32 and height 20, iconTop is 12.
            iconTop = y - height;
        } else {
            iconTop = bottom - height;
        }
        canvas.save();
        canvas.translate(x, iconTop);
        drawable.draw(canvas);
        canvas.restore();
    }
}
