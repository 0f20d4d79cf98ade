/*
 * Maps the presenter's EmailInfoView calls onto the email page's own methods. A status update
 * becomes showEmailInfo, a sent email becomes the activated dialog, and a failed info fetch
 * becomes the error view.
 */
package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.view.contract.EmailInfoView;

/**
 * The email page: the bound email and whether it is activated.
 */
public interface IPreSetEmailView extends EmailInfoView {

    void showEmailInfo(int hasActivity, long milliseconds);

    void showActivatedDialog();

    void showErrorView();

    @Override
    default void updateEmailStatus(int emailStatus, long activationTime) {
        // Status and activation time pass through unchanged, as hasActivity and milliseconds.
        showEmailInfo(emailStatus, activationTime);
    }

    @Override
    default void onSendEmailSuccess() {
        showActivatedDialog();
    }

    @Override
    default void onGetEmailInfoFailed() {
        showErrorView();
    }
}
