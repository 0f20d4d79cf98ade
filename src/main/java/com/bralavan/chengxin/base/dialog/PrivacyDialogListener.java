/*
 * Two argument-free callbacks, one for each answer the user can give.
 */
package com.bralavan.chengxin.base.dialog;

/**
 * The user's answer in the privacy dialog.
 */
public interface PrivacyDialogListener {

    void onConfirm();

    void onCancel();
}
