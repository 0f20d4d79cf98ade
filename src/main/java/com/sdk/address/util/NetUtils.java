/*
 * Walks the exception's cause chain and returns true at the first UnknownHostException,
 * ConnectException, NoRouteToHostException or InterruptedIOException.
 */
package com.sdk.address.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

/**
 * Tells a failed request that never reached the server (no network, host not found, refused,
 * timed out) from one the server answered badly.
 */
public class NetUtils {
    public static boolean isNetworkException(IOException e) {
        Throwable cause = e;
        // A null e skips the loop and returns false.
        while (cause != null) {
            if (cause instanceof UnknownHostException || cause instanceof ConnectException
                    || cause instanceof NoRouteToHostException || cause instanceof InterruptedIOException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
