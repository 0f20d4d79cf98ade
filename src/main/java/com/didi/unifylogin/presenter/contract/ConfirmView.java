/*
 * Contract with a single confirm action for a page's presenter.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface ConfirmView extends BaseContract {

    void confirm();
}
