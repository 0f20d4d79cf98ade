/*
 * Builds a titled two-button confirmation on DialogBase; each button first dismisses the dialog
 * and then calls the matching listener method.
 */
package com.bralavan.chengxin.mall.activity;

import android.content.Context;

import com.bralavan.chengxin.base.dialog.DialogBase;
import com.bralavan.chengxin.mall.R;

/**
 * Asks before the account signs out: confirm signs out, cancel keeps the session.
 */
public class LogoutDialog extends DialogBase {

    public interface OnLogoutListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The listener must be non-null, since both lambdas call it without a check. It runs after
     * dismiss, so the dialog is already closing when it runs.
     */
    public LogoutDialog(Context context, final OnLogoutListener listener) {
        super(context);
        setTitleText(R.string.screens_logout_title);
        setPositiveButton(context.getString(R.string.screens_logout_confirm), v -> {
            dismiss();
            listener.onConfirm();
        });
        setNegativeButton(context.getString(R.string.screens_cancel), v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
