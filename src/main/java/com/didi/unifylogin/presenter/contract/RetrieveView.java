/*
 * Contract implemented by AccountRecoveryPresenter: help page, lost-phone and retrieve actions.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface RetrieveView extends BaseContract {

    void openHelpPage();

    void onPhoneLost();

    void goToRetrieve();
}
