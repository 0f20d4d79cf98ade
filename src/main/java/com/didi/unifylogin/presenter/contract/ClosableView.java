/*
 * Contract for a presenter that can close its page or move it to another LoginState.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.utils.LoginState;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface ClosableView extends BaseContract {

    void close();

    void transform(LoginState state);
}
