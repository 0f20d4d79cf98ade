/*
 * Maps a failed request's exception type to a negative error number for reporting, with the checks
 * made in a fixed order.
 */
package com.sdk.poibase.util;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Error numbers reported for failed POI requests, from the failure's cause.
 */
public class ErrorCodeUtil {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_CONNECT = -3;
    public static final int ERROR_HOST = -4;

    public static int getErrorCode(Throwable cause) {
        // SocketTimeoutException is itself an InterruptedIOException, so every interrupted I/O
        // gives -2. A null cause matches no instanceof and gives -1.
        if (cause instanceof SocketTimeoutException || cause instanceof InterruptedIOException) {
            return ERROR_TIMEOUT;
        }
        if (cause instanceof ConnectException) {
            return ERROR_CONNECT;
        }
        if (cause instanceof UnknownHostException) {
            return ERROR_HOST;
        }
        return ERROR_UNKNOWN;
    }
}
