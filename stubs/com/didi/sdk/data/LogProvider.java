package com.didi.sdk.data;

/**
 * Stand-in for the SDK's module logger (not served).
 */
public class LogProvider {
    private final String name;

    private LogProvider(String name) {
        this.name = name;
    }

    public static LogProvider create(String name) {
        return new LogProvider(name);
    }

}
