/*
 * Maps the presenter's button text and warning tip onto the page's own update methods.
 */
package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.contract.LoginPageView;

/**
 * A prompt page: a warning line and a button whose text the server may set.
 */
public interface IPromptView extends LoginPageView {

    void updateBtnText(String text);

    void updateWarningText(boolean noPwd, String text);

    default void setNextButtonText(String text) {
        updateBtnText(text);
    }

    default void setWarningTip(boolean isPwd, String tip) {
        // The flag is inverted on the way, so isPwd true arrives as noPwd false.
        updateWarningText(!isPwd, tip);
    }
}
