/*
 * Contract with a single resend action for a page's presenter.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface ResendView extends BaseContract {

    void resend();
}
