package com.didi.sdk.logging.util;

/**
 * A value read when it is needed.
 */
public interface Getter {
    Object get();
}
