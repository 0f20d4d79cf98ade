/*
 * Contract for switching an activity's status-bar dark mode on or off.
 */
package com.didi.commoninterfacelib.statusbar;

import android.app.Activity;

public interface StatusBarModeSetter {

    /**
     * 亮色状态栏，图标/文字为黑色。
     */
    void setDarkMode(Activity activity, boolean darkMode);
}
