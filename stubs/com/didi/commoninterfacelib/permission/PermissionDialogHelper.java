package com.didi.commoninterfacelib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the common interface library's "permission denied" dialog
 * (com.didi.commoninterfacelib, not served): names the refused permission, and its one button
 * hands on to the caller's listener.
 */
public final class PermissionDialogHelper {

    private PermissionDialogHelper() {
    }

    public static AlertDialog showPermissionDialog(Activity activity, String permission,
            final View.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("需要权限: " + permission)
                .setCancelable(false)
                .setPositiveButton("知道了", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }
}
