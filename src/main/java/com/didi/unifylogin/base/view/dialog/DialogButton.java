/*
 * Immutable pair of a label and a CommonDialog click listener; both fields are final and set once
 * in the constructor.
 */
package com.didi.unifylogin.base.view.dialog;

import com.didi.sdk.view.dialog.CommonDialog;

/**
 * A button of a CommonDialog shown by a login page.
 */
public class DialogButton {
    public final String text;
    public final CommonDialog.OnClickListener listener;

    public DialogButton(String text, CommonDialog.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
