/*
 * Contract for a page whose presenter handles a single cancel action.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseContract;

public interface CancelView extends BaseContract {

    void cancel();
}
