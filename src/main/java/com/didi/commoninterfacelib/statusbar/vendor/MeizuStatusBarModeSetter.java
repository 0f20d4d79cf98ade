/*
 * Sets or clears a platform-specific dark-status-bar-icon bit on the activity's window attributes
 * through reflection. It reads the bit from a static hidden field, edits the hidden flags field of
 * the current attributes and writes the attributes back. Where these fields are missing, the
 * exception is printed and nothing changes.
 */
package com.didi.commoninterfacelib.statusbar.vendor;

import android.app.Activity;
import android.view.WindowManager;

import com.didi.commoninterfacelib.statusbar.StatusBarModeSetter;

import java.lang.reflect.Field;

public class MeizuStatusBarModeSetter implements StatusBarModeSetter {

    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField(
                    "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);

            // With bit 4 and value 5, dark mode keeps 5 and light mode gives 1.
            meizuFlags.setInt(params, darkMode ? value | bit : ~bit & value);
            activity.getWindow().setAttributes(params);

            darkFlag.setAccessible(false);
            meizuFlags.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
