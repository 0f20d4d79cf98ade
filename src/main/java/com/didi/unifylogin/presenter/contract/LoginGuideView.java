/*
 * Contract implemented by LoginGuidePresenter: an action handler keyed by an integer type, plus
 * starting face login.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

/**
 * LoginGuide page Action
 *
 */
public interface LoginGuideView extends BaseContract {

    void handleGuideAction(int actionType);

    void startFaceLogin();
}
