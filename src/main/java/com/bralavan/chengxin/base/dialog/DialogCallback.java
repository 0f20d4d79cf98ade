package com.bralavan.chengxin.base.dialog;

/**
 * The answer of a ConfirmDialog: its confirm button, or its cancel button.
 */
public interface DialogCallback {
    /**
     * Wired to the positive button by both showConfirm and showTip.
     */
    void onConfirm();

    /**
     * Wired to the negative button, which only showConfirm sets.
     */
    void onCancel();
}
