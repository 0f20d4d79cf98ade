package com.didi.sdk.data;

/**
 * Stand-in for the SDK's user data source (not served): the signed-in account the push SDK
 * connects and uploads as.
 */
public interface UserDataGenerator {
    String getPhone();

    String getToken();
}
