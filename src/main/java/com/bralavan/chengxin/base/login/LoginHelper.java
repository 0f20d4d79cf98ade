/*
 * A stateless singleton that checks LoginManager.isLogin and, when the user is not signed in, can
 * start the login SDK's login pages.
 */
package com.bralavan.chengxin.base.login;

import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;

/**
 * For a tap that needs a signed-in user: opens the login pages when there is none.
 */
public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True (and the login pages open) when the user is not signed in to the shop.
     */
    public boolean needLogin(Context context) {
        return needLogin(context, true);
    }

    public boolean needLogin(Context context, boolean openLogin) {
        if (LoginManager.getInstance().isLogin()) {
            return false;
        }
        // With openLogin false the answer is the same, but no page opens.
        if (openLogin) {
            OneLoginFacade.getAction().startLogin(context);
        }
        return true;
    }
}
