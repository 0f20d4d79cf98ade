/*
 * Adds showing a numeric error code to the third-party login contract.
 */
package com.didi.unifylogin.presenter.contract;

public interface ErrorView extends ThirdPartyLoginView {

    void showErrorCode(int errno);
}
