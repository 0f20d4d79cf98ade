/*
 * Receives a sign-in's outcome: the token and channel on success, or the exception on failure.
 */
package com.didi.thirdpartylogin.base;

/**
 * Result of another party's sign-in: the token it gave and the channel it came through.
 */
public interface LoginCallback {

    void onSuccess(String token, String channel);

    void onFailure(Exception e);
}
