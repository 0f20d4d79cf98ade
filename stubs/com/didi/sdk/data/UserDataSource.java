package com.didi.sdk.data;

/**
 * Stand-in for the SDK's user data source (not served): the signed-in account as the push and
 * message center read it.
 */
public interface UserDataSource {
    String getPhone();

    String getUid();

    String getToken();

    /** Whether someone is signed in. */
    boolean isLogin();
}
