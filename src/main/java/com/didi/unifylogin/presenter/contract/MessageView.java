/*
 * Marker contract that adds nothing to BaseAccountContract, giving message pages a type of their
 * own.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BaseAccountContract;

public interface MessageView extends BaseAccountContract {
}
