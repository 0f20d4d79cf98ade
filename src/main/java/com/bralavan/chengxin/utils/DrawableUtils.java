/*
 * Resolves a drawable resource against AppEnv's context through ContextCompat, which uses the
 * right call for the running API level.
 */
package com.bralavan.chengxin.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables from the app's resources.
 */
public class DrawableUtils {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppEnv.getContext(), resId);
    }
}
