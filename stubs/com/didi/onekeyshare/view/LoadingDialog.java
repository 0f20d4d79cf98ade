package com.didi.onekeyshare.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the share SDK's loading indicator (com.didi.onekeyshare, not served): a plain
 * progress dialog while a share's image loads.
 */
public class LoadingDialog {
    private ProgressDialog dialog;

    public void show(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
