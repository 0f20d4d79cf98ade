/*
 * Holds three cache switches, all on by default.
 */
package com.didi.dimina.webview.resource;

public class CacheOptions {
    public boolean useCache = true;
    public boolean useMemory = true;
    public boolean useDisk = true;
    public CacheOptions() {

    }
}
