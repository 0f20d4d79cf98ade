/*
 * Builds an AlertDialog from an UpgradeResponse and reports every user step to a DialogListener. A
 * forced update can be neither cancelled nor ignored. The confirm handler is attached only once
 * the dialog shows, and a dismissal from any cause reaches onDismiss.
 */
package com.didichuxing.upgrade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.core.UpgradeConfig;
import com.didichuxing.upgrade.model.UpgradeResponse;

/**
 * 升级提示框: the version's title and content, a confirm button and, unless forced, an ignore
 * button. After confirming it stays open to show the download progress.
 */
public class UpgradeDialog {
    public interface DialogListener {
        void onConfirm(UpgradeResponse confirmConfig);

        void onIgnore();

        void onDismiss();

        void onShow();
    }

    public final AlertDialog dialog;

    public UpgradeDialog(Context context, final UpgradeResponse config, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.content)
                .setCancelable(!config.forceUpdate)
                .setPositiveButton(config.buttonText, null);
        if (UpgradeConfig.textProvider != null) {
            builder.setIcon(UpgradeConfig.textProvider.getIconRes());
        }
        if (!config.forceUpdate) {
            // The ignore button closes the dialog after onIgnore, so onDismiss follows it.
            builder.setNegativeButton(R.string.upgrade_ignore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onIgnore();
                }
            });
        }
        dialog = builder.create();
        // getButton returns the button only once the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // set here so that a click keeps the dialog open
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onConfirm(config));
                // onShow runs after the confirm handler is wired, so the listener sees a dialog
                // that already works.
                listener.onShow();
            }
        });
        // Fires for every close: ignore, back or an outside touch when cancelable, and
        // NotificationHelper.dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
    }
}
