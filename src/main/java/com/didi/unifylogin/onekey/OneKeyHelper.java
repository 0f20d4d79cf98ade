/*
 * Static helpers around the one-key phone manager held by ThirdPartyLoginManager. startOneKeyLogin
 * asks the manager for the phone number and, on the main thread, dismisses the page's loading and
 * either moves to the one-key step or shows an error. The getters read the manager's phoneModel,
 * and each method handles a missing manager by doing nothing or returning null.
 */
package com.didi.unifylogin.onekey;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ThreadUtils;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.utils.LoginState;

public class OneKeyHelper {

    public static void startOneKeyLogin(final LoginPageView page, final Context context) {

        // When no manager is registered the method returns without a callback, and the page's
        // loading state is left as it is.
        final OneKeyManager mOneKeyManager = ThirdPartyLoginManager.getOneKeyManager();
        if (mOneKeyManager != null) {
            mOneKeyManager.fetchPhone(new OneKeyPhoneCallback() {
                @Override
                public void onGetPhoneFinish() {

                }

                @Override
                public void onGetPhoneSuccess(final OneKeyPhoneModel oneKeyPhoneModel) {
                    // Both outcomes are posted to the main thread before touching the page, as
                    // Android views must be updated there; the phone model passed in is not used
                    // here.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            page.dismissLoading();
                            // Moves from the page's current state to STATE_ONE_KEY.
                            LoginNavigator.navigate(page.getState(), LoginState.STATE_ONE_KEY, page);
                        }
                    });
                }

                @Override
                public void onGetPhoneFail(String errorCode) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            page.dismissLoading();
                            // The error code is not shown; the same fixed message appears for
                            // every failure.
                            page.showError(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                        }
                    });
                }
            });
        }
    }

    /**
     * Null when no manager exists or it holds no phone model yet.
     */
    public static OneKeyPhoneModel getOneKeyPhone() {
        final OneKeyManager mOneKeyManager = ThirdPartyLoginManager.getOneKeyManager();
        if (mOneKeyManager != null) {
            return mOneKeyManager.phoneModel;
        }
        return null;
    }

    public static String getOneKeyPhoneNumber() {
        final OneKeyManager mOneKeyManager = ThirdPartyLoginManager.getOneKeyManager();
        // Both the manager and its phoneModel are checked, so this returns null instead of
        // throwing when either is missing.
        if (mOneKeyManager != null && mOneKeyManager.phoneModel != null) {
            return mOneKeyManager.phoneModel.getmPhoneNumber();
        }
        return null;
    }

    /**
     * Passes null to the manager's setPhoneCallback; does nothing when no manager exists.
     */
    public static void clearOneKeyCallback() {
        final OneKeyManager mOneKeyManager = ThirdPartyLoginManager.getOneKeyManager();
        if (mOneKeyManager != null) {
            mOneKeyManager.setPhoneCallback(null);
        }
    }


    public static boolean isOneKeyType(String thirdType) {
        // Matches exactly two type strings; "oneKeyCL" gives true and null gives false, since
        // equals is called on the literal.
        return "oneKeyAli".equals(thirdType) || "oneKeyCL".equals(thirdType);
    }
}
