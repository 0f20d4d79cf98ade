/*
 * Contract for moving a paged login flow one step forward or back.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface LoginFlowView extends BaseContract {

    void showNextStep();

    void showPreviousStep();
}
