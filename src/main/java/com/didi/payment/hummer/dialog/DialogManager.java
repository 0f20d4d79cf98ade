/*
 * dialog is dialogWithLink without a link. The builder adds a button only for each non-empty
 * label, and the dialog cannot be cancelled, so callers must pass at least one label to give the
 * user a way out.
 */
package com.didi.payment.hummer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.didi.hummer.core.engine.JSCallback;

/**
 * The script pages' two-button dialogs; the callback gets 0 for the positive button and 1 for the negative one
 * (2 for the link).
 */
public class DialogManager {
    private final Context context;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void dialog(String title, String message, String positive, String negative,
                       JSCallback callback) {
        dialogWithLink(title, message, null, positive, negative, callback);
    }

    public void dialogWithLink(String title, String message, String link, String positive, String negative,
                               final JSCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        // TextUtils.isEmpty treats null and "" alike, so either one drops the button. For example,
        // positive "OK" with a null negative gives one button that reports 0.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (d, w) -> notify(callback, 0));
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (d, w) -> notify(callback, 1));
        }
        if (!TextUtils.isEmpty(link)) {
            // The neutral slot carries the link text; tapping it reports 2.
            builder.setNeutralButton(link, (d, w) -> notify(callback, 2));
        }
        builder.show();
    }

    /**
     * Every button reports through here. A null callback still lets the buttons close the dialog,
     * which AlertDialog does on click; it just reports nothing.
     */
    private static void notify(JSCallback callback, int index) {
        if (callback != null) {
            callback.call(index);
        }
    }
}
