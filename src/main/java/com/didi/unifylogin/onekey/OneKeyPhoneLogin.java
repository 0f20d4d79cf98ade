/*
 * Third-party login entry for one-key phone login, shown in the login list with a phone icon and a
 * name from resources. login asks the one-key manager for the phone number and moves to the
 * one-key step on success; on failure, or when the manager is absent or unavailable, it moves to
 * the phone input step and disables the button there.
 */
package com.didi.unifylogin.onekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;

public class OneKeyPhoneLogin extends AbsThirdPartyLogin {

    Context context;
    BasePresenter presenter;
    /**
     * The page whose current state starts every navigation in login.
     */
    LoginPageView loginView;
    OneKeyManager oneKeyManager;

    public OneKeyPhoneLogin(Context context, BasePresenter presenter, LoginPageView loginView, OneKeyManager oneKeyManager) {
        super("");
        this.context = context;
        this.loginView = loginView;
        this.oneKeyManager = oneKeyManager;
        this.presenter = presenter;
        // iconResId is inherited; this sets the icon the list shows for this entry.
        iconResId = R.drawable.login_unify_icon_one_key_phone;
    }

    @Override
    public String getName() {
        return context.getString(R.string.login_unify_third_phone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing
    }

    @Override
    public String getType() {
        // ThirdLoginListPresenter appends this entry after its type-matching loop, so that loop
        // never calls equals on this null type.
        return null;
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginCallback callback) {
        // The manager must exist and report itself available; otherwise the user goes straight to
        // manual phone input.
        if (oneKeyManager != null && oneKeyManager.isAvailable()) {
            oneKeyManager.fetchPhone(new OneKeyPhoneCallback() {
                @Override
                public void onGetPhoneFinish() {
                    EventTracker.log("OneKeyPhoneLogin", "onGetPhoneFinish");
                }

                @Override
                public void onGetPhoneSuccess(OneKeyPhoneModel oneKeyPhoneModel) {
                    // Navigates inside the callback itself, without posting to the main thread as
                    // OneKeyHelper does.
                    LoginNavigator.navigate(loginView.getState(), LoginState.STATE_ONE_KEY, loginView);
                }

                @Override
                public void onGetPhoneFail(String errorCode) {
                    EventTracker.log("OneKeyPhoneLogin", " -> onGetPhoneFail:" + errorCode);
                    // Failure falls back to the same phone input step as an unavailable manager,
                    // with the button disabled.
                    LoginNavigator.navigate(loginView.getState(), LoginState.STATE_INPUT_PHONE, loginView);
                    loginView.setButtonEnabled(false);
                }
            });
        } else {
            LoginNavigator.navigate(loginView.getState(), LoginState.STATE_INPUT_PHONE, loginView);
            loginView.setButtonEnabled(false);
        }
    }
}
