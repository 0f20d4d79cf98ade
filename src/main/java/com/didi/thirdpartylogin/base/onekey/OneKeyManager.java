/*
 * Wraps one BaseOneKeyLogin for the pages. fetchPhone asks the login for the number, caches a
 * success in phoneModel, and relays each answer to the current page callback, followed by
 * onGetPhoneFinish.
 */
package com.didi.thirdpartylogin.base.onekey;

/**
 * The pages' handle on the registered one-key sign-in: fetches the number once and keeps it.
 */
public class OneKeyManager {

    private final BaseOneKeyLogin login;
    public OneKeyPhoneModel phoneModel;
    private OneKeyPhoneCallback phoneCallback;

    public OneKeyManager(BaseOneKeyLogin login) {
        this.login = login;
    }

    public BaseOneKeyLogin getLogin() {
        return login;
    }

    public boolean isAvailable() {
        return login.isSupport();
    }

    public void setPhoneCallback(OneKeyPhoneCallback callback) {
        phoneCallback = callback;
    }

    public void fetchPhone(final OneKeyPhoneCallback callback) {
        // The inner callback reads this field only when the answer arrives. So a later
        // setPhoneCallback or fetchPhone sends a pending answer to the newest callback. If the
        // field is null, a success is still cached.
        phoneCallback = callback;
        login.getPhone(new OneKeyPhoneCallback() {
            @Override
            public void onSuccess(OneKeyPhoneModel model) {
                phoneModel = model;
                if (phoneCallback != null) {
                    phoneCallback.onGetPhoneSuccess(model);
                    phoneCallback.onGetPhoneFinish();
                }
            }

            @Override
            public void onFailure(String errString) {
                if (phoneCallback != null) {
                    phoneCallback.onGetPhoneFail(errString);
                    phoneCallback.onGetPhoneFinish();
                }
            }
        });
    }
}
