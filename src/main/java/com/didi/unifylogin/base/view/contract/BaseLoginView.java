/*
 * View contract for the login host: it shows a fragment by type with a messenger, reports the
 * current state and scene, toggles loading and goes back.
 */
package com.didi.unifylogin.base.view.contract;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;

public interface BaseLoginView extends BaseView {
    void showFragment(int type, FragmentMessenger messenger);

    LoginState getLoginState();

    LoginScene getLoginScene();

    void setLoadingVisible(boolean visible);

    void goBack();
}
