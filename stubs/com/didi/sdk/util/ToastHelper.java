// Stand-in for the SDK's toast helper (com.didi.sdk.util, not served): only the members the login code calls.
package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        showToast(context, text);
    }

    public static void showError(Context context, String text) {
        showToast(context, text);
    }

    public static void showInfo(Context context, String text) {
        showToast(context, text);
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortInfo(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showShortError(Context context, int resId) {
        showShortInfo(context, resId);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text);
    }
}
