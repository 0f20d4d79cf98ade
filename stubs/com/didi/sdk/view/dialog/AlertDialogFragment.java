package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the SDK's alert dialog fragment (com.didi.sdk.view.dialog, not served): a title and
 * one positive button whose listener gets the fragment and the button.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick(AlertDialogFragment dialog, View which);
    }

    private String title;
    private String positiveText;
    private OnClickListener positiveListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(positiveText, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(AlertDialogFragment.this, v);
                        }
                    }
                });
            }
        });
        return dialog;
    }

    public static class Builder {
        private final AlertDialogFragment fragment = new AlertDialogFragment();

        public Builder(Context context) {
        }

        public Builder setIcon(AlertController.IconType icon) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        /** The positive button is the default (highlighted) one. */
        public Builder setPositiveButtonDefault() {
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            fragment.positiveText = text;
            fragment.positiveListener = listener;
            return this;
        }

        public AlertDialogFragment create() {
            return fragment;
        }
    }
}
