package com.didi.sdk.logging;

/**
 * Stand-in for the logging library's record header kinds (not served).
 */
public enum HeaderType {
    SHORT
}
