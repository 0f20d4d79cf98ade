package com.didi.common;

/**
 * Stand-in for the share SDK's shared constants (not served): the error code of a failed share
 * that names none.
 */
public final class ShareConstants {
    public static final int DEFAULT_ERROR_CODE = -1;

    private ShareConstants() {
    }
}
