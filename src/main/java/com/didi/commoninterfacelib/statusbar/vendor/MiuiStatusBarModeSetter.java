/*
 * Toggles a platform-specific status-bar dark mode by reflection: it reads a flag constant from a
 * hidden layout-params class, then calls the window's hidden setExtraFlags. A missing class, field
 * or method only prints a stack trace.
 */
package com.didi.commoninterfacelib.statusbar.vendor;

import android.app.Activity;

import com.didi.commoninterfacelib.statusbar.StatusBarModeSetter;

import java.lang.reflect.Method;

public class MiuiStatusBarModeSetter implements StatusBarModeSetter {

    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        Class<?> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is always the flag; the first is the flag for dark mode or 0
            // otherwise.
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
