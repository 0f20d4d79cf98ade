/*
 * Shows the given text in a short toast on the given context.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
