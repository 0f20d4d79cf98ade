/*
 * Owns the one upgrade dialog on screen and the context it was shown with. show replaces any open
 * dialog, and updateProgress writes the download percentage into it. showInstall launches the
 * package installer for the downloaded apk, and dismiss closes and forgets the dialog.
 */
package com.didichuxing.upgrade.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.core.UpgradeConfig;
import com.didichuxing.upgrade.model.UpgradeResponse;
import com.didichuxing.upgrade.util.Logger;

import java.io.File;

/**
 * 升级提示: shows the upgrade dialog, its download progress and the install page.
 */
public class NotificationHelper {
    private static final NotificationHelper instance = new NotificationHelper();
    private UpgradeDialog upgradeDialog;
    private Context context;

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void show(Context context, UpgradeResponse config, UpgradeDialog.DialogListener listener) {
        // Closing the previous dialog first keeps only one open at a time.
        dismiss();
        this.context = context;
        upgradeDialog = new UpgradeDialog(context, config, listener);
        upgradeDialog.dialog.show();
    }

    /**
     * Shows the progress in the dialog's message; nothing when no dialog is open.
     */
    public void updateProgress(int progress) {
        if (upgradeDialog == null || !upgradeDialog.dialog.isShowing()) {
            return;
        }
        String text = UpgradeConfig.textProvider != null ? UpgradeConfig.textProvider.getDownloadingText()
                : context.getString(R.string.upgrade_downloading);
        // With downloading text X and progress 42, the message becomes X 42%.
        upgradeDialog.dialog.setMessage(text + " " + progress + "%");
        // The confirm button stays disabled until progress reaches 100, so it cannot be pressed
        // again mid-download.
        upgradeDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(progress >= 100);
    }

    /**
     * Opens the system installer for the apk; a forced update keeps the dialog open.
     */
    public void showInstall(boolean force, String apkPath) {
        // Before any show there is no context to start the installer from, so nothing happens.
        if (context == null) {
            return;
        }
        if (!force) {
            dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("UpgradeSDK", "install failed: " + e.getMessage());
        }
    }

    public void hideLoading() {
    }

    public void dismiss() {
        if (upgradeDialog != null && upgradeDialog.dialog.isShowing()) {
            upgradeDialog.dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so updateProgress stops touching it.
        upgradeDialog = null;
    }
}
