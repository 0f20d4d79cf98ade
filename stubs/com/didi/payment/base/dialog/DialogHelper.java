package com.didi.payment.base.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Stand-in for the pay base library's dialog helper (not in the tree): a one-button alert with
 * the content over the message.
 */
public class DialogHelper {
    public static void show(DialogParams params) {
        if (params.activity == null || params.activity.isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(params.message) ? params.content : params.content + "\n" + params.message;
        new AlertDialog.Builder(params.activity)
                .setTitle(params.title)
                .setMessage(text)
                .setPositiveButton(params.buttonText, null)
                .show();
    }
}
