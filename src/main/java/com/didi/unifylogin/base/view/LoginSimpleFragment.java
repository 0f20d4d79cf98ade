/*
 * Base of a simple flow page that keeps a has-password flag in its fragment arguments.
 */
package com.didi.unifylogin.base.view;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * A page with a title, a line of text and one button.
 */
public abstract class LoginSimpleFragment extends LoginBaseFragment<ILoginBasePresenter> {

    private static final String KEY_HAS_PASSWORD = "has_password";

    /**
     * Whether the account already has a password, as the flow recorded it.
     */
    public boolean hasPassword() {
        // False when the page has no arguments or the key was never stored, because getBoolean
        // defaults to false.
        return getArguments() != null && getArguments().getBoolean(KEY_HAS_PASSWORD);
    }

    public void setHasPassword(boolean hasPassword) {
        // With no arguments bundle the value is dropped, and hasPassword() keeps returning false.
        if (getArguments() != null) {
            getArguments().putBoolean(KEY_HAS_PASSWORD, hasPassword);
        }
    }
}
