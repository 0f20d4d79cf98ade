/*
 * Base contract for pages offering third-party logins: login and load actions, plus the list of
 * logins to show, typed with a wildcard so implementers may return a list of any
 * ThirdPartyLoginBase subtype.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.unifylogin.base.presenter.BaseContract;

import java.util.List;

public interface ThirdPartyLoginView extends BaseContract {

    void onLogin();

    void onLoad();

    List<? extends ThirdPartyLoginBase> getThirdPartyLogins();
}
