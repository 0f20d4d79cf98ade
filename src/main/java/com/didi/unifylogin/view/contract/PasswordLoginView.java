/*
 * Lets the password presenter set the backup entry's text, show a field or locked error, and open
 * a dialog with buttons.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * What the presenter asks of this page.
 */
public interface PasswordLoginView extends LoginPageView {

    void setBackupText(String text);

    void showFieldError(String error);

    void showLockedError(String error);

    void showDialog(android.content.Context context, String title, String message, com.didi.unifylogin.base.view.dialog.DialogButton... buttons);

}
