/*
 * Lets one interface serve both sides. The login-side onSuccess, onFailure and onComplete forward
 * by default to the page-side onGetPhone methods, which do nothing unless overridden.
 */
package com.didi.thirdpartylogin.base.onekey;

/**
 * Answer of a request for the SIM's number. The one-key sign-in answers with onSuccess/onFailure/
 * onComplete, the pages listen through onGetPhoneSuccess/onGetPhoneFail/onGetPhoneFinish; each
 * side overrides the ones it uses.
 */
public interface OneKeyPhoneCallback {

    /**
     * An object that overrides this stops forwarding to its own onGetPhoneSuccess.
     */
    default void onSuccess(OneKeyPhoneModel phoneModel) {
        onGetPhoneSuccess(phoneModel);
    }

    default void onFailure(String errString) {
        onGetPhoneFail(errString);
    }

    default void onComplete() {
        onGetPhoneFinish();
    }

    default void onGetPhoneSuccess(OneKeyPhoneModel phoneModel) {
    }

    default void onGetPhoneFail(String errorCode) {
    }

    default void onGetPhoneFinish() {
    }
}
