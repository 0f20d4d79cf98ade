/*
 * Third-party login contract plus a way back to the phone input step.
 */
package com.didi.unifylogin.presenter.contract;

public interface PhoneLoginView extends ThirdPartyLoginView {

    void goBackToInputPhone();
}
