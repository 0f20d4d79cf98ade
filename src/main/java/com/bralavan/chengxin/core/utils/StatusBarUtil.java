/*
 * Static window helpers meant to be called in order: setTranslucentStatus first, then
 * setStatusBarDarkText when isLightStatusBarSupported is true, else setFallbackStatusBarColor.
 * setTranslucentStatus replaces all system UI flags, which wipes the light-bar flag, so
 * applyStatusBarDarkText sets it again afterwards.
 */
package com.bralavan.chengxin.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up for the immersive screens: a translucent bar, dark text where the system
 * allows it, else a dark bar colour so light text stays readable.
 */
public class StatusBarUtil {

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays the content out under the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what
        // lets the transparent colour below take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean isLightStatusBarSupported(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on, so only the SDK level
        // decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Returns whether the text colour could be set. */
    public static boolean setStatusBarDarkText(Activity activity, boolean dark) {
        if (!isLightStatusBarSupported(activity)) return false;
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and flips only the light-bar bit, so the layout flags set by
        // setTranslucentStatus survive.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setFallbackStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.parseColor("#33000000"));
    }

    /** Keeps the dark text after the window's flags were reset. */
    public static void applyStatusBarDarkText(Activity activity) {
        setStatusBarDarkText(activity, true);
    }
}
