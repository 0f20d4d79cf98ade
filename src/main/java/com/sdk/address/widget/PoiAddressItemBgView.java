/*
 * Draws a rounded, colored background whose shape and size callers change at runtime. The
 * background from XML is taken as a GradientDrawable and mutated once at construction, so later
 * color and radius changes touch only this view's copy. Width and height go through cached
 * RelativeLayout params, which causes a new layout pass, while the exit setters move the right and
 * bottom edges directly.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class PoiAddressItemBgView extends View {

    private GradientDrawable backgroundDrawable;

    RelativeLayout.LayoutParams layoutParams;

    public PoiAddressItemBgView(Context context) {
        super(context);
        loadBackground();
    }

    public PoiAddressItemBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadBackground();
    }


    /**
     * The background must be a GradientDrawable for the cast to succeed; with no background,
     * setColor and setCornerRadius do nothing. mutate() keeps these edits from reaching other
     * views that share the same drawable state.
     */
    public void loadBackground() {
        backgroundDrawable = (GradientDrawable) getBackground();
        if (null != backgroundDrawable) {
            backgroundDrawable = (GradientDrawable) backgroundDrawable.mutate();
        }
    }


    public void setCornerRadius(float radius) {
        if (null != backgroundDrawable) {
            backgroundDrawable.setCornerRadius(radius);
        }
    }

    /**
     * Params are read once and cached, so the view must already sit in a RelativeLayout with
     * params set before the first call.
     */
    public void setHeight(int height) {
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    public void setWidth(int width) {
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        }
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    /**
     * Moves the bottom edge without a layout pass, so the next layout can reset it.
     */
    public void setExitHeight(int height) {
        setBottom(height);
    }

    public void setExitWidth(int width) {
        setRight(width);
    }

    public void setColor(@ColorInt int color) {
        if (null != backgroundDrawable) {
            backgroundDrawable.setColor(color);
        }
    }
}
