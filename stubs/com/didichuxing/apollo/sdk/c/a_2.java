package com.didichuxing.apollo.sdk.c;

/**
 * Stand-in for the remote toggle SDK's error event (obfuscated name a_2; not served): the error's
 * key and value.
 */
public class a_2 {
    private final String key;
    private final String value;

    public a_2(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String a() {
        return key;
    }

    public String b() {
        return value;
    }
}
