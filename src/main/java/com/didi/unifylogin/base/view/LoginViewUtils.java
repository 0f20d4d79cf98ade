/*
 * Static helpers for resolving theme attributes and building text led by an icon.
 */
package com.didi.unifylogin.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Theme and text helpers of the login pages.
 */
public class LoginViewUtils {

    /**
     * The resource a theme attribute points to, or 0 when the theme sets none.
     */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute is asked to follow references, so an attribute that points to another
        // one yields the final resource. A null context or an attribute the theme doesn't set
        // gives 0.
        if (context != null && context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId;
        }
        return 0;
    }

    /**
     * The text led by a small icon.
     */
    public static CharSequence getTextWithIcon(Context context, String text, int drawableRes) {
        // Two leading spaces: the icon span replaces the first, and the second leaves a gap before
        // the text. Null text leaves just the two spaces.
        SpannableString span = new SpannableString("  " + (text == null ? "" : text));
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        // Without a drawable, the text comes back with its leading spaces but no icon.
        if (icon != null) {
            // The icon is 14dp square; at density 2.0 that is 28 pixels, and the max keeps it at
            // least 1 pixel.
            int size = Math.max(1, (int) (14 * context.getResources().getDisplayMetrics().density));
            icon.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Alias of getTextWithIcon().
     */
    public static CharSequence buildTextWithIcon(Context context, String text, int drawableRes) {
        return getTextWithIcon(context, text, drawableRes);
    }
}
