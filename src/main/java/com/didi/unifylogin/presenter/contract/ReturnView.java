/*
 * Contract with a single go-back action for a page's presenter.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface ReturnView extends BaseContract {

    void goBack();
}
