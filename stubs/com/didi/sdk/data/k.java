package com.didi.sdk.data;

/**
 * Stand-in for the SDK's user data source (obfuscated name k; not served): the signed-in account
 * as the push and message center read it: q the phone number, r the app's user id, s the token, t
 * whether someone is signed in.
 */
public interface k {
    String q();

    String r();

    String s();

    boolean t();
}
