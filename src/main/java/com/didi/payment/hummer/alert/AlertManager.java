/*
 * Each alert is a fresh, non-cancelable AlertDialog on the given context. alert and
 * alertWithCallbackWithJson both funnel into alertWithCallback, which turns any title, message or
 * button value into text with String.valueOf. Because back presses and outside taps cannot dismiss
 * the dialog, its single button is the only way out, and a tap is what runs the callback.
 */
package com.didi.payment.hummer.alert;

import android.app.AlertDialog;
import android.content.Context;

import com.didi.hummer.core.engine.JSCallback;

import java.util.Map;

/**
 * The script pages' alerts: a title, a message and one button; the callback runs when the button is tapped.
 */
public class AlertManager {
    /**
     * Dialogs need an activity window, so showing one on an application context fails.
     */
    private final Context context;

    public AlertManager(Context context) {
        this.context = context;
    }

    public void alert(Object title, Object message) {
        alertWithCallback(title, message, null, null);
    }

    public void alertWithCallback(Object title, Object message, Object button,
                                  final JSCallback callback) {
        // A null title or message stays null; a non-string value such as the number 3 shows as
        // "3". A null button falls back to the platform's OK text.
        new AlertDialog.Builder(context)
                .setTitle(title == null ? null : String.valueOf(title))
                .setMessage(message == null ? null : String.valueOf(message))
                .setCancelable(false)
                .setPositiveButton(button == null ? context.getString(android.R.string.ok) : String.valueOf(button),
                        (dialog, which) -> {
                            if (callback != null) {
                                callback.call();
                            }
                        })
                .show();
    }

    /** Same alert; the extra map is handed back to the callback. */
    public void alertWithCallbackWithJson(Object title, Object message, Object button, final Map extra,
                                          final JSCallback callback) {
        // Wraps the callback so that the tap passes extra as its only argument; a null callback
        // stays null, so no wrapper is made.
        alertWithCallback(title, message, button, callback == null ? null : new JSCallback() {
            @Override
            public Object call(Object... args) {
                // The button tap itself supplies no arguments; extra is the single value the
                // script receives.
                return callback.call(extra);
            }
        });
    }
}
