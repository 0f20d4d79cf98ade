package com.didi.payment.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Stand-in for the pay base library's dialog manager (not in the tree): a one-button alert with
 * the message over the sub-message.
 */
public class DialogManager {
    public static void show(DialogInfo info) {
        if (!(info.context instanceof Activity) || ((Activity) info.context).isFinishing()) {
            return;
        }
        String text = TextUtils.isEmpty(info.subMessage) ? info.message : info.message + "\n" + info.subMessage;
        new AlertDialog.Builder(info.context)
                .setTitle(info.title)
                .setMessage(text)
                .setPositiveButton(info.buttonText, null)
                .show();
    }
}
