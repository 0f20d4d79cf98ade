/*
 * Supplies a serializable UserInfoProvider that returns an empty string for the uid, the phone
 * number and the token on every call.
 */
package com.bralavan.chengxin.location.sug;

import com.sdk.poibase.UserInfoProvider;

import java.io.Serializable;

public class UserInfoCallback implements UserInfoProvider, Serializable {
    @Override
    public String getUid() {
        return "";
    }

    @Override
    public String getPhoneNumber() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }
}
