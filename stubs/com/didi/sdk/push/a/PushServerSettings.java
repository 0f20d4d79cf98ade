package com.didi.sdk.push.a;

/**
 * Stand-in for the push SDK's connection settings source (not served): the push host, its port,
 * the app id and the role (null for the passenger role).
 */
public interface PushServerSettings {
    String getHost();

    int getPort();

    String getAppId();

    Integer getRole();
}
