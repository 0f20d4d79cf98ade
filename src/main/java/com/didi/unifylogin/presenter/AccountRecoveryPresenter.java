/*
 * Handles the account-recovery page's buttons. Two of them move the shared login flow to a new
 * scene and state and log a tracking event. The third opens a help web page.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.RetrieveView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.WebUtils;
import com.didi.unifylogin.view.contract.RetrieveViewImpl;

public class AccountRecoveryPresenter extends BasePresenter<RetrieveViewImpl> implements RetrieveView {

    public AccountRecoveryPresenter(@NonNull RetrieveViewImpl view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void goToRetrieve() {
        // Scene and state are both set through the base presenter before the event is logged;
        // onPhoneLost follows the same order, using the certification-login scene and the
        // phone-identity state.
        setScene(LoginScene.SCENE_RETRIEVE);
        setState(LoginState.STATE_CONFIRM_PHONE);
        new EventTracker2("pub_no_longer_used_ck")
                .track();
    }

    @Override
    public void onPhoneLost() {
        setScene(LoginScene.SCENE_CERTIFICATION_LOGIN);
        setState(LoginState.STATE_IDENTITY_PHONE);
        new EventTracker2("pub_mobile_phone_lost_ck").track();
    }

    @Override
    public void openHelpPage() {
        // Opens a fixed help address in a web page from the view's activity, passing the two null
        // arguments and the true flag unchanged.
        WebUtils.open(view.getActivity(), "https://help.example/account", null, null,
                true);
    }
}
