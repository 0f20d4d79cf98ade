/*
 * Contract that shows or hides the login and create-account options independently.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface OptionsView extends BaseContract {

    void showOptions(boolean isLoginVisible, boolean isCreateAccVisible);
}
