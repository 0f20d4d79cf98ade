/*
 * Contract with a single submit action for a page's presenter.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface SubmitView extends BaseContract {

    void submit();
}
