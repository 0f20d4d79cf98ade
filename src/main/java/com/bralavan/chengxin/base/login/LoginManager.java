package com.bralavan.chengxin.base.login;

import android.text.TextUtils;

/**
 * 页面读取登录态的入口，数据来自 LoginServiceLocator 提供的 LoginService
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private LoginService service() {
        return LoginServiceLocator.getService();
    }

    public String getUid() {
        return service().getUid();
    }

    /**
     * 数字形式的 uid，未登录或无法解析时为 0
     */
    public int getUserId() {
        String uid = getUid();
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getToken() {
        return service().getToken();
    }

    public int getCityId() {
        return service().getCityId();
    }

    public boolean isLogin() {
        return service().isLoggedIn();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public void logout() {
        service().clearSession();
    }
}
