/*
 * Sets or clears the light status bar bit on the decor view and leaves the other system UI flags
 * as they are.
 */
package com.didi.commoninterfacelib.statusbar.vendor;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.didi.commoninterfacelib.statusbar.StatusBarModeSetter;

/**
 * The platform's own light status bar flag, available from Android M.
 */
public class FallbackStatusBarModeSetter implements StatusBarModeSetter {

    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        // The flag does not exist below API 23, so the call does nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // A darkMode of true sets the light-bar flag, which turns the status bar icons dark.
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
