package com.didi.sdk.logging.util;

/**
 * Stand-in for the logging SDK's lazy value (not served).
 */
public interface Getter {
    Object get();
}
