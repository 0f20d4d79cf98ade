/*
 * Shows a cashier error in a dialog that back presses and outside taps can't cancel, so only its
 * buttons close it. setErrorMessage builds a copy of the error and gives each copied button a
 * listener that dismisses the dialog and then runs the caller's listener. The caller's own model
 * keeps its listeners.
 */
package com.didi.universal.pay.onecar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.didi.universal.pay.biz.model.ErrorMessage;

/**
 * Dialog showing a cashier error with its buttons; a button closes the dialog and then runs its
 * own action.
 */
public class ErrorDialog extends Dialog {
    private final UniversalFailStateView failStateView;

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        failStateView = new UniversalFailStateView(context);
        setContentView(failStateView);
        setCancelable(false);
    }

    public void setErrorMessage(ErrorMessage error) {
        if (error == null) {
            return;
        }
        // A fresh model is filled in rather than the caller's, so the caller's ErrorMessage can be
        // shown again unchanged.
        ErrorMessage shown = new ErrorMessage();
        shown.message = error.message;
        shown.errorCode = error.errorCode;
        shown.icon = error.icon;
        shown.cancelBtn = closing(shown, error.cancelBtn);
        shown.confirmBtn = closing(shown, error.confirmBtn);
        failStateView.setupView(shown);
    }

    private ErrorMessage.ButtonModel closing(ErrorMessage shown, final ErrorMessage.ButtonModel button) {
        if (button == null) {
            return null;
        }
        // A null button stays null, and a button without a listener gets none. The wrapper reads
        // the original listener at click time.
        return shown.new ButtonModel(button.text, button.listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                button.listener.onClick(v);
            }
        });
    }
}
