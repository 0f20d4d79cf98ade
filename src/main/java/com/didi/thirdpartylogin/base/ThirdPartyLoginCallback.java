package com.didi.thirdpartylogin.base;

/**
 * Result of a third-party sign-in started from a page: the party's token and channel.
 */
public interface ThirdPartyLoginCallback extends LoginCallback {
}
