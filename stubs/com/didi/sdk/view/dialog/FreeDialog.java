// Stand-in for the SDK's free-form dialog (com.didi.sdk.view.dialog, not served): a DialogFragment with a message and a column or row of buttons.
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FreeDialog extends DialogFragment {

    private FreeDialogParam.Message message;
    private FreeDialogParam.Orientation orientation = FreeDialogParam.Orientation.HORIZONTAL;
    private final List<FreeDialogParam.Button> buttons = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message.text);
            text.setGravity(message.gravity);
            text.setTypeface(message.typeface);
            root.addView(text);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation == FreeDialogParam.Orientation.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (final FreeDialogParam.Button b : buttons) {
            Button button = new Button(context);
            button.setText(b.text);
            if (b.textColor != 0) {
                button.setTextColor(b.textColor);
            }
            button.setOnClickListener(v -> {
                if (b.listener != null) {
                    b.listener.onClick(FreeDialog.this, v);
                }
            });
            row.addView(button);
        }
        root.addView(row);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(root);
        return dialog;
    }

    public static class Builder {
        private final FreeDialog dialog = new FreeDialog();

        public Builder(Context context) {
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            return this;
        }

        public Builder setMessage(FreeDialogParam.Message message) {
            dialog.message = message;
            return this;
        }

        public Builder setButtonOrientation(FreeDialogParam.Orientation orientation) {
            dialog.orientation = orientation;
            return this;
        }

        public Builder addButton(FreeDialogParam.Button button) {
            dialog.buttons.add(button);
            return this;
        }

        public FreeDialog build() {
            return dialog;
        }
    }
}
