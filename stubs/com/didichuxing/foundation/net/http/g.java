package com.didichuxing.foundation.net.http;

/**
 * Stand-in for the foundation SDK's HTTP header (obfuscated name g; not served): a name and its
 * value.
 */
public class g {
    public final String name;
    public final String value;

    public g(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
