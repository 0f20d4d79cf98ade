/*
 * One shared timestamp, where -1 means none has been set.
 */
package com.didi.dimina.webview.resource;

public class CacheTimestamp {
    public static long lastModified = -1;
}
