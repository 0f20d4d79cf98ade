/*
 * Reads display metrics through the stored context and derives a scale factor against a 1080 by
 * 1800 design size. The static block fills the cached values on first use of the class, so
 * AppContextHolder must hold a context by then or class initialization fails.
 */
package com.bralavan.chengxin.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取屏幕的相关信息的工具类
 */
public final class ScreenUtils {
    private final static String TAG = "b";

    private static int statusBarHeight = 0;
    private static float density = 1.0f;
    private static float scaleWidth, scaleHeight, scaleFactor;
    private static int rotation;
    private static int marginTop = 0, marginBottom = 0, marginLeft = 0;

    static {
        updateScale();
        updateDensity();
        updateRotation();
    }

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        if (dm == null) {
            return 0;
        }
        return dm.heightPixels;
    }

    public static void updateDensity() {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        if (dm == null) {
            return;
        }
        density = dm.density;
    }

    public static void updateScale() {
        int screenW = getScreenWidth();
        int screenH = getScreenHeight();
        if (screenW == 0 || screenH == 0) {
            return;
        }

        // The longer side is always compared with 1800 and the shorter with 1080.
        if (screenW > screenH) {
            // 横屏
            scaleWidth = screenW / 1800f;
            scaleHeight = screenH / 1080f;
        } else {
            // 竖屏刚好反过来
            scaleWidth = screenW / 1080f;
            scaleHeight = screenH / 1800f;
        }

        // Screens at least as tall as 1800/1080 scale by width, and others by height. For
        // 1080x2340 the ratio is about 2.17, giving 1080/1080 = 1.0; any landscape screen takes
        // the height branch.
        if (screenH / (float) screenW >= 1.6666666f) {
            scaleFactor = scaleWidth;
        } else {
            scaleFactor = scaleHeight;
        }
    }

    public static int pxToDp(float px) {
        DisplayMetrics dm = AppContextHolder.getAppContext().getResources().getDisplayMetrics();
        // Truncates toward zero: 100 px at density 2.625 gives 38.
        return (int) (px / dm.density);
    }

    public static int getStatusBarHeight(Context context) {
        // Cached only once positive, so a missing resource repeats the lookup on each call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static void updateRotation() {
        WindowManager manager = (WindowManager) AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Stores the current display rotation constant; call this again after the screen turns.
        rotation = manager.getDefaultDisplay().getRotation();
    }

    public static float getScaleFactor() {
        return scaleFactor;
    }
}
