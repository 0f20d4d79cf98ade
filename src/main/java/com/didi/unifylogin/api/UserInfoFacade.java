/*
 * Hands out one shared LoginUserInfo, built when the class loads. That object holds no state, so
 * every caller sees current values.
 */
package com.didi.unifylogin.api;

/**
 * The shop account (LoginUserInfo) as the web and home components read it; their actions and
 * listeners go through OneLoginFacade.
 */
public class UserInfoFacade {

    private static final LoginUserInfo USER_INFO = new LoginUserInfo();

    public static LoginUserInfo getUserInfo() {
        return USER_INFO;
    }
}
