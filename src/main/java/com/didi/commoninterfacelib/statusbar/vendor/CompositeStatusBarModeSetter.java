/*
 * Applies the parent's reflective setting first, then a fresh fallback setter; both always run
 * because the parent catches its own exceptions.
 */
package com.didi.commoninterfacelib.statusbar.vendor;

import android.app.Activity;

/**
 *  先按 MIUI 方式设置，再交给另一种实现设置
 */
public class CompositeStatusBarModeSetter extends MiuiStatusBarModeSetter {
    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        super.setDarkMode(activity, darkMode);
        new FallbackStatusBarModeSetter().setDarkMode(activity, darkMode);
    }
}
