/*
 * Shows a plain text toast from a string resource, built on the application context so it keeps no
 * reference to the caller's context. showIconToast forwards to showToast.
 */
package com.bralavan.chengxin.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short hint toasts of the bottom bars: an info icon and a one-line message.
 */
public class DialogUtils {

    public static void showToast(Context context, int iconRes, int textRes, int duration) {
        if (context == null) {
            return;
        }
        // duration is passed to Toast unchanged, so it should be LENGTH_SHORT or LENGTH_LONG.
        Toast toast = Toast.makeText(context.getApplicationContext(), textRes, duration);
        toast.show();
    }

    public static void showIconToast(Context context, int iconRes, int textRes, int duration) {
        showToast(context, iconRes, textRes, duration);
    }
}
