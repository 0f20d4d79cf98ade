package com.didi.mait.sdk.http;

/** Stand-in for the config server's reply envelope (com.didi.mait, not served). */
public class HttpResult<T> {
    public int errno;
    public T data;
}
