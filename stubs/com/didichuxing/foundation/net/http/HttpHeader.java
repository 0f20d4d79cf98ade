package com.didichuxing.foundation.net.http;

/**
 * Stand-in for the foundation SDK's HTTP header (not served): a name and its
 * value.
 */
public class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
