/*
 * One shared instance owns at most one Dialog in its field. show always dismisses the previous
 * dialog before making a new progress dialog, and dismiss always leaves the field null.
 */
package com.bralavan.chengxin.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 全屏加载遮罩：展示时挡住页面操作，同一时间只有一个
 */
public class LoadingOverlay {

    private static final LoadingOverlay INSTANCE = new LoadingOverlay();

    private Dialog dialog;

    public static LoadingOverlay getInstance() {
        return INSTANCE;
    }

    /**
     * 页面已结束时不展示；再次展示前先关掉上一个
     */
    public void show(Activity activity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        // A transparent window background leaves only the ProgressBar visible over the page.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dismiss() {
        // A dialog that is not showing is not dismissed, but it is still dropped from the field
        // below.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window was already gone with its activity
            }
        }
        dialog = null;
    }
}
