/*
 * The host implements each getter; the interface holds no state of its own.
 */
package com.sdk.poibase;

/**
 * Hands the address SDK the signed-in user's token, uid and phone number for its requests.
 */
public interface UserInfoCallback {
    String getToken();

    String getUid();

    String getPhoneNumber();
}
