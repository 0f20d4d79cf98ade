/*
 * Builds and shows a platform AlertDialog with the given message and a single OK button.
 */
package com.didi.payment.base.view;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.FragmentManager;

/**
 * A message with one confirm button; the listener hears the confirm.
 */
public class ConfirmDialogHelper {
    public static void show(Activity activity, FragmentManager fragmentManager, String message, final OnConfirmListener listener) {
        // A null or finishing activity shows nothing, so no dialog is attached to a window that is
        // going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The dialog stays cancelable, so back or an outside tap closes it without
                    // calling the listener.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
