package com.didi.payment.creditcard.global.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Stand-in for the global card SDK's dialog helper (not in the tree): a title, a sub-title, a
 * confirm button and a cancel button; the icon is not drawn.
 */
public class DialogHelper {
    public static void showDialog(Activity activity, String icon, String title, String subTitle, String button,
                                  final View.OnClickListener onConfirm, final View.OnClickListener onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(subTitle)
                .setPositiveButton(button, (dialog, which) -> onConfirm.onClick(null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.onClick(null))
                .show();
    }
}
