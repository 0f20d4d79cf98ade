/*
 * Holds constants for one push settings entry; only LoadType is defined.
 */
package com.didi.sdk.push;

/**
 * One entry of the push settings' "l" array.
 */
public class PushItem {
    /**
     * How the connection library of an entry is found.
     */
    public static class LoadType {
        public static final int LOAD_FROM_NAME = 1;
    }
}
