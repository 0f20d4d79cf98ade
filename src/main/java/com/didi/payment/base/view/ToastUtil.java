/*
 * Each method first checks that the page is still alive. Toasts are then delegated to
 * PaymentToast, and dialogs are built with the platform AlertDialog. Neither dialog can be closed
 * by back or an outside tap, so the user must press a button.
 */
package com.didi.payment.base.view;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Toasts for a page that may already be gone: nothing shows once the activity or fragment has
 * lost its window.
 */
public class ToastUtil {

    public static void show(FragmentActivity activity, String text) {
        if (activity != null && !activity.isFinishing()) {
            PaymentToast.show(activity, text);
        }
    }

    public static void show(Fragment fragment, String text) {
        // isAdded rules out a detached fragment; its activity then goes through the finishing
        // check above.
        if (fragment != null && fragment.isAdded()) {
            show(fragment.getActivity(), text);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * The same dialog with no listener, so OK only closes it.
     */
    public static void showMessageDialog(FragmentActivity activity, String message) {
        showMessageDialog(activity, message, null);
    }

    /** A message with one button; the listener runs when it is tapped. */
    public static void showMessageDialog(FragmentActivity activity, String message, final OnConfirmListener listener) {
        // A null or finishing activity shows no dialog and never calls the listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
    }

    /** A message with a retry button (the listener) and a cancel button. */
    public static void showRetryDialog(FragmentActivity activity, String message, final OnConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(com.didi.payment.paymethod.R.string.universal_retry, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
