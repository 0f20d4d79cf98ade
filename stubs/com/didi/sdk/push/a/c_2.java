package com.didi.sdk.push.a;

/**
 * Stand-in for the push SDK's connection settings source (obfuscated name c_2; not served): a the
 * push host, b its port, c the app id, d the role (null for the passenger role).
 */
public interface c_2 {
    String a();

    int b();

    String c();

    Integer d();
}
