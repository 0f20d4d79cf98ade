package com.didi.sdk.data;

/**
 * Stand-in for the SDK's signed-in user data (not served).
 */
public interface UserInfoProvider {
    String getPhone();

    String getUid();

    String getToken();
}
