/*
 * Presenter for the list of third-party logins. getLoginList copies the registered logins, pulls
 * out the one-key entry and the entry matching the recommended type, which is kept for the
 * separate recommended button, and appends a OneKeyPhoneLogin. handleThirdLogin shows loading and
 * starts either one-key or regular third-party login, shows an error when the login is not
 * available, and sends a click event for every non-null login.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.onekey.OneKeyHelper;
import com.didi.unifylogin.onekey.OneKeyPhoneLogin;
import com.didi.unifylogin.presenter.contract.LoginListView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.view.contract.ThirdPartyLoginListView;

import java.util.ArrayList;
import java.util.List;

public class ThirdLoginListPresenter extends LoginPresenterBase<ThirdPartyLoginListView> implements LoginListView {

    /**
     * Set inside getLoginList and not cleared at its start, so an earlier match stays when a later
     * call finds none.
     */
    AbsThirdPartyLogin recommendedThird;

    public ThirdLoginListPresenter(@NonNull ThirdPartyLoginListView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public List<AbsThirdPartyLogin> getLoginList() {

        // Refreshes the manager before its list is read.
        ThirdPartyLoginManager.refresh();

        // A new list, so the removals below leave the manager's own list untouched.
        List<AbsThirdPartyLogin> ins = new ArrayList<>();
        List<AbsThirdPartyLogin> thirdLogins = ThirdPartyLoginManager.getThirdPartyLogins();
        if (thirdLogins != null) {
            ins.addAll(thirdLogins);
        }
        AbsThirdPartyLogin ilogin_third_party_api = null;

        // When several items are one-key or match the recommended type, the last one wins; each
        // item from the manager needs a non-null type here.
        for (AbsThirdPartyLogin item : ins) {
            if (item.isOneKey()) {
                ilogin_third_party_api = item;
            }

            if (item.getType().equals(messenger.getRecommendThirdType())) {
                recommendedThird = item;
                view.setRecommendThirdText(context.getString(R.string.login_unify_recommend_third_btn,
                        item.getName()));
                view.setRecommendThirdType(item.getType());
            }
        }

        // Example: [A type "x", K one-key, B type "y"] with recommended "y" leaves [A], then the
        // append gives [A, OneKeyPhoneLogin]. If one item is both, the second remove finds
        // nothing.
        if (null != ilogin_third_party_api) {
            ins.remove(ilogin_third_party_api);
        }
        if (null != recommendedThird) {
            ins.remove(recommendedThird);
        }
        // Always added last, whatever the manager returned, even when its manager is null.
        ins.add(new OneKeyPhoneLogin(context, this, view, ThirdPartyLoginManager.getOneKeyManager()));
        return ins;
    }

    @Override
    public void onRecommendThirdClick() {
        loginRecommendedThird();
    }

    public void loginRecommendedThird() {
        // Does nothing until getLoginList has found a recommended item.
        if (recommendedThird != null) {
            handleThirdLogin(recommendedThird, true);
        }
    }

    public void handleThirdLogin(AbsThirdPartyLogin ilogin_third_party_api, boolean isRecommend) {
        // A null login returns before the click event, so nothing is tracked.
        if (null == ilogin_third_party_api) {
            return;
        }
        if (ilogin_third_party_api.isAvailable()) {
            // List taps use showLoading(null); the recommended button uses startLoading.
            if (!isRecommend) {
                view.showLoading(null);
            } else {
                view.startLoading();
            }
            if (ilogin_third_party_api.isOneKey()) {
                // One-key logins go through OneKeyHelper, which dismisses loading when the phone
                // fetch ends.
                OneKeyHelper.startOneKeyLogin(view, context);
            } else {
                startThirdPartyLogin(ilogin_third_party_api, isRecommend);
            }
        } else {
            // Unavailable logins only show an error; for one-key a failure event with error_type
            // "getphone" is also sent.
            if (ilogin_third_party_api.isOneKey()) {
                view.showError(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                new EventTracker2("tone_p_x_onekeylogin_fail")
                        .add("error_type", "getphone")
                        .send();
            } else {
                view.showError(context.getResources().getString(R.string.login_unify_third_party_get_token_error));
            }
        }
        // The click event is sent whether or not the login was available.
        new EventTracker2("tone_p_x_login_social_ck", ilogin_third_party_api)
                .send();
    }
}
