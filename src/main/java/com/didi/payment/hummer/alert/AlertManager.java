package com.didi.payment.hummer.alert;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Map;

/**
 * The script pages' alerts: a title, a message and one button; the callback runs when the button is tapped.
 */
public class AlertManager {
    private final Context context;

    public AlertManager(Context context) {
        this.context = context;
    }

    public void alert(Object title, Object message) {
        alertWithCallback(title, message, null, null);
    }

    public void alertWithCallback(Object title, Object message, Object button,
                                  final com.didi.hummer.core.engine.a_2 callback) {
        new AlertDialog.Builder(context)
                .setTitle(title == null ? null : String.valueOf(title))
                .setMessage(message == null ? null : String.valueOf(message))
                .setCancelable(false)
                .setPositiveButton(button == null ? context.getString(android.R.string.ok) : String.valueOf(button),
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.a();
                            }
                        })
                .show();
    }

    /** Same alert; the extra map is handed back to the callback. */
    public void alertWithCallbackWithJson(Object title, Object message, Object button, final Map extra,
                                          final com.didi.hummer.core.engine.a_2 callback) {
        alertWithCallback(title, message, button, callback == null ? null : new com.didi.hummer.core.engine.a_2() {
            @Override
            public Object a(Object... args) {
                return callback.a(extra);
            }

            @Override
            public Object call(Object... args) {
                return a(args);
            }
        });
    }
}
