package com.didichuxing.apollo.sdk.c;

/**
 * Stand-in for the remote toggle SDK's error event (not served): the error's key and value.
 */
public class ErrorEvent {
    private final String key;
    private final String value;

    public ErrorEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
