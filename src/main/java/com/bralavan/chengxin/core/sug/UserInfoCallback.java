/*
 * Serializable poibase UserInfoCallback with no state; the token, uid and phone-number getters
 * each return an empty string.
 */
package com.bralavan.chengxin.core.sug;

import java.io.Serializable;

public class UserInfoCallback implements com.sdk.poibase.UserInfoCallback, Serializable {
    public UserInfoCallback() {
    }

    public String getToken() {
        return "";
    }

    public String getUid() {
        return "";
    }

    public String getPhoneNumber() {
        return "";
    }
}
