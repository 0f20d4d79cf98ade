package com.didi.didipay.pay.callback;

/**
 * Stand-in for the wallet SDK's password page listener (not in the tree): what the user does on
 * the password page.
 */
public interface PasswordCallback {
    void onPasswordInput(String password);

    void onForgotPassword();

    void onAgreementChanged(boolean isChecked);

    void onAgreementClick();

    void onClose();
}
