/*
 * Sets the window's status bar colour and flips only the light-bar bit of the decor view's system
 * UI flags, keeping every other flag as it was.
 */
package com.didi.commoninterfacelib.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Colours a page's status bar; a light bar gets dark icons so they stay readable.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, boolean lightBar, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
