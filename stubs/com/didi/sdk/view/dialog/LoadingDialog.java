package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the SDK's loading dialog (not served): a DialogFragment that shows a spinner with
 * a message.
 */
public class LoadingDialog extends DialogFragment {
    private String message;

    /**
     * Shows the message now if the dialog is up, else when it is created.
     */
    public void setMessage(String message, boolean cancelable) {
        this.message = message;
        setCancelable(cancelable);
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    /** Same as setMessage. */
    public void setContent(String message, boolean cancelable) {
        setMessage(message, cancelable);
    }
}
