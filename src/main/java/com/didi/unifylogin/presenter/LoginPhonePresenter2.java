/*
 * Presenter of the phone login home page, offering third-party sign-ins and one-key login.
 * getThirdPartyLogins() supplies the manager's sign-in list with disabled entries dropped.
 * onLogin() first checks the law checkbox through the view, then shows loading and hands control
 * to the one-key login, whose callback carries the same instance that was started.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.PhoneLoginView;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.PhoneLoginViewImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginPhonePresenter2 extends LoginPresenterBase<PhoneLoginViewImpl>
        implements PhoneLoginView {

    public LoginPhonePresenter2(@NonNull PhoneLoginViewImpl view, @NonNull Context context) {
        super(view, context);
    }

    /**
     * @return the configured third-party logins without the disabled ones
     */
    @Override
    public List<ThirdPartyLoginBase> getThirdPartyLogins() {
        // Prepares the manager before reading its list, so the list reflects the current setup.
        ThirdPartyLoginManager.prepare();
        // A copy-on-write list lets disabled items be removed while the loop below iterates, with
        // no concurrent modification error.
        List<ThirdPartyLoginBase> loginItems = new CopyOnWriteArrayList<>();

        List<ThirdPartyLoginBase> devConfigLogins = ThirdPartyLoginManager.getLoginList();
        // A null list from the manager gives an empty result, not null.
        if (devConfigLogins != null) {
            loginItems.addAll(devConfigLogins);
        }

        // Example: [A, B disabled, C] from the manager gives [A, C]. The loop walks the snapshot
        // taken when it began, so a removal doesn't shift the items still to visit.
        for (ThirdPartyLoginBase login : loginItems) {
            if (login.isDisabled()) {
                loginItems.remove(login);
            }
        }

        return loginItems;
    }

    @Override
    public void onLogin() {
        // Login only starts once the law checkbox is ticked; otherwise a prompt is shown, the case
        // is logged and tracked, and it stops.
        if (!view.isLawChecked()) {
            // On this path nothing is started and loading is never shown.
            view.showLawUnchecked();
            EventTracker.log("LoginPhonePresenter lawCheckbox is not selected");
            new EventTracker2("tone_p_x_law_confm_sw")
                    .track();
            return;
        }

        // start one-key login
        view.showLoading();
        // The one-key instance is fetched from the manager on each call, and the view's activity
        // hosts its flow.
        OneKeyLogin oneKeyLogin = ThirdPartyLoginManager.getOneKeyLogin();
        // The callback gets the same one-key instance that was used to start the login.
        oneKeyLogin.startLogin(view.getActivity(), new BasePresenter.OneKeyCallback(oneKeyLogin));
    }

    @Override
    public void goBackToInputPhone() {
        // Moves the flow back to the phone-input state.
        setState(LoginState.STATE_INPUT_PHONE);
    }

}
