/*
 * Plain mutable holder for a result code, message and retry count.
 */
package com.didi.sdk.push;

public class PushResult {
    public int code;
    public String message;
    public int retryCount;
}
