package com.didi.errorcode;

/**
 * Stand-in for the share SDK's error codes (not served): why a share could not be sent.
 */
public final class ShareConstants {
    public static final int ERROR_NOT_INSTALLED = 1001;
    public static final int ERROR_LOW_VERSION = 1002;
    public static final int ERROR_EMPTY_CONTENT = 1003;
    public static final int ERROR_IMAGE_LOAD_FAILED = 1004;

    private ShareConstants() {
    }
}
