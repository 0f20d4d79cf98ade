/*
 * Contract for a view that lists third-party logins and lets the presenter add or remove single
 * entries or request a refresh.
 */
package com.didi.unifylogin.presenter.contract;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.unifylogin.base.presenter.BaseContract;

public interface SocialLoginView extends BaseContract {

    void refresh();

    void addLoginItem(ThirdPartyLoginBase login);

    void removeLoginItem(ThirdPartyLoginBase login);

}
