/*
 * Immutable pair of a login dialog button's label and click listener; both fields are final and
 * set only by the constructor.
 */
package com.didi.unifylogin.base.view.dialog;

import android.view.View;

/**
 * One button of a login dialog: its text and what a click does.
 */
public class DialogAction {
    public final String text;
    public final View.OnClickListener listener;

    public DialogAction(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
