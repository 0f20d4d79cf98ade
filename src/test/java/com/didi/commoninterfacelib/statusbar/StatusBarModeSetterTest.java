/*
 * Runs CompositeStatusBarModeSetter on a plain Robolectric activity and reads the system UI flags
 * off the window's decor view after each call.
 */
package com.didi.commoninterfacelib.statusbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.didi.commoninterfacelib.statusbar.vendor.CompositeStatusBarModeSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarModeSetterTest {

    /**
     * Off MIUI the vendor call fails quietly and the platform's light status bar flag is set, then
     * cleared again.
     */
    @Test
    public void darkModeTogglesTheLightStatusBarFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        StatusBarModeSetter setter = new CompositeStatusBarModeSetter();

        setter.setDarkMode(activity, true);
        // Masking with the flag isolates its bit, so other visibility flags on the decor view do
        // not affect the check. Passing true sets the bit and passing false clears it again.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setter.setDarkMode(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
