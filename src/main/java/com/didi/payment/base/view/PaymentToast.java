/*
 * Shows short toasts, and does nothing when the context is null.
 */
package com.didi.payment.base.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The payment pages' short toast, from a string resource or a text.
 */
public class PaymentToast {

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, String text) {
        if (context != null) {
            // The application context keeps the toast from holding on to a page that may close.
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
